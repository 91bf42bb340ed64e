/*
 * Carries one ad record as strings and nested model objects, which arrive in one of two ways: Gson
 * maps JSON keys onto the fields through the @SerializedName names (or the field names where none
 * is given), or fillWithJSONObject copies them from an org.json JSONObject. The object is also
 * Parcelable, so writeToParcel, the Parcel constructor behind CREATOR, and readFromParcel must all
 * walk the fields in one fixed order. Callers read values through getters. A few methods turn flag
 * strings such as "1" or "Y" into booleans, and two hand back stat URL lists from the nested
 * special_info model.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Extends BasicProObject, whose static convertFromJson turns nested JSON text into the models held
 * here, and whose own Parcel data is written and read before this class's fields.
 */
public class CoverAdPlayModel extends BasicProObject {
    private static final long serialVersionUID = 1L;

    private String id;
    private String ad_id;
    private String show_num;
    private String click_num;
    private String start_date;
    private String end_date;
    private String open_confirm;
    private String backstage_open;
    /**
     * The key is spelled button_postion both for Gson (via the field name) and in
     * fillWithJSONObject. The accessors use a different spelling, so changing the JSON key means
     * changing this field name, not the accessors.
     */
    private String button_postion;
    private String skip_button_position;
    private String button_show_type;
    private String button_title;
    private String button_url;
    /**
     * Gson fills this from the show_arg object. fillWithJSONObject builds it only when show_arg is
     * a JSON object; otherwise the current value stays, which is null by default.
     */
    @SerializedName("show_arg")
    private CoverAdShowModel coverAdShowModel = null;

    private String type;
    @SerializedName("open_info")
    private CoverAdOpenInfoModel mCoverAdOpenInfoModel = null;
    private String cover_open;
    private String open_type;
    /**
     * No annotation, so Gson reads it from the key web_show_arg, the same key fillWithJSONObject
     * uses.
     */
    private WebShowInfoModelModel web_show_arg = null;
    private String web_url;
    private String down_url;
    private String need_user_info;//描述返回的内容是否包含用户注册信息
    /**
     * Raw show_close_msg text; isNeedShowCloseMsg() reduces it to true only for "Y" in either
     * case.
     */
    @SerializedName("show_close_msg")
    private String isNeedShowCloseMsg;

    /**
     * Both this and groupPostModel are rebuilt in fillWithJSONObject from the JSON text of
     * discussion and post through BasicProObject.convertFromJson.
     */
    @SerializedName("discussion")
    private TopicModel topicModel = null;
    @SerializedName("post")
    private GroupPostModel groupPostModel = null;

    private String stat_click_url; //点击请求的URL
    private String stat_read_url;
    @SerializedName("load_fail_url")
    private String loadFailUrl;
    @SerializedName("stat_arrive_url")
    private String statArriveUrl;
    @SerializedName("stat_avail_url")
    private String statAvailUrl;


    /**
     * Source of the stat show and click URL lists returned by getStatShowUrlArray and
     * getStatClickUrlArray; while it is null both return null.
     */
    @SerializedName("special_info")
    private SpecialInfoModel mStatModel;
    private WeekendModel weekend = null;

    @SerializedName("tag_info")
    private TagInfoModel tagInfo;

    @SerializedName("share_info")
    private CoverShareInfoModel shareInfo;

    @SerializedName("live")
    private ADLiveInfoModel live;

    @SerializedName("article")
    private ArticleModel article;

    @SerializedName("share_click_url")
    private String shareClickUrl;

    @SerializedName("share_success_url")
    private String shareSuccessUrl;

    @SerializedName("share_button_enable")
    private String shareButtonEnable;

    /**
     * Flag text compared with "1" by isCoverTale(); any other value, including null, reads as
     * false.
     */
    @SerializedName("is_cover_tale")
    private String isCoverTale;

    @SerializedName("skip_button_style")
    private String skipButtonStyle;

