/*
 * Holds the ad loaders for one list between a start and a stop call, and loads the partner ad
 * described by a DSP result. loadAds first tries a mediation controller cached under the ad's pk.
 * Only when that path does not take the ad does it fall back to GdtAdManager. The list adapter
 * then fetches the controller or GdtAdItem by the article pk to render it. stop drops the context
 * and tears down both loaders, and the flag it resets lets start be called again.
 */
package com.zalrito.SYLATO_Phone.view.channelintegration;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.QQGdtAdModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ThirdPartyAdModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppDSPArticleResult;
import com.zalrito.SYLATO_Phone.view.components.gdt.GdtAdItem;
import com.zalrito.SYLATO_Phone.view.components.gdt.GdtAdManager;
import com.zalrito.SYLATO_Phone.view.components.mediation.AppViewAdController;
import com.zalrito.SYLATO_Phone.view.components.mediation.MediationControllerMap;
import com.zalrito.SYLATO_Phone.view.components.mediation.csj.AdDispatchUtils;

import java.util.List;

public class IntegrationAdManager {

    /**
     * Stays false until start runs; loadAds returns early while it is false.
     */
    private boolean started = false;
    private AppDSPArticleResult dspResult;

    private @Nullable
    List<ArticleModel> articles;
    private @Nullable
    Context context;

    private GdtAdManager gdtAdManager;
    private MediationControllerMap mediationControllers;

    public IntegrationAdManager() {
        gdtAdManager = new GdtAdManager();
        mediationControllers = new MediationControllerMap();
    }

    /**
     * 开始管理
     */
    public void start(@NonNull Context context, @NonNull List<ArticleModel> articles) {
        // A second start without a stop is ignored, so the first context and article list are
        // kept.
        if (!isStopped()) {
            return;
        }
        this.context = context;
        this.articles = articles;

        started = true;
    }

    /**
     * 停止管理，应该及时调用以释放广告资源
     */
    public void stop() {
        if (isStopped()) {
            return;
        }
        // stop drops the stored references and tears down both loaders, and resets started last so
        // a later start is accepted.
        this.context = null;
        this.articles = null;

        gdtAdManager.destroy();
        mediationControllers.clear();

        started = false;
    }

    /**
     * 是否已停止
     */
    public boolean isStopped() {
        return !started;
    }

    /**
     * 广告加载入口
     *
     * @param result 整合频道的广告结果
     */
    public void loadAds(@Nullable AppDSPArticleResult result, boolean isRefresh) {
        if (isStopped()) {
            return;
        }
        // On a refresh, the old GDT ad is closed and every mediation controller is refreshed
        // before the new result replaces dspResult.
        if (isRefresh) {
            refreshAds();
        }
        this.dspResult = result;
        // The result is stored even when it is not normal, but in that case nothing is loaded.
        if (!AppDSPArticleResult.isNormal(this.dspResult)) {
            return;
        }
        ThirdPartyAdModel thirdPartyAdModel = getIntegratedPartnerAd();
        if (thirdPartyAdModel != null) {
            int width = AdDispatchUtils.getScreenWidth();
            QQGdtAdModel qQGdtAd = AdDispatchUtils.getThirdPartyAdModel(thirdPartyAdModel);
            if (qQGdtAd != null) {
                // Controllers are reused across loads under the ad pk; a missing one is created
                // with the context from start.
                AppViewAdController adController = mediationControllers.get(qQGdtAd.getPk());
                if (adController == null) {
                    adController = new AppViewAdController(context);
                    mediationControllers.put(qQGdtAd.getPk(), adController);
                }
                // A true return means the mediation path took the ad. False, or no QQGdtAdModel
                // from the conversion, falls through to the GDT loader.
                if (AdDispatchUtils.loadAdInContainer(qQGdtAd, adController, width, "integration_channel_list_content", 80,
                        AdDispatchUtils.getThirdPartyAdPlatform(thirdPartyAdModel))) {
                    return;
                }
            }
            if (thirdPartyAdModel.getQqGdtAdModel() != null) {
                gdtAdManager.loadAd(context, thirdPartyAdModel.getQqGdtAdModel(), "integration_channel_list_content");
            }
        }
    }

    /**
     * 取出来渲染
     */
    public AppViewAdController getMediationController(String pk) {
        // Returns what loadAds stored under this pk in the controller map.
        return mediationControllers.get(pk);
    }

    /**
     * 取出来渲染
     */
    public GdtAdItem getGdtController(String pk) {
        return gdtAdManager.findByPositionId(pk);
    }

    private ThirdPartyAdModel getIntegratedPartnerAd() {
        if (dspResult == null) {
            return null;
        }
        return dspResult.getIntegratedChannelPartnerAd();
    }

    /**
     * 刷新广告
     */
    public void refreshAds() {
        // No isStopped check here, so loadAds and outside callers both reach the loaders directly.
        gdtAdManager.close();
        mediationControllers.refreshAll();
    }
}
