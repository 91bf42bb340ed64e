/*
 * Holds one content item's display, link, video, live, timeline and tracking settings, mostly as
 * raw strings, with nested models for the richer parts. Data comes in three ways:
 * fillWithJSONObject copies keys from an org.json object, the Gson annotations and getGsonType let
 * a Gson-based path map the same keys, and the Parcel constructor rebuilds an instance that
 * writeToParcel flattened. The Parcel constructor and writeToParcel must handle the same fields in
 * the same order, both after the superclass's own data. Flag getters turn "Y"-style strings into
 * booleans, and numeric getters parse their strings on each call and fall back to fixed defaults
 * when parsing fails.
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends BasicProObject, which provides convertFromJson and parcels its own state before any
 * field of this class.
 */
public class SpecialInfoModel extends BasicProObject {
    private String icon_type;
    /**
     * Created by the no-arg constructor because fillWithJSONObject calls into it with no null
     * check. The Parcel constructor replaces it with whatever the parcel holds, and a null written
     * there reads back as null.
     */
    private BlockInfoModel block_info;
    private String cell_type;
    private String item_type;
    private String icon_url;
    /**
     * Kept as the raw JSON text. getIconWidth parses it to an int on every call, and iconHeight
     * below works the same way through getIconHeight.
     */
    @SerializedName("icon_width")
    private String iconWidth;
    @SerializedName("icon_height")
    private String iconHeight;

    private String tag_position;
    private String open_type;
    private String web_url;
    private String url;
    private String down_url;
    private String open_confirm;
    private String android_open_url;
    private String show_jingcai;
    private String video_url;
    private String need_user_info;
    private String video_inside;
    private String video_label;
    private String video_size;
    private String relevance_style;
    /**
     * Stays null unless the JSON has a web_show_arg object, a setter supplies one, or a parcel
     * carries one.
     */
    private WebShowInfoModelModel web_show_arg;
    /**
     * Takes precedence over live in getLive. setLive writes this field, not live.
     */
    private ADLiveInfoModel live_info;
    /**
     * Android looks up this public static CREATOR to rebuild instances from a Parcel. It delegates
     * to the protected Parcel constructor, so the field order is set there.
     */
    public static final Parcelable.Creator<SpecialInfoModel> CREATOR = new Parcelable.Creator<SpecialInfoModel>() {
        @Override
        public SpecialInfoModel createFromParcel(Parcel parcel) {
            return new SpecialInfoModel(parcel);
        }

        @Override
        public SpecialInfoModel[] newArray(int size) {
            return new SpecialInfoModel[size];
        }
    };
    /**
     * Declared after CREATOR but parceled right after item_type. The parcel order, not the
     * declaration order, is what must stay in step on both sides.
     */
    private String icon_str;
    private static final long serialVersionUID = 1L;
    /**
     * Filled from the discussion key, which fillWithJSONObject reads as text and passes to
     * convertFromJson instead of walking it as a JSONObject.
     */
    @SerializedName("discussion")
    private TopicModel topicModel = null;
    @SerializedName("post")
    private GroupPostModel groupPostModel = null;
    private String lat;
    private String lng;
    private String act_tips;
    private String loc;
    private String start_time;
    private String stat_click_url;
    private String stat_read_url;
    private WeekendModel weekend;
    /**
     * Raw flag text from JSON. Unlike most string keys it defaults to "N" when absent, so a
     * missing key leaves nodsp false.
     */
    private String list_nodsp;
    /**
     * Derived from list_nodsp only inside fillWithJSONObject. Otherwise it changes only through
     * setNodsp or a parcel.
     */
    private boolean nodsp;
    /**
     * Fallback for getLive, returned only while live_info is null.
     */
    @SerializedName("live")
    private ADLiveInfoModel live;
    /**
     * Null until a stat_info array is parsed, a setter supplies a list, or a parcel carries one.
     * An empty JSON array gives an empty list, not null.
     */
    @SerializedName("stat_info")
    private ArrayList<VideoStatModel> statInfos;
    @SerializedName("dsp_stat_info")
    private DSPStatModel dspStatInfo;//dsp打点
    @SerializedName("zsa")
    private ShowAnimationModel showAnimationModel;
    @SerializedName("embed_video")
    private EmbedVideoModel embedVideoModel;
    @SerializedName("ar")
    private ARModel arModel;
    //timeline
    @SerializedName("timeline_title")
    private String timelineTitle;

    @SerializedName("timeline_description")
    private String timelineDescription;

    @SerializedName("timeline_datetime")
    private String timelineDatetime;

    @SerializedName("timeline_focus")
    private String timelineFocus;

