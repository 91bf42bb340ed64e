/*
 * Carries a list of recommended items under "open_info_list" and a "dtime" string, on top of the
 * common AppBasicProResult fields. ForwardOpenInfoLoader creates and fills it from the web
 * response, and OpenInfoTask takes the first list entry. The Parcelable members write and read the
 * fields in one fixed order, so the object can be rebuilt intact elsewhere.
 */
package com.zalrito.SYLATO_Phone.view.share.forwardopen;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ForwardOpenInfoResult extends AppBasicProResult {

    /**
     * This is null when the response lacks the key, so readers check for null and for an empty
     * list before taking entries.
     */
    @SerializedName("open_info_list")
    private ArrayList<RecommendItemModel> openInfoList;

    /**
     * Kept as the raw string from the response; nothing here parses it.
     */
    @SerializedName("dtime")
    private String dtime;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is superclass fields, then dtime, then the list. The Parcel constructor reads
        // in exactly this order, so a change on one side must be matched on the other.
        super.writeToParcel(dest, flags);
        dest.writeString(this.dtime);
        dest.writeList(this.openInfoList);
    }

    protected ForwardOpenInfoResult(Parcel in) {
        super(in);
        this.dtime = in.readString();
        // readArrayList rebuilds each entry with the model's class loader, and it returns null if
        // a null list was written.
        this.openInfoList = in.readArrayList(RecommendItemModel.class.getClassLoader());
    }

    public ForwardOpenInfoResult() {
    }

    public ArrayList<RecommendItemModel> getOpenInfoList() {
        return openInfoList;
    }

    public void setOpenInfoList(ArrayList<RecommendItemModel> openInfoList) {
        this.openInfoList = openInfoList;
    }

    public String getDtime() {
        return dtime;
    }

    public void setDtime(String dtime) {
        this.dtime = dtime;
    }

    /**
     * Gives Gson the concrete type to deserialize into.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<ForwardOpenInfoResult>() {
        }.getType();
    }

    public static final Parcelable.Creator<ForwardOpenInfoResult> CREATOR = new Parcelable.Creator<ForwardOpenInfoResult>() {
        @Override
        public ForwardOpenInfoResult createFromParcel(Parcel source) {
            return new ForwardOpenInfoResult(source);
        }

        @Override
        public ForwardOpenInfoResult[] newArray(int size) {
            return new ForwardOpenInfoResult[size];
        }
    };

}
