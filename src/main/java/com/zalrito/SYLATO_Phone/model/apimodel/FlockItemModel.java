/*
 * Represents one feed list entry whose content can come from several nested models: article open
 * info, author, video, post, link, match list and ad info. Gson fills the serialized fields.
 * Several fields have no serialized key (isNormal, isRead, isAD, isGdtAD and the native ad object)
 * and are changed through their setters. Derived checks such as isSticky, isShareLink, isAD and
 * isShowMoreBtn turn the raw strings and nested flags into booleans. writeToParcel and the Parcel
 * constructor move every field except the native ad object in one fixed order, so an item rebuilt
 * from a parcel loses that object.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 小圈feed返回列表元素
 */
public class FlockItemModel extends BasicProObject {
    @SerializedName("pk")
    private String pk;
    /**
     * isAD compares this against ad, and isNativeAd compares it against article_ad; other values
     * are kept as they are.
     */
    @SerializedName("data_type")
    private String dataType;
    @SerializedName("item_open_info")
    private RecommendItemModel itemOpenInfo;
    @SerializedName("title")
    private String title;
    @SerializedName("thumbnail_medias")
    private ArrayList<ArticleMediaModel> medias;
    @SerializedName("summary")
    private String summary;
    @SerializedName("source")
    private String source;
    /**
     * Counts arrive as strings and are kept unparsed, so a caller that needs numbers must handle
     * null or non-numeric text.
     */
    @SerializedName("comment_counts")
    private String commonCount;
    @SerializedName("agree_counts")
    private String agreeCount;
    @SerializedName("date")
    private String date;
    @SerializedName("author_open_info")
    private RecommendItemModel authorOpenInfo;
    @SerializedName("author_info")
    private AuthorInfoModel authorInfoModel;
    @SerializedName("item_type")
    private String itemType;
    @SerializedName("video_info")
    private ArticleVideoInfoModel videoInfo;
    @SerializedName("post_info")
    private GroupPostModel postInfoModel;
    @SerializedName("statistics_info")
    private FlockItemStatInfoModel statInfoModel;
    @SerializedName("link_info")
    private FlockItemLinkInfoModel linkInfoModel;
    @SerializedName("link_open_info")
    private RecommendItemModel linkOpenInfo;
    @SerializedName("link_content")
    private String linkContent;
    /**
     * Raw flag; isShareLink is true only for an exact Y.
     */
    @SerializedName("is_share_link")
    private String isShareLink;
    /**
     * Raw flag; isSticky accepts either Y or 1, unlike isShareLink, which accepts only Y.
     */
    @SerializedName("is_stick")
    private String isSticky;
    @SerializedName("post_tag")
    private GroupPostTagModel postTagModel;
    /**
     * Starts true from the field initializer, which runs for new FlockItemModel() and for Gson
     * because the class has a no-argument constructor; a parcel copy takes the written byte
     * instead.
     */
    private boolean isNormal = true;
    /**
     * Starts false and changes only through setRead; it is parcelled, so the read state survives
     * passing the item between components.
     */
    private boolean isRead;
    @SerializedName("more_select")
    private FlockMoreSelectModel moreSelectModel;
    @SerializedName("match_info")
    private ArrayList<FlockMatchInfoModel> matchInfoModels;
    @SerializedName("ad_info")
    private FlockAdInfoModel adInfoModel;
    /**
     * Explicit ad marker set through setAD. isAD also returns true from dataType alone, so
     * clearing this flag does not make an ad item non-ad.
     */
    private boolean isAD;

    public FlockAdInfoModel getAdInfoModel() {
        return adInfoModel;
    }

    public void setAdInfoModel(FlockAdInfoModel adInfoModel) {
        this.adInfoModel = adInfoModel;
    }

    public GroupPostTagModel getPostTagModel() {
        return postTagModel;
    }

    public void setPostTagModel(GroupPostTagModel postTagModel) {
        this.postTagModel = postTagModel;
    }

    public ArrayList<FlockMatchInfoModel> getMatchInfoModels() {
        return matchInfoModels;
    }

    public void setMatchInfoModels(ArrayList<FlockMatchInfoModel> matchInfoModels) {
        this.matchInfoModels = matchInfoModels;
    }

    /**
     * Changes only through setGdtAD; it is parcelled, but the native ad object below is not.
     */
    private boolean isGdtAD;

    public void setGdtAD(boolean gdtAD) {
        isGdtAD = gdtAD;
    }

    public boolean isGdtAD() {
        return isGdtAD;
    }

    /**
     * Held only in memory: writeToParcel skips it, so a copy rebuilt from a parcel has null here
     * even when isGdtAD is still true.
     */
    private NativeUnifiedADData nativeUnifiedADData;

    public NativeUnifiedADData getNativeUnifiedADData() {
        return nativeUnifiedADData;
    }

    public void setNativeUnifiedADData(NativeUnifiedADData nativeUnifiedADData) {
        this.nativeUnifiedADData = nativeUnifiedADData;
    }

