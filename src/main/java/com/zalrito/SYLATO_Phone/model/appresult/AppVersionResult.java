/*
 * Describes an app update offer that Gson reads from the server response: the version and download
 * address, a description, notification texts, a market link and dialog texts, notice and force
 * flags, and a file checksum. The flags force_notice and force_update are exposed as booleans, and
 * the rest as raw strings. Instances travel as Parcelables: the base-class fields first, then
 * every string field in a fixed order that the Parcel constructor and writeToParcel must share.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class AppVersionResult extends AppBasicProResult {

    /**
     * Android rebuilds instances through this field; createFromParcel delegates to the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<AppVersionResult> CREATOR = new Parcelable.Creator<AppVersionResult>() {
        @Override
        public AppVersionResult createFromParcel(Parcel source) {
            return new AppVersionResult(source);
        }

        @Override
        public AppVersionResult[] newArray(int size) {
            return new AppVersionResult[size];
        }
    };
    /**
     * 应用升级接口
     */
    private static final long serialVersionUID = 2245428128879596743L;
    /**
     * Gson builds instances with the public no-arg constructor, so this "0" survives when the
     * response has no "skey" key.
     */
    @SerializedName("skey")
    private String skey = "0";

    @SerializedName("version")
    private String version;//最新Android版应用版本号

    @SerializedName("url")
    private String url;//升级文件的下载地址

    @SerializedName("description")
    private String description;//升级说明

    @SerializedName("title")
    private String title;

    @SerializedName("noticationTitle")
    private String noticationTitle;//通知栏主标题

    @SerializedName("noticationSubTitle")
    private String noticationSubTitle;//通知栏副标题

    @SerializedName("noticationTip")
    private String noticationTip;//通知栏提示文字

    /**
     * Gson matches keys case-sensitively, so mixed-case names such as "MarketUri" and "WebUrl"
     * must equal the server key exactly.
     */
    @SerializedName("MarketUri")
    private String marketUri;//Market链接地址

    @SerializedName("ComponentName")
    private String componentName;//组件名称

    @SerializedName("WebUrl")
    private String webUrl;

    /**
     * Gson matches the annotation value, not the field name, so "dowload_text" fills downloadText.
     */
    @SerializedName("dowload_text")
    private String downloadText;//下载

    @SerializedName("MarketDownloadUrl")
    private String marketDownloadUrl;


    @SerializedName("MarketDownloadDialog_title")
    private String marketDownloadDialogTitle;

    @SerializedName("MarketDownloadDialog_message")
    private String marketDownloadDialogContent;

    @SerializedName("MarketDownloadDialog_yes")
    private String marketDownloadDialogYes;

    @SerializedName("MarketDownloadDialog_no")
    private String marketDownloadDialogNo;

    /**
     * Kept as a raw string with a getter and a setter; unlike force_notice and force_update, it is
     * not converted to a boolean here.
     */
    @SerializedName("isMarketSpecial")
    private String isMarketSpecial;

    /**
     * Read only through getIsForceNotice, which converts it to a boolean; the class has no setter
     * for it.
     */
    @SerializedName("force_notice")
    private String isForceNotice;

    @SerializedName("notice_key")
    private String noticeKey;

    /**
     * isForceUpdate() is true only for the exact string "Y". "Y" gives true, while "y", "1", "N"
     * or a missing key (null) all give false.
     */
    @SerializedName("force_update")
    private String isForceUpdate; //是否强制更新

    /**
     * Raw string from "file_md5"; this class only stores it and passes it on.
     */
    @SerializedName("file_md5")
    private String fileMd5;

    public AppVersionResult() {

    }

    /**
     * Reads 22 strings after the base fields, in exactly the order writeToParcel writes them.
     * Adding or moving a field on one side only would shift every later value.
     */
    protected AppVersionResult(Parcel in) {
        super(in);
        // writeString and readString carry null, so an unset field comes back null rather than
        // empty. skey comes back with whatever it held when written.
        skey = in.readString();
        version = in.readString();
        url = in.readString();
        description = in.readString();
        title = in.readString();
        noticationTitle = in.readString();
        noticationSubTitle = in.readString();
        noticationTip = in.readString();
        marketUri = in.readString();
        componentName = in.readString();
        webUrl = in.readString();
        downloadText = in.readString();
        marketDownloadUrl = in.readString();
        marketDownloadDialogTitle = in.readString();
        marketDownloadDialogContent = in.readString();
        marketDownloadDialogYes = in.readString();
        marketDownloadDialogNo = in.readString();
        isMarketSpecial = in.readString();
        isForceNotice = in.readString();
        noticeKey = in.readString();
        isForceUpdate = in.readString();
        fileMd5 = in.readString();
    }

    public String getMarketDownloadUrl() {
        return marketDownloadUrl;
    }

    public void setMarketDownloadUrl(String marketDownloadUrl) {
        this.marketDownloadUrl = marketDownloadUrl;
    }

    public String getSkey() {
        return skey;
    }

    public void setSkey(String skey) {
        this.skey = skey;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNoticationTitle() {
        return noticationTitle;
    }

    public void setNoticationTitle(String noticationTitle) {
        this.noticationTitle = noticationTitle;
    }

    public String getNoticationSubTitle() {
        return noticationSubTitle;
    }

    public void setNoticationSubTitle(String noticationSubTitle) {
        this.noticationSubTitle = noticationSubTitle;
    }

    public String getNoticationTip() {
        return noticationTip;
    }

    public void setNoticationTip(String noticationTip) {
        this.noticationTip = noticationTip;
    }

    public String getMarketUri() {
        return marketUri;
    }

    public void setMarketUri(String marketUri) {
        this.marketUri = marketUri;
    }

    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getDownloadText() {
        return downloadText;
    }

    public void setDownloadText(String downloadText) {
        this.downloadText = downloadText;
    }

    public String getMarketDownloadDialogTitle() {
        return marketDownloadDialogTitle;
    }

    public void setMarketDownloadDialogTitle(String marketDownloadDialogTitle) {
        this.marketDownloadDialogTitle = marketDownloadDialogTitle;
    }

    public String getMarketDownloadDialogContent() {
        return marketDownloadDialogContent;
    }

    public void setMarketDownloadDialogContent(String marketDownloadDialogContent) {
        this.marketDownloadDialogContent = marketDownloadDialogContent;
    }

    public String getMarketDownloadDialogYes() {
        return marketDownloadDialogYes;
    }

    public void setMarketDownloadDialogYes(String marketDownloadDialogYes) {
        this.marketDownloadDialogYes = marketDownloadDialogYes;
    }

    public String getMarketDownloadDialogNo() {
        return marketDownloadDialogNo;
    }

    public void setMarketDownloadDialogNo(String marketDownloadDialogNo) {
        this.marketDownloadDialogNo = marketDownloadDialogNo;
    }

    public String getIsMarketSpecial() {
        return isMarketSpecial;
    }

    public void setIsMarketSpecial(String isMarketSpecial) {
        this.isMarketSpecial = isMarketSpecial;
    }

    /**
     * Same rule as isForceUpdate: only "Y" yields true. Null yields false with no null check,
     * because the literal is the receiver of equals.
     */
    public boolean getIsForceNotice(){
       return "Y".equals(isForceNotice);
    }

    /**
     * Plain accessor; there is no setter, so only Gson or the Parcel constructor sets this field.
     */
    public String getNoticeKey(){
        return noticeKey;
    }

    public boolean isForceUpdate(){
        return "Y".equals(isForceUpdate);
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    /**
     * Gives Gson the concrete type, so all annotated fields are filled.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<AppVersionResult>() {
        }.getType();
    }

    /**
     * Returns 0, the flag for contents with no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Base fields go first because the Parcel constructor calls super(in) before its own reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(skey);
        dest.writeString(version);
        dest.writeString(url);
        dest.writeString(description);
        dest.writeString(title);
        dest.writeString(noticationTitle);
        dest.writeString(noticationSubTitle);
        dest.writeString(noticationTip);
        dest.writeString(marketUri);
        dest.writeString(componentName);
        dest.writeString(webUrl);
        dest.writeString(downloadText);
        dest.writeString(marketDownloadUrl);
        dest.writeString(marketDownloadDialogTitle);
        dest.writeString(marketDownloadDialogContent);
        dest.writeString(marketDownloadDialogYes);
        dest.writeString(marketDownloadDialogNo);
        dest.writeString(isMarketSpecial);
        dest.writeString(isForceNotice);
        dest.writeString(noticeKey);
        dest.writeString(isForceUpdate);
        dest.writeString(fileMd5);
    }


}
