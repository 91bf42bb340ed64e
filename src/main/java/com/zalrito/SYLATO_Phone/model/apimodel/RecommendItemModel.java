/*
 * Holds one item of a recommendation feed. It is filled either by Gson through the SerializedName
 * keys or by hand through fillWithJSONObject, and it moves between Android components as a
 * Parcelable. The string field type decides which nested model matters. fillWithJSONObject reads
 * type first and then parses only the one nested block that matches it, and the is… predicates
 * test type later to decide how the item is handled. Flag fields hold strings such as "Y" or "N",
 * which the predicates turn into booleans, and isNew also checks per-pk marks kept in
 * RedPointPreferences. The Parcel constructor and writeToParcel must move the fields in the same
 * order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.Equatable;
import com.zalrito.SYLATO_Phone.utils.DateUtils2;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;
import com.zalrito.SYLATO_Phone.view.recommend.RedPointPreferences;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends BasicProObject, whose Parcel constructor and writeToParcel run before this class's own
 * fields. MultiItemEntity exposes itemType so that a multi-type list adapter can pick a layout per
 * item.
 */
public class RecommendItemModel extends BasicProObject implements MultiItemEntity, Equatable {
    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    private String id;
    // 主键
    @SerializedName("pk")
    private String pk;
    // article or block or topic or web
    @SerializedName("type")
    private String type;
    @SerializedName("title")
    private String title;
    @SerializedName("thumbnail_title")
    private String thumbnail_title;
    // 置顶标识Y,N
    @SerializedName("is_top")
    private String is_top;
    //为Y时表示广告
    @SerializedName("is_ad")
    private String is_ad;
    @SerializedName("end_time")
    private String end_time;
    @SerializedName("keep")
    private String keep;
    /**
     * Read by isNeedRenderButton, where a null or empty value counts as yes.
     */
    @SerializedName("need_render")
    private String need_render;
    @SerializedName("promotion_img")
    private String promotion_img;
    /**
     * Its data_type decides whether a "block" item answers isBlock or isFlock.
     */
    @SerializedName("block_info")
    private BlockInfoModel block_info;
    @SerializedName("article")
    private ArticleModel article;
    @SerializedName("web")
    private WebUrlModel web;
    @SerializedName("topic")
    private BlockInfoModel topic;
    @SerializedName("block_topic")
    private ChannelListInfoModel block_topic;

    /**
     * Filled only for type "live", together with an optional web link that is dropped when its URL
     * is empty.
     */
    @SerializedName("live")
    private ADLiveInfoModel live;
    @SerializedName("tip_text")
    private String tip_text;
    //星期日特别模块
    @SerializedName("weekend")
    private WeekendModel weekend;
    //星期日特别模块标题
    @SerializedName("weekend_block")
    private BlockInfoModel weekend_block;

    /**
     * A non-empty value is all isGif checks; the height and width strings are not consulted.
     */
    @SerializedName("gif_url")
    private String gif_url;
    @SerializedName("gif_height")
    private String gif_height;
    @SerializedName("gif_width")
    private String gif_width;

    @SerializedName("tag_info")     //通用标签
    private TagInfoModel tag_info;

    /**
     * Gson accepts either the subtitle or the sub_title key for this field, but fillWithJSONObject
     * reads only "subtitle".
     */
    @SerializedName(value = "subtitle", alternate = "sub_title")  // 副标题
    private String subtitle;
    @SerializedName("time")  // 发布时间
    private String time;
    @SerializedName("img_height")  //图高
    private String img_height;
    @SerializedName("img_width")   //图宽
    private String img_width;

    @SerializedName("video")       //视频文章
    private WebUrlModel video;

    @SerializedName("app")         //app跳转信息
    private AppOpenModel app;

    @SerializedName("gallery")     //组图信息
    private GalleryModel gallery;

    @SerializedName("ad_web")      // 网页类型广告
    private ADWebModel adWebModel;

    /**
     * Layout selector returned by getItemType. It starts at NORMAL and changes only through
     * setItemType or when read back from a parcel.
     */
    private int itemType = NORMAL;
    /**
     * Set only through setDspVideo. fillWithJSONObject does not parse it and writeToParcel does
     * not write it, so a copy rebuilt from a parcel reads false.
     */
    private boolean isDspVideo = false;
    //蒙层控制
    @SerializedName("hide_mask")
    private String hideMask;

    @SerializedName("description")
    private String description;

    @SerializedName("ads_stat_url")
    private String ads_stat_url;

    @SerializedName("stat_read_url")
    private String stat_read_url;

    /**
     * Source of the DSP stat info and the click-stat URL list; both getters return null while this
     * is null.
     */
    @SerializedName("special_info")
    private SpecialInfoModel specialInfoModel;

