/*
 * Describes one side-slide advertisement: identity, placement, active window, display and open
 * content, button options, share settings and a set of statistics URLs, all mapped to JSON keys by
 * @SerializedName. Only two methods interpret the raw strings: isDirectionLeft, and the
 * seconds-to-milliseconds conversions of the start and end times. Three fields are nested
 * Parcelable models, so the whole ad can be passed between Android components. writeToParcel and
 * the Parcel constructor must keep the same field order after the base class's data.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

/**
 * app 侧边栏广告
 */
public class SlideAdModel extends BasicProObject {

    /**
     * pk
     */
    @SerializedName("pk")
    private String mPk;
    /**
     * 标题
     */
    @SerializedName("title")
    private String mTitle;
    /**
     * 方向，如 left
     */
    @SerializedName("direction")
    private String mDirection;
    /**
     * 广告位置
     */
    @SerializedName("position")
    private String mPosition;

    /**
     * 广告开始时间
     */
    @SerializedName("start_time")
    private String mStartTime;

    /**
     * 广告终止时间
     */
    @SerializedName("end_time")
    private String mEndTime;

    @SerializedName("skey")
    private String mSkey;

    /**
     * Nested display content, parceled with writeParcelable and read back with
     * SlideAdContentModel's class loader.
     */
    @SerializedName("show_info")
    private SlideAdContentModel mShowInfo;

    @SerializedName("stat_read_url")
    private String mStatReadUrl;

    @SerializedName("stat_click_url")
    private String mStatClickUrl;

    /**
     * 背景色
     */
    @SerializedName("bg_color")
    private String mBgColor;

    /**
     * 关闭链接
     */
    @SerializedName("stat_slide_close_url")
    private String mStatCloseUrl;

    /**
     * 跳过链接
     */
    @SerializedName("stat_skip_url")
    private String mStatSkipUrl;

    /**
     * 分享链接
     */
    @SerializedName("share_click_url")
    private String mShareClickUrl;

    /**
     * 分享成功的回调
     */
    @SerializedName("share_success_url")
    private String mShareSuccessUrl;

    /**
     * 加载时的阅读统计链接
     */
    @SerializedName("stat_loading_read_url")
    private String mStatLoadingReadUrl;

    /**
     * 加载包的链接
     */
    @SerializedName("loading_package_url")
    private String mLoadingPackageUrl;

    /**
     * 打开的内容model
     */
    @SerializedName("open_info")
    private RecommendItemModel mOpenInfo;

    /**
     * 是否显示分享按钮
     */
    @SerializedName("share_button_enable")
    private String mShareButtonEnable;

    /**
     * 是否显示跳过按钮
     */
    @SerializedName("skip_button_enable")
    private String mSkipButtonEnable;

    /**
     * 跳过按钮的样式
     */
    @SerializedName("skip_button_style")
    private String mSkipButtonStyle;

    /**
     * 按钮位置
     */
    @SerializedName("button_position")
    private String mButtonPosition;

    /**
     * 分享配置
     */
    @SerializedName("share_info")
    private CoverShareInfoModel mShareInfo;

    public SlideAdModel() {
    }

