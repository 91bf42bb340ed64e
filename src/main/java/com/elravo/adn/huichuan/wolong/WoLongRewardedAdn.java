/*
 * Adapts one network's rewarded-video ads to the SDK's ad-network contract, with the currently
 * loaded ad kept in the inherited adData field and cast to RewardVideoAd wherever it is read.
 * loadAd picks either a mock source or the real HcAdLoader, and both feed one callback that
 * forwards results to the load listener. onRewardLoaded then keeps the first ad, registers this
 * object as its event listener and fills an AdParams with price, metric and style values. The ad's
 * show, click and download callbacks record tracking events and push status codes to the current
 * adnAdapter, and a bidding win notice is sent at most once per ad when bidding is enabled.
 */
package com.elravo.adn.huichuan.wolong;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.adn.huichuan.BaseHcRewardedAdn;
import com.elravo.adn.huichuan.HcAdEnv;
import com.elravo.adn.huichuan.HcAdHelper;
import com.elravo.adn.huichuan.api.HcApiAd;
import com.elravo.adn.huichuan.constant.HcErrorType;
import com.elravo.adn.huichuan.constant.StyleConstants;
import com.elravo.adn.huichuan.data.HCAd;
import com.elravo.adn.huichuan.data.HCAdContent;
import com.elravo.adn.huichuan.mock.MockHelper;
import com.elravo.adn.huichuan.utils.AdUtils;
import com.elravo.adn.huichuan.utils.HcUtils;
import com.elravo.adn.huichuan.view.WinNoticeUtil;
import com.elravo.adn.huichuan.view.rewardvideo.HcRewardVideoAd;
import com.elravo.adn.huichuan.view.rewardvideo.RewardConfig;
import com.elravo.adn.huichuan.view.rewardvideo.RewardVideoAd;
import com.elravo.adn.huichuan.view.splash.SplashView;
import com.elravo.api.AdError;
import com.elravo.api.IDownloadConfirmListener;
import com.elravo.baseutil.CollectionUtil;
import com.elravo.baseutil.LogUtil;
import com.elravo.baseutil.StringUtil;
import com.elravo.logger.NHLogger;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.ad.AdParams;
import com.elravo.sdk.business.adn.AdnLoader;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.bidding.BiddingResult;
import com.elravo.sdk.business.config.server.AdnConfig;
import com.elravo.sdk.business.config.server.ConfigManager;
import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.iso.ReflectHelper;
import com.elravo.sdk.util.AdShowRecorder;
import com.elravo.sdk.util.SlotUtil;

import java.util.List;
import java.util.Map;
import java.util.Queue;

public class WoLongRewardedAdn extends BaseHcRewardedAdn {

    /**
     * Built once in the constructor from this request and config, and used only by loadAd when no
     * mock source is chosen.
     */
    private final HcAdHelper.HcAdLoader adLoader;
    @Nullable
    private IDownloadConfirmListener downloadConfirmListener;

    /**
     * HcAdEnv.init runs before the loader is built, so the environment is set up with the app id
     * before any request is possible; event 70 is then tracked with the adn name and placement id.
     */
    public WoLongRewardedAdn(@NonNull AdnConfig config, @NonNull AdRequest request) {
        super(config, request);
        HcAdEnv.init(adRequest, adConfig.getAppId());
        adLoader = new HcAdHelper.HcAdLoader(adRequest, adConfig);
        adRequest.trackEvent(70, new String[]{adConfig.getAdnName(), adConfig.getPlacementId()});
    }

    @Override
    @Nullable
    protected RewardConfig getRewardConfig() {
        // Returns null until onRewardLoaded has stored an ad.
        if (adData != null) {
            return ((RewardVideoAd) adData).getConfig();
        }
        return null;
    }
    /**
     * Requires adData to be a loaded RewardVideoAd, because the cast and getConfig would fail on
     * null. It is called only as the last step of onRewardLoaded, so the config can apply its
     * values after every other key is set. A null config leaves the params unchanged.
     */
    protected void fillExtras(AdParams adParams) {
        if(((RewardVideoAd) adData).getConfig() == null){
            return;
        }
        ((RewardVideoAd) adData).getConfig().apply(((RewardVideoAd) adData).getHcAd(), adRequest, adParams);
    }

