/*
 * Static helpers that turn a server ad model into an AdContext and pass it to an
 * AppViewAdController. The controller either loads the ad straight into a container, or preloads
 * it so a later renderAd call can show it. Both load paths return false for a null model or an
 * empty position id, and also while night mode is on for the "csj" platform, so callers can tell
 * the slot was not requested. resolveTemplateType maps the platform string to a template type. The
 * ArticleBottomDSP and ThirdPartyAdModel helpers pick one ad model and its platform name with the
 * same precedence: the yky model before the csj model. The remaining methods derive widths from
 * the application's display metrics and wrap an ad model as an ArticleModel.
 */
package com.zalrito.SYLATO_Phone.view.components.mediation.csj;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleBottomDSP;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.QQGdtAdModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ThirdPartyAdModel;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.mediation.AdContext;
import com.zalrito.SYLATO_Phone.view.components.mediation.AdParamsBuilder;
import com.zalrito.SYLATO_Phone.view.components.mediation.AdTemplateType;
import com.zalrito.SYLATO_Phone.view.components.mediation.AppViewAdController;

public class AdDispatchUtils {
    /**
     * Same as loadAdWithIndex with a divider gravity of 0.
     */
    public static boolean loadAdWithDefaultIndex(
            @Nullable final QQGdtAdModel adModel,
            @Nullable final ViewGroup desContainer,
            final AppViewAdController adController,
            float adViewWidth,
            float adViewHeight,
            String positionName,
            String adPlatform
    ) {
        return loadAdWithIndex(adModel, desContainer, adController, adViewWidth, adViewHeight, positionName, 0, adPlatform);
    }

    public static boolean loadAdWithIndex(
            @Nullable final QQGdtAdModel adModel,
            @Nullable final ViewGroup desContainer,
            final AppViewAdController adController,
            float adViewWidth,
            float adViewHeight,
            String positionName,
            int adDividerGravity,
            String adPlatform
    ) {
        // Returns false without touching the controller when an input is missing; true only means
        // a load was started, not that an ad was filled.
        if (adModel == null || desContainer == null || adPlatform == null) {
            return false;
        }
        if (ThemeManager.NightModeHelper.isNightMode() && "csj".equals(adPlatform)) {
            // 夜间模式下不加载穿山甲广告
            return false;
        }
        String adPositionId = adModel.getPositionId();
        // Empty ids are rejected with false just like null ones, since TextUtils.isEmpty covers
        // both.
        if (adPositionId == null || TextUtils.isEmpty(adPositionId)) {
            return false;
        }
        // The params carry the raw model, divider gravity, position name and ad style under string
        // keys; KlevinNativeAdRenderer.resolveAdStyle later reads and rewrites "s_ad_style_key",
        // so the key names here must match it.
        AdContext adContext = AdContext
                .newBuilder()
                .setPositionId(adPositionId)
                .setSize(adViewWidth, adViewHeight)
                .setTemplateType(resolveTemplateType(positionName, adPlatform))
                .setParams(AdParamsBuilder.of("params_key_csj_ad_model", adModel)
                        .put("ad_container_divider_gravity", adDividerGravity)
                        .put("s_ad_position_name_key", positionName)
                        .put("s_ad_style_key", adModel.getAdStyle()))
                .build();
        // Unlike loadAdInContainer, this path hands the controller the target container together
        // with the request.
        adController.loadAd(adContext, desContainer);
        return true;
    }

    /**
     * Preload variant that needs no container: the request goes to preloadAd, and renderAd later
     * supplies the container to show it in.
     */
    public static boolean loadAdInContainer(
            @Nullable final QQGdtAdModel adModel,
            final AppViewAdController adController,
            float adViewWidth,
            String positionName,
            int adDividerGravity,
            String adPlatform
    ) {
        if (adModel == null ) {
            return false;
        }
        String adPositionId = adModel.getPositionId();
        if (adPositionId == null || TextUtils.isEmpty(adPositionId)) {
            return false;
        }
        if (ThemeManager.NightModeHelper.isNightMode() && "csj".equals(adPlatform)) {
            // 夜间模式下不加载穿山甲广告
            return false;
        }
        // Height is passed as 0 so only the width is fixed; CsjNativeExpressAd converts this to a
        // 0 dp height in its AdSlot accepted size.
        AdContext adContext = AdContext
                .newBuilder()
                .setPositionId(adModel.getPositionId())
                .setSize(adViewWidth, 0.0F)
                .setTemplateType(resolveTemplateType(positionName, adPlatform))
                .setParams(AdParamsBuilder.of("params_key_csj_ad_model", adModel)
                        .put("ad_container_divider_gravity", adDividerGravity)
                        .put("s_ad_position_name_key", positionName)
                        .put("s_ad_style_key", adModel.getAdStyle()))
                .build();
        adController.preloadAd(adContext);
        return true;
    }