    /**
     * Returns null instead of a TypeToken, so anything asking this model for its Gson type gets no
     * type back.
     */
    @Override
    public Type getGsonType() {
        return null;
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

    public String getDirection() {
        return mDirection;
    }

    public void setDirection(String direction) {
        mDirection = direction;
    }

    /**
     * Case-sensitive: only the exact string "left" counts, and "Left", "right" or null all yield
     * false.
     */
    public boolean isDirectionLeft() {
        return "left".equals(mDirection);
    }

    public String getPosition() {
        return mPosition;
    }

    public void setPosition(String position) {
        mPosition = position;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public void setStartTime(String startTime) {
        mStartTime = startTime;
    }

    /**
     * Treats the stored start time as whole seconds and scales it to milliseconds, so "1500000000"
     * becomes 1500000000000. Long.valueOf throws NumberFormatException when the string is null or
     * not an integer.
     */
    public long getStartTimeMs() {
        return Long.valueOf(mStartTime) * 1000;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public void setEndTime(String endTime) {
        mEndTime = endTime;
    }

    /**
     * Same seconds-to-milliseconds scaling as getStartTimeMs, so "60" becomes 60000, with the same
     * exception on a null or non-numeric value.
     */
    public long getEndTimeMs() {
        return Long.valueOf(mEndTime) * 1000;
    }

    public String getSkey() {
        return mSkey;
    }

    public void setSkey(String skey) {
        mSkey = skey;
    }

    public SlideAdContentModel getShowInfo() {
        return mShowInfo;
    }

    public void setShowInfo(SlideAdContentModel showInfo) {
        mShowInfo = showInfo;
    }

    public String getStatReadUrl() {
        return mStatReadUrl;
    }

    public void setStatReadUrl(String statReadUrl) {
        mStatReadUrl = statReadUrl;
    }

    public String getStatClickUrl() {
        return mStatClickUrl;
    }

    public void setStatClickUrl(String statClickUrl) {
        mStatClickUrl = statClickUrl;
    }

    public String getLoadingPackageUrl() {
        return mLoadingPackageUrl;
    }

    public void setLoadingPackageUrl(String loadingPackageUrl) {
        mLoadingPackageUrl = loadingPackageUrl;
    }

    public RecommendItemModel getOpenInfo() {
        return mOpenInfo;
    }

    public void setOpenInfo(RecommendItemModel openInfo) {
        mOpenInfo = openInfo;
    }

    /**
     * Returned as the raw string; nothing in this class decides which values mean enabled.
     */
    public String getShareButtonEnable() {
        return mShareButtonEnable;
    }

    public void setShareButtonEnable(String shareButtonEnable) {
        mShareButtonEnable = shareButtonEnable;
    }

    public String getSkipButtonEnable() {
        return mSkipButtonEnable;
    }

    public void setSkipButtonEnable(String skipButtonEnable) {
        mSkipButtonEnable = skipButtonEnable;
    }

    public String getSkipButtonStyle() {
        return mSkipButtonStyle;
    }

    public void setSkipButtonStyle(String skipButtonStyle) {
        mSkipButtonStyle = skipButtonStyle;
    }

    public String getButtonPosition() {
        return mButtonPosition;
    }

    public void setButtonPosition(String buttonPosition) {
        mButtonPosition = buttonPosition;
    }

    public CoverShareInfoModel getShareInfo(){
        return mShareInfo;
    }

    public void setShareInfo(CoverShareInfoModel shareInfo) {
        mShareInfo = shareInfo;
    }

    public String getBgColor() {
        return mBgColor;
    }

    public void setBgColor(String bgColor) {
        mBgColor = bgColor;
    }

    public String getStatCloseUrl() {
        return mStatCloseUrl;
    }

    public void setStatCloseUrl(String statCloseUrl) {
        mStatCloseUrl = statCloseUrl;
    }

    public String getStatSkipUrl() {
        return mStatSkipUrl;
    }

    public void setStatSkipUrl(String statSkipUrl) {
        mStatSkipUrl = statSkipUrl;
    }

    public String getShareClickUrl() {
        return mShareClickUrl;
    }

    public void setShareClickUrl(String shareClickUrl) {
        mShareClickUrl = shareClickUrl;
    }

    public String getShareSuccessUrl() {
        return mShareSuccessUrl;
    }

    public void setShareSuccessUrl(String shareSuccessUrl) {
        mShareSuccessUrl = shareSuccessUrl;
    }

    public String getStatLoadingReadUrl() {
        return mStatLoadingReadUrl;
    }

    public void setStatLoadingReadUrl(String statLoadingReadUrl) {
        mStatLoadingReadUrl = statLoadingReadUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is the wire format, and the Parcel constructor reads the same sequence
     * after super(in). A write added or moved without its matching read misaligns every later
     * field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mPk);
        dest.writeString(this.mTitle);
        dest.writeString(this.mDirection);
        dest.writeString(this.mPosition);
        dest.writeString(this.mStartTime);
        dest.writeString(this.mEndTime);
        dest.writeString(this.mSkey);
        // writeParcelable records the nested model's class so the reader can find its CREATOR, and
        // it accepts null.
        dest.writeParcelable(this.mShowInfo, flags);
        dest.writeString(this.mStatReadUrl);
        dest.writeString(this.mStatClickUrl);
        dest.writeString(this.mBgColor);
        dest.writeString(this.mStatCloseUrl);
        dest.writeString(this.mStatSkipUrl);
        dest.writeString(this.mShareClickUrl);
        dest.writeString(this.mShareSuccessUrl);
        dest.writeString(this.mStatLoadingReadUrl);
        dest.writeString(this.mLoadingPackageUrl);
        dest.writeParcelable(this.mOpenInfo, flags);
        dest.writeString(this.mShareButtonEnable);
        dest.writeString(this.mSkipButtonEnable);
        dest.writeString(this.mSkipButtonStyle);
        dest.writeString(this.mButtonPosition);
        dest.writeParcelable(this.mShareInfo, flags);
    }

    /**
     * Mirrors writeToParcel one field at a time, reading each nested model with its own class's
     * loader.
     */
    protected SlideAdModel(Parcel in) {
        super(in);
        this.mPk = in.readString();
        this.mTitle = in.readString();
        this.mDirection = in.readString();
        this.mPosition = in.readString();
        this.mStartTime = in.readString();
        this.mEndTime = in.readString();
        this.mSkey = in.readString();
        this.mShowInfo = in.readParcelable(SlideAdContentModel.class.getClassLoader());
        this.mStatReadUrl = in.readString();
        this.mStatClickUrl = in.readString();
        this.mBgColor = in.readString();
        this.mStatCloseUrl = in.readString();
        this.mStatSkipUrl = in.readString();
        this.mShareClickUrl = in.readString();
        this.mShareSuccessUrl = in.readString();
        this.mStatLoadingReadUrl = in.readString();
        this.mLoadingPackageUrl = in.readString();
        this.mOpenInfo = in.readParcelable(RecommendItemModel.class.getClassLoader());
        this.mShareButtonEnable = in.readString();
        this.mSkipButtonEnable = in.readString();
        this.mSkipButtonStyle = in.readString();
        this.mButtonPosition = in.readString();
        this.mShareInfo = in.readParcelable(CoverShareInfoModel.class.getClassLoader());
    }

    /**
     * Lets Android rebuild SlideAdModel instances, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<SlideAdModel> CREATOR = new Parcelable.Creator<SlideAdModel>() {
        @Override
        public SlideAdModel createFromParcel(Parcel source) {
            return new SlideAdModel(source);
        }

        @Override
        public SlideAdModel[] newArray(int size) {
            return new SlideAdModel[size];
        }
    };
}