    @Override
    protected int getFirstMetric(@Nullable Object adData) {
        // A null adData casts without error and gets -1 from getFirstMetricOf; any object that is
        // not a RewardVideoAd throws ClassCastException.
        return getFirstMetricOf((RewardVideoAd) adData);
    }

    @Override
    protected int getSecondMetric(@Nullable Object adData) {
        return getSecondMetricOf((RewardVideoAd) adData);
    }

    @Override
    protected int getThirdMetric(@Nullable Object adData) {
        return getThirdMetricOf((RewardVideoAd) adData);
    }

    @Override
    protected String getAdAction(@Nullable Object adData) {
        // Reports the ad's account id as the action value, or an empty string when no ad is given.
        return getAccountId((RewardVideoAd) adData);
    }

    @Override
    protected double getPrice(Object adData) {
        // Delegates to getFinalPrice, so test ads and slot rules shape the reported price.
        return getFinalPrice((RewardVideoAd) adData);
    }

    @Nullable
    public String getAdSearchId() {
        // Prefers the ad content's search_id and falls back to the ad's sid when that is null or
        // empty. With no loaded ad it returns an empty string. getHcAd() must be non-null once
        // adData is set.
        String searchId = "";
        if (adData != null) {
            final HCAdContent adContent = ((RewardVideoAd) adData).getHcAd().ad_content;
            if (adContent != null) {
                searchId = adContent.search_id;
            }
            if (StringUtil.isEmpty(searchId)) {
                searchId = ((RewardVideoAd) adData).getSid();
            }
        }
        return searchId;
    }

    /**
     * Errors reported through these two callbacks cause no tracking, status change or listener
     * call here.
     */
    @Override
    public void onError(int i, String s) {
    }

    public void onVideoError(@NonNull HcErrorType hcErrorType) {
    }

    @Override
    public void onAdClick(HCAd hcAd, int i) {
        // The order matters here: the click is tracked and flagged first, then the adapter reports
        // it with the given index and -1, and handleClick runs last.
        adRequest.trackEvent(98, new String[]{adConfig.getAdnName(), adConfig.getPlacementId()});
        alreadyClick = true;
        LogUtil.log("Noah-Core", adRequest.getSessionId(), adRequest.getSlotKey(), "WoLongRewardedAdn", "huichuan reward onAdClicked");
        // The field is copied to a local so that the null check and the reportClick call use the
        // same reference.
        AdnAdapter adapter = adnAdapter;
        if (adapter != null) {
            adapter.reportClick(i, -1);
        }
        handleClick(adnAdapter);
    }

    @Override
    public void onAdShow(HCAd hcAd) {
        adRequest.trackEvent(97, new String[]{adConfig.getAdnName(), adConfig.getPlacementId()});
        LogUtil.log("Noah-Core", adRequest.getSessionId(), adRequest.getSlotKey(), "WoLongRewardedAdn", "huichuan onAdShow");
        // The win notice goes out at show time only when bidding is enabled for this slot and adn.
        // The price is truncated by the int cast, so an adapter price of 12.9 is sent as 12.
        if (adnAdapter != null && SlotUtil.isBiddingEnabled(adConfig.getSlotKey(), adConfig.getAdnId())) {
            sendWinNotification(adnAdapter, (int) adnAdapter.getPrice());
        }
        handleShow(adnAdapter);
        // Status 1 is pushed after handleShow. onShown is called only if an ad is loaded, and the
        // show is then recorded for the slot.
        notifyAdStatus(adnAdapter, 1, null);
        if (adData != null) {
            ((RewardVideoAd) adData).onShown();
        }

        AdShowRecorder.getInstance().recordShow(adRequest.getSlotKey());
    }

