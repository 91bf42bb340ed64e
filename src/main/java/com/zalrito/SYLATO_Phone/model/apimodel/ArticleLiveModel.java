/*
 * Carries the configuration of one Live item, whose fields map to JSON keys through the Gson
 * SerializedName annotations, and lets that item travel between Android components as a
 * Parcelable. The live_type string selects the mode: isVideoLive and isImageLive compare it with
 * "video" and "promote", so any other value, null included, makes both false. The two banner
 * getters walk from the ad config to a banner model and return null as soon as a link is missing.
 * The parcel constructor reads fields in exactly the order writeToParcel writes them, each after
 * the superclass's own part.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Live对应的数据结构
 * "live_type": video->视频Live  promote->纯图文Live
 */
public class ArticleLiveModel extends BasicProObject {
    /**
     * Only consulted by Java serialization, where instances written with a different value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 5605772507559598555L;

    private String title;
    @SerializedName("live_type")
    private String liveType;

    @SerializedName("share_url")
    private String shareUrl;
    @SerializedName("share_title")
    private String shareTitle;
    @SerializedName("share_text")
    private String shareText;

    @SerializedName("detail_url")
    private String detailUrl;
    /**
     * Keeps the value "10" when the object is made through the no-arg constructor and no later
     * step replaces it; reading from a parcel overwrites it with whatever was written, null
     * included.
     */
    @SerializedName("detail_refresh_time")
    // 详情页内容列表刷新时间
    private String detailRefreshTime = "10";

    @SerializedName("stat_url")
    private String statUrl;

    @SerializedName("video")
    private VideoModel video;  // 视频数据配置
    @SerializedName("web")
    private WebUrlModel web;

    @SerializedName("promote")
    private ArrayList<RecommendItemModel> promote;

    @SerializedName("tab")
    private ArrayList<LiveTabInfoModel> tab;

    @SerializedName("detail_info")
    private LiveDetailInfoModel detailInfo; // Live详情页面的配置信息

    @SerializedName("custom_share_info")
    private CustomShareInfoModel customShareInfo;

    @SerializedName("sns_info")
    private SnsUserModel snsInfo;
    @SerializedName("sns_homepage")
    private WebUrlModel mSnsHomePageInfo; // Live发言人个人主页信息
    @SerializedName("emoji_config")
    private LiveEmojiConfigModel emojiConfig;

    @SerializedName("adconf")
    private LiveAdConfigModel liveAdConfig;

    @SerializedName("comment")
    private LiveTabInfoModel commentConfig;

    @SerializedName("shop_goods")
    private LiveShopApiInfoModel shopApiInfo;

    public LiveAdConfigModel getLiveAdConfig() {
        return liveAdConfig;
    }

    public LiveTabInfoModel getCommentConfig() {
        return commentConfig;
    }

    public LiveShopApiInfoModel getShopApiInfo() {
        return shopApiInfo;
    }

    /**
     * Calls equals on the constant, so a null liveType gives false instead of throwing.
     */
    public boolean isVideoLive(){
        return "video".equals(liveType);
    }
    public boolean isImageLive(){
        return "promote".equals(liveType);
    }
    public ArticleLiveModel(){

    }

    /**
     * Mirrors writeToParcel step for step: super(in) consumes the superclass's data first, then
     * each field is read in the same order with the matching method (readParcelable for
     * writeParcelable, createTypedArrayList for writeTypedList, readString for writeString).
     * Adding, removing or reordering a field on only one side shifts every later read and corrupts
     * the rest of the object.
     */
    protected ArticleLiveModel(Parcel in) {
        super(in);
        video = in.readParcelable(VideoModel.class.getClassLoader());
        web = in.readParcelable(WebUrlModel.class.getClassLoader());
        // createTypedArrayList returns null when a null list was written, so promote and tab may
        // be null after a round trip.
        promote = in.createTypedArrayList(RecommendItemModel.CREATOR);
        title = in.readString();
        liveType = in.readString();
        shareUrl = in.readString();
        shareText = in.readString();
        shareTitle = in.readString();
        detailUrl = in.readString();
        detailRefreshTime = in.readString();
        customShareInfo = in.readParcelable(CustomShareInfoModel.class.getClassLoader());
        tab = in.createTypedArrayList(LiveTabInfoModel.CREATOR);
        detailInfo = in.readParcelable(LiveDetailInfoModel.class.getClassLoader());
        snsInfo = in.readParcelable(SnsUserModel.class.getClassLoader());
        mSnsHomePageInfo = in.readParcelable(WebUrlModel.class.getClassLoader());
        emojiConfig = in.readParcelable(LiveEmojiConfigModel.class.getClassLoader());
        statUrl = in.readString();
        liveAdConfig = in.readParcelable(LiveAdConfigModel.class.getClassLoader());
        commentConfig = in.readParcelable(LiveTabInfoModel.class.getClassLoader());
        shopApiInfo = in.readParcelable(LiveShopApiInfoModel.class.getClassLoader());
    }