    @SerializedName("deep_link")
    private String deepLink; //开屏链接信息

    @SerializedName("logo_position")
    private String logoPosition;

    @SerializedName("logo_style")
    private String logoStyle;

    @SerializedName("loaded_style")
    private String loadedStyle;

    @SerializedName("is_dsp")
    private String dspFlag; // dsp标志

    /**
     * Nested model filled from the adnetqq key, by Gson directly or in fillWithJSONObject through
     * convertFromJson.
     */
    @SerializedName("adnetqq")
    private QQGdtAdModel qqGdtAdModel;

    @SerializedName("dsp_api")
    private String dspApi; //dsp sdk请求地址

    /**
     * Combined with clickTipsTxt in shouldShowClickTips; neither has a fallback in
     * fillWithJSONObject, so both become "" when the key is absent there.
     */
    @SerializedName("show_click_tips")
    private String showClickTips;

    @SerializedName("click_tips_txt")
    private String clickTipsTxt;

    /**
     * Parcelable factory the framework looks up by this name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<com.zalrito.SYLATO_Phone.model.apimodel.CoverAdPlayModel> CREATOR = new Parcelable.Creator<com.zalrito.SYLATO_Phone.model.apimodel.CoverAdPlayModel>() {
        @Override
        public CoverAdPlayModel createFromParcel(Parcel source) {
            // Delegates to the protected Parcel constructor, which reads the superclass part first
            // and then every field in writeToParcel's order.
            return new CoverAdPlayModel(source);
        }

        @Override
        public CoverAdPlayModel[] newArray(int size) {
            // Returns an array of the given length whose slots are all null.
            return new CoverAdPlayModel[size];
        }
    };

    /**
     * Empty instance for fillWithJSONObject or the setters to fill. Gson also uses a no-argument
     * constructor when the class has one.
     */
    public CoverAdPlayModel() {

    }

    protected CoverAdPlayModel(Parcel in) {
        // The superclass data sits at the front of the Parcel because writeToParcel calls super
        // first, so this must run before any field read.
        super(in);
        // Each read must match writeToParcel in position and kind, string or parcelable. One read
        // out of place shifts every later value into the wrong field. A new field needs the same
        // slot here, in writeToParcel and in readFromParcel.
        this.id = in.readString();
        this.type = in.readString();
        this.ad_id = in.readString();
        this.show_num = in.readString();
        this.click_num = in.readString();
        this.start_date = in.readString();
        this.end_date = in.readString();
        this.open_confirm = in.readString();
        this.backstage_open = in.readString();
        this.button_postion = in.readString();
        this.skip_button_position = in.readString();
        this.button_show_type = in.readString();
        this.button_title = in.readString();
        this.button_url = in.readString();
        this.cover_open = in.readString();
        this.open_type = in.readString();
        this.web_url = in.readString();
        this.down_url = in.readString();
        this.need_user_info = in.readString();
        // Each nested model is read with its own class's loader so the framework can find its
        // CREATOR. A null written by writeParcelable comes back as null.
        this.coverAdShowModel = in.readParcelable(CoverAdShowModel.class.getClassLoader());
        this.mCoverAdOpenInfoModel = in.readParcelable(CoverAdOpenInfoModel.class.getClassLoader());
        this.web_show_arg = in.readParcelable(WebShowInfoModelModel.class.getClassLoader());
        this.topicModel = in.readParcelable(TopicModel.class.getClassLoader());
        this.groupPostModel = in.readParcelable(GroupPostModel.class.getClassLoader());
        this.weekend = in.readParcelable(WeekendModel.class.getClassLoader());
        this.tagInfo = in.readParcelable(TagInfoModel.class.getClassLoader());
        this.isNeedShowCloseMsg = in.readString();
        this.article = in.readParcelable(ArticleModel.class.getClassLoader());
        this.isCoverTale = in.readString();
        this.live = in.readParcelable(ADLiveInfoModel.class.getClassLoader());
        this.mStatModel = in.readParcelable(SpecialInfoModel.class.getClassLoader());
        this.stat_click_url = in.readString();
        this.stat_read_url = in.readString();
        this.loadFailUrl = in.readString();
        this.statArriveUrl = in.readString();
        this.statAvailUrl = in.readString();
        this.shareInfo = in.readParcelable(CoverShareInfoModel.class.getClassLoader());
        this.shareClickUrl = in.readString();
        this.shareSuccessUrl = in.readString();
        this.shareButtonEnable = in.readString();
        this.skipButtonStyle = in.readString();
        this.deepLink = in.readString();
        this.logoPosition = in.readString();
        this.logoStyle = in.readString();
        this.loadedStyle = in.readString();
        this.dspFlag = in.readString();
        this.qqGdtAdModel = in.readParcelable(QQGdtAdModel.class.getClassLoader());
        this.dspApi = in.readString();
        this.showClickTips = in.readString();
        this.clickTipsTxt = in.readString();
    }