    //live
    @SerializedName("live_id")
    private String liveId;

    @SerializedName("live_name")
    private String liveTitle;

    @SerializedName("live_author")
    private String liveAuthor;

    @SerializedName("live_type")
    private String liveType;

    @SerializedName("live_begin")
    private String liveBegin;

    @SerializedName("live_stat")
    private String liveStat;

    @SerializedName("live_joins")
    private String liveJoins;

    @SerializedName("live_tag")
    private String liveTag;

    @SerializedName("live_author_icon")
    private String liveAuthorIcon;

    @SerializedName("hide_article_feedback")
    private String hide_article_feedback;

    @SerializedName("web_waiting_time")
    private String webWaitingTime;

    @SerializedName("web_proportion")
    private String webProportion;

    @SerializedName("disable_comment")
    private String mDisableComment;

    @SerializedName("disable_relation")
    private String mDisableRelation;

    @SerializedName("to_comment")
    private String mToComment;

    @SerializedName("lazy_comment")
    private String mLazyComment;

    @SerializedName("carousel")
    private CarouselModel mCarouselModel;

    @SerializedName("deep_link")
    private String mDeepLink;

    /**
     * Kept as text, like the height below. getItemPicSizeW and getItemPicSizeH parse these on each
     * call.
     */
    @SerializedName("item_pic_size_w")
    private String mItemPicSzeW;

    @SerializedName("item_pic_size_h")
    private String mItemPicSzeH;

    @SerializedName("action_type")
    private String mActionType;

    /**
     * fillWithJSONObject never sets this field or the next two. They get values only through their
     * setters, the parcel, or deserialization that honors these annotations.
     */
    @SerializedName("download_url")
    private String mDownloadUrl;

    @SerializedName("pack_name")
    private String mPackageName;

    @SerializedName("app_name")
    private String mAppName;