    public VideoModel getVideo() {
        return video;
    }

    public void setVideo(VideoModel video) {
        this.video = video;
    }

    public WebUrlModel getWeb() {
        return web;
    }

    public void setWeb(WebUrlModel web) {
        this.web = web;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getLiveType() {
        return liveType;
    }

    public void setLiveType(String liveType) {
        this.liveType = liveType;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public ArrayList<RecommendItemModel> getPromote() {
        return promote;
    }

    public void setPromote(ArrayList<RecommendItemModel> promote) {
        this.promote = promote;
    }

    public ArrayList<LiveTabInfoModel> getTab() {
        return tab;
    }

    public void setTab(ArrayList<LiveTabInfoModel> tab) {
        this.tab = tab;
    }

    public String getDetailRefreshTime() {
        return detailRefreshTime;
    }

    public String getStatUrl() {
        return statUrl;
    }

    public void setDetailRefreshTime(String detailRefreshTime) {
        this.detailRefreshTime = detailRefreshTime;
    }

    public LiveDetailInfoModel getDetailInfo() {
        return detailInfo;
    }

    public void setDetailInfo(LiveDetailInfoModel detailInfo) {
        this.detailInfo = detailInfo;
    }

    public LiveEmojiConfigModel getEmojiConfig() {
        return emojiConfig;
    }

    public SnsUserModel getSnsInfo() {
        return snsInfo;
    }

    public WebUrlModel getSnsHomePageInfo() {
        return mSnsHomePageInfo;
    }

    public CustomShareInfoModel getCustomShareInfo() {
        return customShareInfo;
    }

    public void setCustomShareInfo(CustomShareInfoModel customShareInfo) {
        this.customShareInfo = customShareInfo;
    }

    /**
     * 获取顶部banner图片url
     */
    @Nullable
    public String getTopBannerPicUrl() {
        // Returns null when there is no ad config or it has no top banner; otherwise it returns
        // whatever the banner reports as its picture URL, which may itself be null.
        if (this.liveAdConfig == null) {
            return null;
        }
        LiveBannerModel liveBannerModel = this.liveAdConfig.getTopBanner();
        if (liveBannerModel == null) {
            return null;
        }
        return liveBannerModel.getPicUrl();
    }

    /**
     * 获取底部banner图片url
     */
    @Nullable
    public String getBottomBannerPicUrl() {
        if (this.liveAdConfig == null) {
            return null;
        }
        // Same null checks as the top banner, but reads the bottom banner from the ad config.
        LiveBannerModel liveBannerModel = this.liveAdConfig.getBottomBanner();
        if (liveBannerModel == null) {
            return null;
        }
        return liveBannerModel.getPicUrl();
    }


    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass captures ArticleLiveModel as a runtime Type, which Gson
        // can use to deserialize into this class.
        return new TypeToken<ArticleLiveModel>(){}.getType();
    }

    /**
     * Android's parcel machinery finds this static CREATOR to rebuild instances; createFromParcel
     * delegates to the protected constructor and newArray makes a typed array of the given size.
     */
    public static final Parcelable.Creator<ArticleLiveModel> CREATOR = new Parcelable.Creator<ArticleLiveModel>() {
        @Override
        public ArticleLiveModel createFromParcel(Parcel in) {
            return new ArticleLiveModel(in);
        }

        @Override
        public ArticleLiveModel[] newArray(int size) {
            return new ArticleLiveModel[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes first so that super(in) in the constructor reads its part before
        // this class's fields; the write order below is the contract the constructor depends on.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(video, flags);
        dest.writeParcelable(web, flags);
        dest.writeTypedList(promote);
        dest.writeString(title);
        dest.writeString(liveType);
        dest.writeString(shareUrl);
        dest.writeString(shareText);
        dest.writeString(shareTitle);
        dest.writeString(detailUrl);
        dest.writeString(detailRefreshTime);
        dest.writeParcelable(customShareInfo, flags);
        dest.writeTypedList(tab);
        dest.writeParcelable(detailInfo, flags);
        dest.writeParcelable(snsInfo, flags);
        dest.writeParcelable(mSnsHomePageInfo, flags);
        dest.writeParcelable(emojiConfig, flags);
        dest.writeString(statUrl);
        dest.writeParcelable(liveAdConfig, flags);
        dest.writeParcelable(commentConfig, flags);
        dest.writeParcelable(shopApiInfo, flags);
    }

}
