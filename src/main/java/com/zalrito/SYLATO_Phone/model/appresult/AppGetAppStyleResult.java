/*
 * Holds app-wide configuration decoded by Gson: subscription and short-video entry info, the local
 * tab, an HTTP DNS setting, push availability per phone vendor, ad blocking, article feedback
 * options, theme, skin, a DSP list and a share-uid setting. The vendor and share-uid settings are
 * kept as raw strings and exposed as booleans. Those booleans are true only when the value equals
 * "Y", ignoring case. writeToParcel and the Parcel constructor handle the fields in one fixed
 * order, which both must keep identical when fields change.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ADBlockedModel;
import com.zalrito.SYLATO_Phone.model.apimodel.KeyValueListModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SkinModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecificDSPModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SubscriptionInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ThemeConfigModel;

import java.lang.reflect.Type;
import java.util.List;

public class AppGetAppStyleResult extends AppBasicProResult {

    private static final long serialVersionUID = -3590568128030446697L;

    @SerializedName("subscription")
    private SubscriptionInfoModel subscription;
    @SerializedName("short_video")
    private SubscriptionInfoModel shortVideo;
    @SerializedName("local_tab")
    private RecommendItemModel localTab;
    /**
     * Kept as a raw string with no boolean helper, unlike the push and share-uid flags.
     */
    @SerializedName("use_httpdns")
    private String useHttpDns;
    @SerializedName("huawei_push_available")
    private String huaweiPushAvailable;

    @SerializedName("xiaomi_push_available")
    private String xiaomiPushAvailable;

    @SerializedName("oppo_push_available")
    private String mOPPOPushAvailable;

    @SerializedName("meizu_push_available")
    private String mMeizuPushAvailable;

    private ADBlockedModel adblock;

    //内容详情页-底部工具条反馈项
    @SerializedName("article_feedback")
    private KeyValueListModel mArticleFeedback;

    @SerializedName("theme_config")
    private ThemeConfigModel themeConfig;
    //皮肤换肤接口字段返回
    @SerializedName("skin")
    private SkinModel skinModel;
    @SerializedName("specific_dsp")
    private List<SpecificDSPModel> mSpecificDSP;

    @SerializedName("share_uid_available")
    private String mShareUidAvailable;

    /**
     * The no-argument constructor gives Gson a plain way to instantiate the class before setting
     * fields by reflection.
     */
    public AppGetAppStyleResult() {

    }

    @Override
    public Type getGsonType() {
        return new TypeToken<AppGetAppStyleResult>() {
        }.getType();
    }

    public SubscriptionInfoModel getSubscription() {
        return subscription;
    }

    public void setSubscription(SubscriptionInfoModel subscription) {
        this.subscription = subscription;
    }


    public SubscriptionInfoModel getShortVideo() {
        return shortVideo;
    }

    public void setShortVideo(SubscriptionInfoModel shortVideo) {
        this.shortVideo = shortVideo;
    }

    public RecommendItemModel getLocalTab() {
        return localTab;
    }

    public void setLocalTab(RecommendItemModel localTab) {
        this.localTab = localTab;
    }

    public String getUseHttpDns() {
        return useHttpDns;
    }

    public void setUseHttpDns(String useHttpDns) {
        this.useHttpDns = useHttpDns;
    }

    public ADBlockedModel getAdblock() {
        return adblock;
    }


    public ThemeConfigModel getThemeConfig() {
        return themeConfig;
    }

    public void setThemeConfig(ThemeConfigModel themeConfig) {
        this.themeConfig = themeConfig;
    }

    public KeyValueListModel getArticleFeedback() {
        return mArticleFeedback;
    }

    public void setArticleFeedback(KeyValueListModel articleFeedback) {
        mArticleFeedback = articleFeedback;
    }

    public SkinModel getSkinModel() {
        return skinModel;
    }

    public void setSkinModel(SkinModel skinModel) {
        this.skinModel = skinModel;
    }

    public List<SpecificDSPModel> getSpecificDSP() {
        return mSpecificDSP;
    }

    public void setSpecificDSP(List<SpecificDSPModel> specificDSP) {
        mSpecificDSP = specificDSP;
    }

    /**
     * "Y".equalsIgnoreCase(null) is false, so a missing flag reads as unavailable. "y" counts as
     * true, while "N" or "yes" count as false.
     */
    public boolean isHuaweiPushAvailable() {
        return "Y".equalsIgnoreCase(huaweiPushAvailable);
    }

    public boolean isXiaomiPushAvailable() {
        return "Y".equalsIgnoreCase(xiaomiPushAvailable);
    }

    public boolean isOPPOPushAvailable() {
        return "Y".equalsIgnoreCase(mOPPOPushAvailable);
    }

    public boolean isMeizuPushAvailable() {
        return "Y".equalsIgnoreCase(mMeizuPushAvailable);
    }

    public boolean isShareUidAvailable() {
        return "Y".equalsIgnoreCase(mShareUidAvailable);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable accepts null and records it, so the matching readParcelable returns null
        // for absent models.
        dest.writeParcelable(this.subscription, flags);
        dest.writeParcelable(this.shortVideo, flags);
        dest.writeParcelable(this.localTab, flags);
        dest.writeString(this.useHttpDns);
        dest.writeString(this.huaweiPushAvailable);
        dest.writeString(this.xiaomiPushAvailable);
        dest.writeString(this.mOPPOPushAvailable);
        dest.writeString(this.mMeizuPushAvailable);
        dest.writeParcelable(this.adblock, flags);
        dest.writeParcelable(this.mArticleFeedback, flags);
        dest.writeParcelable(this.themeConfig, flags);
        dest.writeParcelable(this.skinModel, flags);
        // A null DSP list is written with length -1 and comes back as null from
        // createTypedArrayList.
        dest.writeTypedList(this.mSpecificDSP);
        dest.writeString(this.mShareUidAvailable);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Reordering either side
     * shifts every later field.
     */
    protected AppGetAppStyleResult(Parcel in) {
        super(in);
        // Each readParcelable gets the class loader of its model so the concrete Parcelable class
        // can be found.
        this.subscription = in.readParcelable(SubscriptionInfoModel.class.getClassLoader());
        this.shortVideo = in.readParcelable(SubscriptionInfoModel.class.getClassLoader());
        this.localTab = in.readParcelable(RecommendItemModel.class.getClassLoader());
        this.useHttpDns = in.readString();
        this.huaweiPushAvailable = in.readString();
        this.xiaomiPushAvailable = in.readString();
        this.mOPPOPushAvailable = in.readString();
        this.mMeizuPushAvailable = in.readString();
        this.adblock = in.readParcelable(ADBlockedModel.class.getClassLoader());
        this.mArticleFeedback = in.readParcelable(KeyValueListModel.class.getClassLoader());
        this.themeConfig = in.readParcelable(ThemeConfigModel.class.getClassLoader());
        this.skinModel = in.readParcelable(SkinModel.class.getClassLoader());
        this.mSpecificDSP = in.createTypedArrayList(SpecificDSPModel.CREATOR);
        this.mShareUidAvailable = in.readString();
    }

    public static final Parcelable.Creator<AppGetAppStyleResult> CREATOR = new Parcelable.Creator<AppGetAppStyleResult>() {
        @Override
        public AppGetAppStyleResult createFromParcel(Parcel source) {
            return new AppGetAppStyleResult(source);
        }

        @Override
        public AppGetAppStyleResult[] newArray(int size) {
            return new AppGetAppStyleResult[size];
        }
    };
}
