/*
 * Holds one skin product from a server response, mapped to JSON keys by @SerializedName or filled
 * by hand through fillWithJSONObject, and carries it between Android components as a Parcelable.
 * Prices, purchase flags, times and image sizes stay as the raw strings received. isPurchased,
 * isFreeSkin and getCreditInt turn those strings into booleans or numbers on demand.
 * fillWithJSONObject never reads the two statistics URLs or the side flag, so only their setters
 * fill them. writeToParcel and the Parcel constructor must list fields in the same order, after
 * the base class's own data.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.view.skincenter.model.SkinPrevImageModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 皮肤商品Model
 */
public class SkinModel extends BasicProObject {
    /**
     * 皮肤的ID
     */
    @SerializedName("pk")
    private String mPk;

    /**
     * 皮肤的名称
     */
    @SerializedName("title")
    private String mTitle;

    /**
     * 皮肤购买的Url
     */
    @SerializedName("url")
    private String mPurchaseUrl;

    /**
     * 皮肤底色
     */
    @SerializedName("bg_color")
    private String mBgColor;

    /**
     * 皮肤文件的MD5
     */
    @SerializedName("file_md5")
    private String mFileMd5;

    /**
     * 皮肤的价格
     */
    @SerializedName("credit")
    private String mCredit;

    /**
     * 是否已购买
     */
    @SerializedName("purchased")
    private String mPurchased;

    @SerializedName("skey")
    private String mSkey;

    /**
     * 开始时间
     */
    @SerializedName("start_time")
    private String mStartTime;

    /**
     * 结束时间
     */
    @SerializedName("end_time")
    private String mEndTime;

    /**
     * 皮肤的封面图Url
     */
    @SerializedName("cover")
    private String mCoverImg;

    /**
     * 图片的宽
     */
    @SerializedName("img_width")
    private String mImgWidth;

    /**
     * 图片的高
     */
    @SerializedName("img_height")
    private String mImgHeight;

    /**
     * 预览图片
     */
    @SerializedName("prev_img")
    private List<SkinPrevImageModel> mPrevImgList;

    /**
     * 纯色图片地址
     */
    @SerializedName("pure_color")
    private String mPureColor;

    /**
     * 详情页的URL
     */
    @SerializedName("detail_url")
    private String mDetailUrl;

    /**
     * 确认弹窗model
     */
    @SerializedName("confirm_config")
    private DialogConfirmModel mConfirmModel;

    /**
     * 阅读时的统计链接
     */
    private String mStatReadUrl;

    /**
     * 应用时的统计链接
     */
    private String mStatApplyUrl;

    /**
     * Set only through setRightSide. Neither JSON parsing nor parceling touches it, so an instance
     * rebuilt from a Parcel always reads false here.
     */
    private boolean isRightSide;

    public SkinModel() {
    }

    public void setRightSide(boolean isRightSide) {
        this.isRightSide = isRightSide;
    }

    public boolean isRightSide() {
        return isRightSide;
    }

    /**
     * Case-insensitive match on "Y": both "Y" and "y" count as bought, while null, "N" or any
     * other value yields false.
     */
    public boolean isPurchased() {
        return "Y".equalsIgnoreCase(mPurchased);
    }

    public String getPk() {
        return mPk;
    }