    /**
     * 是否置顶
     * @return true: 帖子置顶，false 不置顶
     */
    public boolean isSticky() {
        // Case-sensitive: Y or 1 give true, while null, y, N or 0 give false.
        return "Y".equals(this.isSticky) || "1".equals(this.isSticky);
    }

    /**
     * 获取链接文本内容
     * @return 源文本
     */
    public String getLinkContent() {
        return linkContent;
    }

    /**
     * 设置链接文本内容
     * @param linkContent 目标值
     */
    public void setLinkContent(String linkContent) {
        this.linkContent = linkContent;
    }

    /**
     * 判断该文章是否阅读过
     * @return true表示该文章阅读过 反之为未阅读过
     */
    public boolean isRead() {
        return isRead;
    }

    /**
     * 设置是否已读
     * @param isRead 目标值
     */
    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    public boolean isNormal() {
        return isNormal;
    }

    public void setNormal(boolean normal) {
        isNormal = normal;
    }

    public GroupPostModel getPostInfoModel() {
        return postInfoModel;
    }

    public void setPostInfoModel(GroupPostModel postInfoModel) {
        this.postInfoModel = postInfoModel;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public RecommendItemModel getItemOpenInfo() {
        return this.itemOpenInfo;
    }

    public void setItemOpenInfo(RecommendItemModel itemOpenInfo) {
        this.itemOpenInfo = itemOpenInfo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<ArticleMediaModel> getMedias() {
        return medias;
    }

    public void setMedias(ArrayList<ArticleMediaModel> medias) {
        this.medias = medias;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getCommonCount() {
        return commonCount;
    }

    public void setCommonCount(String commonCount) {
        this.commonCount = commonCount;
    }

    public String getAgreeCount() {
        return agreeCount;
    }

    public void setAgreeCount(String agreeCount) {
        this.agreeCount = agreeCount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public RecommendItemModel getAuthorOpenInfo() {
        return authorOpenInfo;
    }

    public void setAuthorOpenInfo(RecommendItemModel authorOpenInfo) {
        this.authorOpenInfo = authorOpenInfo;
    }

    public AuthorInfoModel getAuthorInfoModel() {
        return this.authorInfoModel;
    }

    public void setAuthorInfoModel(AuthorInfoModel authorInfoModel) {
        this.authorInfoModel = authorInfoModel;
    }

    public ArticleVideoInfoModel getVideoInfo() {
        return this.videoInfo;
    }

    public void setVideoInfo(ArticleVideoInfoModel videoInfo) {
        this.videoInfo = videoInfo;
    }

    /**
     * Returns null instead of throwing when item_open_info was absent; otherwise returns whatever
     * the nested model returns.
     */
    public ArticleModel getArticleModel() {
        if (this.itemOpenInfo == null) {
            return null;
        } else {
            return this.itemOpenInfo.getArticle();
        }
    }

    public String getItemType() {
        return this.itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public FlockItemStatInfoModel getStatInfoModel() {
        return this.statInfoModel;
    }

    public void setStatInfoModel(FlockItemStatInfoModel statInfoModel) {
        this.statInfoModel = statInfoModel;
    }

    public FlockItemLinkInfoModel getLinkInfoModel() {
        return this.linkInfoModel;
    }

    public void setLinkInfoModel(FlockItemLinkInfoModel linkInfoModel) {
        this.linkInfoModel = linkInfoModel;
    }

    public RecommendItemModel getLinkOpenInfo() {
        return linkOpenInfo;
    }

    public void setLinkOpenInfo(RecommendItemModel linkOpenInfo) {
        this.linkOpenInfo = linkOpenInfo;
    }

    /**
     * Only an exact Y counts, so null gives false.
     */
    public boolean isShareLink() {
        return "Y".equals(this.isShareLink);
    }

    public void setIsShareLink(String isShareLink) {
        this.isShareLink = isShareLink;
    }

    public FlockMoreSelectModel getMoreSelectModel() {
        return moreSelectModel;
    }

    public void setMoreSelectModel(FlockMoreSelectModel moreSelectModel) {
        this.moreSelectModel = moreSelectModel;
    }

    /**
     * A missing more_select object means no more button. Otherwise the button shows if either
     * deleting or shielding is allowed; for example, delete false and shield true gives true.
     */
    public boolean isShowMoreBtn() {
        FlockMoreSelectModel model = this.moreSelectModel;
        if (model == null) return false;
        return this.moreSelectModel.isCanDelete() || this.moreSelectModel.isCanShield();
    }

    public boolean isAD() {
        // There are three independent sources: the manual flag, dataType ad, or dataType
        // article_ad through isNativeAd. For example, dataType article_ad with the flag false
        // still returns true.
        return isAD || "ad".equals(dataType) || isNativeAd();
    }

    /**
     * 判断当前广告是否为信息流广告
     * @return true表示是信息流广告 反之为不是信息流广告
     */
    public boolean isNativeAd(){
        // A native ad is therefore always an ad by isAD, but not every ad is native.
        return "article_ad".equals(dataType);
    }

    public void setAD(boolean AD) {
        isAD = AD;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<FlockItemModel>() {
        }.getType();
    }

    /**
     * Nothing such as a file descriptor is written, so the content flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is a contract with the Parcel constructor: each read must match the type and
        // position of the write here, parent state first. Adding a field means appending it at the
        // same place on both sides.
        super.writeToParcel(dest, flags);
        dest.writeString(this.pk);
        dest.writeString(this.dataType);
        dest.writeParcelable(this.itemOpenInfo, flags);
        dest.writeString(this.title);
        // Typed lists record their size, keep null as null, and are read back through each element
        // type's CREATOR.
        dest.writeTypedList(medias);
        dest.writeString(this.summary);
        dest.writeString(this.source);
        dest.writeString(this.commonCount);
        dest.writeString(this.agreeCount);
        dest.writeString(this.date);
        dest.writeParcelable(this.authorOpenInfo, flags);
        dest.writeParcelable(this.authorInfoModel, flags);
        dest.writeString(this.itemType);
        dest.writeParcelable(this.videoInfo, flags);
        dest.writeParcelable(this.postInfoModel, flags);
        dest.writeParcelable(this.statInfoModel, flags);
        dest.writeParcelable(this.linkInfoModel, flags);
        dest.writeParcelable(this.linkOpenInfo, flags);
        dest.writeString(this.linkContent);
        dest.writeString(this.isShareLink);
        dest.writeString(this.isSticky);
        dest.writeParcelable(this.postTagModel, flags);
        // Booleans travel as single bytes, 1 or 0, and the reader treats any non-zero byte as
        // true.
        dest.writeByte(this.isNormal ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isRead ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.moreSelectModel, flags);
        dest.writeTypedList(this.matchInfoModels);
        dest.writeParcelable(this.adInfoModel, flags);
        dest.writeByte(this.isAD ? (byte) 1 : (byte) 0);
        // The native ad object is not written, so nothing follows isGdtAD in the parcel.
        dest.writeByte(this.isGdtAD ? (byte) 1 : (byte) 0);
    }

    public FlockItemModel() {
    }

    protected FlockItemModel(Parcel in) {
        super(in);
        this.pk = in.readString();
        this.dataType = in.readString();
        // Each nested parcelable is read with its own class's loader so the class name stored by
        // writeParcelable resolves; RecommendItemModel's loader serves all three open-info fields
        // because they share that type.
        this.itemOpenInfo = in.readParcelable(RecommendItemModel.class.getClassLoader());
        this.title = in.readString();
        this.medias = in.createTypedArrayList(ArticleMediaModel.CREATOR);
        this.summary = in.readString();
        this.source = in.readString();
        this.commonCount = in.readString();
        this.agreeCount = in.readString();
        this.date = in.readString();
        this.authorOpenInfo = in.readParcelable(RecommendItemModel.class.getClassLoader());
        this.authorInfoModel = in.readParcelable(AuthorInfoModel.class.getClassLoader());
        this.itemType = in.readString();
        this.videoInfo = in.readParcelable(ArticleVideoInfoModel.class.getClassLoader());
        this.postInfoModel = in.readParcelable(GroupPostModel.class.getClassLoader());
        this.statInfoModel = in.readParcelable(FlockItemStatInfoModel.class.getClassLoader());
        this.linkInfoModel = in.readParcelable(FlockItemLinkInfoModel.class.getClassLoader());
        this.linkOpenInfo = in.readParcelable(RecommendItemModel.class.getClassLoader());
        this.linkContent = in.readString();
        this.isShareLink = in.readString();
        this.isSticky = in.readString();
        this.postTagModel = in.readParcelable(GroupPostTagModel.class.getClassLoader());
        this.isNormal = in.readByte() != 0;
        this.isRead = in.readByte() != 0;
        this.moreSelectModel = in.readParcelable(FlockMoreSelectModel.class.getClassLoader());
        // The element CREATOR must match the writeTypedList call in writeToParcel; otherwise every
        // later read shifts.
        this.matchInfoModels = in.createTypedArrayList(FlockMatchInfoModel.CREATOR);
        this.adInfoModel = in.readParcelable(FlockAdInfoModel.class.getClassLoader());
        this.isAD = in.readByte() != 0;
        this.isGdtAD = in.readByte() != 0;
    }

    /**
     * Parcel finds this public static field by reflection when another model reads a
     * FlockItemModel through readParcelable or createTypedArrayList.
     */
    public static final Parcelable.Creator<FlockItemModel> CREATOR = new Parcelable.Creator<FlockItemModel>() {
        @Override
        public FlockItemModel createFromParcel(Parcel source) {
            return new FlockItemModel(source);
        }

        @Override
        public FlockItemModel[] newArray(int size) {
            return new FlockItemModel[size];
        }
    };
}