    @Override
    public void onApkDownloadFailed(long total, long current, String fileName, String appName) {
        LogUtil.log("Noah-Core", adRequest.getSessionId(), adRequest.getSlotKey(), "WoLongRewardedAdn", "huichuan apk download failed");

        // Download failure maps to status 6, finish to 7 and idle to 5. The idle callback's log
        // line reads "start".
        notifyAdStatus(adnAdapter, 6, null);
    }

    @Override
    public void onApkDownloadFinished(long total, String fileName, String appName) {
        LogUtil.log("Noah-Core", adRequest.getSessionId(), adRequest.getSlotKey(), "WoLongRewardedAdn", "huichuan apk download finished");

        notifyAdStatus(adnAdapter, 7, null);
    }

    @Override
    public void onApkDownloadIdle() {
        LogUtil.log("Noah-Core", adRequest.getSessionId(), adRequest.getSlotKey(), "WoLongRewardedAdn", "huichuan apk download start");

        notifyAdStatus(adnAdapter, 5, null);
    }

    @Override
    public void sendWinNotification(AdnAdapter adnAdapter, int acPrice) {
        // super runs first on every call, even when no ad is loaded. The network-side notice then
        // needs a loaded ad.
        super.sendWinNotification(adnAdapter, acPrice);
        if (adData == null) {
            return;
        }

        // When bidding is enabled, a second call after a notice was sent is dropped. Without
        // bidding, every call sends the notice again.
        if (SlotUtil.isBiddingEnabled(adConfig.getSlotKey(), adConfig.getAdnId()) && ((RewardVideoAd) adData).isWinNoticeSent()) {
            RunLog.e("WoLongRewardedAdn", "reward adn sendWinNotification : is already send win notice, ignore this");
            return;
        }
        WinNoticeUtil.sendWin(((RewardVideoAd) adData).getHcAd(), acPrice);
        ((RewardVideoAd) adData).setWinNoticeSent(true);
    }

    @Override
    public void setDownloadConfirmListener(AdnAdapter adnAdapter, @NonNull IDownloadConfirmListener tnListener) {
        // The listener is always stored. It reaches the ad only if one is already loaded, so a
        // listener set before loading is not attached by this method.
        this.downloadConfirmListener = tnListener;
        if (adData != null) {
            ((RewardVideoAd) adData).setCustomDownLoadListener(tnListener);
        }
    }

    @Override
    public void show() {
        try {
            // Event 106 marks the attempt, 120 marks that show returned false, and 119 marks a
            // call made with no loaded ad.
            adRequest.trackEvent(106, new String[]{adConfig.getAdnName(), adConfig.getPlacementId()});
            if (adData != null) {
                // The activity from the request's reference is used whenever that reference object
                // exists, even if get() returns null. mContext is used only when the reference
                // itself is null.
                boolean result = ((RewardVideoAd) adData).show(adRequest.getActivityRef() != null ? adRequest.getActivityRef().get() : mContext);
                if (!result) {
                    adRequest.trackEvent(120, new String[]{adConfig.getAdnName(), adConfig.getPlacementId()});
                }
            } else {
                adRequest.trackEvent(119, new String[]{adConfig.getAdnName(), adConfig.getPlacementId()});
            }
        } catch (Throwable e) {
            // Any Throwable is reported and then swallowed, so the caller sees no failure from
            // show.
            NHLogger.sendException(e);
        }
    }

    @Override
    public void destroy() {
        // Only tracks event 71; adData and splashView are not released here.
        adRequest.trackEvent(71, new String[]{adConfig.getAdnName(), adConfig.getPlacementId()});
    }

