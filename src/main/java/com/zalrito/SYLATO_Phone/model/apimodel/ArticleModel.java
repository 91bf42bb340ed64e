/*
 * Holds the data of one article, with a parallel set of original_* fields for the original post
 * when the item is a repost. Values arrive in three ways: Gson reflection guided by the
 * @SerializedName and @JsonAdapter annotations, the hand-written fillWithJSONObject parser, and
 * Android Parcel round trips through CREATOR, the Parcel constructor and writeToParcel. The manual
 * parser defaults most missing strings to the StoragePaths.UNUSED_DIR object, merges time into
 * date, swaps content with original_content when the latter is present, and appends nested items
 * to pre-created lists. The remaining methods are accessors plus small predicates that turn flag
 * strings such as "Y"/"N" and numeric strings into booleans, ints and an enum.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.model.appresult.AppHotDailyFlockResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.JsonObjToStringAdapter;
import com.zalrito.SYLATO_Phone.utils.DateUtils;
import com.zalrito.SYLATO_Phone.utils.UrlSigner;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends BasicProObject, whose Parcel constructor and writeToParcel run before this class's own,
 * so the base state always sits ahead of these fields in a parcel. Most values stay as raw server
 * strings and are only interpreted by the predicate getters further down.
 */
public class ArticleModel extends BasicProObject {
    private static final long serialVersionUID = 1L;
    /**
     * Factory the platform calls to rebuild instances from a parcel; createFromParcel delegates to
     * the protected Parcel constructor, and newArray only allocates an array of nulls of the
     * requested size.
     */
    public static final Parcelable.Creator<ArticleModel> CREATOR = new Parcelable.Creator<ArticleModel>() {
        @Override
        public ArticleModel createFromParcel(Parcel source) {
            return new ArticleModel(source);
        }

        @Override
        public ArticleModel[] newArray(int size) {
            return new ArticleModel[size];
        }
    };
    /**
     * Selection flag changed through setSelectChecked; it is never read from JSON but is carried
     * through the parcel as a byte.
     */
    private boolean isSelectChecked = false;
    /* 以下字段用于 存储 原始文章 相关信息*/
    private String original_auther_name;
    private String original_auther_icon;
    private String original_auther_profile_url;
    private String original_cm_num;
    private String original_rt_num;
    private String original_content;
    private String original_auther_verified;
    private String original_source;
    private String original_auther_pk;
    private String original_date;
    private String original_time;
    private String original_pk;
    private String pk;
    private String title;
    private String subtitle;
    private String keyword;
    private String date;
    /**
     * Still parsed and parceled; fillWithJSONObject folds a non-empty value into date, so date
     * usually already contains the time.
     */
    @Deprecated
    private String time;
    private String full;
    private String catalog;
    private String content_type;
    private String auther_pk;
    private String auther_name;
    private String auther_icon;
    private String auther_profile_url;
    private String weburl;
    private String share_by_label;
    /**
     * Gson fills this list from the JSON key "media", and fillWithJSONObject reads the same key by
     * hand and appends to it.
     */
    @SerializedName("media")
    private List<ArticleMediaModel> media_list;
    private List<ArticleMediaModel> thumbnail_medias;
    private String content;
    private String display_comment;
    private String hide_auther_inpic;
    private String type;
    private String thumbnail_pic;
    private String cm_num;
    private String rt_num;
    private String source;
    private String auther_verified;
    private String full_url;
    private String is_full;
    /**
     * Created empty by the no-arg constructor so that fillWithJSONObject can fill it in place
     * without checking for null.
     */
    private ArticleFullContentModel full_content;
    private String special_type;
    private SpecialInfoModel special_info;
    private String no_comment;
    /**
     * Boolean mirror of no_comment, set by the parser and by setNo_comment; isNo_comment ORs it
     * with the string, so setting this to false cannot cancel a "Y" held in no_comment.
     */
    private boolean is_no_comment = false;
    private String thumbnail_mpic;
    private String thumbnail_min_pic;
    private String thumbnail_picsize;
    private String thumbnail_title;
    private String thumbnail_content;
    private String thumbnail_content_format;

    // GIF图片 start
    private String thumbnail_gif_pic;
    private String thumbnail_gif_mpic;
    private String thumbnail_gif_picsize;

    /**
     * Left as text; the parser gives "" when the key is missing, and getMedia_count turns null or
     * "" into "0".
     */
    private String media_count;
    private boolean mIsDailyFocus = false;  // 判断是否是热点每日焦点
    private boolean isFlockRecommend;  // 判断是否是部落推荐
    @SerializedName("hide_share_card")
    private String hide_share_card;  //是否隐藏分享栏
    /**
     * Plain int whose values are not checked here; it travels through the parcel with
     * writeInt/readInt.
     */
    private int editStatus;     // 是否进入编辑模式
    private IpadConfigDiyModel diy;
    /* 不喜欢字段 */
    private String disable_like;
    private String tpl_group;
    private String tpl_style;
    private String is_new;
    /**
     * Stays null unless the parser sees a "ga_info" key or setGaInfo is called.
     */
    private GAInfoModel ga_info;
    private String app_ids;
    private String zd_app_id;
    private String comment_counts;
    private String hide_original_text_btn;//收藏文章是否显示原文按钮。Y-不显示，N-显示
    private String hide_mask;

    private String is_ad;   // 判断广告的字段

    private String title_line_break;//标题是否换行 title_line_break

    /**
     * Null until the parser meets a "new_tag" array; writeStringList and createStringArrayList
     * both accept a null list, so it survives the parcel as null.
     */
    private ArrayList<String> new_tag;

    private String full_arg;

    private String hide_list_date; // 是否隐藏日期

    private String is_full_title;//文章标题是否是全背景

    private String article_pk;

    private String disclaimer;//全屏广告免责声明

    @Expose
    private boolean isToTop;//置顶

    @Expose
    private boolean isToTopLast;//置底广告

    /**
     * Gson converts the "tpl_info_ext" value through JsonObjToStringAdapter, and the manual parser
     * stores the object's toString(), so the field holds JSON text rather than a model.
     */
    @SerializedName("tpl_info_ext")
    @JsonAdapter(JsonObjToStringAdapter.class)
    private String tplInfoExt;

    @SerializedName("tpl_info")
    private ArticleTplInfoModel articleTplInfo;

    @SerializedName("article_group")
    private ArticleGroupModel articlegroup;

    @SerializedName("list_display")
    private ArticleListDisplayModel articleListDisplay;

    /**
     * Not touched by fillWithJSONObject; only the setter, Gson or the parcel give it a value.
     */
    private String statisticsStyle;

    /**
     * Kept as text; getShowOrderInt converts it and falls back to 0.
     */
    @SerializedName("show_order")
    private String showOrder; //显示顺序

    @SerializedName("show_num")
    private String showNum; //置顶显示数量

    @SerializedName("video_info")
    private ArticleVideoInfoModel videoInfo;

    @SerializedName("feedback")
    private HotFeedBackModel feedBack;

    @SerializedName("god_review")
    private List<GoodCommentModel> godReview;

    //位置信息
    private String position;

