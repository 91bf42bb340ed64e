/*
 * Carries one ad's open and download parameters, together with the attribution timestamps
 * collected as the user downloads and installs its app. newBuilder copies fields from an article's
 * or a recommendation item's special info. build produces a model whose three time fields start at
 * 0. DspInstallManager and the workers set them in order (download start, download end, install)
 * and treat 0 as a stage not yet reached. The id defaults to the builder's creation time in
 * milliseconds and the app name to a string resource, and each is replaced only by a non-empty
 * value.
 */
package com.zalrito.SYLATO_Phone.view.components.dsp.attribution;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.DSPStatModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;

/**
 * DSP广告归因模型
 */
@Keep
public class DspInstallModel {
    /**
     * Compared against getActionType in openAdWithListener; any other value there makes it return
     * false.
     */
    public static final String ACTION_TYPE_DOWNLOAD = "download";
    public static final String ACTION_TYPE_VIEW = "view";

    /** 包名 */
    @Nullable
    private final String pkg;
    /** 深度链接 */
    @Nullable
    private final String deepLink;
    /** 落地页地址 */
    @Nullable
    private final String landingPageUrl;
    /** 动作类型 */
    @Nullable
    private final String actionType;
    /** 下载地址 */
    @Nullable
    private final String downloadUrl;
    /** 打开方式，跳转方式 */
    @Nullable
    private final String openType;
    /** 下载开始时间 */
    private long downloadStartTime = 0;
    /** 下载结束时间 */
    private long downloadEndTime = 0;
    /** 安装时间 */
    private long installTime = 0;
    /**
     * Holds the stat URL lists sent at the deep-link, download and install stages; when null, no
     * stats are sent.
     */
    @Nullable
    private DSPStatModel statModel;
    /**
     * Never empty when built through Builder, which falls back to a millisecond timestamp.
     */
    @NonNull
    private final String id;
    /** app名称 */
    @NonNull
    private final String appName;

    /**
     * The time fields are not taken from the builder and start at 0 in every new model.
     */
    private DspInstallModel(Builder builder) {
        this.pkg = builder.pkg;
        this.deepLink = builder.deepLink;
        this.landingPageUrl = builder.landingPageUrl;
        this.actionType = builder.actionType;
        this.downloadUrl = builder.downloadUrl;
        this.openType = builder.openType;
        this.statModel = builder.statModel;
        this.appName = builder.appName;
        this.id = builder.id;
    }

    @Nullable
    public String getPkg() {
        return pkg;
    }

    @Nullable
    public String getDeepLink() {
        return deepLink;
    }

    @Nullable
    public String getLandingPageUrl() {
        return landingPageUrl;
    }

    public long getDownloadStartTime() {
        return downloadStartTime;
    }

    public void setDownloadStartTime(long downloadStartTime) {
        this.downloadStartTime = downloadStartTime;
    }

    public long getDownloadEndTime() {
        return downloadEndTime;
    }

    public void setDownloadEndTime(long downloadEndTime) {
        this.downloadEndTime = downloadEndTime;
    }

    public long getInstallTime() {
        return installTime;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    @Nullable
    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Nullable
    public String getActionType() {
        return actionType;
    }

    @Nullable
    public String getOpenType() {
        return openType;
    }

    @Nullable
    public DSPStatModel getStatModel() {
        return statModel;
    }

    @NonNull
    public String getId() {
        return id;
    }

    @NonNull
    public String getAppName() {
        return appName;
    }

    public static Builder newBuilder(ArticleModel articleModel) {
        // A null article yields a plain builder with only the default id and app name.
        if (articleModel == null) {
            return new Builder();
        }
        return new Builder(articleModel.getPk(), articleModel.getSpecial_info());
    }


    public static Builder newBuilder(RecommendItemModel recommendItemModel) {
        // The item's own special info wins, paired with the item id; otherwise the item's article
        // is used with the article's pk as id.
        if (recommendItemModel.getSpecialInfoModel() != null) {
            return new Builder(recommendItemModel.getId(), recommendItemModel.getSpecialInfoModel());
        }
        return newBuilder(recommendItemModel.getArticle());
    }

    public static class Builder {
        /**
         * Evaluated when the builder is created, so a builder created at time t ms gets the id
         * String.valueOf(t).
         */
        private String id = String.valueOf(System.currentTimeMillis());
        @Nullable
        private String pkg;
        @Nullable
        private String deepLink;
        @Nullable
        private String landingPageUrl;
        @Nullable
        private String downloadUrl;
        @Nullable
        private String actionType;
        @Nullable
        private String openType;
        @Nullable
        private DSPStatModel statModel;
        /**
         * Read from the application's resources when the builder is created, so the application
         * instance must already exist.
         */
        private String appName = SYLATOApplication.getInstance().getString(R.string.dsp_install_default_app_name);

        public Builder() {

        }

        private Builder(@Nullable String id, @NonNull SpecialInfoModel specialInfoModel) {
            // setId runs with the other setters, and a null or empty id keeps the timestamp
            // default.
            this.setOpenType(specialInfoModel.getOpen_type())
                    .setActionType(specialInfoModel.getActionType())
                    .setDeepLink(specialInfoModel.getDeepLink())
                    .setDownloadUrl(specialInfoModel.getDownloadUrl())
                    .setPkg(specialInfoModel.getPackageName())
                    .setLandingPageUrl(specialInfoModel.getWeb_url())
                    .setStatModel(specialInfoModel.getDspStatInfo())
                    .setId(id)
                    .setAppName(specialInfoModel.getAppName());

        }

        public Builder setPkg(@Nullable String pkg) {
            this.pkg = pkg;
            return this;
        }

        public Builder setDeepLink(@Nullable String deepLink) {
            this.deepLink = deepLink;
            return this;
        }

        public Builder setLandingPageUrl(@Nullable String landingPageUrl) {
            this.landingPageUrl = landingPageUrl;
            return this;
        }

        public Builder setDownloadUrl(@Nullable String downloadUrl) {
            this.downloadUrl = downloadUrl;
            return this;
        }

        public Builder setActionType(@Nullable String actionType) {
            // Empty values are ignored, so actionType stays null unless a non-empty value arrives,
            // and openAdWithListener then returns false wherever it needs an action type.
            if (!TextUtils.isEmpty(actionType)) {
                // 非空值才允许修改
                this.actionType = actionType;
            }
            return this;
        }

        public Builder setOpenType(@Nullable String openType) {
            this.openType = openType;
            return this;
        }

        public Builder setStatModel(@Nullable DSPStatModel statModel) {
            this.statModel = statModel;
            return this;
        }

        public Builder setId(@Nullable String id) {
            if (!TextUtils.isEmpty(id)) {
                // 非空值才覆盖默认值
                this.id = id;
            }
            return this;
        }

        public Builder setAppName(@Nullable String appName) {
            // An empty name keeps the resource default, so appName stays non-null for the download
            // notification title.
            if (!TextUtils.isEmpty(appName)) {
                this.appName = appName;
            }
            return this;
        }

        public DspInstallModel build() {
            return new DspInstallModel(this);
        }
    }
}
