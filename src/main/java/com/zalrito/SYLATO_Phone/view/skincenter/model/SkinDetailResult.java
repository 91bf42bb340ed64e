/*
 * Carries the details of a single skin as Gson reads them from JSON and as they are passed between
 * components through a Parcel. Every value except the preview images is kept as the raw string
 * from the response, with no parsing or checking done here. writeToParcel and the Parcel
 * constructor must list the fields in exactly the same order after the parent's data. Adding a
 * field means adding it at the same position in both methods, or every later value is read into
 * the wrong field.
 */
package com.zalrito.SYLATO_Phone.view.skincenter.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.lang.reflect.Type;
import java.util.List;

public class SkinDetailResult extends AppBasicProResult {
    @SerializedName("pk")
    private String pk;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("file_md5")
    private String mFlieMD5;
    @SerializedName("credit")
    private String mCredit;
    @SerializedName("skey")
    private String mSkey;
    /**
     * The JSON key is just "url", but the accessors expose it as the exchange URL.
     */
    @SerializedName("url")
    private String mExChangeUrl;
    @SerializedName("stat_read_url")
    private String mStatReadUrl;
    /**
     * The field name says Stat but the JSON key is "skin_apply_url".
     */
    @SerializedName("skin_apply_url")
    private String mStatApplyUrl ;
    /**
     * Start and end times stay as strings, so any comparison or formatting happens wherever they
     * are read.
     */
    @SerializedName("start_time")
    private String mStartTime;
    @SerializedName("end_time")
    private String mEndTime;
    @SerializedName("bg_color")
    private String mBgColor;
    /**
     * The only structured field here, a list of SkinPrevImageModel parsed from the "prev_img"
     * array.
     */
    @SerializedName("prev_img")
    private List<SkinPrevImageModel> mPrevImgList;
    @SerializedName("pure_color")
    private String mPureColor;

    /**
     * Kept as a string, so callers decide which values count as purchased.
     */
    @SerializedName("purchased")
    private String mPurchased;
    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getFlieMD5() {
        return mFlieMD5;
    }

    public void setFlieMD5(String mFlieMD5) {
        this.mFlieMD5 = mFlieMD5;
    }

    public String getCredit() {
        return mCredit;
    }

    public void setCredit(String mCredit) {
        this.mCredit = mCredit;
    }

    public String getSkey() {
        return mSkey;
    }

    public void setSkey(String mSkey) {
        this.mSkey = mSkey;
    }

    public String getExChangeUrl() {
        return mExChangeUrl;
    }

    public void setExChangeUrl(String mUrl) {
        this.mExChangeUrl = mUrl;
    }

    public String getStatReadUrl() {
        return mStatReadUrl;
    }

    public void setStatReadUrl(String mStatReadUrl) {
        this.mStatReadUrl = mStatReadUrl;
    }

    public String getStatApplyUrl() {
        return mStatApplyUrl;
    }

    public void setStatApplyUrl(String mStatApplyUrl) {
        this.mStatApplyUrl = mStatApplyUrl;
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

    public String getBgColor() {
        return mBgColor;
    }

    public void setBgColor(String mBgColor) {
        this.mBgColor = mBgColor;
    }

    public List<SkinPrevImageModel> getPrevImgList() {
        return mPrevImgList;
    }

    public void setPrevImgList(List<SkinPrevImageModel> mPrevImgList) {
        this.mPrevImgList = mPrevImgList;
    }

    public String getPureColor() {
        return mPureColor;
    }

    public void setPureColor(String mPureColor) {
        this.mPureColor = mPureColor;
    }

    public String getPurchased() {
        return mPurchased;
    }

    public void setPurchased(String mPurchased) {
        this.mPurchased = mPurchased;
    }

    @Override
    public Type getGsonType() {
        // The Type is captured by an anonymous TypeToken subclass so it names SkinDetailResult and
        // not the parent type.
        return new TypeToken<SkinDetailResult>(){}.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first because the Parcel constructor calls super(in) before
        // reading anything of its own.
        super.writeToParcel(dest, flags);
        dest.writeString(this.pk);
        dest.writeString(this.mTitle);
        dest.writeString(this.mFlieMD5);
        dest.writeString(this.mCredit);
        dest.writeString(this.mSkey);
        dest.writeString(this.mExChangeUrl);
        dest.writeString(this.mStatReadUrl);
        dest.writeString(this.mStatApplyUrl);
        dest.writeString(this.mStartTime);
        dest.writeString(this.mEndTime);
        dest.writeString(this.mBgColor);
        // The typed list sits between two strings, so its count-prefixed entries must be read back
        // at this exact point.
        dest.writeTypedList(this.mPrevImgList);
        dest.writeString(this.mPureColor);
        dest.writeString(this.mPurchased);
    }

    public SkinDetailResult() {
    }

    /**
     * This constructor is protected rather than private, so a subclass can chain to it and then
     * read its own fields.
     */
    protected SkinDetailResult(Parcel in) {
        super(in);
        this.pk = in.readString();
        this.mTitle = in.readString();
        this.mFlieMD5 = in.readString();
        this.mCredit = in.readString();
        this.mSkey = in.readString();
        this.mExChangeUrl = in.readString();
        this.mStatReadUrl = in.readString();
        this.mStatApplyUrl = in.readString();
        this.mStartTime = in.readString();
        this.mEndTime = in.readString();
        this.mBgColor = in.readString();
        // SkinPrevImageModel.CREATOR rebuilds each entry, and a list written as null comes back as
        // null.
        this.mPrevImgList = in.createTypedArrayList(SkinPrevImageModel.CREATOR);
        this.mPureColor = in.readString();
        this.mPurchased = in.readString();

    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<SkinDetailResult> CREATOR = new Parcelable.Creator<SkinDetailResult>() {
        public SkinDetailResult createFromParcel(Parcel source) {
            return new SkinDetailResult(source);
        }

        public SkinDetailResult[] newArray(int size) {
            return new SkinDetailResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