    /**
     * Copies values from an org.json object, overwriting each plain string field on every call. A
     * nested model is replaced only when its key yields an object or non-empty text. So calling
     * this on a used instance keeps old nested models whose keys are missing, while the string
     * fields fall back to the default.
     */
    public void fillWithJSONObject(JSONObject jsonObject) {
        // A null input leaves every field as it was.
        if (jsonObject == null) {
            return;
        }
        // optString returns the fallback when the key is missing or JSON null, and turns other
        // values into text, so a number 3 becomes "3".
        id = jsonObject.optString("id", StoragePaths.DEFAULT_VALUE);
        type = jsonObject.optString("type", StoragePaths.DEFAULT_VALUE);
        ad_id = jsonObject.optString("ad_id", StoragePaths.DEFAULT_VALUE);
        show_num = jsonObject.optString("show_num", StoragePaths.DEFAULT_VALUE);
        click_num = jsonObject.optString("click_num", StoragePaths.DEFAULT_VALUE);
        start_date = jsonObject.optString("start_date", StoragePaths.DEFAULT_VALUE);
        end_date = jsonObject.optString("end_date", StoragePaths.DEFAULT_VALUE);
        open_confirm = jsonObject.optString("open_confirm", StoragePaths.DEFAULT_VALUE);
        backstage_open = jsonObject.optString("backstage_open", StoragePaths.DEFAULT_VALUE);
        button_postion = jsonObject.optString("button_postion", StoragePaths.DEFAULT_VALUE);
        skip_button_position = jsonObject.optString("skip_button_position", StoragePaths.DEFAULT_VALUE);
        button_show_type = jsonObject.optString("button_show_type", StoragePaths.DEFAULT_VALUE);
        button_title = jsonObject.optString("button_title", StoragePaths.DEFAULT_VALUE);
        button_url = jsonObject.optString("button_url", StoragePaths.DEFAULT_VALUE);

        cover_open = jsonObject.optString("cover_open", StoragePaths.DEFAULT_VALUE);
        open_type = jsonObject.optString("open_type", StoragePaths.DEFAULT_VALUE);
        web_url = jsonObject.optString("web_url", StoragePaths.DEFAULT_VALUE);
        down_url = jsonObject.optString("down_url", StoragePaths.DEFAULT_VALUE);
        need_user_info = jsonObject.optString("need_user_info", StoragePaths.DEFAULT_VALUE);
        isNeedShowCloseMsg = jsonObject.optString("show_close_msg", StoragePaths.DEFAULT_VALUE);
        skipButtonStyle = jsonObject.optString("skip_button_style", StoragePaths.DEFAULT_VALUE);
        // optJSONObject yields null when the key is missing or holds a non-object such as a
        // string. In that case the previous show_arg model is kept.
        JSONObject json_show_arg = jsonObject.optJSONObject("show_arg");
        if (json_show_arg != null) {
            coverAdShowModel = new CoverAdShowModel();
            coverAdShowModel.fillWithJSONObject(json_show_arg);
        }
        JSONObject json_open_info = jsonObject.optJSONObject("open_info");
        if (json_open_info != null) {
            mCoverAdOpenInfoModel = new CoverAdOpenInfoModel();
            mCoverAdOpenInfoModel.fillWithJSONObject(json_open_info);
        }
        JSONObject json_web_show_arg = jsonObject.optJSONObject("web_show_arg");
        if (json_web_show_arg != null) {
            web_show_arg = new WebShowInfoModelModel();
            web_show_arg.fillWithJSONObject(json_web_show_arg);
        }

        // optString on an object value returns its JSON text. convertFromJson then parses that
        // text into the model, and its result replaces the fresh instance created just before.
        String strCommentArgs = jsonObject.optString("discussion", StoragePaths.DEFAULT_VALUE);
        if (strCommentArgs != null) {
            topicModel = new TopicModel();
            topicModel = BasicProObject.convertFromJson(topicModel, strCommentArgs);
        }
        String strPost = jsonObject.optString("post", StoragePaths.DEFAULT_VALUE);
        if (strPost != null) {
            groupPostModel = new GroupPostModel();
            groupPostModel = BasicProObject.convertFromJson(groupPostModel, strPost);
        }
        stat_click_url = jsonObject.optString("stat_click_url", StoragePaths.DEFAULT_VALUE);
        stat_read_url = jsonObject.optString("stat_read_url", StoragePaths.DEFAULT_VALUE);
        loadFailUrl = jsonObject.optString("load_fail_url", StoragePaths.DEFAULT_VALUE);
        statArriveUrl = jsonObject.optString("stat_arrive_url", StoragePaths.DEFAULT_VALUE);
        statAvailUrl = jsonObject.optString("stat_avail_url", StoragePaths.DEFAULT_VALUE);

        //weekend
        String strAd_weekend = jsonObject.optString("weekend", StoragePaths.DEFAULT_VALUE);
        // TextUtils.isEmpty is true for null and "", so a missing or empty weekend value leaves
        // the current field untouched. The same guard is used for tag_info, share_info, article,
        // live, special_info and adnetqq.
        if (!TextUtils.isEmpty(strAd_weekend)) {
            weekend = new WeekendModel();
            weekend = BasicProObject.convertFromJson(weekend, strAd_weekend);
        }
        //add tag info
        String strTagInfo = jsonObject.optString("tag_info", StoragePaths.DEFAULT_VALUE);
        if (!TextUtils.isEmpty(strTagInfo)) {
            tagInfo = new TagInfoModel();
            tagInfo = BasicProObject.convertFromJson(tagInfo, strTagInfo);
        }
        String strShareInfo = jsonObject.optString("share_info", StoragePaths.DEFAULT_VALUE);
        if (!TextUtils.isEmpty(strShareInfo)) {
            shareInfo = new CoverShareInfoModel();
            shareInfo = BasicProObject.convertFromJson(shareInfo, strShareInfo);
        }
        // Without a fallback, optString returns "" for a missing key, so these two end up ""
        // rather than the default value that other fields get.
        shareClickUrl = jsonObject.optString("share_click_url");
        shareSuccessUrl = jsonObject.optString("share_success_url");
        shareButtonEnable = jsonObject.optString("share_button_enable", StoragePaths.DEFAULT_VALUE);
        String articleJson = jsonObject.optString("article", StoragePaths.DEFAULT_VALUE);
        if (!TextUtils.isEmpty(articleJson)) {
            article = new ArticleModel();
            article = BasicProObject.convertFromJson(article, articleJson);
        }
        String liveJson = jsonObject.optString("live", StoragePaths.DEFAULT_VALUE);
        if (!TextUtils.isEmpty(liveJson)) {
            live = new ADLiveInfoModel();
            live = BasicProObject.convertFromJson(live, liveJson);
        }
        String specialInfo = jsonObject.optString("special_info", StoragePaths.DEFAULT_VALUE);
        if (!TextUtils.isEmpty(specialInfo)) {
            mStatModel = new SpecialInfoModel();
            mStatModel = BasicProObject.convertFromJson(mStatModel, specialInfo);
        }

        // Stored as text and read back through isCoverTale(), which accepts only "1".
        isCoverTale = jsonObject.optString("is_cover_tale", StoragePaths.DEFAULT_VALUE);

        this.deepLink = jsonObject.optString("deep_link", StoragePaths.DEFAULT_VALUE);

        this.logoPosition = jsonObject.optString("logo_position", StoragePaths.DEFAULT_VALUE);
        this.logoStyle = jsonObject.optString("logo_style", StoragePaths.DEFAULT_VALUE);
        this.loadedStyle = jsonObject.optString("loaded_style", StoragePaths.DEFAULT_VALUE);
        // Raw is_dsp text, exposed unchanged by getDspFlag().
        this.dspFlag = jsonObject.optString("is_dsp", StoragePaths.DEFAULT_VALUE);
        // Read as text and parsed with convertFromJson, like the other nested models above.
        String strQQGdtAd = jsonObject.optString("adnetqq", StoragePaths.DEFAULT_VALUE);
        if (!TextUtils.isEmpty(strQQGdtAd)) {
            qqGdtAdModel = new QQGdtAdModel();
            qqGdtAdModel = BasicProObject.convertFromJson(qqGdtAdModel, strQQGdtAd);
        }
        dspApi = jsonObject.optString("dsp_api", StoragePaths.DEFAULT_VALUE);
        // After this method the click-tips text is never null, since optString returns "" for a
        // missing key. With the Gson path a missing key leaves it null instead.
        showClickTips = jsonObject.optString("show_click_tips");
        clickTipsTxt = jsonObject.optString("click_tips_txt");
    }

