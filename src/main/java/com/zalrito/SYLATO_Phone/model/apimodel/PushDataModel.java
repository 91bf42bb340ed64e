/*
 * Holds the data part of a push message, filled by Gson, and turns its type and tab strings into
 * yes/no checks for choosing what to open. Each isOpen check needs both the matching type string
 * and the nested model for that target, while isArticle also accepts a missing type. The parcel
 * path carries seventeen strings and then five nested Parcelables after the base data, in one
 * fixed order shared by the constructor and writeToParcel. getPushMillsTime converts the seconds
 * string to milliseconds and falls back to 0.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

/**
 * 推送消息的 data 内容（Gson 解析），type 决定打开文章、网页、聚合专题、频道、直播或帖子
 */
public class PushDataModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    @SerializedName("pk")
    private String pushPk;

    @SerializedName("id")
    private String pushId;

    /** 推送类型：a 文章、web 网页、topic 聚合专题、block 频道、live 直播、post 帖子 */
    @SerializedName("type")
    private String type;

    @SerializedName("title")
    private String pushTitle;

    /**
     * The JSON key alert lands in pushSummaries, and url below lands in articleStaticUrl, so these
     * field names differ from the keys sent in the payload.
     */
    @SerializedName("alert")
    private String pushSummaries;

    @SerializedName("page")
    private String page;

    @SerializedName("badge")
    private String badge;

    /** 本地频道推送时为 local */
    @SerializedName("tab")
    private String tab;

    /** 文章静态页地址 */
    @SerializedName("url")
    private String articleStaticUrl;

    @SerializedName("image_url")
    private String pushImageUrl;

    /** image 为大图推送 */
    @SerializedName("style")
    private String pushStyle;

    /** 推送时间，单位秒 */
    @SerializedName("time")
    private String pushTime;

    /** 直播预约的提醒时间，单位秒 */
    @SerializedName("notice_time")
    private String noticeTime;

    @SerializedName("is_test")
    private String isTest;

    @SerializedName("push_stat_url")
    private String pushStatUrl;

    @SerializedName("receive_stat_url")
    private String pushReceiveStatUrl;

    @SerializedName("arrive_stat_url")
    private String pushArriveStatUrl;

    /**
     * These are the nested targets for the web, topic, block, live and post types. topic and block
     * both use BlockInfoModel but come from different keys, topic and block_info.
     */
    @SerializedName("web")
    private WebUrlModel openWebModel;

    @SerializedName("topic")
    private BlockInfoModel openTopicModel;

    @SerializedName("block_info")
    private BlockInfoModel openBlockModel;

    @SerializedName("live")
    private ADLiveInfoModel adLiveInfoModel;

    @SerializedName("post")
    private GroupPostModel groupPostModel;

    public PushDataModel() {
        super();
    }

    /**
     * Reads 17 strings and then 5 parcelables, mirroring writeToParcel exactly. A new field must
     * go at the same position in both methods, or every later field shifts.
     */
    private PushDataModel(Parcel in) {
        super(in);
        pushPk = in.readString();
        pushId = in.readString();
        type = in.readString();
        pushTitle = in.readString();
        pushSummaries = in.readString();
        page = in.readString();
        badge = in.readString();
        tab = in.readString();
        articleStaticUrl = in.readString();
        pushImageUrl = in.readString();
        pushStyle = in.readString();
        pushTime = in.readString();
        noticeTime = in.readString();
        isTest = in.readString();
        pushStatUrl = in.readString();
        pushReceiveStatUrl = in.readString();
        pushArriveStatUrl = in.readString();
        openWebModel = in.readParcelable(WebUrlModel.class.getClassLoader());
        // Both BlockInfoModel fields are read with its class loader. The order, topic then block,
        // must match the writes, because the two share a type and a swap would not fail.
        openTopicModel = in.readParcelable(BlockInfoModel.class.getClassLoader());
        openBlockModel = in.readParcelable(BlockInfoModel.class.getClassLoader());
        adLiveInfoModel = in.readParcelable(ADLiveInfoModel.class.getClassLoader());
        groupPostModel = in.readParcelable(GroupPostModel.class.getClassLoader());
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<PushDataModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(pushPk);
        dest.writeString(pushId);
        dest.writeString(type);
        dest.writeString(pushTitle);
        dest.writeString(pushSummaries);
        dest.writeString(page);
        dest.writeString(badge);
        dest.writeString(tab);
        dest.writeString(articleStaticUrl);
        dest.writeString(pushImageUrl);
        dest.writeString(pushStyle);
        dest.writeString(pushTime);
        dest.writeString(noticeTime);
        dest.writeString(isTest);
        dest.writeString(pushStatUrl);
        dest.writeString(pushReceiveStatUrl);
        dest.writeString(pushArriveStatUrl);
        dest.writeParcelable(openWebModel, flags);
        dest.writeParcelable(openTopicModel, flags);
        dest.writeParcelable(openBlockModel, flags);
        dest.writeParcelable(adLiveInfoModel, flags);
        dest.writeParcelable(groupPostModel, flags);
    }

    public static final Parcelable.Creator<PushDataModel> CREATOR = new Parcelable.Creator<PushDataModel>() {
        public PushDataModel createFromParcel(Parcel in) {
            return new PushDataModel(in);
        }

        public PushDataModel[] newArray(int size) {
            return new PushDataModel[size];
        }
    };

    /**
     * 文章推送；没有类型时也按文章处理
     */
    public boolean isArticle() {
        // A null type counts as an article, but an empty string does not. isCurSupport returns
        // false for null, so a push with no type is an article yet not a supported type.
        return "a".equals(type) || type == null;
    }

    public boolean isOpenWeb() {
        // Needs both the type and the nested model: type "web" with no web object gives false. A
        // true result therefore means getOpenWebModel is non-null.
        return "web".equals(type) && openWebModel != null;
    }

    public boolean isOpenTopic() {
        return "topic".equals(type) && openTopicModel != null;
    }

    public boolean isOpenBlock() {
        return "block".equals(type) && openBlockModel != null;
    }

    public boolean isOpenLive() {
        return "live".equals(type) && adLiveInfoModel != null;
    }

    public boolean isOpenPost() {
        return "post".equals(type) && groupPostModel != null;
    }

    public boolean isLocalTab() {
        // Tests tab rather than type, so it can be true alongside any of the type checks.
        return "local".equals(tab);
    }

    /**
     * 当前支持的推送类型
     */
    public boolean isCurSupport() {
        // The list is rebuilt on each call. contains uses equals, so matching is exact and
        // case-sensitive, and a null type returns false. For example, "web" gives true and "Web"
        // gives false.
        List<String> curSupportTypeList = Arrays.asList("a", "web", "topic", "block", "live", "post");
        return curSupportTypeList.contains(type);
    }

    public boolean isImagePush() {
        // Exact match on style; any other value, including null, gives false.
        return "image".equals(pushStyle);
    }

    public boolean isTest() {
        return "Y".equals(isTest);
    }

    /**
     * 推送时间（毫秒）；没有或无法解析时为 0
     */
    public long getPushMillsTime() {
        // Worked example: "1500" gives 1500 * 1000 = 1500000 ms. null or "" returns 0 before
        // parsing, and "12a" returns 0 from the catch.
        if (TextUtils.isEmpty(pushTime)) {
            return 0;
        }
        try {
            return Long.parseLong(pushTime) * 1000;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Takes seconds as a string, the same unit getPushMillsTime multiplies by 1000.
     */
    public void setPushTime(String pushTime) {
        this.pushTime = pushTime;
    }

    /**
     * Returned raw, in seconds as sent; unlike pushTime, it is not converted to milliseconds here.
     */
    public String getNoticeTime() {
        return noticeTime;
    }

    public String getPushPk() {
        return pushPk;
    }

    public void setPushPk(String pushPk) {
        this.pushPk = pushPk;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public void setPushTitle(String pushTitle) {
        this.pushTitle = pushTitle;
    }

    public String getPushSummaries() {
        return pushSummaries;
    }

    public void setPushSummaries(String pushSummaries) {
        this.pushSummaries = pushSummaries;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public String getArticleStaticUrl() {
        return articleStaticUrl;
    }

    public void setArticleStaticUrl(String articleStaticUrl) {
        this.articleStaticUrl = articleStaticUrl;
    }

    public String getPushImageUrl() {
        return pushImageUrl;
    }

    public String getPushStatUrl() {
        return pushStatUrl;
    }

    public String getPushReceiveStatUrl() {
        return pushReceiveStatUrl;
    }

    public String getPushArriveStatUrl() {
        return pushArriveStatUrl;
    }

    public WebUrlModel getOpenWebModel() {
        return openWebModel;
    }

    public BlockInfoModel getOpenTopicModel() {
        return openTopicModel;
    }

    public BlockInfoModel getOpenBlockModel() {
        return openBlockModel;
    }

    public ADLiveInfoModel getAdLiveInfoModel() {
        return adLiveInfoModel;
    }

    public GroupPostModel getGroupPostModel() {
        return groupPostModel;
    }
}
