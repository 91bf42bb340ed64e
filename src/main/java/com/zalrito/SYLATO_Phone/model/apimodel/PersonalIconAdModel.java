/*
 * Describes an item with a package URL, title, pk, start and end times, and a stat_read_url, with
 * Gson filling the fields through their SerializedName keys. isExpired compares the end time, in
 * seconds, with the current clock. customEquals treats two instances as equal when pk and package
 * URL match. The six strings are parcelled after the base class's data in a fixed order that the
 * Parcel constructor repeats.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.Equatable;

import java.lang.reflect.Type;

public class PersonalIconAdModel extends BasicProObject implements Equatable{

    public PersonalIconAdModel(){

    }
    @SerializedName("package_url")
    private String mIconZipUrl;
    @SerializedName("start_time")
    private String mStartTime;
    @SerializedName("end_time")
    private String mEndTime;
    @SerializedName("stat_read_url")
    private String mStatReadUrl;
    @SerializedName("pk")
    private String mPk;
    @SerializedName("title")
    private String mTitle;

    public String getIconZipUrl() {
        return mIconZipUrl;
    }

    public void setIconZipUrl(String mIconZipUrl) {
        this.mIconZipUrl = mIconZipUrl;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public void setStartTime(String mStartTime) {
        this.mStartTime = mStartTime;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public void setEndTime(String mEndTime) {
        this.mEndTime = mEndTime;
    }

    public String getStatReadUrl() {
        return mStatReadUrl;
    }

    public void setStatReadUrl(String mStatReadUrl) {
        this.mStatReadUrl = mStatReadUrl;
    }

    public String getPk() {
        return mPk;
    }

    public void setPk(String mPk) {
        this.mPk = mPk;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    /**
     * true表示已经结束
     * false 表示没有结束
     */
    public boolean isExpired(){
        // A null or empty end time counts as already expired.
        if(TextUtils.isEmpty(mEndTime)){
            return true;
        }
        // end stays 0 when mEndTime is not a whole number, so such an item also reads as expired.
        long end=0;
        try {
            // Converts seconds to milliseconds. For example, "120" becomes 120000, which the
            // current time has long passed.
            end=1000*Long.valueOf(mEndTime);
        }catch (NumberFormatException ignored){}

        return System.currentTimeMillis()>end;
    }
    @Override
    public Type getGsonType() {
        return new TypeToken<PersonalIconAdModel>(){}.getType();
    }
    /**
     * True for the same instance, or for another PersonalIconAdModel with the same pk and package
     * URL. Other fields, including the times, are ignored. TextUtils.equals treats two nulls as
     * equal, so two items with null pk and null URL match.
     */
    @Override
    public boolean customEquals(Object o) {
        if(this==o){
            return true;
        }

        if(o instanceof PersonalIconAdModel){
            PersonalIconAdModel ad=(PersonalIconAdModel)o;
            return TextUtils.equals(ad.getPk(),getPk())&&TextUtils.equals(ad.getIconZipUrl(),getIconZipUrl());
        }

        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is pk, title, package URL, start, end, stat URL, which differs from the
        // field declaration order. The Parcel constructor must read in this same sequence.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mPk);
        dest.writeString(this.mTitle);
        dest.writeString(this.mIconZipUrl);
        dest.writeString(this.mStartTime);
        dest.writeString(this.mEndTime);
        dest.writeString(this.mStatReadUrl);
    }

    protected PersonalIconAdModel(Parcel in) {
        super(in);
        this.mPk = in.readString();
        this.mTitle = in.readString();
        this.mIconZipUrl = in.readString();
        this.mStartTime = in.readString();
        this.mEndTime = in.readString();
        this.mStatReadUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PersonalIconAdModel> CREATOR = new Parcelable.Creator<PersonalIconAdModel>() {
        @Override
        public PersonalIconAdModel createFromParcel(Parcel source) {
            return new PersonalIconAdModel(source);
        }

        @Override
        public PersonalIconAdModel[] newArray(int size) {
            return new PersonalIconAdModel[size];
        }
    };
}
