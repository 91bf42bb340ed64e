/*
 * Describes a flock channel page: header images and colours, join and quit texts, blocking texts,
 * sharing data, an optional template model and an optional custom top style. Most server values
 * are kept as raw Strings and read through helpers that turn them into booleans or a float, so the
 * spelling of each flag matters. isOffline and isMedia accept only "Y", while hasTemplate and
 * isShowShareBtn accept "Y" or "1". Gson fills the object using getGsonType and the JSON keys in
 * the annotations. Between components it travels as a Parcel, written and read field by field in
 * one fixed order.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;

import java.lang.reflect.Type;

/**
 * 圈子频道信息
 */
public class FlockIntroInfoModel extends BasicProObject {
    @SerializedName("logo")
    private String logo;

    @SerializedName("introduction")
    private String introduction;

    /**
     * The JSON key "background" feeds bgUrl. Here and on several other fields, the Java name
     * differs from the key, so renaming a field is harmless but changing an annotation value
     * changes which key is read.
     */
    @SerializedName("background")
    private String bgUrl;

    /**
     * Raw text of the banner ratio, taken from "background_hw"; getBannerRatio parses it on every
     * call.
     */
    @SerializedName("background_hw")
    private String bannerRatio;

    @SerializedName("join_btn_txt")
    private String joinBtnText;

    /**
     * Filled from "quit_btn_txt" and returned by getQuitTips.
     */
    @SerializedName("quit_btn_txt")
    private String quitTips;
    @SerializedName("quit_affirmance_btn_txt")
    private String quitSureBtnText;
    @SerializedName("quit_cancel_btn_txt")
    private String quitCancelBtnText;

    @SerializedName("shield_media_txt")
    private String shieldMediaTxt;
    @SerializedName("shield_user_txt")
    private String shieldUserTxt;
    @SerializedName("join_num")
    private String joinNum;

    @SerializedName("logo_color")
    private String logoColor;

    @SerializedName("is_media")
    private String isMedia;

    @SerializedName("is_offline")
    private String isOffline;
    @SerializedName("add_analyze_link_explain")
    private String analysisTips;
    @SerializedName("add_analyze_placeholder")
    private String analysisHint;

    @SerializedName("media_type_name")
    private String flockMediaName;

    @SerializedName("has_template")
    private String hasTemplate;
    @SerializedName("template")
    private ArticleMediaModel templateModel;

    @SerializedName("join_toast_txt")
    private String joinToastTxt;
    @SerializedName("quit_toast_txt")
    private String quitToastTxt;
    @SerializedName("has_not_data_txt")
    private String noDataTxt;

    @SerializedName("share_btn_show")
    private String shareBtnShow;
    @SerializedName("share_url")
    private String shareUrl;
    @SerializedName("share_title")
    private String shareTitle;
    @SerializedName("share_intro")
    private String shareIntro;
    @SerializedName("share_icon")
    private String shareIcon;
    @SerializedName("share_timeline_title")
    private String shareTimelineTitle;
    @SerializedName("and_url_match_regular")
    private String linkMatchRex;
    /**
     * Filled from "share_show_type"; isShareWeChatForWap compares it with "wap".
     */
    @SerializedName("share_show_type")
    private String shareWeChatFlag;
    /**
     * Null when the response has no "top_custom_style_info" object. isCustomStyle tests exactly
     * this.
     */
    @SerializedName("top_custom_style_info")
    private FlockCustomStyleModel customStyleModel;

    public FlockCustomStyleModel getCustomStyleModel() {
        return customStyleModel;
    }

    public void setCustomStyleModel(FlockCustomStyleModel customStyleModel) {
        this.customStyleModel = customStyleModel;
    }

    /**
     * Case-sensitive match on "wap"; null or any other value gives false.
     */
    public boolean isShareWeChatForWap() {
        return "wap".equals(shareWeChatFlag);
    }

    /**
     * True whenever a style object is present, regardless of what it contains; an empty JSON
     * object still produces an instance and so counts.
     */
    public boolean isCustomStyle() {
        return customStyleModel != null;
    }

    public String getLinkMatchRex() {
        return linkMatchRex;
    }

    public void setLinkMatchRex(String linkMatchRex) {
        this.linkMatchRex = linkMatchRex;
    }

    public String getFlockMediaName() {
        return flockMediaName;
    }

    public void setFlockMediaName(String flockMediaName) {
        this.flockMediaName = flockMediaName;
    }