    //一个新闻包含的媒体内容
    @SerializedName("thumbnail_medias")
    private ArrayList<ArticleMediaModel> thumbnail_medias;

    @SerializedName("discussion")
    private TopicModel topicModel;

    @SerializedName("post_label")
    private TopicModel post_label;

    @SerializedName("post")
    private GroupPostModel groupPostModel;

    @SerializedName("open_detail_url")
    private String openDetailUrl;

    @SerializedName("icon_url")
    private String icon_url;

    @SerializedName("tab_name")
    private String tab_name;

    @SerializedName("zsa")
    private ShowAnimationModel showAnimationModel;

    @SerializedName("embed_video")
    private EmbedVideoModel embedVideo;

    @SerializedName("disable_msg")
    private String disableMsg;
    /**
     * 投票信息
     */
    @SerializedName("vote_info")
    private VoteInfoModel voteInfoModel;

    /**
     * 带参跳转模块定义
     */
    @SerializedName("in_openinfo")
    private RecommendItemModel inOpenInfo;
    /**
     * 修改时间（秒），用于判断是否为新内容
     */
    @SerializedName("modified")
    private String modified;
    /**
     * 皮肤模块
     */
    @SerializedName("skin")
    private SkinModel skinModel;
    /**
     * 作者
     */
    @SerializedName("author")
    private String author;
    @SerializedName("stat_slide_url")
    private String stat_slide_url;
    /**
     * 点击回调功能
     */
    @SerializedName("callback")
    private CallBackModel callbackModel;
    /**
     * 点击新闻时需上传的统计地址
     */
    @SerializedName("stat_click_url")
    private String statClickUrl;
    /**
     * 社交类文章信息
     */
    @SerializedName("sns_feed")
    private SnsUserModel snsUserModel;
    /**
     * article_label 文章标签
     */
    @SerializedName("article_label")
    private BlockInfoModel articleLabelModel;

    /**
     * 推广遮罩图地址
     */
    @SerializedName("promotion_mask_img")
    private String promotionMaskImgUrl;

    /**
     * 是否将banner叠加到背景图
     */
    @SerializedName("gallery_show_type")
    private String bannerCropFlag;

    /**
     * Default value of itemType for items that have no special layout.
     */
    public static final int NORMAL = 0;

    /**
     * PV统计所用的频道pk
     */
    private transient String channelPkOfPvStat;

    /**
     * Required by Parcelable. Android calls createFromParcel to rebuild an item, which hands off
     * to the protected Parcel constructor, and calls newArray to size typed arrays.
     */
    public static final Parcelable.Creator<RecommendItemModel> CREATOR = new Parcelable.Creator<RecommendItemModel>() {
        @Override
        public RecommendItemModel createFromParcel(Parcel in) {
            return new RecommendItemModel(in);
        }

        @Override
        public RecommendItemModel[] newArray(int size) {
            return new RecommendItemModel[size];
        }
    };