    public String getDspApi() {
        return dspApi;
    }

    public QQGdtAdModel getQqGdtAdModel() {
        return qqGdtAdModel;
    }

    /**
     * Hands back the show URL list held by the special_info model, or null when that model was
     * never set or parsed.
     */
    public ArrayList<String> getStatShowUrlArray() {
        if (mStatModel != null) {
            return mStatModel.getStatShowUrlArray();
        } else {
            return null;
        }
    }

    /**
     * Same delegation as getStatShowUrlArray, but for the click URL list.
     */
    public ArrayList<String> getStatClickUrlArray() {
        if (mStatModel != null) {
            return mStatModel.getStatClickUrlArray();
        } else {
            return null;
        }
    }

    /**
     * Exact, case-sensitive match: "1" gives true, while "true", " 1" or null give false.
     */
    public boolean isCoverTale() {
        return "1".equals(isCoverTale);
    }

    public void setIsCoverTale(String isCoverTale) {
        this.isCoverTale = isCoverTale;
    }

    public WebShowInfoModelModel getWeb_show_arg() {
        return web_show_arg;
    }

    public ArticleModel getArticle() {
        return article;
    }

    public void setArticle(ArticleModel article) {
        this.article = article;
    }

    public ADLiveInfoModel getLive() {
        return live;
    }