    public void setPk(String pk) {
        mPk = pk;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getUrl() {
        return mPurchaseUrl;
    }

    public void setUrl(String url) {
        mPurchaseUrl = url;
    }

    public String getBgColor() {
        return mBgColor;
    }

    public void setBgColor(String bgColor) {
        mBgColor = bgColor;
    }

    public String getFileMd5() {
        return mFileMd5;
    }

    public void setFileMd5(String fileMd5) {
        mFileMd5 = fileMd5;
    }

    public String getCredit() {
        return mCredit;
    }

    /**
     * Exact string comparison, not numeric: "0" is free, but "00", "0.0" or a null price are not,
     * even though getCreditInt returns 0 for all three.
     */
    public boolean isFreeSkin() {
        return "0".equals(mCredit);
    }

    public void setCredit(String credit) {
        mCredit = credit;
    }

    public String getPurchased() {
        return mPurchased;
    }

    public void setPurchased(String purchased) {
        mPurchased = purchased;
    }

    public String getSkey() {
        return mSkey;
    }

    public void setSkey(String skey) {
        mSkey = skey;
    }

    /**
     * Builds the Type from an anonymous TypeToken subclass, which captures SkinModel as a
     * reflective type for Gson.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<SkinModel>() {
        }.getType();
    }

    public String getStartTime() {
        return mStartTime;
    }

    public void setStartTime(String startTime) {
        mStartTime = startTime;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public void setEndTime(String endTime) {
        mEndTime = endTime;
    }

    public String getCoverImg() {
        return mCoverImg;
    }

    public void setCoverImg(String coverImg) {
        mCoverImg = coverImg;
    }

    public String getImgWidth() {
        return mImgWidth;
    }

    public void setImgWidth(String imgWidth) {
        mImgWidth = imgWidth;
    }

    public String getImgHeight() {
        return mImgHeight;
    }

    public void setImgHeight(String imgHeight) {
        mImgHeight = imgHeight;
    }

    public List<SkinPrevImageModel> getPrevImgList() {
        return mPrevImgList;
    }

    public void setPrevImgList(List<SkinPrevImageModel> prevImgList) {
        mPrevImgList = prevImgList;
    }

    public String getPureColor() {
        return mPureColor;
    }

    public void setPureColor(String pureColor) {
        mPureColor = pureColor;
    }

    public String getDetailUrl() {
        return mDetailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        mDetailUrl = detailUrl;
    }

    public DialogConfirmModel getConfirmModel() {
        return mConfirmModel;
    }

    public void setConfirmModel(DialogConfirmModel confirmModel) {
        mConfirmModel = confirmModel;
    }

    public String getStatReadUrl() {
        return mStatReadUrl;
    }

    public void setStatReadUrl(String statReadUrl) {
        mStatReadUrl = statReadUrl;
    }

    public String getStatApplyUrl() {
        return mStatApplyUrl;
    }

    public void setStatApplyUrl(String statApplyUrl) {
        mStatApplyUrl = statApplyUrl;
    }

    /**
     * A null argument leaves the object unchanged. Most keys fall back to null when absent, so a
     * missing key clears any earlier value rather than keeping it.
     */
    public void fillWithJSONObject(JSONObject jsonObject) {
        if (jsonObject != null) {
            mPk = jsonObject.optString("pk", null);
            mTitle = jsonObject.optString("title", null);
            mPurchaseUrl = jsonObject.optString("url", null);
            mBgColor = jsonObject.optString("bg_color", null);
            mFileMd5 = jsonObject.optString("file_md5", null);
            // Unlike its neighbours, this read has no null fallback, so a missing "credit" key
            // stores an empty string. getCreditInt then returns 0 and isFreeSkin returns false.
            mCredit = jsonObject.optString("credit");
            mPurchased = jsonObject.optString("purchased", null);
            mSkey = jsonObject.optString("skey", null);
            mStartTime = jsonObject.optString("start_time", null);
            mEndTime = jsonObject.optString("end_time", null);
            mCoverImg = jsonObject.optString("cover", null);
            mImgWidth = jsonObject.optString("img_width", null);
            mImgHeight = jsonObject.optString("img_height", null);
            JSONArray jsonArray = jsonObject.optJSONArray("prev_img");
            // The preview list is replaced with a new list on every call, so it is empty, not
            // null, when "prev_img" is absent or not an array.
            mPrevImgList = new ArrayList<>();

            for (int pos = 0; jsonArray != null && pos < jsonArray.length(); ++pos) {
                // optJSONObject yields null for an element that is not an object, but a model is
                // still created and added for it. The list length therefore matches the array
                // length.
                JSONObject object = jsonArray.optJSONObject(pos);
                SkinPrevImageModel model = new SkinPrevImageModel();
                model.fillWithJSONObject(object);
                mPrevImgList.add(model);
            }

            mPureColor = jsonObject.optString("pure_color", null);
            mDetailUrl = jsonObject.optString("detail_url", null);
            // A fresh DialogConfirmModel is passed as the target, and whatever convertFromJson
            // returns replaces it. This holds even when "confirm_config" is missing and null is
            // passed as the JSON text.
            mConfirmModel = new DialogConfirmModel();
            mConfirmModel = BasicProObject.convertFromJson(mConfirmModel, jsonObject.optString("confirm_config", null));
        }

    }

    /**
     * Parses the price as a whole number, with 0 for anything unparsable. For example, "120" gives
     * 120, while "12.5", an empty string or null make parseInt throw and leave 0.
     */
    public int getCreditInt() {
        int credit = 0;
        try {
            credit = Integer.parseInt(mCredit);
        } catch (Exception e) {
            // 价格不是数字时按0处理
        }
        return credit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Base-class data goes first, then the fields in a fixed order that the Parcel constructor
     * reads back one for one. Adding, removing or reordering a write without the matching read
     * shifts every later value. isRightSide is not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mPk);
        dest.writeString(this.mTitle);
        dest.writeString(this.mPurchaseUrl);
        dest.writeString(this.mBgColor);
        dest.writeString(this.mFileMd5);
        dest.writeString(this.mCredit);
        dest.writeString(this.mPurchased);
        dest.writeString(this.mSkey);
        dest.writeString(this.mStartTime);
        dest.writeString(this.mEndTime);
        dest.writeString(this.mCoverImg);
        dest.writeString(this.mImgWidth);
        dest.writeString(this.mImgHeight);
        // writeTypedList accepts a null list, and createTypedArrayList on the reading side then
        // returns null again.
        dest.writeTypedList(this.mPrevImgList);
        dest.writeString(this.mPureColor);
        dest.writeString(this.mDetailUrl);
        dest.writeParcelable(this.mConfirmModel, flags);
        dest.writeString(this.mStatReadUrl);
        dest.writeString(this.mStatApplyUrl);
    }