    /**
     * Only set through setFlockId or the parcel; the JSON parser does not read it.
     */
    private String flockId;
    /**
     * transient keeps it out of Java serialization, and Gson skips transient fields by default;
     * writeToParcel does not write it either, so it exists only on the in-memory object that
     * setNativeUnifiedADData was called on.
     */
    private transient NativeUnifiedADData nativeUnifiedADData;

    @SerializedName("list_dtime")
    private String mListDTime;//列表日期
    @SerializedName("viewer_text")
    private String mViewerText;//用户观看文案

    @SerializedName("share_card")
    private ArticleShareCardModel mShareCardModel;//分享图文组件内容

    @SerializedName("author_tag")
    private String mAuthorTagUrl;

    @SerializedName("author_tag_night")
    private String mAuthorTagNightUrl;

    @SerializedName("tag_info")
    private ArticleTagInfoModel mTagInfoModel;

    //字段非原始数据, 不从json中解析
    private AppHotDailyFlockResult mHotDailyFlockResult;

    /**
     * Initialised here and again in the no-arg constructor; the parser appends each "new_keywords"
     * entry to it, so it must be non-null whenever fillWithJSONObject meets that key.
     */
    @SerializedName("new_keywords")
    private List<RecommendItemModel> mTagInfoModels = new ArrayList<>();

