/*
 * Pairs a pk string with a list of SearchWordModel words. Gson fills both through the
 * SerializedName keys "pk" and "words", and the Parcelable methods carry the object between
 * components. The parcel layout is superclass data, then pk, then a one-byte presence marker. The
 * list follows the marker only when it is non-null, and the Parcel constructor mirrors
 * writeToParcel step by step.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class HotWordsModel extends BasicProObject {

    private static final long serialVersionUID = -2659491016994898061L;
    @SerializedName("pk")
    private String mPk;
    @SerializedName("words")
    private ArrayList<SearchWordModel> mWords;

    public HotWordsModel() {
    }

    public HotWordsModel(String pk, ArrayList<SearchWordModel> words) {
        super();
        mPk = pk;
        mWords = words;
    }

    public HotWordsModel(Parcel in) {
        super(in);
        mPk = in.readString();
        // The marker tells a null list apart from an empty one. 0x01 means a list follows, even
        // one with zero items; any other byte leaves mWords null.
        if (in.readByte() == 0x01) {
            mWords = new ArrayList<SearchWordModel>();
            // readList fills the new list in place. It needs SearchWordModel's class loader to
            // resolve the items that writeList stored.
            in.readList(mWords, SearchWordModel.class.getClassLoader());
        } else {
            mWords = null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mPk);
        // The marker is written before the list so the constructor never calls readList on a
        // parcel that holds no list.
        if (mWords == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(mWords);
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        HotWordsModel obj = null;
        try {
            // The copy comes from the superclass clone and is cast to HotWordsModel. The mWords
            // reference is copied, not the list behind it.
            obj = (HotWordsModel) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass keeps the concrete type available at runtime for Gson
        // conversion.
        return new TypeToken<HotWordsModel>() {
        }.getType();
    }

    public String getPk() {
        return mPk;
    }

    public void setPk(String pk) {
        this.mPk = pk;
    }

    public ArrayList<SearchWordModel> getWords() {
        return mWords;
    }

    public void setWords(ArrayList<SearchWordModel> words) {
        mWords = words;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public static Parcelable.Creator<HotWordsModel> CREATOR = new Parcelable.Creator<HotWordsModel>() {
        @Override
        public HotWordsModel createFromParcel(Parcel source) {
            return new HotWordsModel(source);
        }

        @Override
        public HotWordsModel[] newArray(int size) {
            return new HotWordsModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