    @Override
    public void notifyBid(@NonNull BiddingResult result) {
        // Forwards the bidding candidates to notifyQueuedAds.
        notifyQueuedAds(result.candidates);
    }

    private void notifyQueuedAds(List<AdnAdapter> candidates) {
        Queue<AdnAdapter> queue = pendingAds;
        // The queue null check comes first. This stops early when there are no pending ads or no
        // candidates. Otherwise bid status is reported only when both the adapter and the ad are
        // present.
        if (queue == null || queue.isEmpty() || candidates.isEmpty()) {
            return;
        }

        if (adnAdapter != null && adData != null) {
            AdUtils.reportBidStatus(adnAdapter, ((RewardVideoAd) adData).getHcAd());
        }
    }

    @Override
    protected void loadAd(AdnLoader.LoadParams bA) {
        // The base load runs first. The close-button delay is read per slot and adn from
        // "hcsdk_video_close_button_after" and defaults to 0.
        super.loadAd(bA);
        final long closeBtnDelayTime = adRequest.getAdContext().getConfigManager()
                .getLong(adRequest.getSlotKey(), adConfig.getAdnId(), "hcsdk_video_close_button_after", 0L);
        HcAdHelper.LoadCallback<List<RewardVideoAd>> callback = new HcAdHelper.LoadCallback<List<RewardVideoAd>>() {

            @Override
            public void onError(int code, String msg) {
                try {
                    // AdError is built through reflection from its (int, String) constructor. If
                    // that step throws, the stack trace is printed and the load listener is never
                    // told of the error.
                    bA.adListener.onAdError((AdError) ReflectHelper.newInstance(
                            new Object[]{code, msg},
                            "com.elravo.api.AdError",
                            "(ILjava/lang/String;)V"));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdLoaded(List<RewardVideoAd> data) {
                bA.adListener.onAdLoaded(data);
            }

            @Override
            public void onRequestAd(@Nullable HcApiAd hcApiAd) {
                // Parses the raw API ad and passes the result to getThirdMetric, which returns -1
                // if parsing gives null.
                WoLongRewardedAdn.this.getThirdMetric(HcUtils.parseApiAd(hcApiAd));
            }
        };
        // Mock sources are tried only when HC API mocking is enabled, and only one applies, in
        // this order: the global debug flag, then the slot's mock query params, then the adn
        // config's mock flag. hasMock then stops the real request.
        boolean hasMock = false;
        if (HcUtils.isHCApiMockEnable()) {
            // 1. 尝试使用全局 Mock 配置
            if ((boolean) ReflectHelper.invoke(
                    adRequest.getNoahConfig(),
                    new Object[]{mContext},
                    "com.elravo.api.INoahConfig",
                    "isHCDebugNativeApiRewardVideoEnable",
                    "(Landroid/content/Context;)Z")) {
                hasMock = true;
                MockHelper.mockFromDebugConfig(mContext, adRequest, adConfig, callback);

            } else {

                // 2. 尝试使用广告位配置中的 Mock 参数
                Map<String, String> params = (Map<String, String>) ReflectHelper.invoke(
                        adRequest.getNoahConfig(),
                        new Object[]{adRequest.getSlotKey()},
                        "com.elravo.api.INoahConfig",
                        "getHCMockQueryParamsFromSlotConfig",
                        "(Ljava/lang/String;)Ljava/util/Map;"
                );
                if (!CollectionUtil.isEmpty(params)) {
                    hasMock = true;
                    MockHelper.mockWithParams(adRequest, adConfig, params, callback);
                }
                // 3. 尝试使用 Mock 配置
                else if (adConfig.isMockEnabled()) {
                    hasMock = true;
                    MockHelper.mockWithParams(adRequest, adConfig, HcUtils.getMockParams(adConfig), callback);
                }
            }

        }

        if (!hasMock) {
            // The real request passes the placement id, the close-button delay, the request info
            // and a true flag, with the same callback used by the mock paths.
            adLoader.load(adConfig.getPlacementId(), closeBtnDelayTime, adRequest.getRequestInfo(), true, callback);
        }
    }

    protected int getFirstMetricOf(@Nullable RewardVideoAd data) {
        // -1 marks an absent ad for each of the three metric getters.
        return data != null ? data.getMetricOne() : -1;
    }

    protected int getSecondMetricOf(@Nullable RewardVideoAd data) {
        return data != null ? data.getMetricTwo() : -1;
    }

    protected int getThirdMetricOf(@Nullable RewardVideoAd data) {
        return data != null ? data.getMetricThree() : -1;
    }

    @Override
    protected void onRewardLoaded(@NonNull List ads) {
        LogUtil.log("Noah-Core", adRequest.getSessionId(), adRequest.getSlotKey(), "WoLongRewardedAdn", "huichuan reward load success");

        // The list must be non-empty, because get(0) throws on an empty list; only the first ad is
        // kept, and any others are ignored. This object then becomes the ad's event listener, so
        // show, click and download callbacks arrive here.
        adData = ads.get(0);
        ((RewardVideoAd) adData).setEventListener(this);
        // The splash view is created and prepared only once per adapter instance. A later load
        // keeps the view built for the earlier ad.
        if (splashView == null) {
            splashView = new SplashView(adRequest, ((RewardVideoAd) adData).getHcAd(), adnAdapter);
            splashView.prepare();
        }

        String adId = ((RewardVideoAd) adData).getHcAd().ad_id;
        double finalPrice = getFinalPrice((RewardVideoAd) adData);
        double reservePrice = HcAdHelper.calculatePrice(((RewardVideoAd) adData).getHcAd());
        int template = StyleConstants.getTemplateType(((RewardVideoAd) adData).getHcAd().style);
        double premium = getPremium(adData);
        final int hasOp = ((RewardVideoAd) adData).hasOpportunityGid() ? 1 : 0;
        double opPrice = ((RewardVideoAd) adData).getOpportunityPrice();
        ((RewardVideoAd) adData).getHcAd().setExtraTag("noah_wo_long_direct_icon");
        LogUtil.log("Noah-Core", adRequest.getSessionId(), adRequest.getSlotKey(), "WoLongRewardedAdn", "HC ad style: " + ((RewardVideoAd) adData).getHcAd().style);
        AdParams adParams = createParams(adData, adId, finalPrice, reservePrice, null);
        // The "spl_sens" string is added only for a positive sensitivity, while key 1145 below
        // always gets the raw value.
        if (((RewardVideoAd) adData).getHcAd().getSensitivity() > 0) {
            adParams.putString("spl_sens", String.valueOf(((RewardVideoAd) adData).getHcAd().getSensitivity()));
        }
        adParams.put(1010, template);
        adParams.put(1022, getAdSearchId());
        putAdInfo(((RewardVideoAd) adData).getAdInfo(), adParams, HcUtils.buildAdInfoExtras(((RewardVideoAd) adData).getHcAd()));
        // A premium is written only when it is positive. Keys 1064 and 1065 always carry the
        // opportunity flag (1 or 0) and its price.
        if (premium > 0) {
            adParams.put(1083, premium);
        }
        adParams.put(1064, hasOp);
        adParams.put(1065, opPrice);
        adParams.put(1129, getAdActionText((RewardVideoAd) adData));
        adParams.put(1080, ((RewardVideoAd) adData).getMetricOne());
        adParams.put(1081, ((RewardVideoAd) adData).getMetricTwo());
        adParams.put(1082, ((RewardVideoAd) adData).getMetricThree());
        adParams.put(1093, getAdTypeCode(adRequest));
        adParams.put(1094, ((RewardVideoAd) adData).getMetricFour());
        adParams.put(1101, HcUtils.getAuctionId(((RewardVideoAd) adData).getHcAd()));
        adParams.put(1021, HcUtils.getServerExtraData(((RewardVideoAd) adData).getHcAd()));
        adParams.put(1095, HcUtils.getRewardAdNum(((RewardVideoAd) adData).getHcAd()));
        adParams.put(1099, AdUtils.getSubAdType(adRequest, ((RewardVideoAd) adData).getHcAd()));
        adParams.put(1122, HcUtils.getMiniFloatEnable(((RewardVideoAd) adData).getHcAd()));
        boolean hasVoucher = HcUtils.allowAddRewardVoucher(((RewardVideoAd) adData).getHcAd(), ((RewardVideoAd) adData).getConfig());
        // The voucher flag is stored as the string "1" or "0". The template id goes under 1147
        // even when it is null, but "incentive_template_id" is added only for a non-null id.
        adParams.put(1146, hasVoucher ? "1":"0");
        String tempId = HcUtils.getVoucherTemplateId((HcRewardVideoAd) ((RewardVideoAd) adData).getHcAd());
        adParams.put(1147, tempId);
        if (tempId != null) {
            adParams.putString("incentive_template_id", tempId);
        }
        adParams.put(1145, ((RewardVideoAd) adData).getHcAd().getSensitivity());
        adParams.put(109, ((RewardVideoAd) adData).getAdDspId());
        adParams.put(1157, ((RewardVideoAd) adData).getPlacementIdExt());
        adParams.put(1163, ((RewardVideoAd) adData).getHcAd().getTemplate());
        adParams.put(1179, ((RewardVideoAd) adData).getHcAd().isDownloadable() ? "1" : "0");
        adParams.put(1180, ((RewardVideoAd) adData).getHcAd().getPackageName());
        // Test ads get key 1047 set to 0.0001.
        if (((RewardVideoAd) adData).getHcAd().is_test) {
            adParams.put(1047, 0.0001);
        }

        // The voucher is applied with a flag that is true only when the slot's
        // "enable_reward_voucher" value is exactly 1. The value defaults to 0, which means off.
        boolean isSimSuccess = adRequest.getAdContext().getConfigManager().getInt(getSlotKey(),
                "enable_reward_voucher", 0) == 1;
        HcUtils.applyRewardVoucher(((RewardVideoAd) adData).getHcAd(), adParams, isSimSuccess);
        fillExtras(adParams);
    }

    @Override
    protected double getAdjustedPrice(@Nullable Object adData) {
        if (adData instanceof RewardVideoAd) {
            // The price factor is a percentage. A calculated price of 200 with a factor of 80
            // gives 200 * 80 / 100.0 = 160.0. Null or a non-RewardVideoAd gives -1.0.
            return HcAdHelper.calculatePrice(((RewardVideoAd) adData).getHcAd()) * adConfig.getPriceFactor() / 100.0;
        }
        return -1.0;
    }

    protected String getAccountId(@Nullable RewardVideoAd data) {
        if (data != null) {
            return data.getAccountId();
        }
        return "";
    }

    protected double getFinalPrice(RewardVideoAd data) {
        // The test flag is false for null data. For non-null data getHcAd() must be non-null, and
        // the base price comes from super.getPrice.
        return HcUtils.calculateFinalPrice(getSlotKey(), data != null && data.getHcAd().is_test, super.getPrice(data));
    }

    @Override
    protected int getRewardUiStyle(ConfigManager configManager, String slotKey) {
        // Defaults to style 2 when there is no config manager or the slot has no
        // "noah_wl_new_rewardui2" value.
        if (configManager != null) {
            return configManager.getInt(slotKey, "noah_wl_new_rewardui2", 2);
        }
        return 2;
    }

    protected String getAdActionText(@Nullable RewardVideoAd data) {
        // For a non-null ad, both getHcAd() and its ad_action must be non-null; a null ad gives an
        // empty string.
        if (data != null) {
            return data.getHcAd().ad_action.action;
        }
        return "";
    }

}