    /**
     * Shows an ad in desContainer. If the controller reports needsReload, its stored AdContext is
     * loaded again into the container before showAd. If it is still loading, true is returned
     * without calling showAd. Otherwise the ad is shown directly.
     */
    public static boolean renderAd(@Nullable AppViewAdController adController, @Nullable ViewGroup desContainer) {
        if (adController == null || desContainer == null) {
            return false;
        }
        if (adController.needsReload()) {
            AdContext adContext = adController.getAdContext();
            // Without a stored context there is nothing to reload, so the call reports false.
            if (adContext == null) {
                return false;
            }
            adController.loadAd(adContext, desContainer);
        } else if (adController.isLoading()){
            return true;
        }
        // Reached both after a reload and when the controller neither needs reloading nor is
        // loading.
        adController.showAd(desContainer);
        return true;
    }


    /**
     * Only adMediationName decides the result: "klevin" gives KLEVIN_NATIVE, while "csj" and every
     * other name fall through to CSJ_NATIVE_TEMPLATE.
     */
    public static AdTemplateType resolveTemplateType(String positionName, String adMediationName) {
        // 广告位名称目前不影响模板类型
        switch (positionName) {
            case "table_list_content":
            case "flock_list_content":
            case "integration_channel_list_content":
            case "hot_tab_content":
            case "cover_splash":
            case "article_bottom":
            case "article_recommend":
            default:
                break;
        }
        switch (adMediationName) {
            case "klevin":
                return AdTemplateType.KLEVIN_NATIVE;
            case "csj":
            default:
                return AdTemplateType.CSJ_NATIVE_TEMPLATE;
        }
    }

    /**
     * Screen width minus the default horizontal list margin on both sides; for example, a 1080 px
     * screen with a 32 px margin gives 1080 - 64 = 1016 px.
     */
    public static int getListItemWidth() {
        Resources res = SYLATOApplication.getInstance().getResources();
        int horizontalMargin = res.getDimensionPixelOffset(R.dimen.list_default_horizontal_margin);
        return res.getDisplayMetrics().widthPixels - horizontalMargin * 2;
    }

    public static int getScreenWidth() {
        Resources res = SYLATOApplication.getInstance().getResources();
        return res.getDisplayMetrics().widthPixels;
    }

    /**
     * Builds a minimal ArticleModel that carries only the ad's pk and a special info item type of
     * "gdt"; a null model gives null.
     */
    public static ArticleModel toArticleModel(QQGdtAdModel adModel) {
        if (adModel == null) {
            return null;
        }
        SpecialInfoModel specialInfoModel = new SpecialInfoModel();
        specialInfoModel.setItem_type("gdt");
        ArticleModel articleModel = new ArticleModel();
        articleModel.setPk(adModel.getPk());
        articleModel.setSpecial_info(specialInfoModel);
        return articleModel;
    }

    /**
     * Returns the platform name that matches the model getAdModel picks: "klevin" when a yky model
     * exists, else "csj" when a csj model exists, else null. Keep the order in both methods the
     * same so the name and model agree.
     */
    @Nullable
    public static String getAdPlatform(ArticleBottomDSP bottomDSP) {
        if (bottomDSP == null) {
            return null;
        }
        if (bottomDSP.getYkyAdModel() != null) {
            return "klevin";
        }
        if (bottomDSP.getCsjAdModel() != null) {
            return "csj";
        }
        return null;
    }

    /**
     * Same yky-before-csj precedence as getAdPlatform, returning the model itself.
     */
    @Nullable
    public static QQGdtAdModel getAdModel(ArticleBottomDSP bottomDSP) {
        if (bottomDSP == null) {
            return null;
        }
        if (bottomDSP.getYkyAdModel() != null) {
            return bottomDSP.getYkyAdModel();
        }
        if (bottomDSP.getCsjAdModel() != null) {
            return bottomDSP.getCsjAdModel();
        }
        return null;
    }

    /**
     * ThirdPartyAdModel counterpart of getAdPlatform, with the same yky-before-csj order.
     */
    @Nullable
    public static String getThirdPartyAdPlatform(ThirdPartyAdModel adModel) {
        if (adModel == null) {
            return null;
        }
        if (adModel.getYkyAdModel() != null) {
            return "klevin";
        }
        if (adModel.getCsjAdModel() != null) {
            return "csj";
        }
        return null;
    }

    /**
     * ThirdPartyAdModel counterpart of getAdModel; its result pairs with getThirdPartyAdPlatform.
     */
    @Nullable
    public static QQGdtAdModel getThirdPartyAdModel(ThirdPartyAdModel adModel) {
        if (adModel == null) {
            return null;
        }
        if (adModel.getYkyAdModel() != null) {
            return adModel.getYkyAdModel();
        }
        if (adModel.getCsjAdModel() != null) {
            return adModel.getCsjAdModel();
        }
        return null;
    }
}