    @SerializedName("ad_url")
    private String mAdUrl;
    @SerializedName("face_data")
    private FaceDataModel faceData;
    /**
     * templateInfo, authorInfo and shareInfo receive values only from Gson or the parcel;
     * fillWithJSONObject never sets them.
     */
    @SerializedName("template_info")
    private TemplateInfoModel templateInfo;//快讯模板
    @SerializedName("author_info")
    private FlashAuthorInfoModel authorInfo;//快讯作者
    @SerializedName("share_info")
    private ArticleShareInfoModel shareInfo;//快讯分享内容
    /**
     * Pre-creates the lists and nested models that fillWithJSONObject appends to or fills in
     * place; ga_info, articlegroup, videoInfo and the other nested models stay null until their
     * keys are parsed.
     */
    public ArticleModel() {
        media_list = new ArrayList<>();
        thumbnail_medias = new ArrayList<>();
        full_content = new ArticleFullContentModel();
        special_info = new SpecialInfoModel();
        diy = new IpadConfigDiyModel();
        mTagInfoModels = new ArrayList<>();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, after super(in) has consumed
     * the base class state; a field added, removed or moved in one method must change the same way
     * in the other, or every later read shifts onto the wrong bytes. The no-arg constructor does
     * not run here, so a list or model that was null when written comes back null instead of
     * empty. Nested models are read with their own class loader so readParcelable can find each
     * CREATOR.
     */
    protected ArticleModel(Parcel in) {
        super(in);
        original_auther_name = in.readString();
        original_auther_icon = in.readString();
        original_auther_profile_url = in.readString();
        original_cm_num = in.readString();
        original_rt_num = in.readString();
        original_content = in.readString();
        original_auther_verified = in.readString();
        original_source = in.readString();
        original_auther_pk = in.readString();
        original_date = in.readString();
        original_time = in.readString();
        original_pk = in.readString();
        pk = in.readString();
        title = in.readString();
        subtitle = in.readString();
        keyword = in.readString();
        date = in.readString();
        time = in.readString();
        full = in.readString();
        catalog = in.readString();
        content_type = in.readString();
        auther_pk = in.readString();
        auther_name = in.readString();
        auther_icon = in.readString();
        auther_profile_url = in.readString();
        weburl = in.readString();
        share_by_label = in.readString();
        media_list = in.createTypedArrayList(ArticleMediaModel.CREATOR);
        thumbnail_medias = in.createTypedArrayList(ArticleMediaModel.CREATOR);
        content = in.readString();
        display_comment = in.readString();
        hide_auther_inpic = in.readString();
        type = in.readString();
        thumbnail_pic = in.readString();
        cm_num = in.readString();
        rt_num = in.readString();
        source = in.readString();
        auther_verified = in.readString();
        full_url = in.readString();
        is_full = in.readString();
        full_content = in.readParcelable(ArticleFullContentModel.class.getClassLoader());
        special_type = in.readString();
        special_info = in.readParcelable(SpecialInfoModel.class.getClassLoader());
        no_comment = in.readString();
        // Booleans travel as one byte, 1 for true and 0 for false, matching the writeByte calls in
        // writeToParcel.
        is_no_comment = in.readByte() != 0;
        thumbnail_mpic = in.readString();
        thumbnail_min_pic = in.readString();
        thumbnail_picsize = in.readString();
        thumbnail_title = in.readString();
        thumbnail_content = in.readString();
        thumbnail_content_format = in.readString();
        thumbnail_gif_pic = in.readString();
        thumbnail_gif_mpic = in.readString();
        thumbnail_gif_picsize = in.readString();
        media_count = in.readString();
        mIsDailyFocus = in.readByte() != 0;
        isFlockRecommend = in.readByte() != 0;
        hide_share_card = in.readString();
        editStatus = in.readInt();
        isSelectChecked = in.readByte() != 0;
        diy = in.readParcelable(IpadConfigDiyModel.class.getClassLoader());
        disable_like = in.readString();
        tpl_group = in.readString();
        tpl_style = in.readString();
        is_new = in.readString();
        ga_info = in.readParcelable(GAInfoModel.class.getClassLoader());
        app_ids = in.readString();
        zd_app_id = in.readString();
        comment_counts = in.readString();
        hide_original_text_btn = in.readString();
        // hide_mask keeps this position between comment_counts/hide_original_text_btn and
        // is_ad, as in writeToParcel.
        hide_mask = in.readString();
        is_ad = in.readString();
        title_line_break = in.readString();
        // createStringArrayList returns null when writeStringList was given a null list.
        new_tag = in.createStringArrayList();
        full_arg = in.readString();
        hide_list_date = in.readString();
        is_full_title = in.readString();
        article_pk = in.readString();
        disclaimer = in.readString();
        tplInfoExt = in.readString();
        articleTplInfo = in.readParcelable(ArticleTplInfoModel.class.getClassLoader());
        articlegroup = in.readParcelable(ArticleGroupModel.class.getClassLoader());
        articleListDisplay = in.readParcelable(ArticleListDisplayModel.class.getClassLoader());
        statisticsStyle = in.readString();

        showOrder = in.readString();
        showNum = in.readString();
        videoInfo = in.readParcelable(ArticleVideoInfoModel.class.getClassLoader());
        feedBack = in.readParcelable(HotFeedBackModel.class.getClassLoader());
        // createTypedArrayList needs the element CREATOR; a null list written by writeTypedList
        // reads back as null.
        godReview = in.createTypedArrayList(GoodCommentModel.CREATOR);
        position = in.readString();
        flockId = in.readString();
        mListDTime = in.readString();
        mViewerText = in.readString();
        mShareCardModel = in.readParcelable(ArticleShareCardModel.class.getClassLoader());
        mAuthorTagUrl = in.readString();
        mAuthorTagNightUrl = in.readString();
        mTagInfoModel = in.readParcelable(ArticleTagInfoModel.class.getClassLoader());
        // Carried through the parcel even though the JSON parser never sets it.
        mHotDailyFlockResult = in.readParcelable(AppHotDailyFlockResult.class.getClassLoader());
        mTagInfoModels = in.createTypedArrayList(RecommendItemModel.CREATOR);
        mAdUrl = in.readString();
        faceData = in.readParcelable(FaceDataModel.class.getClassLoader());
        templateInfo = in.readParcelable(TemplateInfoModel.class.getClassLoader());
        authorInfo = in.readParcelable(FlashAuthorInfoModel.class.getClassLoader());
        shareInfo = in.readParcelable(ArticleShareInfoModel.class.getClassLoader());
    }

    /**
     * Copies values from a server JSON object into this instance; a null object returns at once
     * and leaves every field unchanged. Most strings fall back to the StoragePaths.UNUSED_DIR
     * object when their key is missing, while no_comment and is_ad fall back to "N",
     * comment_counts to "0", and media_count and disclaimer to the optString default of "". Lists
     * are appended to rather than replaced, so calling this twice on one object duplicates the
     * media, thumbnail_medias, god_review and new_keywords entries.
     */
    public void fillWithJSONObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // When the key is missing, optString returns the fallback object itself; the date step
        // below depends on that to recognise a missing time or date by identity.
        pk = jsonObject.optString("pk", StoragePaths.UNUSED_DIR);
        mAdUrl = jsonObject.optString("ad_url", StoragePaths.UNUSED_DIR);
        original_auther_verified = jsonObject.optString("original_auther_verified", StoragePaths.UNUSED_DIR);
        original_source = jsonObject.optString("original_source", StoragePaths.UNUSED_DIR);
        original_auther_pk = jsonObject.optString("original_auther_pk", StoragePaths.UNUSED_DIR);
        original_date = jsonObject.optString("original_date", StoragePaths.UNUSED_DIR);
        original_time = jsonObject.optString("original_time", StoragePaths.UNUSED_DIR);
        original_pk = jsonObject.optString("original_pk", StoragePaths.UNUSED_DIR);
        original_auther_name = jsonObject.optString("original_auther_name", StoragePaths.UNUSED_DIR);
        original_auther_icon = jsonObject.optString("original_auther_icon", StoragePaths.UNUSED_DIR);
        original_auther_profile_url = jsonObject.optString("original_auther_profile_url", StoragePaths.UNUSED_DIR);
        title = jsonObject.optString("title", StoragePaths.UNUSED_DIR);
        subtitle = jsonObject.optString("subtitle", StoragePaths.UNUSED_DIR);
        keyword = jsonObject.optString("keyword", StoragePaths.UNUSED_DIR);
        date = jsonObject.optString("date", StoragePaths.UNUSED_DIR);
        is_new = jsonObject.optString("is_new", StoragePaths.UNUSED_DIR);
        time = jsonObject.optString("time", StoragePaths.UNUSED_DIR);
        full_arg = jsonObject.optString("full_arg", StoragePaths.UNUSED_DIR);
        hide_original_text_btn = jsonObject.optString("hide_original_text_btn", StoragePaths.UNUSED_DIR);
        // 引用比较: 判断是否取到了默认值
        if (this.time != StoragePaths.UNUSED_DIR && !this.time.equals("")) {
            this.date = this.date + "-" + DateUtils.formatTimeParts(this.time);
        } else if (this.date == StoragePaths.UNUSED_DIR) {
            this.date = "";
        } else {
            this.date = DateUtils.formatDateTimeParts(this.date);
        }

        full = jsonObject.optString("full", StoragePaths.UNUSED_DIR);

        catalog = jsonObject.optString("catalog", StoragePaths.UNUSED_DIR);
        content_type = jsonObject.optString("content_type", StoragePaths.UNUSED_DIR);
        hide_mask = jsonObject.optString("hide_mask", StoragePaths.UNUSED_DIR);

        // True only when the "original_content" key exists and its value is not blank after trim;
        // a missing key and a value of only spaces both leave it false.
        boolean isFilterByLocalSwitch = false;
        if (jsonObject.has("original_content")) {
            String original_content = jsonObject.optString("original_content",
                    StoragePaths.UNUSED_DIR);
            if (original_content == null || original_content.trim().equals("")) {
                isFilterByLocalSwitch = false;
            } else {
                isFilterByLocalSwitch = true;
            }
        }

        // A non-blank original_content swaps the two texts: {"content":"a","original_content":"b"}
        // gives content "b" and original_content "a". Without it, content is "a" and the
        // original_content field keeps whatever value it had before.
        if (isFilterByLocalSwitch) {
            this.original_content = jsonObject.optString("content", StoragePaths.UNUSED_DIR);
            this.content = jsonObject.optString("original_content", StoragePaths.UNUSED_DIR);
        } else {
            this.content = jsonObject.optString("content", StoragePaths.UNUSED_DIR);
        }

        auther_pk = jsonObject.optString("auther_pk", StoragePaths.UNUSED_DIR);
        auther_name = jsonObject.optString("auther_name", StoragePaths.UNUSED_DIR);
        auther_icon = jsonObject.optString("auther_icon", StoragePaths.UNUSED_DIR);
        auther_profile_url = jsonObject.optString("auther_profile_url", StoragePaths.UNUSED_DIR);
        weburl = jsonObject.optString("weburl", StoragePaths.UNUSED_DIR);
        this.share_by_label = jsonObject.optString("share_by_label", StoragePaths.UNUSED_DIR);
        display_comment = jsonObject.optString("display_comment", StoragePaths.UNUSED_DIR);
        hide_auther_inpic = jsonObject.optString("hide_auther_inpic", StoragePaths.UNUSED_DIR);
        type = jsonObject.optString("type", StoragePaths.UNUSED_DIR);
        thumbnail_pic = jsonObject.optString("thumbnail_pic", StoragePaths.UNUSED_DIR);
        cm_num = jsonObject.optString("cm_num", StoragePaths.UNUSED_DIR);
        rt_num = jsonObject.optString("rt_num", StoragePaths.UNUSED_DIR);
        original_rt_num = jsonObject.optString("original_rt_num", StoragePaths.UNUSED_DIR);
        original_cm_num = jsonObject.optString("original_cm_num", StoragePaths.UNUSED_DIR);
        source = jsonObject.optString("source", StoragePaths.UNUSED_DIR);
        auther_verified = jsonObject.optString("auther_verified", StoragePaths.UNUSED_DIR);
        full_url = jsonObject.optString("full_url", StoragePaths.UNUSED_DIR);
        is_full = jsonObject.optString("is_full", StoragePaths.UNUSED_DIR);

        special_type = jsonObject.optString("special_type", StoragePaths.UNUSED_DIR);
        // no_comment defaults to "N", and is_no_comment compares ignoring case, so both "Y" and
        // "y" mark the article as closed to comments.
        no_comment = jsonObject.optString("no_comment", "N");
        is_no_comment = "Y".equalsIgnoreCase(no_comment);
        // Defaults to "N", so isIs_ad is false when the key is missing.
        is_ad = jsonObject.optString("is_ad", "N");

        // special_info and diy are filled in place on the instances the no-arg constructor
        // created; only the key's presence is checked, and optJSONObject yields null if the value
        // is not an object, which is then handed on to the nested fillWithJSONObject.
        if (jsonObject.has("special_info")) {
            JSONObject special_info_object = jsonObject.optJSONObject("special_info");
            this.special_info.fillWithJSONObject(special_info_object);
        }
        if (jsonObject.has("diy")) {
            JSONObject diy_object = jsonObject.optJSONObject("diy");
            this.diy.fillWithJSONObject(diy_object);
        }

        // Filled only when the value is a JSON object; otherwise full_content keeps its current
        // contents.
        JSONObject full_object = jsonObject.optJSONObject("full_content");
        if (full_object != null) {
            this.full_content.fillWithJSONObject(full_object);
        }

        // Each element becomes a new ArticleMediaModel appended to media_list; an element that is
        // not an object makes optJSONObject return null, which is still passed to the model's
        // fillWithJSONObject before the model is added.
        JSONArray medias = jsonObject.optJSONArray("media");
        if (medias != null) {
            for (int i = 0; i < medias.length(); i++) {
                ArticleMediaModel mediaModel = new ArticleMediaModel();
                JSONObject media = medias.optJSONObject(i);
                mediaModel.fillWithJSONObject(media);
                media_list.add(mediaModel);
            }
        }

        // Same pattern as "media", appending to thumbnail_medias.
        JSONArray items = jsonObject.optJSONArray("thumbnail_medias");
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                ArticleMediaModel mediaModel = new ArticleMediaModel();
                JSONObject media = items.optJSONObject(i);
                mediaModel.fillWithJSONObject(media);
                thumbnail_medias.add(mediaModel);
            }
        }

        thumbnail_picsize = jsonObject.optString("thumbnail_picsize", StoragePaths.UNUSED_DIR);
        thumbnail_mpic = jsonObject.optString("thumbnail_mpic", StoragePaths.UNUSED_DIR);
        thumbnail_min_pic = jsonObject.optString("thumbnail_min_pic", StoragePaths.UNUSED_DIR);
        thumbnail_title = jsonObject.optString("thumbnail_title", StoragePaths.UNUSED_DIR);
        thumbnail_gif_pic = jsonObject.optString("thumbnail_gif_pic", StoragePaths.UNUSED_DIR);
        thumbnail_gif_mpic = jsonObject.optString("thumbnail_gif_mpic", StoragePaths.UNUSED_DIR);
        thumbnail_gif_picsize = jsonObject.optString("thumbnail_gif_picsize", StoragePaths.UNUSED_DIR);
        // No fallback is given, so a missing key stores "" here, which getMedia_count reports as
        // "0".
        media_count = jsonObject.optString("media_count");

        disable_like = jsonObject.optString("disable_like", StoragePaths.UNUSED_DIR);
        tpl_group = jsonObject.optString("tpl_group", StoragePaths.UNUSED_DIR);
        tpl_style = jsonObject.optString("tpl_style", StoragePaths.UNUSED_DIR);

        // A new GAInfoModel is created only when the key exists; without the key, any earlier
        // ga_info is kept.
        if (jsonObject.has("ga_info")) {
            ga_info = new GAInfoModel();
            ga_info.fillWithJSONObject(jsonObject.optJSONObject("ga_info"));
        }
        app_ids = jsonObject.optString("app_ids", StoragePaths.UNUSED_DIR);
        zd_app_id = jsonObject.optString("zd_app_id", StoragePaths.UNUSED_DIR);

        this.thumbnail_content = jsonObject.optString("thumbnail_content", StoragePaths.UNUSED_DIR);
        thumbnail_title = jsonObject.optString("thumbnail_title", StoragePaths.UNUSED_DIR);
        // Defaults to "0", so getComment_counts returns 0 when the server sends no count.
        comment_counts = jsonObject.optString("comment_counts", "0");
        this.title_line_break = jsonObject.optString("title_line_break", StoragePaths.UNUSED_DIR);
        this.hide_list_date = jsonObject.optString("hide_list_date", StoragePaths.UNUSED_DIR);
        this.is_full_title = jsonObject.optString("is_full_title", StoragePaths.UNUSED_DIR);
        this.article_pk = jsonObject.optString("article_pk", StoragePaths.UNUSED_DIR);
        mViewerText = jsonObject.optString("viewer_text", StoragePaths.UNUSED_DIR);
        mListDTime = jsonObject.optString("list_dtime", StoragePaths.UNUSED_DIR);

        // A present array replaces new_tag with a fresh list of its items as strings; without the
        // key, the old list stays, which is null on a new object.
        JSONArray array = jsonObject.optJSONArray("new_tag");
        if (array != null) {
            new_tag = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                String tag = array.optString(i);
                new_tag.add(tag);
            }
        }
        // A placeholder instance and the key's text go to the inherited convertFromJson, and its
        // return value replaces the placeholder; this runs whenever the key exists, while
        // list_display, video_info and similar keys below also require the value to be a JSON
        // object.
        if (jsonObject.has("article_group")) {
            articlegroup = new ArticleGroupModel();
            articlegroup = convertFromJson(articlegroup, jsonObject.optString("article_group", ""));
        }
        //全屏广告免责声明
        disclaimer = jsonObject.optString("disclaimer");

        // Same placeholder-then-convertFromJson pattern as article_group, again gated only on the
        // key's presence.
        if (jsonObject.has("tpl_info")) {
            articleTplInfo = new ArticleTplInfoModel();
            articleTplInfo = convertFromJson(articleTplInfo, jsonObject.optString("tpl_info", ""));
        }

        // Set only when the value is an object; otherwise tplInfoExt keeps its previous text.
        JSONObject ext = jsonObject.optJSONObject("tpl_info_ext");
        if (ext != null) {
            tplInfoExt = ext.toString();
        }

        // Converted from the object's JSON text through convertFromJson; a missing or non-object
        // value leaves articleListDisplay unchanged.
        JSONObject listObject = jsonObject.optJSONObject("list_display");
        if (listObject != null) {
            articleListDisplay = new ArticleListDisplayModel();
            articleListDisplay = convertFromJson(articleListDisplay, listObject.toString());
        }

        showOrder = jsonObject.optString("show_order", StoragePaths.UNUSED_DIR);
        showNum = jsonObject.optString("show_num", StoragePaths.UNUSED_DIR);

        JSONObject videoObjcet = jsonObject.optJSONObject("video_info");
        if (videoObjcet != null) {
            videoInfo = new ArticleVideoInfoModel();
            videoInfo = convertFromJson(videoInfo, videoObjcet.toString());
        }

        JSONObject hotFeedbackObject = jsonObject.optJSONObject("feedback");
        if (hotFeedbackObject != null) {
            feedBack = new HotFeedBackModel();
            feedBack = convertFromJson(feedBack, hotFeedbackObject.toString());
        }
        // The list is created on first use and then appended to, each element going through
        // convertFromJson as JSON text.
        JSONArray godReviewJsonArray = jsonObject.optJSONArray("god_review");
        if (godReviewJsonArray != null) {
            if (godReview == null) {
                godReview = new ArrayList<>();
            }
            for (int i = 0; i < godReviewJsonArray.length(); i++) {
                GoodCommentModel goodCommentModel = new GoodCommentModel();
                goodCommentModel = convertFromJson(goodCommentModel, godReviewJsonArray.optJSONObject(i).toString());
                godReview.add(goodCommentModel);
            }
        }

        position = jsonObject.optString("position", StoragePaths.UNUSED_DIR);

        hide_share_card = jsonObject.optString("hide_share_card", StoragePaths.UNUSED_DIR);

        // Unlike the convertFromJson cases, the share card parses itself through its own
        // fillWithJSONObject.
        JSONObject shareCardObject = jsonObject.optJSONObject("share_card");
        if (shareCardObject != null) {
            mShareCardModel = new ArticleShareCardModel();
            mShareCardModel.fillWithJSONObject(shareCardObject);
        }
        //用户标签
        mAuthorTagUrl = jsonObject.optString("author_tag", StoragePaths.UNUSED_DIR);
        mAuthorTagNightUrl = jsonObject.optString("author_tag_night", StoragePaths.UNUSED_DIR);
        JSONObject keywordData = jsonObject.optJSONObject("tag_info");
        if (keywordData != null) {
            mTagInfoModel = new ArticleTagInfoModel();
            mTagInfoModel = convertFromJson(mTagInfoModel, keywordData.toString());
        }
        // Each keyword object is converted from its JSON text and appended to mTagInfoModels,
        // which the constructors set up as an empty list.
        JSONArray newKeywords = jsonObject.optJSONArray("new_keywords");
        if (newKeywords != null) {
            for (int i = 0; i < newKeywords.length(); i++) {
                RecommendItemModel itemModel = new RecommendItemModel();
                itemModel = convertFromJson(itemModel, newKeywords.optJSONObject(i).toString());
                mTagInfoModels.add(itemModel);
            }
        }
        // Converted like the other nested models, and only when face_data is a JSON object.
        JSONObject  faceObject = jsonObject.optJSONObject("face_data");
        if (faceObject != null){
            faceData = new FaceDataModel();
            faceData = convertFromJson(faceData,faceObject.toString());

        }

    }
    public FaceDataModel getFaceData() {
        return faceData;
    }

    public TemplateInfoModel getTemplateInfo() {
        return templateInfo;
    }

    public FlashAuthorInfoModel getAuthorInfo() {
        return authorInfo;
    }

    public ArticleShareInfoModel getShareInfo() {
        return shareInfo;
    }

    public List<RecommendItemModel> getTagInfoModels() {
        return mTagInfoModels;
    }

    public void setTagInfoModels(List<RecommendItemModel> tagInfoModels) {
        mTagInfoModels = tagInfoModels;
    }

    public ArticleListDisplayModel getArticleListDisplay() {
        return articleListDisplay;
    }

    public void setArticleListDisplay(ArticleListDisplayModel articleListDisplay) {
        this.articleListDisplay = articleListDisplay;
    }

    public void setComment_counts(String cm_counts) {
        this.comment_counts = cm_counts;
    }

    /**
     * Parses the stored string and never throws: null or "" gives 0, and any parse failure also
     * gives 0. Examples: "12" gives 12, "1.5" gives 0, and " 3" gives 0 because parseInt does not
     * trim spaces.
     */
    public int getComment_counts() {
        int requireCounts = 0;
        if (!TextUtils.isEmpty(this.comment_counts)) {
            try {
                requireCounts = Integer.parseInt(this.comment_counts);
            } catch (Exception e) {
                requireCounts = 0;
            }
        }
        return requireCounts;
    }

    public String getAdurl() {
        return mAdUrl;
    }

    public int getEditStatus() {
        return editStatus;
    }

    public void setEditStatus(int editStatus) {
        this.editStatus = editStatus;
    }

    public boolean isSelectChecked() {
        return isSelectChecked;
    }

    public void setSelectChecked(boolean selectChecked) {
        isSelectChecked = selectChecked;
    }

    public String getApp_ids() {
        return app_ids;
    }

    /** 文章所属频道的 pk，即 app_ids */
    public String getChannelId() {
        return app_ids;
    }

    public void setApp_ids(String app_ids) {
        this.app_ids = app_ids;
    }

    public String getZd_app_id() {
        return zd_app_id;
    }

    public void setZd_app_id(String zd_app_id) {
        this.zd_app_id = zd_app_id;
    }

    // 获取GAInfo
    public GAInfoModel getGaInfo() {
        return ga_info;
    }

    public void setGaInfo(GAInfoModel ga_info) {
        this.ga_info = ga_info;
    }

    public String getTpl_group() {
        return tpl_group;
    }

    /**
     * Exact, case-sensitive match on "titleLines"; null gives false.
     */
    public boolean isTitleLinesTpl() {
        return "titleLines".equals(tpl_group);
    }

    public void setTpl_group(String tpl_group) {
        this.tpl_group = tpl_group;
    }

    public String getTpl_style() {
        return tpl_style;
    }

    public void setTpl_style(String tpl_style) {
        this.tpl_style = tpl_style;
    }

    // 获取是否禁用不喜欢
    public boolean isDisableLike() {
        // Only an exact "Y" counts; "y" and null both give false.
        return disable_like != null && "Y".equals(disable_like);
    }

    public String getDisable_like() {
        return disable_like;
    }

    public void setDisable_like(String disable_like) {
        this.disable_like = disable_like;
    }

    public AppHotDailyFlockResult getHotDailyFlockResult() {
        return mHotDailyFlockResult;
    }

    public void setHotDailyFlockResult(AppHotDailyFlockResult hotDailyFlockResult) {
        mHotDailyFlockResult = hotDailyFlockResult;
    }

    /**
     * Null or empty gives "0"; any other value is returned as stored, without checking that it is
     * numeric.
     */
    public String getMedia_count() {
        if (TextUtils.isEmpty(this.media_count)) {
            return "0";
        }
        return this.media_count;
    }

    public String getAuthorTagUrl() {
        return mAuthorTagUrl;
    }

    public void setAuthorTagUrl(String authorTagUrl) {
        mAuthorTagUrl = authorTagUrl;
    }

    public String getAuthorTagNightUrl() {
        return mAuthorTagNightUrl;
    }

    public void setAuthorTagNightUrl(String authorTagNightUrl) {
        mAuthorTagNightUrl = authorTagNightUrl;
    }

    public ArticleTagInfoModel getTagInfoModel() {
        return mTagInfoModel;
    }

    public void setTagInfoModel(ArticleTagInfoModel tagInfoModel) {
        mTagInfoModel = tagInfoModel;
    }

    public void setMedia_count(String media_count) {
        this.media_count = media_count;
    }

    public String getThumbnail_mpic() {
        return thumbnail_mpic;
    }

    public void setThumbnail_mpic(String thumbnail_mpic) {
        this.thumbnail_mpic = thumbnail_mpic;
    }

    public String getThumbnail_picsize() {
        return thumbnail_picsize;
    }

    public void setThumbnail_picsize(String thumbnail_picsize) {
        this.thumbnail_picsize = thumbnail_picsize;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getTitle() {
        return title;
    }

    public boolean isFlockRecommend() {
        return this.isFlockRecommend;
    }

    public void setFlockRecommend(boolean isFlockRecommend) {
        this.isFlockRecommend = isFlockRecommend;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFull() {
        return full;
    }

    public void setFull(String full) {
        this.full = full;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public String getAuther_pk() {
        return auther_pk;
    }

    public void setAuther_pk(String auther_pk) {
        this.auther_pk = auther_pk;
    }

    public String getAuther_name() {
        return auther_name;
    }

    public void setAuther_name(String auther_name) {
        this.auther_name = auther_name;
    }

    public String getAuther_icon() {
        return auther_icon;
    }

    public void setAuther_icon(String auther_icon) {
        this.auther_icon = auther_icon;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

    public String getShare_by_label() {
        return share_by_label;
    }

    public void setShare_by_label(String share_by_label) {
        this.share_by_label = share_by_label;
    }

    public List<ArticleMediaModel> getMedia_list() {
        return media_list;
    }

    public void setMedia_list(List<ArticleMediaModel> media_list) {
        this.media_list = media_list;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public String getOriginal_content() {
        return original_content;
    }

    public void setOriginal_content(String original_content) {
        this.original_content = original_content;
    }

    public String getAuther_profile_url() {
        return auther_profile_url;
    }

    public void setAuther_profile_url(String auther_profile_url) {
        this.auther_profile_url = auther_profile_url;
    }

    public String getOriginal_auther_name() {
        return original_auther_name;
    }

    public void setOriginal_auther_name(String original_auther_name) {
        this.original_auther_name = original_auther_name;
    }

    public String getOriginal_auther_icon() {
        return original_auther_icon;
    }

    public void setOriginal_auther_icon(String original_auther_icon) {
        this.original_auther_icon = original_auther_icon;
    }

    public String getOriginal_auther_profile_url() {
        return original_auther_profile_url;
    }

    public void setOriginal_auther_profile_url(String original_auther_profile_url) {
        this.original_auther_profile_url = original_auther_profile_url;
    }

    public String getDisplay_comment() {
        return display_comment;
    }

    public void setDisplay_comment(String display_comment) {
        this.display_comment = display_comment;
    }

    public String getHide_auther_inpic() {
        return hide_auther_inpic;
    }

    public void setHide_auther_inpic(String hide_auther_inpic) {
        this.hide_auther_inpic = hide_auther_inpic;
    }

    public String getType() {
        return type;
    }

    /**
     * TextUtils.equals handles null, so this is true only when type is exactly "article_group";
     * final prevents subclasses from changing the test.
     */
    public final boolean isArticleGroup() {
        return TextUtils.equals("article_group", this.type);
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getThumbnail_pic() {
        return thumbnail_pic;
    }

    public void setThumbnail_pic(String thumbnail_pic) {
        this.thumbnail_pic = thumbnail_pic;
    }

    public String getCm_num() {
        return cm_num;
    }

    public void setCm_num(String cm_num) {
        this.cm_num = cm_num;
    }

    public String getRt_num() {
        return rt_num;
    }

    public void setRt_num(String rt_num) {
        this.rt_num = rt_num;
    }

    public String getOriginal_cm_num() {
        return original_cm_num;
    }

    public void setOriginal_cm_num(String original_cm_num) {
        this.original_cm_num = original_cm_num;
    }

    public String getOriginal_rt_num() {
        return original_rt_num;
    }

    public void setOriginal_rt_num(String original_rt_num) {
        this.original_rt_num = original_rt_num;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getAuther_verified() {
        return auther_verified;
    }

    /**
     * True only for the exact string "1"; null and every other value give false.
     */
    public boolean isPassVerified() {
        return auther_verified != null && auther_verified.equals("1");

    }

    public void setAuther_verified(String auther_verified) {
        this.auther_verified = auther_verified;
    }

    /**
     * Returns full_url passed through UrlSigner.signUrl on every call, while setFull_url, the
     * parser and the parcel all keep the value as stored.
     */
    public String getFull_url() {
        return UrlSigner.signUrl(full_url);
    }

    public void setFull_url(String full_url) {
        this.full_url = full_url;
    }

    public String getIs_full() {
        return is_full;
    }

    public void setIs_full(String is_full) {
        this.is_full = is_full;
    }

    public ArticleFullContentModel getFull_content() {
        return full_content;
    }

    public void setFull_content(ArticleFullContentModel full_content) {
        this.full_content = full_content;
    }

    public String getSpecial_type() {
        return special_type;
    }

    public void setSpecial_type(String special_type) {
        this.special_type = special_type;
    }

    public SpecialInfoModel getSpecial_info() {
        return special_info;
    }

    /**
     * True only when special_info exists and its isNodsp() is false; a null special_info gives
     * false.
     */
    public boolean canBeReplacedWithAd() {
        if (this.special_info != null && !this.special_info.isNodsp()) {
            return true;
        }

        return false;
    }

    public void setSpecial_info(SpecialInfoModel special_info) {
        this.special_info = special_info;
    }

    /**
     * True when either the boolean or the string says so, with the string compared ignoring case.
     */
    public boolean isNo_comment() {
        return is_no_comment || "Y".equalsIgnoreCase(no_comment);
    }

    /**
     * Changes only the boolean; no_comment is left as it was, so isNo_comment remains true after
     * setNo_comment(false) if no_comment holds "Y".
     */
    public void setNo_comment(boolean no_comment) {
        this.is_no_comment = no_comment;
    }

    public String getOriginal_auther_verified() {
        return original_auther_verified;
    }

    public void setOriginal_auther_verified(String original_auther_verified) {
        this.original_auther_verified = original_auther_verified;
    }

    public String getOriginal_source() {
        return original_source;
    }

    public void setOriginal_source(String original_source) {
        this.original_source = original_source;
    }

    public String getOriginal_auther_pk() {
        return original_auther_pk;
    }

    public void setOriginal_auther_pk(String original_auther_pk) {
        this.original_auther_pk = original_auther_pk;
    }

    public String getOriginal_date() {
        return original_date;
    }

    public void setOriginal_date(String original_date) {
        this.original_date = original_date;
    }

    public String getOriginal_time() {
        return original_time;
    }

    public void setOriginal_time(String original_time) {
        this.original_time = original_time;
    }

    public String getOriginal_pk() {
        return original_pk;
    }

    public void setOriginal_pk(String original_pk) {
        this.original_pk = original_pk;
    }

    public ArticleVideoInfoModel getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(ArticleVideoInfoModel videoInfo) {
        this.videoInfo = videoInfo;
    }

    /**
     * A null is_full counts as full, and so does an exact "YES"; "yes" or "NO" give false.
     */
    public boolean isFull() {
        return (is_full == null || is_full.equals("YES"));
    }

    /**
     * Exact match on "topic"; null gives false.
     */
    public boolean isTopic() {
        return (special_type != null && special_type.equals("topic"));
    }

    /**
     * Reads special_info without a null check, relying on it being set, as the no-arg constructor
     * ensures. Examples: icon type "1" gives isTopicType, "2" gives isNewType, and null or "3"
     * give unKnowType.
     */
    public SpecialIconType getIconType() {
        //icon_type 1为专题类型的图标
        if (special_info.getIcon_type() != null && special_info.getIcon_type().equals("1")) {
            return SpecialIconType.isTopicType;
        } else if (special_info.getIcon_type() != null && special_info.getIcon_type().equals("2")) {
            return SpecialIconType.isNewType;
        }
        return SpecialIconType.unKnowType;
    }

    //自定义小ipad配置
    public IpadConfigDiyModel getDiy() {
        return diy;
    }

    public void setDiy(IpadConfigDiyModel diy) {
        this.diy = diy;
    }

    public String getThumbnail_title() {
        return thumbnail_title;
    }

    public void setThumbnail_title(String thumbnail_title) {
        this.thumbnail_title = thumbnail_title;
    }

    /**
     * Case-insensitive match on "y", so "Y" and "y" are true while "yes" and null are false.
     */
    public boolean isNew() {
        return "y".equalsIgnoreCase(is_new);
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    public String getThumbnail_content() {
        return thumbnail_content;
    }

    public void setThumbnail_content(String thumbnail_content) {
        this.thumbnail_content = thumbnail_content;
    }

    public String getThumbnail_content_format() {
        return thumbnail_content_format;
    }

    public void setThumbnail_content_format(String thumbnail_content_format) {
        this.thumbnail_content_format = thumbnail_content_format;
    }

    /**
     * Exact, case-sensitive "Y"; any other value, including null, shows the button.
     */
    public boolean isHideOriginalTextBtn() {
        return "Y".equals(getHide_original_text_btn());
    }

    public String getHide_original_text_btn() {
        return hide_original_text_btn;
    }

    public void setHide_original_text_btn(String hide_original_text_btn) {
        this.hide_original_text_btn = hide_original_text_btn;
    }

    /**
     * isShow_mask and isHide_mask are not opposites: both ignore case, and a null or any value
     * other than "Y"/"N" makes both return false.
     */
    public boolean isShow_mask() {
        return "N".equalsIgnoreCase(this.hide_mask);
    }

    public boolean isHide_mask() {
        return "Y".equalsIgnoreCase(this.hide_mask);
    }

    public String getHide_mask() {
        return hide_mask;
    }

    public void setHide_mask(String hide_mask) {
        this.hide_mask = hide_mask;
    }

    /**
     * Case-insensitive "Y"; the parser's "N" default makes it false.
     */
    public boolean isIs_ad() {
        return "Y".equalsIgnoreCase(this.is_ad);
    }

    public String getTitle_line_break() {
        return title_line_break;
    }

    public void setTitle_line_break(String title_line_break) {
        this.title_line_break = title_line_break;
    }

    public String getThumbnail_min_pic() {
        return thumbnail_min_pic;
    }

    public void setThumbnail_min_pic(String thumbnail_min_pic) {
        this.thumbnail_min_pic = thumbnail_min_pic;
    }

    public List<ArticleMediaModel> getThumbnail_medias() {
        return thumbnail_medias;
    }

    public void setThumbnail_medias(List<ArticleMediaModel> thumbnail_medias) {
        this.thumbnail_medias = thumbnail_medias;
    }

    public ArrayList<String> getNew_tag() {
        return new_tag;
    }

    public void setNew_tag(ArrayList<String> new_tag) {
        this.new_tag = new_tag;
    }

    public String getFull_arg() {
        return full_arg;
    }

    public void setFull_arg(String full_arg) {
        this.full_arg = full_arg;
    }

    public String getFlockId() {
        return flockId;
    }

    public void setFlockId(String flockId) {
        this.flockId = flockId;
    }

    public String getListDTime() {
        return mListDTime;
    }

    public void setListDTime(String listDTime) {
        mListDTime = listDTime;
    }

    public String getViewerText() {
        return mViewerText;
    }

    public void setViewerText(String viewerText) {
        mViewerText = viewerText;
    }

    /**
     * The anonymous TypeToken subclass captures ArticleModel as a reflective Type; a new token is
     * built on every call.
     */
    @Override
    public Type getGsonType() {
        Type t = new TypeToken<ArticleModel>() {
        }.getType();
        return t;
    }

    public final String getHide_List_date() {
        return this.hide_list_date;
    }

    public final void setHide_List_date(String hide_list_date) {
        this.hide_list_date = hide_list_date;
    }

    /**
     * Case-insensitive "Y"; null and other values give false.
     */
    public final boolean getHideListDate() {
        return "Y".equalsIgnoreCase(this.getHide_List_date());
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public String getThumbnail_gif_pic() {
        return thumbnail_gif_pic;
    }

    public void setThumbnail_gif_pic(String thumbnail_gif_pic) {
        this.thumbnail_gif_pic = thumbnail_gif_pic;
    }

    public String getThumbnail_gif_mpic() {
        return thumbnail_gif_mpic;
    }

    public void setThumbnail_gif_mpic(String thumbnail_gif_mpic) {
        this.thumbnail_gif_mpic = thumbnail_gif_mpic;
    }

    public String getThumbnail_gif_picsize() {
        return thumbnail_gif_picsize;
    }

    public void setThumbnail_gif_picsize(String thumbnail_gif_picsize) {
        this.thumbnail_gif_picsize = thumbnail_gif_picsize;
    }

    public ArticleTplInfoModel getArticleTplInfo() {
        return articleTplInfo;
    }

    public void setArticleTplInfo(ArticleTplInfoModel articleTplInfo) {
        this.articleTplInfo = articleTplInfo;
    }

    public String getStatisticsStyle() {
        return statisticsStyle;
    }

    public void setStatisticsStyle(String statisticsStyle) {
        this.statisticsStyle = statisticsStyle;
    }

    /**
     * Looks only at thumbnail_gif_pic: any non-empty value counts as a GIF, whatever
     * thumbnail_gif_mpic or thumbnail_gif_picsize hold.
     */
    public boolean isGifImage() {
        if (!TextUtils.isEmpty(thumbnail_gif_pic)) {
            return true;
        }
        return false;
    }

    /**
     * Case-insensitive "Y"; null gives false.
     */
    public final boolean getIsFullTitle() {
        return "Y".equalsIgnoreCase(this.is_full_title);
    }

    public String getArticle_pk() {
        return article_pk;
    }

    public void setArticle_pk(String article_pk) {
        this.article_pk = article_pk;
    }

    public ArticleGroupModel getArticlegroup() {
        return articlegroup;
    }

    public void setArticlegroup(ArticleGroupModel articlegroup) {
        this.articlegroup = articlegroup;
    }

    public String getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(String showOrder) {
        this.showOrder = showOrder;
    }

    /**
     * Any parse failure, including a null field, yields 0: "3" gives 3, "" gives 0 and null gives
     * 0.
     */
    public int getShowOrderInt() {
        int value = 0;
        try {
            value = Integer.parseInt(this.showOrder);
        } catch (Exception e) {
        }
        return value;
    }

    public String getShowNum() {
        return showNum;
    }

    public void setShowNum(String showNum) {
        this.showNum = showNum;
    }

    /**
     * Same rule as getShowOrderInt, applied to showNum.
     */
    public int getShowNumInt() {
        int value = 0;
        try {
            value = Integer.parseInt(this.showNum);
        } catch (Exception e) {
        }
        return value;
    }

    public HotFeedBackModel getFeedBack() {
        return feedBack;
    }

    public void setFeedBack(HotFeedBackModel feedBack) {
        this.feedBack = feedBack;
    }

    public List<GoodCommentModel> getGodReview() {
        return godReview;
    }

    public void setGodReview(List<GoodCommentModel> godReview) {
        this.godReview = godReview;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public NativeUnifiedADData getNativeUnifiedADData() {
        return nativeUnifiedADData;
    }

    public void setNativeUnifiedADData(NativeUnifiedADData nativeUnifiedADData) {
        this.nativeUnifiedADData = nativeUnifiedADData;
    }

    public String getTplInfoExt() {
        return tplInfoExt;
    }


    /**
     * Identity first; otherwise the other object must be an ArticleModel with an equal pk. A null
     * pk here never matches any other object. This is a separate method, so calls to equals do not
     * reach it.
     */
    public boolean customEquals(Object obj) {

        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (!(obj instanceof ArticleModel)) {
            return false;
        }

        if (pk != null && pk.equals(((ArticleModel) obj).getPk())) {
            return true;
        }

        return false;
    }

    /*是否隐藏分享栏*/
    public boolean isHideShare() {
        // True when hide_share_card is exactly "Y", or when special_info has open type
        // "article_short_video" or reports comments disabled; a null special_info skips the second
        // test.
        SpecialInfoModel specialInfoModel = getSpecial_info();
        return ((!TextUtils.isEmpty(hide_share_card) && hide_share_card.equals("Y"))
                || (specialInfoModel != null && ("article_short_video".equals(specialInfoModel.getOpen_type()) || specialInfoModel.isDisableComment())));
    }

    public boolean isToTop() {
        return isToTop;
    }

    public void setToTop(boolean toTop) {
        isToTop = toTop;
    }

    public boolean isToTopLast() {
        return isToTopLast;
    }

    public void setToTopLast(boolean toTopLast) {
        isToTopLast = toTopLast;
    }

    public boolean isDailyFocus() {
        return mIsDailyFocus;
    }

    /**
     * 标记在当前的热点文章是哪一种类型
     *
     * @param isDailyFocus true->是每日热点的聚焦；false->热点文章
     */
    public void setIsDailyFocus(boolean isDailyFocus) {
        mIsDailyFocus = isDailyFocus;
    }

    public ArticleShareCardModel getShareCardModel() {
        return mShareCardModel;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the base class state first, then this class's fields in the exact order the Parcel
     * constructor reads them back; isToTop, isToTopLast and nativeUnifiedADData are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.original_auther_name);
        dest.writeString(this.original_auther_icon);
        dest.writeString(this.original_auther_profile_url);
        dest.writeString(this.original_cm_num);
        dest.writeString(this.original_rt_num);
        dest.writeString(this.original_content);
        dest.writeString(this.original_auther_verified);
        dest.writeString(this.original_source);
        dest.writeString(this.original_auther_pk);
        dest.writeString(this.original_date);
        dest.writeString(this.original_time);
        dest.writeString(this.original_pk);
        dest.writeString(this.pk);
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeString(this.keyword);
        dest.writeString(this.date);
        dest.writeString(this.time);
        dest.writeString(this.full);
        dest.writeString(this.catalog);
        dest.writeString(this.content_type);
        dest.writeString(this.auther_pk);
        dest.writeString(this.auther_name);
        dest.writeString(this.auther_icon);
        dest.writeString(this.auther_profile_url);
        dest.writeString(this.weburl);
        dest.writeString(this.share_by_label);
        dest.writeTypedList(this.media_list);
        dest.writeTypedList(this.thumbnail_medias);
        dest.writeString(this.content);
        dest.writeString(this.display_comment);
        dest.writeString(this.hide_auther_inpic);
        dest.writeString(this.type);
        dest.writeString(this.thumbnail_pic);
        dest.writeString(this.cm_num);
        dest.writeString(this.rt_num);
        dest.writeString(this.source);
        dest.writeString(this.auther_verified);
        dest.writeString(this.full_url);
        dest.writeString(this.is_full);
        dest.writeParcelable(this.full_content, flags);
        dest.writeString(this.special_type);
        dest.writeParcelable(this.special_info, flags);
        dest.writeString(this.no_comment);
        // Booleans are written as one byte, 1 or 0, which the constructor reads back with != 0.
        dest.writeByte(this.is_no_comment ? (byte) 1 : (byte) 0);
        dest.writeString(this.thumbnail_mpic);
        dest.writeString(this.thumbnail_min_pic);
        dest.writeString(this.thumbnail_picsize);
        dest.writeString(this.thumbnail_title);
        dest.writeString(this.thumbnail_content);
        dest.writeString(this.thumbnail_content_format);
        dest.writeString(this.thumbnail_gif_pic);
        dest.writeString(this.thumbnail_gif_mpic);
        dest.writeString(this.thumbnail_gif_picsize);
        dest.writeString(this.media_count);
        dest.writeByte(this.mIsDailyFocus ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFlockRecommend ? (byte) 1 : (byte) 0);
        dest.writeString(this.hide_share_card);
        dest.writeInt(this.editStatus);
        dest.writeByte(this.isSelectChecked ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.diy, flags);
        dest.writeString(this.disable_like);
        dest.writeString(this.tpl_group);
        dest.writeString(this.tpl_style);
        dest.writeString(this.is_new);
        dest.writeParcelable(this.ga_info, flags);
        dest.writeString(this.app_ids);
        dest.writeString(this.zd_app_id);
        dest.writeString(this.comment_counts);
        dest.writeString(this.hide_original_text_btn);
        dest.writeString(this.hide_mask);
        dest.writeString(this.is_ad);
        dest.writeString(this.title_line_break);
        // writeStringList accepts a null list, and createStringArrayList turns it back into null
        // on the reading side.
        dest.writeStringList(new_tag);
        dest.writeString(full_arg);
        dest.writeString(hide_list_date);
        dest.writeString(is_full_title);
        dest.writeString(article_pk);
        dest.writeString(disclaimer);
        dest.writeString(tplInfoExt);
        dest.writeParcelable(articleTplInfo, flags);
        dest.writeParcelable(articlegroup, flags);
        dest.writeParcelable(articleListDisplay, flags);
        dest.writeString(statisticsStyle);
        dest.writeString(showOrder);
        dest.writeString(showNum);
        dest.writeParcelable(videoInfo, flags);
        dest.writeParcelable(feedBack, flags);
        // A null godReview is written as a marker that createTypedArrayList turns back into null.
        dest.writeTypedList(godReview);
        dest.writeString(position);
        dest.writeString(flockId);
        dest.writeString(mListDTime);
        dest.writeString(mViewerText);
        dest.writeParcelable(mShareCardModel, flags);
        dest.writeString(mAuthorTagUrl);
        dest.writeString(mAuthorTagNightUrl);
        dest.writeParcelable(mTagInfoModel, flags);
        dest.writeParcelable(mHotDailyFlockResult, flags);
        dest.writeTypedList(mTagInfoModels);
        dest.writeString(mAdUrl);
        dest.writeParcelable(faceData,flags);
        dest.writeParcelable(templateInfo, flags);
        dest.writeParcelable(authorInfo, flags);
        dest.writeParcelable(shareInfo, flags);
    }

    //special 专题文章 的 标识类型
    public enum SpecialIconType {
        isTopicType,
        isNewType,
        unKnowType
    }
}