    /**
     * Only the exact string "Y" means offline. Values such as "1", "y" or null give false, unlike
     * the looser rule in hasTemplate.
     */
    public boolean isOffline() {
        return "Y".equals(isOffline);
    }

    public void setIsOffline(String isOffline) {
        this.isOffline = isOffline;
    }

    public String getJoinNum() {
        return joinNum;
    }

    public void setJoinNum(String joinNum) {
        this.joinNum = joinNum;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    /**
     * Fallback ratio used when the stored ratio is missing or cannot be parsed.
     */
    private static final float DEFAULT_RATIO = 0.58823526F;

    /**
     * Parses the stored string as a float. Null or "" gives DEFAULT_RATIO, and "0.5" gives 0.5f.
     * An input such as "abc" throws NumberFormatException inside the try, which also gives
     * DEFAULT_RATIO. No range check is applied, so "0" or a negative value is returned as parsed.
     */
    public float getBannerRatio() {
        if (TextUtils.isEmpty(bannerRatio)) {
            return DEFAULT_RATIO;
        }
        try {
            return Float.parseFloat(bannerRatio);
        } catch (Exception e) {
            return DEFAULT_RATIO;
        }
    }

    public String getJoinToastTxt() {
        return joinToastTxt;
    }

    public void setJoinToastTxt(String joinToastTxt) {
        this.joinToastTxt = joinToastTxt;
    }

    public String getQuitToastTxt() {
        return quitToastTxt;
    }

    public void setQuitToastTxt(String quitToastTxt) {
        this.quitToastTxt = quitToastTxt;
    }

    public void setBannerRatio(String bannerRatio) {
        this.bannerRatio = bannerRatio;
    }

    public String getJoinBtnText() {
        return joinBtnText;
    }

    public void setJoinBtnText(String joinBtnText) {
        this.joinBtnText = joinBtnText;
    }

    public String getQuitTips() {
        return quitTips;
    }

    public String getNoDataTxt() {
        return noDataTxt;
    }

    public void setNoDataTxt(String noDataTxt) {
        this.noDataTxt = noDataTxt;
    }

    public void setQuitTips(String quitTips) {
        this.quitTips = quitTips;
    }

    public String getQuitSureBtnText() {
        return quitSureBtnText;
    }

    public void setQuitSureBtnText(String quitSureBtnText) {
        this.quitSureBtnText = quitSureBtnText;
    }

    public String getQuitCancelBtnText() {
        return quitCancelBtnText;
    }

    public void setQuitCancelBtnText(String quitCancelBtnText) {
        this.quitCancelBtnText = quitCancelBtnText;
    }

    public String getShieldMediaTxt() {
        return shieldMediaTxt;
    }

    public void setShieldMediaTxt(String shieldMediaTxt) {
        this.shieldMediaTxt = shieldMediaTxt;
    }

    public String getShieldUserTxt() {
        return shieldUserTxt;
    }

    public void setShieldUserTxt(String shieldUserTxt) {
        this.shieldUserTxt = shieldUserTxt;
    }

    public String getLogoColor() {
        return logoColor;
    }

    public void setLogoColor(String logoColor) {
        this.logoColor = logoColor;
    }

    /**
     * Null or empty gives false before equals is reached; only "Y" gives true.
     */
    public boolean isMedia() {
        return !TextUtils.isEmpty(isMedia) && isMedia.equals("Y");
    }

    public void setIsMedia(String isMedia) {
        this.isMedia = isMedia;
    }

    public String getAnalysisTips() {
        return analysisTips;
    }

    public String getAnalysisHint() {
        return analysisHint;
    }

    public void setAnalysisHint(String analysisHint) {
        this.analysisHint = analysisHint;
    }

    public void setAnalysisTips(String analysisTips) {
        this.analysisTips = analysisTips;
    }

    /**
     * True for "Y" or "1"; every other value, including null, gives false.
     */
    public boolean hasTemplate() {
        return "Y".equals(hasTemplate) || "1".equals(hasTemplate);
    }

    public ArticleMediaModel getTemplateModel() {
        return templateModel;
    }

    /**
     * Same rule as hasTemplate: "Y" or "1" shows the button, and anything else, including null,
     * does not.
     */
    public boolean isShowShareBtn() {
        return "Y".equals(shareBtnShow) || "1".equals(shareBtnShow);
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareIntro() {
        return shareIntro;
    }

    public void setShareIntro(String shareIntro) {
        this.shareIntro = shareIntro;
    }

    public String getShareIcon() {
        return shareIcon;
    }

    public void setShareIcon(String shareIcon) {
        this.shareIcon = shareIcon;
    }

    public String getShareTimelineTitle() {
        return shareTimelineTitle;
    }

    public void setShareTimelineTitle(String shareTimelineTitle) {
        this.shareTimelineTitle = shareTimelineTitle;
    }

    public void setTemplateModel(ArticleMediaModel templateModel) {
        this.templateModel = templateModel;
    }

    /**
     * Gives Gson the concrete FlockIntroInfoModel type through an anonymous TypeToken subclass.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<FlockIntroInfoModel>() {
        }.getType();
    }

    public FlockIntroInfoModel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.logo);
        dest.writeString(this.introduction);
        dest.writeString(this.bgUrl);
        dest.writeString(this.bannerRatio);
        dest.writeString(this.joinBtnText);
        dest.writeString(this.quitTips);
        dest.writeString(this.quitSureBtnText);
        dest.writeString(this.quitCancelBtnText);
        dest.writeString(this.shieldMediaTxt);
        dest.writeString(this.shieldUserTxt);
        dest.writeString(this.joinNum);
        dest.writeString(this.logoColor);
        dest.writeString(this.isMedia);
        dest.writeString(this.isOffline);
        dest.writeString(this.analysisTips);
        dest.writeString(this.analysisHint);
        dest.writeString(this.flockMediaName);
        dest.writeString(this.hasTemplate);
        dest.writeParcelable(this.templateModel, flags);
        dest.writeString(this.joinToastTxt);
        dest.writeString(this.quitToastTxt);
        dest.writeString(this.noDataTxt);
        dest.writeString(this.shareBtnShow);
        dest.writeString(this.shareUrl);
        dest.writeString(this.shareTitle);
        dest.writeString(this.shareIntro);
        dest.writeString(this.shareIcon);
        dest.writeString(this.shareTimelineTitle);
        dest.writeString(this.linkMatchRex);
        dest.writeString(this.shareWeChatFlag);
        dest.writeParcelable(this.customStyleModel, flags);
    }

    /**
     * Mirrors writeToParcel step for step. A field added to one side must be added at the same
     * position on the other, or every later field is read from the wrong slot.
     */
    protected FlockIntroInfoModel(Parcel in) {
        super(in);
        this.logo = in.readString();
        this.introduction = in.readString();
        this.bgUrl = in.readString();
        this.bannerRatio = in.readString();
        this.joinBtnText = in.readString();
        this.quitTips = in.readString();
        this.quitSureBtnText = in.readString();
        this.quitCancelBtnText = in.readString();
        this.shieldMediaTxt = in.readString();
        this.shieldUserTxt = in.readString();
        this.joinNum = in.readString();
        this.logoColor = in.readString();
        this.isMedia = in.readString();
        this.isOffline = in.readString();
        this.analysisTips = in.readString();
        this.analysisHint = in.readString();
        this.flockMediaName = in.readString();
        this.hasTemplate = in.readString();
        // The class loader of ArticleMediaModel is passed so that the nested object's class can be
        // resolved while reading.
        this.templateModel = in.readParcelable(ArticleMediaModel.class.getClassLoader());
        this.joinToastTxt = in.readString();
        this.quitToastTxt = in.readString();
        this.noDataTxt = in.readString();
        this.shareBtnShow = in.readString();
        this.shareUrl = in.readString();
        this.shareTitle = in.readString();
        this.shareIntro = in.readString();
        this.shareIcon = in.readString();
        this.shareTimelineTitle = in.readString();
        this.linkMatchRex = in.readString();
        this.shareWeChatFlag = in.readString();
        // Read last, matching its position at the end of writeToParcel, with the class loader of
        // FlockCustomStyleModel.
        this.customStyleModel = in.readParcelable(FlockCustomStyleModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild instances and arrays from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<FlockIntroInfoModel> CREATOR = new Parcelable.Creator<FlockIntroInfoModel>() {
        @Override
        public FlockIntroInfoModel createFromParcel(Parcel source) {
            return new FlockIntroInfoModel(source);
        }

        @Override
        public FlockIntroInfoModel[] newArray(int size) {
            return new FlockIntroInfoModel[size];
        }
    };
}
