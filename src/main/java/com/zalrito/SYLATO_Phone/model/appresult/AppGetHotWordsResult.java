/*
 * Holds a list of HotWordsModel entries and one DefaultKeywordModel. Gson fills them through the
 * @SerializedName keys, and the class travels between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, after
 * the base class's own fields, so a new field needs matching edits in both.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.DefaultKeywordModel;
import com.zalrito.SYLATO_Phone.model.apimodel.HotWordsModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppGetHotWordsResult extends AppBasicProResult {

    private static final long serialVersionUID = 5682983017717608609L;

    @SerializedName("wordlist")
    private ArrayList<HotWordsModel> mWordList;

    @SerializedName("default_keyword")
    private DefaultKeywordModel mKeywordModel;

    @Override
    public Type getGsonType() {
        // Returns the exact Type of this class, captured by an anonymous TypeToken subclass, for
        // Gson to deserialize into.
        return new TypeToken<AppGetHotWordsResult>(){}.getType();
    }

    public ArrayList<HotWordsModel> getWordList() {
        return mWordList;
    }

    public void setWordList(ArrayList<HotWordsModel> wordList) {
        mWordList = wordList;
    }

    public DefaultKeywordModel getKeywordModel() {
        return mKeywordModel;
    }

    public void setKeywordModel(DefaultKeywordModel keywordModel) {
        mKeywordModel = keywordModel;
    }

    public AppGetHotWordsResult(){}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeTypedList writes -1 for a null list, and createTypedArrayList reads that back as
        // null, so a missing word list comes back as null rather than empty.
        dest.writeTypedList(mWordList);
        dest.writeParcelable(this.mKeywordModel, flags);
    }

    protected AppGetHotWordsResult(Parcel in) {
        super(in);
        // The read order mirrors writeToParcel: base fields first, then the word list, then the
        // keyword model.
        this.mWordList = in.createTypedArrayList(HotWordsModel.CREATOR);
        this.mKeywordModel = in.readParcelable(DefaultKeywordModel.class.getClassLoader());
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AppGetHotWordsResult> CREATOR = new Parcelable.Creator<AppGetHotWordsResult>() {
        @Override
        public AppGetHotWordsResult createFromParcel(Parcel source) {
            return new AppGetHotWordsResult(source);
        }

        @Override
        public AppGetHotWordsResult[] newArray(int size) {
            return new AppGetHotWordsResult[size];
        }
    };
}
