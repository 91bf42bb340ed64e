/*
 * Describes one row of a flock feed list, covering posts, articles, shared links, sticky items and
 * ads, and supplies the view type that a multi-type RecyclerView adapter reads to choose the row
 * layout. The dataType string decides whether isPost or isArticle is true, while boolean flags
 * such as isShareLink, isSticky, isAD and isGdtAD are set separately through setters. The object
 * is Parcelable: writeToParcel and the Parcel constructor walk the fields in one fixed sequence
 * after the superclass state, and every field added must be placed at the same spot in both.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.reflect.TypeToken;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FlockItemUIModel extends BasicProObject implements MultiItemEntity{

    private String pk;                                   //memo  主键
    /**
     * Only "post" makes isPost true; "a", "article" or null make isArticle true; any other value
     * makes both false.
     */
    private String dataType;                             //memo  消息类型, post - 帖子; a - 文章
    private String title;                                //memo  帖子标题
    private String content;                              //memo  帖子内容
    private String source;
    /**
     * Comment and agree counts are held as strings and are never parsed in this class.
     */
    private String commentCount;                         //memo  评论数
    private ArrayList<ArticleMediaModel> medias;        //memo  帖子图片model
    private AuthorInfoModel authorInfo;                 //memo  作者信息model
    private String agreeCount;                           //memo  帖子顶数
    private ArticleVideoInfoModel videoInfo;             //memo 视频信息
    /**
     * isMedia, isRead, isExpanded and the other boolean flags default to false and are each
     * parcelled as a single byte.
     */
    private boolean isMedia;                             //memo 是否为视频
    private boolean isRead;
    private boolean isExpanded;                          //memo 是否展开
    private String adUrl;
    private FlockItemLinkInfoModel linkInfoModel;        //memo 链接信息
    private String linkContent;                          //memo 链接内容
    private RecommendItemModel cardInfoModel;
    private boolean isShareLink;
    private boolean isSticky;

    private String date;                                 //memo 日期
    private String stickyIconUrl;   //memo 置顶标签的url
    private boolean isShowMoreBtn;
    /**
     * Match info list parcelled with FlockMatchInfoModel.CREATOR; a null list stays null after a
     * round trip.
     */
    private ArrayList<FlockMatchInfoModel>matchInfoModels;

    private boolean isAD;
    private boolean isGdtAD;                              //广点通状态标示
    /**
     * The ad SDK object is held only in memory: writeToParcel does not write it, so an instance
     * rebuilt from a Parcel has it null, and only the isGdtAD flag survives the round trip.
     */
    private NativeUnifiedADData nativeUnifiedADData;
    /**
     * Nested Parcelables written last in writeToParcel and read last in the Parcel constructor,
     * each with its own class loader.
     */
    private FlockItemStatInfoModel statInfoModel;
    private FlockAdInfoModel adInfoModel;

    public FlockAdInfoModel getAdInfoModel() {
        return adInfoModel;
    }

    public void setAdInfoModel(FlockAdInfoModel adInfoModel) {
        this.adInfoModel = adInfoModel;
    }

    public FlockItemStatInfoModel getStatInfoModel() {
        return statInfoModel;
    }

    public void setStatInfoModel(FlockItemStatInfoModel statInfoModel) {
        this.statInfoModel = statInfoModel;
    }

    //memo 帖子浏览/点击统计地址
    private String readStatUrl;
    private String clickStatUrl;

    public void setShowMoreBtn(boolean showMoreBtn) {
        isShowMoreBtn = showMoreBtn;
    }

    public boolean isShowMoreBtn(){
        return isShowMoreBtn;
    }

    public String getStickyIconUrl() {
        return stickyIconUrl;
    }

    public void setStickyIconUrl(String stickyIconUrl) {
        this.stickyIconUrl = stickyIconUrl;
    }

    public void setIsSticky(boolean isSticky) {
        this.isSticky = isSticky;
    }

    public ArrayList<FlockMatchInfoModel> getMatchInfoModels() {
        return matchInfoModels;
    }

    public void setMatchInfoModels(ArrayList<FlockMatchInfoModel> matchInfoModels) {
        this.matchInfoModels = matchInfoModels;
    }

    public void setGdtAD(boolean isGDTAD){
        this.isGdtAD=isGDTAD;
    }
    public boolean isGdtAD(){
        return  isGdtAD;
    }
    public NativeUnifiedADData getNativeUnifiedADData() {
        return nativeUnifiedADData;
    }

    public void setNativeUnifiedADData(NativeUnifiedADData nativeUnifiedADData) {
        this.nativeUnifiedADData = nativeUnifiedADData;
    }
    public boolean isSticky(){
        return isSticky;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLinkContent() {
        return linkContent;
    }

    public void setLinkContent(String linkContent) {
        this.linkContent = linkContent;
    }

    public String getReadStatUrl() {
        return readStatUrl;
    }

    public void setReadStatUrl(String readStatUrl) {
        this.readStatUrl = readStatUrl;
    }

    public String getClickStatUrl() {
        return clickStatUrl;
    }

    public void setClickStatUrl(String clickStatUrl) {
        this.clickStatUrl = clickStatUrl;
    }

    public boolean isMedia() {
        return isMedia;
    }

    public void setIsMedia(boolean isVideo) {
        this.isMedia = isVideo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public ArrayList<ArticleMediaModel> getMedias() {
        return medias;
    }

    public void setMedias(ArrayList<ArticleMediaModel> medias) {
        this.medias = medias;
    }

    public AuthorInfoModel getAuthorInfo() {
        return authorInfo;
    }

    public void setAuthorInfo(AuthorInfoModel authorInfo) {
        this.authorInfo = authorInfo;
    }

    public String getAgreeCount() {
        return agreeCount;
    }

    public void setAgreeCount(String agreeCount) {
        this.agreeCount = agreeCount;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<FlockItemUIModel>() {
        }.getType();
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    /**
     * Instances made with this constructor start with isNormal true, whereas every other boolean
     * flag starts false; the Parcel constructor instead restores isNormal from the stream.
     */
    public FlockItemUIModel() {
        super();
        isNormal = true;
    }

    public boolean isPost() {
        // Calling equals on the literal means a null dataType gives false instead of throwing.
        return "post".equals(dataType);
    }

    public boolean isNormal() {
        return isNormal;
    }

    public void setNormal(boolean normal) {
        isNormal = normal;
    }

    /**
     * A null dataType counts as an article, so an item whose type was never set, such as a freshly
     * constructed instance, is treated as one.
     */
    public boolean isArticle() {
        return "a".equals(dataType) || "article".equals(dataType) || dataType == null;
    }

    private boolean isNormal;

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public RecommendItemModel getCardInfoModel() {
        return cardInfoModel;
    }

    public void setCardInfoModel(RecommendItemModel cardInfoModel) {
        this.cardInfoModel = cardInfoModel;
    }

    /**
     * True unless setIsShareLink(true) was called; the flag defaults to false, so a new item
     * counts as a common post.
     */
    public boolean isCommonPost(){
        return !isShareLink;
    }

    public void setIsShareLink(boolean isShareLink) {
        this.isShareLink = isShareLink;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    /**
     * Returned by getItemType, which the BaseRecyclerViewAdapterHelper multi-item adapter reads
     * through MultiItemEntity to choose a layout; it stays 0 until setFlockItemType is called.
     */
    private int flockItemType;
    @Override
    public int getItemType() {
        return flockItemType;
    }
    public void setFlockItemType(int flockItemType) {
        this.flockItemType = flockItemType;
    }
    public int getFlockItemType(){
        return flockItemType;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    private boolean isFirstItem;

    public boolean isFirstItem() {
        return isFirstItem;
    }

    public void setFirstItem(boolean firstItem) {
        isFirstItem = firstItem;
    }

    public ArticleVideoInfoModel getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(ArticleVideoInfoModel videoInfo) {
        this.videoInfo = videoInfo;
    }

    /**
     * articleModel is declared here among the methods but is still parcelled, between videoInfo
     * and isMedia.
     */
    private ArticleModel articleModel;

    public ArticleModel getArticleModel() {
        return articleModel;
    }

    public void setArticleModel(ArticleModel articleModel) {
        this.articleModel = articleModel;
    }

    public FlockItemLinkInfoModel getLinkInfoModel() {
        return linkInfoModel;
    }

    public void setLinkInfoModel(FlockItemLinkInfoModel linkInfoModel) {
        this.linkInfoModel = linkInfoModel;
    }

    public boolean isAD() {
        return isAD;
    }

    public void setAD(boolean AD) {
        isAD = AD;
    }

    /**
     * Booleans go out as one byte each, 1 for true and 0 for false, and null strings, lists and
     * nested Parcelables are written with the Parcel's own null markers, so null fields come back
     * null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.pk);
        dest.writeString(this.dataType);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.source);
        dest.writeString(this.commentCount);
        // writeTypedList writes the list size followed by each element; the reader must use
        // createTypedArrayList with the same element CREATOR.
        dest.writeTypedList(this.medias);
        dest.writeParcelable(this.authorInfo, flags);
        // The view type travels inside the Parcel, so a rebuilt item keeps its row layout.
        dest.writeInt(this.flockItemType);
        dest.writeString(this.adUrl);
        dest.writeString(this.agreeCount);
        dest.writeByte(this.isFirstItem ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isExpanded ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.cardInfoModel, flags);
        dest.writeParcelable(this.videoInfo, flags);
        dest.writeParcelable(this.articleModel, flags);
        dest.writeByte(this.isMedia ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isRead ? (byte) 1 : (byte) 0);
        dest.writeString(this.readStatUrl);
        dest.writeString(this.clickStatUrl);
        dest.writeParcelable(this.linkInfoModel, flags);
        dest.writeString(this.linkContent);
        dest.writeByte(this.isNormal ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isShareLink ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSticky ? (byte) 1 : (byte) 0);
        dest.writeString(this.stickyIconUrl);
        dest.writeString(this.date);
        dest.writeByte(this.isShowMoreBtn ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.matchInfoModels);
        dest.writeByte(this.isAD ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isGdtAD ? (byte) 1 : (byte) 0);
        // Appended after isGdtAD; the Parcel constructor reads these two in the same last
        // positions, so new fields belong after them in both methods.
        dest.writeParcelable(this.statInfoModel,flags);
        dest.writeParcelable(this.adInfoModel,flags);

    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; any byte other than 0 is read
     * back as true, so a written 1 becomes true.
     */
    protected FlockItemUIModel(Parcel in) {
        super(in);
        this.pk = in.readString();
        this.dataType = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.source = in.readString();
        this.commentCount = in.readString();
        // Returns null when a null list was written, otherwise a new ArrayList built with
        // ArticleMediaModel.CREATOR.
        this.medias = in.createTypedArrayList(ArticleMediaModel.CREATOR);
        // Each nested object is read with its own class's loader so readParcelable can locate that
        // class's CREATOR.
        this.authorInfo = in.readParcelable(AuthorInfoModel.class.getClassLoader());
        this.flockItemType = in.readInt();
        this.adUrl = in.readString();
        this.agreeCount = in.readString();
        this.isFirstItem = in.readByte() != 0;
        this.isExpanded = in.readByte() != 0;
        this.cardInfoModel = in.readParcelable(RecommendItemModel.class.getClassLoader());
        this.videoInfo = in.readParcelable(ArticleVideoInfoModel.class.getClassLoader());
        this.articleModel = in.readParcelable(ArticleModel.class.getClassLoader());
        this.isMedia = in.readByte() != 0;
        this.isRead = in.readByte() != 0;
        this.readStatUrl = in.readString();
        this.clickStatUrl = in.readString();
        this.linkInfoModel = in.readParcelable(FlockItemLinkInfoModel.class.getClassLoader());
        this.linkContent = in.readString();
        this.isNormal = in.readByte() != 0;
        this.isShareLink = in.readByte() != 0;
        this.isSticky = in.readByte() != 0;
        this.stickyIconUrl = in.readString();
        this.date = in.readString();
        this.isShowMoreBtn = in.readByte() != 0;
        this.matchInfoModels = in.createTypedArrayList(FlockMatchInfoModel.CREATOR);
        this.isAD = in.readByte() != 0;
        this.isGdtAD = in.readByte() != 0;
        this.statInfoModel=in.readParcelable(FlockItemStatInfoModel.class.getClassLoader());
        this.adInfoModel=in.readParcelable(FlockAdInfoModel.class.getClassLoader());
    }


    /**
     * CREATOR lets Android rebuild instances from a Parcel through the protected constructor;
     * newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<FlockItemUIModel> CREATOR = new Parcelable.Creator<FlockItemUIModel>() {
        @Override
        public FlockItemUIModel createFromParcel(Parcel source) {
            return new FlockItemUIModel(source);
        }

        @Override
        public FlockItemUIModel[] newArray(int size) {
            return new FlockItemUIModel[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