    /**
     * Creates block_info up front because fillWithJSONObject passes the block_info JSON straight
     * into it.
     */
    public SpecialInfoModel() {
        block_info = new BlockInfoModel();
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them, starting with super(parcel)
     * so the superclass's data is consumed first. Reading one field out of place shifts every
     * later read onto the wrong value, usually without any error.
     */
    protected SpecialInfoModel(Parcel parcel) {
        super(parcel);
        this.icon_type = parcel.readString();

        this.block_info = parcel.readParcelable(BlockInfoModel.class.getClassLoader());
        this.cell_type = parcel.readString();
        this.item_type = parcel.readString();
        this.icon_str = parcel.readString();
        this.icon_url = parcel.readString();
        this.iconWidth = parcel.readString();
        this.iconHeight = parcel.readString();
        this.tag_position = parcel.readString();
        this.open_type = parcel.readString();
        this.web_url = parcel.readString();
        this.url = parcel.readString();
        this.down_url = parcel.readString();
        this.open_confirm = parcel.readString();
        this.android_open_url = parcel.readString();
        this.show_jingcai = parcel.readString();
        this.video_url = parcel.readString();
        this.need_user_info = parcel.readString();
        this.video_inside = parcel.readString();
        this.video_label = parcel.readString();
        this.video_size = parcel.readString();
        this.relevance_style = parcel.readString();

        this.web_show_arg = parcel.readParcelable(WebShowInfoModelModel.class.getClassLoader());
        this.live_info = parcel.readParcelable(ADLiveInfoModel.class.getClassLoader());
        this.topicModel= parcel.readParcelable(TopicModel.class.getClassLoader());
        this.groupPostModel = parcel.readParcelable(GroupPostModel.class.getClassLoader());
        this.lat = parcel.readString();
        this.lng = parcel.readString();
        this.act_tips = parcel.readString();
        this.loc = parcel.readString();
        this.start_time = parcel.readString();
        this.stat_click_url = parcel.readString();
        this.stat_read_url = parcel.readString();
        this.weekend = parcel.readParcelable(WeekendModel.class.getClassLoader());
        this.list_nodsp=parcel.readString();
        // The boolean travels as one byte, so any non-zero byte reads back as true, matching the 1
        // or 0 that writeToParcel stores.
        this.nodsp=parcel.readByte()!=0;
        this.live = parcel.readParcelable(ADLiveInfoModel.class.getClassLoader());
        // Rebuilds the list that writeTypedList stored, using VideoStatModel.CREATOR because that
        // format carries no class name. A null list written there reads back as null.
        this.statInfos = parcel.createTypedArrayList(VideoStatModel.CREATOR);
        this.dspStatInfo = parcel.readParcelable(DSPStatModel.class.getClassLoader());
        this.showAnimationModel = parcel.readParcelable(ShowAnimationModel.class.getClassLoader());
        this.embedVideoModel = parcel.readParcelable(EmbedVideoModel.class.getClassLoader());
        this.arModel = parcel.readParcelable(ARModel.class.getClassLoader());
        this.timelineTitle = parcel.readString();
        this.timelineDescription = parcel.readString();
        this.timelineDatetime = parcel.readString();
        this.timelineFocus = parcel.readString();
        this.liveId = parcel.readString();
        this.liveTitle = parcel.readString();
        this.liveAuthor = parcel.readString();
        this.liveType = parcel.readString();
        this.liveBegin = parcel.readString();
        this.liveStat = parcel.readString();
        this.liveJoins = parcel.readString();
        this.liveTag = parcel.readString();
        this.liveAuthorIcon = parcel.readString();
        this.hide_article_feedback = parcel.readString();
        this.webWaitingTime = parcel.readString();
        this.webProportion=parcel.readString();
        this.mDisableComment = parcel.readString();
        this.mDisableRelation = parcel.readString();
        this.mToComment = parcel.readString();
        this.mLazyComment = parcel.readString();
        this.mCarouselModel = parcel.readParcelable(CarouselModel.class.getClassLoader());
        this.mDeepLink = parcel.readString();
        this.mItemPicSzeW = parcel.readString();
        this.mItemPicSzeH = parcel.readString();
        this.mActionType = parcel.readString();
        this.mDownloadUrl = parcel.readString();
        this.mPackageName = parcel.readString();
        this.mAppName = parcel.readString();
    }

    /**
     * Copies values from a server JSON object into this instance, and a null object leaves every
     * field unchanged. Most string fields fall back to StoragePaths.UNUSED_DIR when their key is
     * missing. Nested models are replaced only when their key is present in the form each branch
     * checks for, so earlier values survive otherwise. optString turns non-string values into
     * text, so a numeric 3 under icon_width is stored as "3".
     */
    public void fillWithJSONObject(JSONObject json) {
        if (json == null) {
            return;
        }
        this.item_type = json.optString("item_type", StoragePaths.UNUSED_DIR);
        this.icon_type = json.optString("icon_type", StoragePaths.UNUSED_DIR);

        this.cell_type = json.optString("cell_type", StoragePaths.UNUSED_DIR);
        this.icon_url = json.optString("icon_url", StoragePaths.UNUSED_DIR);
        this.iconWidth = json.optString("icon_width", StoragePaths.UNUSED_DIR);
        this.iconHeight = json.optString("icon_height", StoragePaths.UNUSED_DIR);

        this.tag_position = json.optString("tag_position", StoragePaths.UNUSED_DIR);
        this.open_type = json.optString("open_type", StoragePaths.UNUSED_DIR);
        this.web_url = json.optString("web_url", StoragePaths.UNUSED_DIR);
        this.url = json.optString("url", StoragePaths.UNUSED_DIR);
        this.down_url = json.optString("down_url", StoragePaths.UNUSED_DIR);
        this.open_confirm = json.optString("open_confirm", StoragePaths.UNUSED_DIR);
        this.show_jingcai = json.optString("show_jingcai", StoragePaths.UNUSED_DIR);
        this.video_url = json.optString("video_url", StoragePaths.UNUSED_DIR);
        this.video_label = json.optString("video_label", StoragePaths.UNUSED_DIR);
        this.video_size = json.optString("video_size", StoragePaths.UNUSED_DIR);
        this.relevance_style = json.optString("relevance_style", StoragePaths.UNUSED_DIR);
        this.icon_str = json.optString("icon_str", StoragePaths.UNUSED_DIR);
        this.video_inside = json.optString("video_inside",StoragePaths.UNUSED_DIR);
        this.list_nodsp=json.optString("list_nodsp","N");
        // Case-insensitive match against "Y": "y" or "Y" gives true, while "N", "yes" or the
        // default "N" give false.
        this.nodsp="Y".equalsIgnoreCase(list_nodsp);
        this.android_open_url=json.optString("android_open_url",StoragePaths.UNUSED_DIR);
        this.need_user_info = json.optString("need_user_info", StoragePaths.UNUSED_DIR);
        this.lat = json.optString("lat", StoragePaths.UNUSED_DIR);
        this.lng = json.optString("lng", StoragePaths.UNUSED_DIR);
        this.act_tips = json.optString("act_tips", StoragePaths.UNUSED_DIR);
        this.loc = json.optString("loc", StoragePaths.UNUSED_DIR);
        this.start_time = json.optString("start_time", StoragePaths.UNUSED_DIR);
        this.stat_click_url = json.optString("stat_click_url",StoragePaths.UNUSED_DIR);
        this.stat_read_url = json.optString("stat_read_url",StoragePaths.UNUSED_DIR);
        this.webWaitingTime = json.optString("web_waiting_time", StoragePaths.UNUSED_DIR);
        this.webProportion = json.optString("web_proportion", StoragePaths.UNUSED_DIR);
        this.mDisableComment = json.optString("disable_comment", StoragePaths.UNUSED_DIR);
        this.mDisableRelation = json.optString("disable_relation", StoragePaths.UNUSED_DIR);
        this.mToComment = json.optString("to_comment", StoragePaths.UNUSED_DIR);
        this.mLazyComment = json.optString("lazy_comment", StoragePaths.UNUSED_DIR);
        JSONObject blockInfoJson = json.optJSONObject("block_info");

        // block_info must already be non-null here. The JSON argument may be null when the key is
        // absent or not an object, and it is passed on as is.
        this.block_info.fillWithJSONObject(blockInfoJson);
        JSONObject webShowArgJson = json.optJSONObject("web_show_arg");
        // A fresh WebShowInfoModelModel replaces any earlier one only when the key holds a JSON
        // object.
        if (webShowArgJson != null) {
            this.web_show_arg = new WebShowInfoModelModel();
            this.web_show_arg.fillWithJSONObject(webShowArgJson);
        }
        JSONObject liveInfoJson =json.optJSONObject("live_info");
        // live_info gets the same treatment as web_show_arg: a new model only when the key holds
        // an object.
        if(liveInfoJson!= null) {
            live_info = new ADLiveInfoModel();
            this.live_info.fillWithJSONObject(liveInfoJson);
        }

        // discussion is fetched as text, with UNUSED_DIR as the fallback, and passed with a fresh
        // TopicModel to the inherited convertFromJson. The field ends up holding whatever that
        // call returns, which need not be the instance created just before.
        String data = json.optString("discussion" ,StoragePaths.UNUSED_DIR);
        if(data!= null) {
            topicModel = new TopicModel();
            topicModel = convertFromJson(topicModel,data);

        }
         // post is converted the same way into groupPostModel, reusing the data variable from the
         // discussion step.
         data = json.optString("post",StoragePaths.UNUSED_DIR);
        if(data!= null) {
            groupPostModel = new GroupPostModel();
            groupPostModel = convertFromJson(groupPostModel,data);

        }

        // weekend is converted only when its text passes TextUtils.isEmpty, that is, it is neither
        // null nor zero-length. Otherwise the earlier weekend value is kept.
        data = json.optString("weekend", StoragePaths.UNUSED_DIR);
        if(!TextUtils.isEmpty(data)) {
            weekend = new WeekendModel();
            weekend = convertFromJson(weekend,data);
        }

        // statInfos is rebuilt only when stat_info is an array, so a missing key keeps the old
        // list. Entries that are not JSON objects are skipped, so [obj, 5, obj] yields two models.
        // Each object is turned back into text with toString before conversion.
        JSONArray statInfoArray = json.optJSONArray("stat_info");
        if(statInfoArray != null){
            statInfos = new ArrayList<VideoStatModel>();
            for(int i = 0; i < statInfoArray.length(); i++){
                JSONObject statInfoObj = statInfoArray.optJSONObject(i);
                if(statInfoObj != null){
                    VideoStatModel statModel = convertFromJson(new VideoStatModel(), statInfoObj.toString());
                    statInfos.add(statModel);

                }
            }
        }
        // This optString has no fallback, so org.json returns an empty string for a missing key.
        // The isEmpty check then leaves dspStatInfo unchanged.
        data = json.optString("dsp_stat_info");
        if(!TextUtils.isEmpty(data)) {
            dspStatInfo = new DSPStatModel();
            dspStatInfo = convertFromJson(dspStatInfo,data);
        }

        // The live key fills the separate live field, which getLive uses only when live_info is
        // null.
        JSONObject liveJson =json.optJSONObject("live");
        if(liveJson!= null) {
            live = new ADLiveInfoModel();
            this.live.fillWithJSONObject(liveJson);
        }

        // Only a JSON object is accepted here, and it is turned back into text for
        // convertFromJson.
        JSONObject zsaObj = json.optJSONObject("zsa");
        if(zsaObj != null){
            showAnimationModel = new ShowAnimationModel();
            showAnimationModel = convertFromJson(showAnimationModel,zsaObj.toString());
        }

        // Unlike the branches above, this checks only that the key exists. A present key whose
        // value is not an object still creates a model and passes it a null JSONObject.
        if(json.has("embed_video")){
            embedVideoModel = new EmbedVideoModel();
            embedVideoModel.fillWithJSONObject(json.optJSONObject("embed_video"));
        }

        // Uses the same existence check as embed_video, so an ar key with a non-object value still
        // creates an ARModel and passes it null.
        if(json.has("ar")){
            arModel = new ARModel();
            arModel.fillWithJSONObject(json.optJSONObject("ar"));
        }

        // The timeline and live values are plain strings. timelineFocus is read later by
        // isTimeLineFocus.
        this.timelineTitle = json.optString("timeline_title",StoragePaths.UNUSED_DIR);
        this.timelineDescription = json.optString("timeline_description",StoragePaths.UNUSED_DIR);
        this.timelineDatetime = json.optString("timeline_datetime",StoragePaths.UNUSED_DIR);
        this.timelineFocus = json.optString("timeline_focus", StoragePaths.UNUSED_DIR);
        this.liveId = json.optString("live_id",StoragePaths.UNUSED_DIR);
        this.liveTitle = json.optString("live_name",StoragePaths.UNUSED_DIR);
        this.liveAuthor = json.optString("live_author",StoragePaths.UNUSED_DIR);
        this.liveType = json.optString("live_type",StoragePaths.UNUSED_DIR);
        this.liveBegin = json.optString("live_begin",StoragePaths.UNUSED_DIR);
        this.liveStat = json.optString("live_stat",StoragePaths.UNUSED_DIR);
        this.liveJoins = json.optString("live_joins",StoragePaths.UNUSED_DIR);
        this.liveTag = json.optString("live_tag",StoragePaths.UNUSED_DIR);
        this.liveAuthorIcon = json.optString("live_author_icon",StoragePaths.UNUSED_DIR);
        this.hide_article_feedback = json.optString("hide_article_feedback",StoragePaths.UNUSED_DIR);

        // carousel is read as text, with UNUSED_DIR as the fallback, and converted the same way as
        // discussion and post.
        String carouselStr = json.optString("carousel", StoragePaths.UNUSED_DIR);
        if(carouselStr != null)
        {
            mCarouselModel = new CarouselModel();
            mCarouselModel = convertFromJson(mCarouselModel, carouselStr);
        }

        this.mDeepLink = json.optString("deep_link", StoragePaths.UNUSED_DIR);
        this.mItemPicSzeW = json.optString("item_pic_size_w", StoragePaths.UNUSED_DIR);
        this.mItemPicSzeH = json.optString("item_pic_size_h", StoragePaths.UNUSED_DIR);
        this.mActionType = json.optString("action_type", StoragePaths.UNUSED_DIR);

    }

    public ShowAnimationModel getShowAnimationModel() {
        return showAnimationModel;
    }

    public void setShowAnimationModel(ShowAnimationModel showAnimationModel){
        this.showAnimationModel = showAnimationModel;
    }

    public ArrayList<VideoStatModel> getStatInfos(){
        return this.statInfos;
    }

    public void setStatInfos(ArrayList<VideoStatModel> _statInfos){
        this.statInfos = _statInfos;
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public WebShowInfoModelModel getWeb_show_arg() {
        return web_show_arg;
    }

    public void setWeb_show_arg(WebShowInfoModelModel web_show_arg) {
        this.web_show_arg = web_show_arg;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getVideo_label() {
        return video_label;
    }

    public String getVideo_size() {
        return video_size;
    }

    public String getRelevance_style() {
        return relevance_style;
    }

    /**
     * Exact, case-sensitive match: "square" gives true, while "Square" or null gives false.
     */
    public boolean isSquare(){
        return "square".equals(this.relevance_style);
    }
    public void setRelevance_style(String relevance_style) {
        this.relevance_style = relevance_style;
    }
    public void setVideo_label(String video_label) {
        this.video_label = video_label;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }


    public String getTag_position() {
        return tag_position;
    }

    public void setTag_position(String tag_position) {
        this.tag_position = tag_position;
    }

    public String getIcon_type() {
        return icon_type;
    }

    public void setIcon_type(String icon_type) {
        this.icon_type = icon_type;
    }

    public BlockInfoModel getBlock_info() {
        return this.block_info;
    }

    public void setBlock_info(BlockInfoModel block_info) {
        this.block_info = block_info;

    }

    /**
     * Prefers live_info, filled from the live_info key, and falls back to live, filled from the
     * live key. If only live was parsed, it is returned. Once setLive stores a non-null value,
     * that value wins.
     */
    public ADLiveInfoModel getLive() {
        if(live_info == null){
            return live;
        }else{
            return live_info;
        }
    }

    /**
     * Writes live_info, not live. Passing null makes getLive fall back to live again.
     */
    public void setLive(ADLiveInfoModel live_info) {
        this.live_info = live_info;
    }

    public String getCell_type() {
        return cell_type;
    }

    public void setCell_type(String cell_type) {
        this.cell_type = cell_type;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDown_url() {
        return down_url;
    }

    public void setDown_url(String down_url) {
        this.down_url = down_url;
    }

    public String getOpen_confirm() {
        return open_confirm;
    }

    public void setOpen_confirm(String open_confirm) {
        this.open_confirm = open_confirm;
    }


    public String getShow_jingcai() {
        return show_jingcai;
    }

    public void setShow_jingcai(String show_jingcai) {
        this.show_jingcai = show_jingcai;
    }

    public String getAndroid_open_url() {
        return android_open_url;
    }

    public void setAndroid_open_url(String android_open_url) {
        this.android_open_url = android_open_url;
    }
    /**
     * Case-sensitive "Y" check. Calling equals on the literal makes a null timelineFocus simply
     * false.
     */
    public boolean isTimeLineFocus(){
        return "Y".equals(this.timelineFocus);
    }

    public String getDeepLink () {
        return mDeepLink;
    }

    public void setDeepLink(String mDeepLink) {
        this.mDeepLink = mDeepLink;
    }

    /**
     * Case-sensitive: "Y" gives true, while "y" or null gives false. isDisableRelation,
     * isDisableComment and isToComment follow the same rule.
     */
    public boolean isShowJingcai() {
        return (show_jingcai!=null)&&(show_jingcai.equals("Y"));
    }

    public boolean isDisableRelation() {
        return (mDisableRelation!=null)&&(mDisableRelation.equals("Y"));
    }

    public boolean isDisableComment() {
        return (mDisableComment != null)&&(mDisableComment.equals("Y"));
    }

    public boolean isToComment() {
        return (mToComment != null)&&(mToComment.equals("Y"));
    }

    /**
     * True only when cell_type is exactly "headline", case included.
     */
    public boolean isHeadLine() {
        return (cell_type != null )&&(cell_type.equals("headline"));
    }

    public String getItem_type() {
        return item_type;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    public String getIcon_str(){
        return icon_str;
    }

    public void setIcon_str(String icon_str) {
        this.icon_str = icon_str;
    }

    /**
     * Case-insensitive, unlike isShowJingcai: both "Y" and "y" give true, and null gives false.
     */
    public boolean isNeedUserInfo(){
        return (this.need_user_info != null) && this.need_user_info.equalsIgnoreCase("Y");
    }

    public void setNeedUserInfo(String need_user_info){
        this.need_user_info = need_user_info;
    }


    /**
     * Also case-insensitive. Null or any value other than "y" or "Y" gives false.
     */
    public boolean isHideArticleFeedback(){
            return (this.hide_article_feedback != null) && this.hide_article_feedback.equalsIgnoreCase("Y");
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

    public void setGroupPostModel(GroupPostModel post) {
        this.groupPostModel = post;
    }

    public String getLatitude() {
        return lat;
    }

    public void setLatitude(String lat) {
        this.lat = lat;
    }

    public String getLongitude() {
        return lng;
    }

    public void setLongitude(String lng) {
        this.lng = lng;
    }

    public String getActTips() {
        return act_tips;
    }

    public void setActTips(String actTips) {
        this.act_tips = actTips;
    }

    public String getStatClickUrl() {
        return stat_click_url;
    }

    public void setStatClickUrl(String statUrl) {
        this.stat_click_url = statUrl;
    }

    public String getStat_read_url() {
        return stat_read_url;
    }

    public void setStat_read_url(String stat_read_url) {
        this.stat_read_url = stat_read_url;
    }

    public final WeekendModel getWeekend() {
        return weekend;
    }

    public final void setWeekend(WeekendModel weekend) {
        this.weekend = weekend;
    }

    public String getList_nodsp() {
        return list_nodsp;
    }

    /**
     * Changes only the raw text. nodsp keeps its old value until setNodsp is called, so the two
     * can disagree after separate setter calls.
     */
    public void setList_nodsp(String list_nodsp) {
        this.list_nodsp = list_nodsp;
    }

    public boolean isNodsp() {
        return nodsp;
    }

    public void setNodsp(boolean nodsp) {
        this.nodsp = nodsp;
    }

    public EmbedVideoModel getEmbedVideoModel() {
        return embedVideoModel;
    }

    public void setEmbedVideoModel(EmbedVideoModel embedVideoModel) {
        this.embedVideoModel = embedVideoModel;
    }

    public ARModel getARModel() { return arModel; }

    public void setARModel(ARModel arModel) { this.arModel = arModel; }

    public String getTimelineTitle() {
        return timelineTitle;
    }

    public void setTimelineTitle(String timelineTitle) {
        this.timelineTitle = timelineTitle;
    }

    public String getTimelineDescription() {
        return timelineDescription;
    }

    public void setTimelineDescription(String timelineDescription) {
        this.timelineDescription = timelineDescription;
    }
    public String getTimelineDatetime() {
        return timelineDatetime;
    }

    public void setTimelineDatetime(String timelineDatetime) {
        this.timelineDatetime = timelineDatetime;
    }


    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getLiveTitle() {
        return liveTitle;
    }

    public void setLiveTitle(String liveTitle) {
        this.liveTitle = liveTitle;
    }

    public String getLiveAuthor() {
        return liveAuthor;
    }

    public void setLiveAuthor(String liveAuthor) {
        this.liveAuthor = liveAuthor;
    }

    public String getLiveType() {
        return liveType;
    }

    public void setLiveType(String liveType) {
        this.liveType = liveType;
    }

    public String getLiveBegin() {
        return liveBegin;
    }

    public void setLiveBegin(String liveBegin) {
        this.liveBegin = liveBegin;
    }

    public String getLiveStat() {
        return liveStat;
    }

    public void setLiveStat(String liveStat) {
        this.liveStat = liveStat;
    }

    public String getLiveJoins() {
        return liveJoins;
    }

    public void setLiveJoins(String liveJoins) {
        this.liveJoins = liveJoins;
    }

    public String getLiveTag() {
        return liveTag;
    }

    public void setLiveTag(String liveTag) {
        this.liveTag = liveTag;
    }

    public String getLiveAuthorIcon() {
        return liveAuthorIcon;
    }

    public void setLiveAuthorIcon(String liveAuthorIcon) {
        this.liveAuthorIcon = liveAuthorIcon;
    }

    /**
     * Parses webWaitingTime as a whole number and multiplies it by 1000. When parsing fails,
     * including for null, which Long.valueOf rejects with NumberFormatException, the default 1
     * yields 1000. For example, "3" gives 3000, and "2.5" or "abc" gives 1000.
     */
    public long getWebWaitingTime() {
        long result = 1;
        try {
            result = Long.valueOf(webWaitingTime);
        }catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result *1000;
    }

    public void setWebWaitingTime(String webWaitingTime) {
        this.webWaitingTime = webWaitingTime;
    }

    /**
     * Parses webProportion as a float and falls back to 1.0 when parsing fails. The catch covers
     * every Exception, including the NullPointerException Float.valueOf throws for null. For
     * example, "0.75" gives 0.75f and "abc" gives 1.0f.
     */
    public float getWebProportion() {
        float result = 1;
        try{
            result = Float.valueOf(webProportion);
        }catch(Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setWebProportion(String webProportion) {
        this.webProportion = webProportion;
    }

    public boolean isVideoInside() {
        return false;
    }

    /**
     * Delegates to dspStatInfo, and returns null rather than an empty list when no dsp_stat_info
     * was parsed or set, so callers must check for null.
     */
    public ArrayList<String> getStatShowUrlArray() {
        if(dspStatInfo != null){
            return dspStatInfo.getStatShowUrlArray();
        }
        return null;
    }

    /**
     * Follows the same null rule as getStatShowUrlArray, using the click list instead.
     */
    public ArrayList<String> getStatClickUrlArray() {
        if(dspStatInfo!=null){
            return dspStatInfo.getStatClickUrlArray();
        }
        return null;
    }

    public DSPStatModel getDspStatInfo() {
        return this.dspStatInfo;
    }

    public void setDspStatInfo(DSPStatModel dspStatModel) {
        this.dspStatInfo = dspStatModel;
    }

    public CarouselModel getCarouselModel() {
        return this.mCarouselModel;
    }

    public void setCarouselModel(CarouselModel carouselModel) {
        this.mCarouselModel = carouselModel;
    }

    /**
     * Parses the text on each call. Any failure, such as null, "" or "12.5", yields 0, so callers
     * cannot tell a real 0 from a failed parse. getIconHeight works the same way.
     */
    public int getIconWidth()
    {
        try
        {
            return Integer.parseInt(iconWidth);
        }catch (Exception e)
        {
            return 0;
        }
    }

    public int getIconHeight()
    {
        try
        {
            return Integer.parseInt(iconHeight);
        }catch (Exception e)
        {
            return 0;
        }
    }

    /**
     * Parses the text as an int and then widens it to float, so "320" gives 320.0f but "320.5"
     * fails and gives 0.0f. getItemPicSizeH applies the same rule to the height text.
     */
    public float getItemPicSizeW()
    {
        try
        {
            return Integer.parseInt(mItemPicSzeW);
        }catch (Exception e)
        {
            return 0.0f;
        }
    }

    public float getItemPicSizeH()
    {
        try
        {
            return Integer.parseInt(mItemPicSzeH);
        }catch (Exception e)
        {
            return 0.0f;
        }
    }

    public String getActionType() {
        return mActionType;
    }

    public void setActionType(String mActionType) {
        this.mActionType = mActionType;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public void setDownloadUrl(String mDownloadUrl) {
        this.mDownloadUrl = mDownloadUrl;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String mPackageName) {
        this.mPackageName = mPackageName;
    }

    public String getAppName() {
        return mAppName;
    }

    public void setAppName(String mAppName) {
        this.mAppName = mAppName;
    }

    /**
     * Overrides the superclass hook with the exact SpecialInfoModel type, captured by an anonymous
     * TypeToken subclass.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<SpecialInfoModel>() {
        }.getType();
    }

    public Map<String, Object> toMap() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the superclass's data first, then every field in the exact order the Parcel
     * constructor reads them back. A new field must be added at the same position in both places.
     * Nested models go through writeParcelable, which also records their class so readParcelable
     * can find the right CREATOR.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.icon_type);

        parcel.writeParcelable(this.block_info, flags);
        parcel.writeString(this.cell_type);
        parcel.writeString(this.item_type);
        parcel.writeString(this.icon_str);
        parcel.writeString(this.icon_url);
        parcel.writeString(this.iconWidth);
        parcel.writeString(this.iconHeight);

        parcel.writeString(this.tag_position);
        parcel.writeString(this.open_type);
        parcel.writeString(this.web_url);
        parcel.writeString(this.url);
        parcel.writeString(this.down_url);
        parcel.writeString(this.open_confirm);
        parcel.writeString(this.android_open_url);
        parcel.writeString(this.show_jingcai);
        parcel.writeString(this.video_url);
        parcel.writeString(this.need_user_info);

        parcel.writeString(this.video_inside);

        parcel.writeString(this.video_label);
        parcel.writeString(this.video_size);
        parcel.writeString(this.relevance_style);


        parcel.writeParcelable(this.web_show_arg, flags);
        parcel.writeParcelable(this.live_info, flags);
        parcel.writeParcelable(this.topicModel, flags);
        parcel.writeParcelable(this.groupPostModel, flags);
        parcel.writeString(lat);
        parcel.writeString(lng);
        parcel.writeString(act_tips);
        parcel.writeString(loc);
        parcel.writeString(start_time);
        parcel.writeString(stat_click_url);
        parcel.writeString(stat_read_url);

        parcel.writeParcelable(weekend, flags);
        parcel.writeString(list_nodsp);
        // nodsp is stored as a byte of 1 or 0, which the reader turns back into a boolean with its
        // != 0 check.
        parcel.writeByte((byte) (nodsp ? 1:0));
        parcel.writeParcelable(live, flags);
        // writeTypedList writes each VideoStatModel without its class name, so the reader must
        // name VideoStatModel.CREATOR explicitly.
        parcel.writeTypedList(statInfos);
        parcel.writeParcelable(dspStatInfo,flags);
        parcel.writeParcelable(showAnimationModel,flags);
        parcel.writeParcelable(embedVideoModel,flags);
        parcel.writeParcelable(arModel, flags);
        parcel.writeString(this.timelineTitle);
        parcel.writeString(this.timelineDescription);
        parcel.writeString(this.timelineDatetime);
        parcel.writeString(this.timelineFocus);
        parcel.writeString(this.liveId);
        parcel.writeString(this.liveTitle);
        parcel.writeString(this.liveAuthor);
        parcel.writeString(this.liveType);
        parcel.writeString(this.liveBegin);
        parcel.writeString(this.liveStat);
        parcel.writeString(this.liveJoins);
        parcel.writeString(this.liveTag);
        parcel.writeString(this.liveAuthorIcon);
        parcel.writeString(this.hide_article_feedback);
        parcel.writeString(this.webWaitingTime);
        parcel.writeString(this.webProportion);
        parcel.writeString(this.mDisableComment);
        parcel.writeString(this.mDisableRelation);
        parcel.writeString(this.mToComment);
        parcel.writeString(this.mLazyComment);
        parcel.writeParcelable(this.mCarouselModel, flags);
        parcel.writeString(this.mDeepLink);
        parcel.writeString(this.mItemPicSzeW);
        parcel.writeString(this.mItemPicSzeH);
        parcel.writeString(this.mActionType);
        parcel.writeString(this.mDownloadUrl);
        parcel.writeString(this.mPackageName);
        parcel.writeString(this.mAppName);
    }
}