    public void setLive(ADLiveInfoModel live) {
        this.live = live;
    }

    public void setWeb_show_arg(WebShowInfoModelModel web_show_arg) {
        this.web_show_arg = web_show_arg;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public String getShow_num() {
        return show_num;
    }

    public void setShow_num(String show_num) {
        this.show_num = show_num;
    }

    public String getClick_num() {
        return click_num;
    }

    public void setClick_num(String click_num) {
        this.click_num = click_num;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getOpen_confirm() {
        return open_confirm;
    }

    public void setOpen_confirm(String open_confirm) {
        this.open_confirm = open_confirm;
    }

    public String getBackstage_open() {
        return backstage_open;
    }

    public void setBackstage_open(String backstage_open) {
        this.backstage_open = backstage_open;
    }

    public String getButton_position() {
        return button_postion;
    }

    public void setButton_position(String button_postion) {
        this.button_postion = button_postion;
    }

    public String getButton_show_type() {
        return button_show_type;
    }

    public void setButton_show_type(String button_show_type) {
        this.button_show_type = button_show_type;
    }

    public String getButton_title() {
        return button_title;
    }

    public void setButton_title(String button_title) {
        this.button_title = button_title;
    }

    public String getButton_url() {
        return button_url;
    }

    public void setButton_url(String button_url) {
        this.button_url = button_url;
    }

    public String getCover_open() {
        return cover_open;
    }

    public void setCover_open(String cover_open) {
        this.cover_open = cover_open;
    }

    public String getOpen_type() {
        return open_type;
    }

    public void setOpen_type(String open_type) {
        this.open_type = open_type;
    }

    public String getWeb_url() {
        return web_url;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }

    public String getDown_url() {
        return down_url;
    }

    public void setDown_url(String down_url) {
        this.down_url = down_url;
    }

    public CoverAdShowModel getCoverAdShowModel() {
        return coverAdShowModel;
    }

    public void setCoverAdShowModel(CoverAdShowModel coverAdShowModel) {
        this.coverAdShowModel = coverAdShowModel;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    public CoverAdOpenInfoModel getCoverAdOpenInfoModel() {
        return mCoverAdOpenInfoModel;
    }

    public CoverShareInfoModel getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(CoverShareInfoModel shareInfo) {
        this.shareInfo = shareInfo;
    }

    /**
     * True only when share_button_enable is exactly "1"; a missing value gives false.
     */
    public boolean isShowShareButton() {
        return "1".equals(shareButtonEnable);
    }

    public void setCoverAdOpenInfoModel(CoverAdOpenInfoModel mCoverAdOpenInfoModel) {
        this.mCoverAdOpenInfoModel = mCoverAdOpenInfoModel;
    }

    /**
     * Case-insensitive check, so "Y" and "y" give true, and "N", "" or null give false.
     */
    public boolean isNeedUserInfo() {
        return need_user_info != null && need_user_info.equalsIgnoreCase("Y");
    }


    public String getNeedUserInfo() {
        return need_user_info;
    }

    /**
     * Same rule as isNeedUserInfo: "y" or "Y" gives true. The null check is redundant because
     * "Y".equalsIgnoreCase(null) is already false.
     */
    public boolean isNeedShowCloseMsg() {
        return isNeedShowCloseMsg != null && "Y".equalsIgnoreCase(isNeedShowCloseMsg);
    }

    public TopicModel getTopicModel() {
        return topicModel;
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

    /**
     * Declared final, so subclasses cannot override it; the same holds for the weekend accessors.
     */
    public final String getStat_click_url() {
        return stat_click_url;
    }

    public String getStat_read_url() {
        return stat_read_url;
    }

    public String getLoadFailUrl() {
        return loadFailUrl;
    }

    public String getStatArriveUrl() {
        return statArriveUrl;
    }

    public String getStatAvailUrl() {
        return statAvailUrl;
    }

    public void setStat_click_url(String stat_click_url) {
        this.stat_click_url = stat_click_url;
    }

    public void setStat_read_url(String stat_read_url) {
        this.stat_read_url = stat_read_url;
    }

    public void setLoadFailUrl(String loadFailUrl) {
        this.loadFailUrl = loadFailUrl;
    }

    public void setStatArriveUrl(String statArriveUrl) {
        this.statArriveUrl = statArriveUrl;
    }

    public void setStatAvailUrl(String statAvailUrl) {
        this.statAvailUrl = statAvailUrl;
    }

    /**
     * Replacing this model also changes what getStatShowUrlArray and getStatClickUrlArray return.
     */
    public void setStatModel(SpecialInfoModel model) {
        this.mStatModel = model;
    }

    public SpecialInfoModel getStatModel() {
        return this.mStatModel;
    }

    public String getSkip_button_position() {
        return skip_button_position;
    }

    public void setSkip_button_position(String skip_button_position) {
        this.skip_button_position = skip_button_position;
    }

    /**
     * Null until weekend is parsed from JSON, read from a Parcel or set here.
     */
    public final WeekendModel getWeekend() {
        return weekend;
    }

    public final void setWeekend(WeekendModel weekend) {
        this.weekend = weekend;
    }

    public TagInfoModel getTagInfo() {
        return tagInfo;
    }

    public void setTagInfo(TagInfoModel tagInfo) {
        this.tagInfo = tagInfo;
    }

    public String getSkipButtonStyle() {
        return skipButtonStyle;
    }

    public void setSkipButtonStyle(String skipButtonStyle) {
        this.skipButtonStyle = skipButtonStyle;
    }

    /**
     * After fillWithJSONObject this is "" when share_success_url is missing; with Gson it stays
     * null in that case.
     */
    public String getShareSuccessUrl() {
        return shareSuccessUrl;
    }

    /**
     * Same as getShareSuccessUrl: "" after fillWithJSONObject without the key, null after Gson
     * without it.
     */
    public String getShareClickUrl() {
        return shareClickUrl;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public String getDeepLink() {
        return this.deepLink;
    }

    public String getLogoPosition() {
        return this.logoPosition;
    }

    public String getLogoStyle() {
        return this.logoStyle;
    }

    public String getLoadedStyle() {
        return this.loadedStyle;
    }

    /**
     * Raw is_dsp text; callers interpret the value themselves.
     */
    public String getDspFlag() {
        return this.dspFlag;
    }

    public String getClickTipsTxt() {
        return clickTipsTxt;
    }

    /**
     * Needs show_click_tips equal to "Y" in either case and non-null text. For example, "y" with
     * "Tap to open" gives true, and "N" gives false whatever the text.
     */
    public boolean shouldShowClickTips() {
        return "Y".equalsIgnoreCase(showClickTips) && clickTipsTxt != null;
    }

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass captures CoverAdPlayModel as a java.lang.reflect.Type
        // that is returned to the superclass contract.
        Type type = new TypeToken<CoverAdPlayModel>() {
        }.getType();
        return type;
    }

    @Override
    public int describeContents() {
        // Zero means the Parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data goes first. Both the Parcel constructor and the superclass read expect
        // it at the front.
        super.writeToParcel(dest, flags);
        // The order below defines the Parcel layout that both readers follow, so a field is never
        // moved or inserted here alone.
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeString(this.ad_id);
        dest.writeString(this.show_num);
        dest.writeString(this.click_num);
        dest.writeString(this.start_date);
        dest.writeString(this.end_date);
        dest.writeString(this.open_confirm);
        dest.writeString(this.backstage_open);
        dest.writeString(this.button_postion);
        dest.writeString(this.skip_button_position);
        dest.writeString(this.button_show_type);
        dest.writeString(this.button_title);
        dest.writeString(this.button_url);
        dest.writeString(this.cover_open);
        dest.writeString(this.open_type);
        dest.writeString(this.web_url);
        dest.writeString(this.down_url);
        dest.writeString(this.need_user_info);
        // writeParcelable accepts null and records it, so absent nested models round-trip as null.
        dest.writeParcelable(this.coverAdShowModel, flags);
        dest.writeParcelable(this.mCoverAdOpenInfoModel, flags);
        dest.writeParcelable(this.web_show_arg, flags);
        dest.writeParcelable(this.topicModel, flags);
        dest.writeParcelable(this.groupPostModel, flags);
        dest.writeParcelable(this.weekend, flags);
        dest.writeParcelable(this.tagInfo, flags);
        dest.writeString(this.isNeedShowCloseMsg);
        dest.writeParcelable(article, flags);
        dest.writeString(isCoverTale);
        dest.writeParcelable(live, flags);
        dest.writeParcelable(mStatModel, flags);
        dest.writeString(this.stat_click_url);
        dest.writeString(this.stat_read_url);
        dest.writeString(this.loadFailUrl);
        dest.writeString(this.statArriveUrl);
        dest.writeString(this.statAvailUrl);
        dest.writeParcelable(shareInfo, flags);
        dest.writeString(shareClickUrl);
        dest.writeString(shareSuccessUrl);
        dest.writeString(this.shareButtonEnable);
        dest.writeString(this.skipButtonStyle);
        dest.writeString(this.deepLink);
        dest.writeString(this.logoPosition);
        dest.writeString(this.logoStyle);
        dest.writeString(this.loadedStyle);
        dest.writeString(this.dspFlag);
        dest.writeParcelable(this.qqGdtAdModel, flags);
        dest.writeString(this.dspApi);
        dest.writeString(this.showClickTips);
        dest.writeString(this.clickTipsTxt);
    }

    /**
     * Reads only the fields declared in this class, in the same order as writeToParcel writes
     * them, and does not read the superclass part first. It fits only a Parcel positioned just
     * after that part.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readString();
        this.type = source.readString();
        this.ad_id = source.readString();
        this.show_num = source.readString();
        this.click_num = source.readString();
        this.start_date = source.readString();
        this.end_date = source.readString();
        this.open_confirm = source.readString();
        this.backstage_open = source.readString();
        this.button_postion = source.readString();
        this.skip_button_position = source.readString();
        this.button_show_type = source.readString();
        this.button_title = source.readString();
        this.button_url = source.readString();
        this.cover_open = source.readString();
        this.open_type = source.readString();
        this.web_url = source.readString();
        this.down_url = source.readString();
        this.need_user_info = source.readString();
        this.coverAdShowModel = source.readParcelable(CoverAdShowModel.class.getClassLoader());
        this.mCoverAdOpenInfoModel = source.readParcelable(CoverAdOpenInfoModel.class.getClassLoader());
        this.web_show_arg = source.readParcelable(WebShowInfoModelModel.class.getClassLoader());
        this.topicModel = source.readParcelable(TopicModel.class.getClassLoader());
        this.groupPostModel = source.readParcelable(GroupPostModel.class.getClassLoader());
        this.weekend = source.readParcelable(WeekendModel.class.getClassLoader());
        this.tagInfo = source.readParcelable(TagInfoModel.class.getClassLoader());
        this.isNeedShowCloseMsg = source.readString();
        this.article = source.readParcelable(ArticleModel.class.getClassLoader());
        this.isCoverTale = source.readString();
        this.live = source.readParcelable(ADLiveInfoModel.class.getClassLoader());
        this.mStatModel = source.readParcelable(SpecialInfoModel.class.getClassLoader());
        this.stat_click_url = source.readString();
        this.stat_read_url = source.readString();
        this.loadFailUrl = source.readString();
        this.statArriveUrl = source.readString();
        this.statAvailUrl = source.readString();
        this.shareInfo = source.readParcelable(CoverShareInfoModel.class.getClassLoader());
        this.shareClickUrl = source.readString();
        this.shareSuccessUrl = source.readString();
        this.shareButtonEnable = source.readString();
        this.skipButtonStyle = source.readString();
        this.deepLink = source.readString();
        this.logoPosition = source.readString();
        this.logoStyle = source.readString();
        this.loadedStyle = source.readString();
        this.dspFlag = source.readString();
        this.qqGdtAdModel = source.readParcelable(QQGdtAdModel.class.getClassLoader());
        this.dspApi = source.readString();
        this.showClickTips = source.readString();
        // This last read matches the last write in writeToParcel; any new field goes at the same
        // position in all three methods.
        this.clickTipsTxt = source.readString();

    }
}