    /**
     * Creates tag_info up front because fillWithJSONObject calls tag_info.fillWithJSONObject
     * without a null check. Every other nested model starts as null.
     */
    public RecommendItemModel() {
        tag_info = new TagInfoModel();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, after super(in) has
     * consumed the superclass part. Adding, removing or reordering a field in one method without
     * the other misaligns every later read. A null written by writeParcelable comes back as null
     * from readParcelable.
     */
    protected RecommendItemModel(Parcel in) {
        super(in);
        id = in.readString();
        pk = in.readString();
        type = in.readString();
        title = in.readString();
        thumbnail_title = in.readString();
        is_top = in.readString();
        is_ad = in.readString();
        end_time = in.readString();
        keep = in.readString();
        need_render = in.readString();
        promotion_img = in.readString();
        block_info = in.readParcelable(BlockInfoModel.class.getClassLoader());
        article = in.readParcelable(ArticleModel.class.getClassLoader());
        web = in.readParcelable(WebUrlModel.class.getClassLoader());
        topic = in.readParcelable(BlockInfoModel.class.getClassLoader());
        block_topic = in.readParcelable(ChannelListInfoModel.class.getClassLoader());
        live = in.readParcelable(ADLiveInfoModel.class.getClassLoader());
        tip_text = in.readString();
        weekend = in.readParcelable(WeekendModel.class.getClassLoader());
        weekend_block = in.readParcelable(BlockInfoModel.class.getClassLoader());
        gif_url = in.readString();
        gif_height = in.readString();
        gif_width = in.readString();
        tag_info = in.readParcelable(TagInfoModel.class.getClassLoader());
        subtitle = in.readString();
        time = in.readString();
        img_height = in.readString();
        img_width = in.readString();
        video = in.readParcelable(WebUrlModel.class.getClassLoader());
        app = in.readParcelable(AppOpenModel.class.getClassLoader());
        gallery = in.readParcelable(GalleryModel.class.getClassLoader());
        adWebModel = in.readParcelable(ADWebModel.class.getClassLoader());
        hideMask = in.readString();
        description = in.readString();
        ads_stat_url = in.readString();
        stat_read_url = in.readString();
        specialInfoModel = in.readParcelable(SpecialInfoModel.class.getClassLoader());
        // Pairs with writeTypedList in writeToParcel; a list written as null comes back as null
        // rather than empty.
        thumbnail_medias = in.createTypedArrayList(ArticleMediaModel.CREATOR);
        topicModel = in.readParcelable(TopicModel.class.getClassLoader());
        post_label = in.readParcelable(TopicModel.class.getClassLoader());
        groupPostModel = in.readParcelable(GroupPostModel.class.getClassLoader());
        openDetailUrl = in.readString();
        icon_url = in.readString();
        tab_name = in.readString();
        showAnimationModel = in.readParcelable(ShowAnimationModel.class.getClassLoader());
        embedVideo = in.readParcelable(EmbedVideoModel.class.getClassLoader());
        disableMsg = in.readString();
        voteInfoModel = in.readParcelable(VoteInfoModel.class.getClassLoader());
        // Nested item of this same class, so this read recurses into this constructor.
        inOpenInfo = in.readParcelable(RecommendItemModel.class.getClassLoader());
        modified = in.readString();
        skinModel = in.readParcelable(SkinModel.class.getClassLoader());
        author = in.readString();
        stat_slide_url = in.readString();
        callbackModel = in.readParcelable(CallBackModel.class.getClassLoader());
        statClickUrl = in.readString();
        snsUserModel = in.readParcelable(SnsUserModel.class.getClassLoader());
        articleLabelModel = in.readParcelable(BlockInfoModel.class.getClassLoader());

        // itemType is written last, so it must be read last.
        itemType = in.readInt();
    }

    /**
     * Returns the runtime Type Gson needs for this class. The anonymous TypeToken subclass is what
     * captures that type.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<RecommendItemModel>() {
        }.getType();
    }

    /**
     * Fills this item from an org.json object and is separate from Gson parsing. optString returns
     * an empty string, not null, for a missing key, so most string fields become "" after this
     * call. For example, a missing type leaves type as "", and isArticle then returns false
     * because only a null type counts as an article. A null object leaves every field untouched.
     */
    public void fillWithJSONObject(JSONObject object) {
        if (object == null) {
            return;
        }
        pk = object.optString("pk");
        type = object.optString("type");
        title = object.optString("title");
        thumbnail_title = object.optString("thumbnail_title");
        is_top = object.optString("is_top");
        is_ad = object.optString("is_ad");
        end_time = object.optString("end_time");
        keep = object.optString("keep");
        id = object.optString("id");
        // Only the "subtitle" key is read here; the "sub_title" alternate that Gson accepts is
        // ignored on this path.
        subtitle = object.optString("subtitle");
        author = object.optString("author");
        time = object.optString("time");
        promotion_img = object.optString("promotion_img");
        need_render = object.optString("need_render");
        gif_url = object.optString("gif_url");
        gif_height = object.optString("gif_height");
        gif_width = object.optString("gif_width");
        img_width = object.optString("img_width");
        img_height = object.optString("img_height");
        hideMask = object.optString("hide_mask");
        description = object.optString("description");
        ads_stat_url = object.optString("ads_stat_url");
        stat_read_url = object.optString("stat_read_url");
        modified = object.optString("modified");

        // For an object value, optString yields its JSON text, and convertFromJson turns that text
        // into the model. An absent key gives "", and specialInfoModel then keeps whatever it held
        // before.
        String temp = object.optString("special_info");
        if (!TextUtils.isEmpty(temp)) {
            specialInfoModel = new SpecialInfoModel();
            specialInfoModel = convertFromJson(specialInfoModel, temp);
        }
        openDetailUrl = object.optString("open_detail_url");

        JSONArray thumbnail_medias = object.optJSONArray("thumbnail_medias");
        // Replaced by a new list on every call. An item with no thumbnail_medias array ends with
        // an empty list rather than null, and entries from an earlier fill are dropped.
        this.thumbnail_medias = new ArrayList<>();
        // The null test in the loop condition lets a missing or non-array value skip the loop.
        // optJSONObject returns null for an entry that is not an object, and that null is passed
        // to the media model unchanged.
        for (int i = 0; thumbnail_medias != null && i < thumbnail_medias.length(); i++) {
            JSONObject media = thumbnail_medias.optJSONObject(i);
            ArticleMediaModel mediaModel = new ArticleMediaModel();
            mediaModel.fillWithJSONObject(media);
            this.thumbnail_medias.add(mediaModel);
        }
        tip_text = object.optString("tip_text");
        // Parsed whenever the key is present, whatever the type. The weekend branch below rebuilds
        // article from the same key.
        if (object.has("article")) {
            article = new ArticleModel();
            article.fillWithJSONObject(object.optJSONObject("article"));
        }

        // At most one branch of this chain runs, chosen by type, and nested keys that belong to
        // other types are ignored. A type that matches no branch, such as "article", "vote" or "",
        // parses no type-specific model here.
        if (isWeb()) {
            web = new WebUrlModel();
            web.fillWithJSONObject(object.optJSONObject("web"));
        } else if (isBlock()) {
            block_info = new BlockInfoModel();
            block_info.fillWithJSONObject(object.optJSONObject("block_info"));
        } else if (isTopic()) {
            topic = new BlockInfoModel();
            topic.fillWithJSONObject(object.optJSONObject("topic"));
        } else if (isVideo()) {
            video = new WebUrlModel();
            video.fillWithJSONObject(object.optJSONObject("video"));
        } else if ("app".equals(type)) {
            app = new AppOpenModel();
            app.fillWithJSONObject(object.optJSONObject("app"));
        } else if (isGallery()) {
            gallery = new GalleryModel();
            gallery.fillWithJSONObject(object.optJSONObject("gallery"));
        } else if (isChannelList()) {
            block_topic = new ChannelListInfoModel();
            block_topic.fillWithJSONObject(object.optJSONObject("block_topic"));
        } else if (isADWeb()) {
            this.adWebModel = new ADWebModel();
            this.adWebModel.fillWithJSONObject(object.optJSONObject("ad_web"));
        } else if (isLive()) {
            live = new ADLiveInfoModel();
            live.fillWithJSONObject(object.optJSONObject("live"));

            web = new WebUrlModel();
            web.fillWithJSONObject(object.optJSONObject("web"));
            if (TextUtils.isEmpty(web.getUrl())) {
                web = null;
            }
        } else if (isWeb3()) {
            // The web3 payload is stored in the same web field as a plain web item, with the model
            // marked "web3" before it is filled from the "web3" key.
            web = new WebUrlModel();
            web.setType("web3");
            web.fillWithJSONObject(object.optJSONObject("web3"));
        }else if(isDiscussion()){
            topicModel = new TopicModel();
            topicModel =convertFromJson(topicModel,object.optString("discussion",""));
        }else if(isPostLabel()){
            post_label = new TopicModel();
            post_label =convertFromJson(post_label,object.optString("post_label",""));
        }else if(isPost()){
            groupPostModel = new GroupPostModel();
            groupPostModel =convertFromJson(groupPostModel,object.optString("post",""));
        }else if(isWeekend()){
            //星期日特别模块
            weekend = new WeekendModel();
            weekend =convertFromJson(weekend,object.optString("weekend",""));

            article = new ArticleModel();
            // Replaces the article parsed earlier with one built from the JSON text of the same
            // "article" key.
            article =convertFromJson(article,object.optString("article",""));
        }else if(isWeekendBlock()){
            //星期日特别模块标题
            weekend_block = new BlockInfoModel();
            weekend_block = convertFromJson(weekend_block,object.optString("weekend_block"));

        }else if(isZsa()){
            showAnimationModel = new ShowAnimationModel();
            showAnimationModel =convertFromJson(showAnimationModel,object.optString("zsa",""));
        }
        // Unlike the chain above, embed_video is parsed whenever the key is present, whatever the
        // type.
        if (object.has("embed_video")) {
            embedVideo = new EmbedVideoModel();
            embedVideo.fillWithJSONObject(object.optJSONObject("embed_video"));
        }
        // Runs on every call with whatever optJSONObject returns, including null when tag_info is
        // absent. It depends on tag_info being non-null, which the no-arg constructor sets up.
        tag_info.fillWithJSONObject(object.optJSONObject("tag_info"));

        icon_url = object.optString("icon_url");
        tab_name = object.optString("tab_name");
        stat_slide_url = object.optString("stat_slide_url");

        // Overwritten only when the key exists, so a missing disable_msg keeps the current value.
        // The optString fields above are reset to "" instead.
        if (object.has("disable_msg")) {
            disableMsg = object.optString("disable_msg");
        }
        if (object.has("vote_info")) {
            voteInfoModel = new VoteInfoModel();
            voteInfoModel.fillWithJSONObject(object.optJSONObject("vote_info"));
        }
        if (object.has("in_openinfo")) {
            // The nested item is parsed by this same method, so all the rules above apply to it
            // too.
            inOpenInfo = new RecommendItemModel();
            inOpenInfo.fillWithJSONObject(object.optJSONObject("in_openinfo"));
        }
        if (object.has("skin")) {
            skinModel = new SkinModel();
            skinModel.fillWithJSONObject(object.optJSONObject("skin"));
        }
        // callback, sns_feed and article_label are parsed only when present and otherwise keep
        // their earlier values. Each goes through convertFromJson with its JSON text.
        if (object.has("callback")) {
            callbackModel = new CallBackModel();
            callbackModel = convertFromJson(callbackModel, object.optString("callback", ""));
        }
        statClickUrl = object.optString("stat_click_url");
        if (object.has("sns_feed")) {
            snsUserModel = new SnsUserModel();
            snsUserModel = convertFromJson(snsUserModel,object.optString("sns_feed",""));
        }
        if (object.has("article_label")) {
            articleLabelModel = new BlockInfoModel();
            articleLabelModel = convertFromJson(articleLabelModel, object.optString("article_label", ""));
        }
        promotionMaskImgUrl = object.optString("promotion_mask_img");

        // An absent key yields "". Since the banner overlay test rejects only "0", an empty or
        // null flag still allows overlaying the banner on the background.
        bannerCropFlag = object.optString("gallery_show_type");
    }

    public String getPromotionMaskImgUrl() {
        return promotionMaskImgUrl;
    }

    public BlockInfoModel getArticleTagModel() {
        return articleLabelModel;
    }

    public void setArticleTagModel(BlockInfoModel articleTagModel) {
        this.articleLabelModel = articleTagModel;
    }

    public String getStat_slide_url() {
        return stat_slide_url;
    }

    public void setStat_slide_url(String stat_slide_url) {
        this.stat_slide_url = stat_slide_url;
    }

    public SkinModel getSkinModel() {
        return skinModel;
    }

    public void setSkinModel(SkinModel skinModel) {
        this.skinModel = skinModel;
    }

    public boolean isSkin() {
        return "skin".equals(type);
    }

    public ShowAnimationModel getShowAnimationModel() {
        return showAnimationModel;
    }

    public final String getImg_height() {
        return img_height;
    }

    public final void setImg_height(String height) {
        this.img_height = height;
    }

    public final String getImg_width() {
        return img_width;
    }

    public final void setImg_width(String width) {
        this.img_width = width;
    }

    public boolean isKeep() {
        // Case-sensitive: only "Y" gives true, while "y", "" or null give false.
        return keep != null && "Y".equals(keep);
    }

    public String getKeep() {
        return keep;
    }

    public void setKeep(String keep) {
        this.keep = keep;
    }

    /**
     * 判断是否配置为block数据
     */
    public boolean isBlock() {
        // flock数据不算作block
        String data_type = (this.block_info != null) ? this.block_info.getData_type() : "";
        // Example: type "block" with data_type "flock" gives false here and true from isFlock.
        // With block_info null, data_type is "", so the result is true.
        return ("block".equals(type) && !"flock".equals(data_type));
    }

    public boolean isFlock() {
        // data_type 为 flock 的 block 数据
        String data_type = (this.block_info != null) ? this.block_info.getData_type() : "";
        return ("block".equals(type) && "flock".equals(data_type));
    }

    public boolean isArticleLabel() {
        // Needs both the matching type and a parsed label model. fillWithJSONObject parses
        // article_label whenever the key exists, whatever the type.
        return articleLabelModel != null && "article_label".equals(type);
    }

    public boolean isArticle() {
        // A null type counts as an article, which happens for an item made by the no-arg
        // constructor, or by Gson without a type key. After fillWithJSONObject, a missing type is
        // "" and does not count.
        return "a".equals(type) || "article".equals(type) || type == null;
    }

    public boolean isDeepLink() {
        return "deep_link".equals(type);
    }

    public boolean isChannelList() {
        return "block_topic".equals(type);
    }

    public boolean isWeb3() {
        return "web3".equals(type);
    }

    public boolean isLive() {
        return "live".equals(type);
    }

    /**
     * 判断是否配置为web数据
     */
    public boolean isWeb() {
        return "web".equals(type);
    }

    /**
     * 判断是否配置为topic数据
     */
    public boolean isTopic() {
        return "topic".equals(type);
    }

    public boolean isVideo() {
        return "video".equals(type);
    }

    public boolean isSnsFeed() {
        return "sns_feed".equals(type);
    }

    public boolean isGallery() {
        return "gallery".equals(type);
    }

    public boolean isADWeb() {
        return "ad_web".equals(type);
    }
    //话题模块
    public boolean isDiscussion(){
        return "discussion".equals(type);
    }
    //话题模块标签
    public boolean isPostLabel(){
        return "post_label".equals(type);
    }
    //帖子模块
    public boolean isPost(){
        return "post".equals(type);
    }
    //星期日特别模块
    public boolean isWeekend(){
        return "weekend".equals(type);
    }

    //星期日特别模块标题
    public boolean isWeekendBlock(){
        return "weekend_block".equals(type);
    }

    //zsa模块
    public boolean isZsa(){
        return "zsa".equals(type);
    }

    public boolean isArticleVideo(){
        return "article_video".equals(type);
    }
    public boolean isArticleShortVideo(){
        return "article_short_video".equals(type);
    }
    public boolean isImage() {
        return "image".equals(type);
    }

    public final WebUrlModel getVideo() {
        return video;
    }

    public final void setVideo(WebUrlModel video) {
        this.video = video;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIs_top() {
        return is_top;
    }

    public boolean isTop() {
        // Same rule as isKeep: only an exact "Y" marks the item as pinned.
        return is_top != null && "Y".equals(is_top);
    }

    public void setIs_top(String is_top) {
        this.is_top = is_top;
    }

    public SnsUserModel getSnsUserModel() {
        return snsUserModel;
    }

    public void setSnsUserModel(SnsUserModel snsUserModel) {
        this.snsUserModel = snsUserModel;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public BlockInfoModel getBlock_info() {
        return block_info;
    }

    public void setBlock_info(BlockInfoModel block_info) {
        this.block_info = block_info;
    }

    public ArticleModel getArticle() {
        return article;
    }

    public void setArticle(ArticleModel article) {
        this.article = article;
    }

    public WebUrlModel getWeb() {
        return web;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setWeb(WebUrlModel web) {
        this.web = web;
    }

    public BlockInfoModel getTopic() {
        return topic;
    }

    public void setTopic(BlockInfoModel topic) {
        this.topic = topic;
    }

    public TagInfoModel getmTagInfoModel() {
        return tag_info;
    }

    public void setmTagInfoModel(TagInfoModel tagInfoModel) {
        this.tag_info = tagInfoModel;
    }

    public final String getPromotion_img() {
        return promotion_img;
    }

    public final void setPromotion_img(String promotion_img) {
        this.promotion_img = promotion_img;
    }

    public String getNeed_render() {
        return need_render;
    }

    public void setNeed_render(String need_render) {
        this.need_render = need_render;
    }

    public final String getSub_title() {
        return subtitle;
    }

    public final void setSub_title(String subtitle) {
        this.subtitle = subtitle;
    }

    public final String getIssue_time() {
        return time;
    }

    public final String getDescribeIssueTime() {
        // Formats the raw time string through DateUtils2.formatRelativeDateTime on every call;
        // nothing is cached.
        return DateUtils2.formatRelativeDateTime(time);
    }

    public final void setIssue_time(String time) {
        this.time = time;
    }

    public AppOpenModel getApp() {
        return app;
    }

    public void setApp(AppOpenModel app) {
        this.app = app;
    }

    public String getHideMask() {
        return hideMask;
    }

    public void setHideMask(String hideMask) {
        this.hideMask = hideMask;
    }

    public boolean isShowMask() {
        // Returns true only for an exact "N". Null, the "" left by parsing, or any other value
        // give false.
        return "N".equals(hideMask);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public GalleryModel getGallery() {
        return gallery;
    }

    public void setGallery(GalleryModel gallery) {
        this.gallery = gallery;
    }

    public ADWebModel getAdWebModel() {
        return adWebModel;
    }

    public void setAdWebModel(ADWebModel adWebModel) {
        this.adWebModel = adWebModel;
    }

    public String getAds_stat_url() {
        return ads_stat_url;
    }
    public boolean needStatistics(){
        // True for any non-empty ads_stat_url. The "" left by fillWithJSONObject for a missing key
        // gives false.
        return (ads_stat_url != null) && ! "".equals(ads_stat_url);

    }
    public String getStat_read_url() {
        return stat_read_url;
    }

    public void setStat_read_url(String stat_read_url) {
        this.stat_read_url = stat_read_url;
    }

    public DSPStatModel getDspStatInfo() {
        // Returns null when no special_info was parsed; otherwise it returns whatever the
        // SpecialInfoModel holds.
        DSPStatModel statInfo = null;
        if (specialInfoModel != null) {
            statInfo = specialInfoModel.getDspStatInfo();
        }
        return statInfo;
    }

    public void setSpecialInfoModel(SpecialInfoModel specialInfoModel) {
        this.specialInfoModel = specialInfoModel;
    }

    public SpecialInfoModel getSpecialInfoModel() {
        return specialInfoModel;
    }

    public ArrayList<String> getStatClickUrlArray() {
        // Returns null when specialInfoModel is null. This list is separate from the single
        // statClickUrl string field.
        ArrayList<String> clickStatArray = null;
        if (specialInfoModel != null) {
            clickStatArray = specialInfoModel.getStatClickUrlArray();
        }
        return clickStatArray;
    }

    public String getTip_text() {
        return tip_text;
    }

    public void setTip_text(String tip_text) {
        this.tip_text = tip_text;
    }

    public final ArrayList<ArticleMediaModel> getThumbnail_medias() {
        return thumbnail_medias;
    }

    public final void setThumbnail_medias(ArrayList<ArticleMediaModel> thumbnail_medias) {
        this.thumbnail_medias = thumbnail_medias;
    }
    public ADLiveInfoModel getLive() {
        return live;
    }

    public void setLive(ADLiveInfoModel live) {
        this.live = live;
    }

    public TopicModel getTopicModel() {
        return topicModel;
    }


    public void setPostLabel(TopicModel post_label) {
        this.post_label = post_label;
    }
    public TopicModel getPostLabel() {
        return post_label;
    }
    public void setTopicModel(TopicModel topicModel) {
        this.topicModel = topicModel;
    }


    public GroupPostModel getGroupPostModel() {
        return groupPostModel;
    }

    public void setGroupPostModel(GroupPostModel groupPostModel) {
        this.groupPostModel = groupPostModel;
    }
    public final WeekendModel getWeekend() {
        return weekend;
    }

    public final void setWeekend(WeekendModel weekend) {
        this.weekend = weekend;
    }

    public Map<String, Object> toMap() {
        return null;
    }

    @Override
    public boolean customEquals(Object o) {
        return false;
    }

    public String getGif_url() {
        return gif_url;
    }

    public void setGif_url(String gif_url) {
        this.gif_url = gif_url;
    }

    public String getGif_height() {
        return gif_height;
    }

    public void setGif_height(String gif_height) {
        this.gif_height = gif_height;
    }

    public boolean isGif() {
        // Driven only by gif_url being non-empty; gif_height and gif_width are not checked.
        return !TextUtils.isEmpty(gif_url);
    }

    public String getOpenDetailUrl() {
        return openDetailUrl;
    }

    public void setOpenDetailUrl(String openDetailUrl) {
        this.openDetailUrl = openDetailUrl;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getTab_name() {
        return tab_name;
    }

    public void setTab_name(String tab_name) {
        this.tab_name = tab_name;
    }

    public EmbedVideoModel getEmbedVideo() {
        return embedVideo;
    }

    public void setEmbedVideo(EmbedVideoModel embedVideo) {
        this.embedVideo = embedVideo;
    }

    public boolean isEmbedVideo() {
        return "embed_video".equals(type);
    }

    public BlockInfoModel getWeekend_block() {
        return weekend_block;
    }

    public void setWeekend_block(BlockInfoModel weekend_block) {
        this.weekend_block = weekend_block;
    }

    public String getDisableMsg() {
        return disableMsg;
    }

    public void setDisableMsg(String disableMsg) {
        this.disableMsg = disableMsg;
    }

    public boolean isVote() {
        return "vote".equals(type);
    }

    public VoteInfoModel getVoteInfoModel() {
        return voteInfoModel;
    }

    public void setVoteInfoModel(VoteInfoModel voteInfoModel) {
        this.voteInfoModel = voteInfoModel;
    }

    public RecommendItemModel getInOpenInfo() {
        return inOpenInfo;
    }

    public void setInOpenInfo(RecommendItemModel mInOpenInfo) {
        this.inOpenInfo = mInOpenInfo;
    }

    public ChannelListInfoModel getBlock_topic() {
        return block_topic;
    }

    public void setBlock_topic(ChannelListInfoModel block_topic) {
        this.block_topic = block_topic;
    }

    public String getChannelPkOfPvStat() {
        return channelPkOfPvStat;
    }

    public void setChannelPkOfPvStat(String channelPkOfPvStat) {
        this.channelPkOfPvStat = channelPkOfPvStat;
    }

    public String getThumbnail_title() {
        return thumbnail_title;
    }

    public void setThumbnail_title(String thumbnail_title) {
        this.thumbnail_title = thumbnail_title;
    }


    public String getIs_ad() {
        return is_ad;
    }

    public void setIs_ad(String is_ad) {
        this.is_ad = is_ad;
    }

    public boolean isAd() {
        // Gives the same result as isAdType: true only for an exact "Y".
        return "Y".equals(is_ad);
    }


    public CallBackModel getCallbackModel() {
        return callbackModel;
    }

    public void setCallbackModel(CallBackModel callbackModel) {
        this.callbackModel = callbackModel;
    }

    public String getStatClickUrl() {
        return statClickUrl;
    }

    public void setStatClickUrl(String statClickUrl) {
        this.statClickUrl = statClickUrl;
    }

    public boolean isNeedRenderButton() {
        // True when need_render is null or empty, or equals "y" ignoring case. Example: "Y" gives
        // true, "" gives true, "N" gives false.
        return
                TextUtils.isEmpty(need_render)
                        || (!TextUtils.isEmpty(need_render) && "y".equals(need_render.toLowerCase()));
    }

    /**
     * 判断当前item是否为最新的
     */
    public boolean isNew(Context context) {
        // Uses pk as the key into RedPointPreferences. modified is in seconds and the stored mark
        // is in milliseconds, hence the multiplication by 1000. With modified "1700000000" and a
        // mark of 1699999999000 the item is new, but with a mark of 1700000000000 it is not. A
        // mark of -1 means the pk was never marked, so the item counts as new. An empty or null
        // modified gives false, and a non-numeric one makes Long.valueOf throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(modified)) {
            long lastTime = RedPointPreferences.getInstance(context).getLastMarkedTime(pk);
            if (lastTime == -1) {
                return true;
            } else {
                return lastTime < Long.valueOf(modified) * 1000;
            }
        }
        return false;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }


    /**
     * Read by the multi-type adapter to choose a layout. The value survives parceling because
     * writeToParcel writes it.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }


    public boolean isAdType() {
        // Same outcome as isAd, reached through an explicit emptiness check first.
        return !TextUtils.isEmpty(is_ad) && is_ad.equals("Y");
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Superclass data goes first so that super(in) in the Parcel constructor reads it back first.
     * isDspVideo, channelPkOfPvStat, promotionMaskImgUrl and bannerCropFlag are not part of this
     * sequence, so a rebuilt copy holds their defaults. With bannerCropFlag null, the banner
     * overlay test returns true.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(this.id);
        dest.writeString(this.pk);
        dest.writeString(this.type);
        dest.writeString(this.title);
        dest.writeString(this.thumbnail_title);
        dest.writeString(this.is_top);
        dest.writeString(this.is_ad);
        dest.writeString(this.end_time);
        dest.writeString(this.keep);
        dest.writeString(this.need_render);
        dest.writeString(this.promotion_img);
        dest.writeParcelable(this.block_info, flags);
        dest.writeParcelable(this.article, flags);
        dest.writeParcelable(this.web, flags);
        dest.writeParcelable(this.topic, flags);
        dest.writeParcelable(this.block_topic, flags);
        dest.writeParcelable(this.live, flags);
        dest.writeString(this.tip_text);
        dest.writeParcelable(this.weekend, flags);
        dest.writeParcelable(this.weekend_block, flags);
        dest.writeString(this.gif_url);
        dest.writeString(this.gif_height);
        dest.writeString(this.gif_width);
        dest.writeParcelable(this.tag_info, flags);
        dest.writeString(this.subtitle);
        dest.writeString(this.time);
        dest.writeString(this.img_height);
        dest.writeString(this.img_width);
        dest.writeParcelable(this.video, flags);
        dest.writeParcelable(this.app, flags);
        dest.writeParcelable(this.gallery, flags);
        dest.writeParcelable(this.adWebModel, flags);
        dest.writeString(this.hideMask);
        dest.writeString(this.description);
        dest.writeString(this.ads_stat_url);
        dest.writeString(this.stat_read_url);
        dest.writeParcelable(this.specialInfoModel, flags);
        // writeTypedList writes a marker for a null list, which createTypedArrayList reads back as
        // null.
        dest.writeTypedList(this.thumbnail_medias);
        dest.writeParcelable(this.topicModel, flags);
        dest.writeParcelable(this.post_label, flags);
        dest.writeParcelable(this.groupPostModel, flags);
        dest.writeString(this.openDetailUrl);
        dest.writeString(this.icon_url);
        dest.writeString(this.tab_name);
        dest.writeParcelable(this.showAnimationModel, flags);
        dest.writeParcelable(this.embedVideo, flags);
        dest.writeString(this.disableMsg);
        dest.writeParcelable(this.voteInfoModel, flags);
        // Writes the nested item by calling this same method recursively.
        dest.writeParcelable(this.inOpenInfo, flags);
        dest.writeString(this.modified);
        dest.writeParcelable(this.skinModel, flags);
        dest.writeString(this.author);
        dest.writeString(this.stat_slide_url);
        dest.writeParcelable(this.callbackModel, flags);
        dest.writeString(this.statClickUrl);
        dest.writeParcelable(this.snsUserModel, flags);
        dest.writeParcelable(this.articleLabelModel, flags);
        // Must stay the last write to match the final readInt in the Parcel constructor.
        dest.writeInt(this.itemType);
    }

    public boolean isDspVideo() {
        return isDspVideo;
    }

    public void setDspVideo(boolean dspVideo) {
        isDspVideo = dspVideo;
    }
    /**
     * 是否能和banner进行布局叠加
     */
    public boolean isSuperposedWidthBgOfBanner(){
        // gallery_show_type 不为0即可叠加
        return !"0".equals(bannerCropFlag) ;
    }
}