    /**
     * Reads in exactly the order writeToParcel wrote, starting with the base class via super(in).
     */
    protected SkinModel(Parcel in) {
        super(in);
        this.mPk = in.readString();
        this.mTitle = in.readString();
        this.mPurchaseUrl = in.readString();
        this.mBgColor = in.readString();
        this.mFileMd5 = in.readString();
        this.mCredit = in.readString();
        this.mPurchased = in.readString();
        this.mSkey = in.readString();
        this.mStartTime = in.readString();
        this.mEndTime = in.readString();
        this.mCoverImg = in.readString();
        this.mImgWidth = in.readString();
        this.mImgHeight = in.readString();
        this.mPrevImgList = in.createTypedArrayList(SkinPrevImageModel.CREATOR);
        this.mPureColor = in.readString();
        this.mDetailUrl = in.readString();
        // The loader lets readParcelable locate the nested class's CREATOR; a null written earlier
        // comes back as null.
        this.mConfirmModel = in.readParcelable(DialogConfirmModel.class.getClassLoader());
        this.mStatReadUrl = in.readString();
        this.mStatApplyUrl = in.readString();
    }

    /**
     * Android uses this to rebuild instances from a Parcel and to size arrays of them.
     */
    public static final Parcelable.Creator<SkinModel> CREATOR = new Parcelable.Creator<SkinModel>() {
        @Override
        public SkinModel createFromParcel(Parcel source) {
            return new SkinModel(source);
        }

        @Override
        public SkinModel[] newArray(int size) {
            return new SkinModel[size];
        }
    };
}
