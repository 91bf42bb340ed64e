/*
 * Carries a list of fixed ads that Gson reads from "ad_list" and that can be passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must stay in step:
 * the parent's fields come first, then a flag byte, which is 1 followed by the list, or 0 for a
 * null list. This way a null list comes back as null rather than empty.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AppGetFixAdResult extends AppBasicProResult {
    @SerializedName("ad_list")
    private List<ArticleModel> mFixAdList;

    public AppGetFixAdResult() {
        super();
    }
    public AppGetFixAdResult(List<ArticleModel> adList) {
        mFixAdList=adList;
    }
    public List<ArticleModel> getFixAdList() {
        return mFixAdList;
    }

    public void setFixAdList(List<ArticleModel> fixAdList) {
        mFixAdList = fixAdList;
    }



    /**
     * Reads in the same order writeToParcel wrote. The ArticleModel class loader lets readList
     * rebuild the list entries.
     */
    public AppGetFixAdResult(Parcel parcel) {
        super(parcel);
        byte tempByte=parcel.readByte();
        if (tempByte==1){
            mFixAdList=new ArrayList<ArticleModel>();
            parcel.readList(mFixAdList,ArticleModel.class.getClassLoader());
        }else{
            mFixAdList=null;
        }
    }
    /**
     * Android looks up this static CREATOR to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<AppGetFixAdResult> CREATOR = new Parcelable.Creator<AppGetFixAdResult>() {
        @Override
        public AppGetFixAdResult createFromParcel(Parcel in) {
            return new AppGetFixAdResult(in);
        }

        @Override
        public AppGetFixAdResult[] newArray(int size) {
            return new AppGetFixAdResult[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        if (mFixAdList==null){
            dest.writeByte((byte)0);
        }else{
            dest.writeByte((byte)1);
            dest.writeList(mFixAdList);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The TypeToken gives Gson the concrete type, so JSON is deserialized into this class and
     * "ad_list" fills mFixAdList.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<AppGetFixAdResult>() {
        }.getType();
    }
}
