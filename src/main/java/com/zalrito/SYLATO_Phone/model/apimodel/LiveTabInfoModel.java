/*
 * Describes one tab of a live page: its name and kind ("web", "user" or "host"), its API and page
 * addresses, whether the input box shows, the message refresh period, the comment list address,
 * the message style and an ad banner. Gson fills it from JSON, and helper methods turn the string
 * flags into booleans or an int. writeToParcel and the Parcel constructor carry the nine fields in
 * the same order, with the banner written last as a nested parcelable.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 文集的tab信息
 */
public class LiveTabInfoModel extends BasicProObject{
    //tab名字
    private String name;
    //tab类型 ： web 为网页 user 为用户 host为主持
    private String type;
    //接口地址
    @SerializedName("api_url")
    private String apiUrl;
    //内部链接
    @SerializedName("web_url")
    private String webUrl;
    //底部输入框
    @SerializedName("show_input")
    private String showInput;
    //刷新时间间隔
    @SerializedName("msg_refresh_time")
    private String msgRefreshTime = "10";

    //评论列表地址，可拼接参数进入评论列表
    @SerializedName("comment_url")
    private String commentUrl;
    //关注，转发样式
    @SerializedName("msg_style")
    private String msgStyle;
//    分时广告
    private LiveAdBannerModel banner;

    /**
     * Field initializers run here, so an instance built this way starts with msgRefreshTime at
     * "10" until JSON or a setter replaces it.
     */
    public LiveTabInfoModel() {
    }

    /**
     * Reads back, in the order writeToParcel wrote them, after the parent's fields. The parcelled
     * msgRefreshTime, null included, replaces the "10" default.
     */
    protected LiveTabInfoModel(Parcel in) {
        super(in);
        this.name = in.readString();
        this.type = in.readString();
        this.apiUrl = in.readString();
        this.webUrl = in.readString();
        this.showInput = in.readString();
        this.msgRefreshTime = in.readString();
        this.commentUrl = in.readString();
        this.msgStyle = in.readString();
        this.banner = in.readParcelable(LiveAdBannerModel.class.getClassLoader());
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<LiveTabInfoModel>(){}.getType();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    /**
     * Exact match on "web"; any other type or null gives false. isUser and isHost follow the same
     * rule for their own values.
     */
    public boolean isWeb(){
        return "web".equals(type);
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getShowInput() {
        return showInput;
    }

    public boolean isShowInput(){
        // Only the exact uppercase "Y" shows the input box; "y", "N" and null do not.
        return "Y".equals(showInput);
    }
    public void setShowInput(String showInput) {
        this.showInput = showInput;
    }

    public String getMsgRefreshTime() {
        return msgRefreshTime;
    }
    public int getRefreshInterval() {
    // "5" gives 5, while null (for example, from setMsgRefreshTime(null)), "" or "5s" throw inside
    // parseInt and give 10. Zero and negative values such as "0" are returned as they are.
    try{
        return Integer.parseInt(msgRefreshTime);
    }catch (Exception e){
        return 10;
    }
    }

    public void setMsgRefreshTime(String msgRefreshTime) {
        this.msgRefreshTime = msgRefreshTime;
    }

    public String getCommentUrl() {
        return commentUrl;
    }

    public void setCommentUrl(String commentUrl) {
        this.commentUrl = commentUrl;
    }

    public boolean isUser(){
        return "user".equals(type);
    }

    public boolean isHost(){
        return "host".equals(type);
    }
    /**
     * 是否为气泡（chat）样式
     */
    public boolean isBubble(){
     // Only the exact string "chat" counts; any other style or null gives false.
     return "chat".equals(msgStyle);
    }

    public String getMsgStyle() {
        return msgStyle;
    }

    public void setMsgStyle(String msgStyle) {
        this.msgStyle = msgStyle;
    }

    public LiveAdBannerModel getBanner() {
        return banner;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.name);
        dest.writeString(this.type);
        dest.writeString(this.apiUrl);
        dest.writeString(this.webUrl);
        dest.writeString(this.showInput);
        dest.writeString(this.msgRefreshTime);
        dest.writeString(this.commentUrl);
        dest.writeString(this.msgStyle);
        // The banner goes last and may be null; the constructor reads it last with
        // LiveAdBannerModel's class loader.
        dest.writeParcelable(this.banner, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Parcelable.Creator<LiveTabInfoModel> CREATOR = new Parcelable.Creator<LiveTabInfoModel>() {
        @Override
        public LiveTabInfoModel createFromParcel(Parcel source) {
            return new LiveTabInfoModel(source);
        }

        @Override
        public LiveTabInfoModel[] newArray(int size) {
            return new LiveTabInfoModel[size];
        }
    };
}
