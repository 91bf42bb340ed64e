/*
 * Shows a splash ad that can load two RFSplashAd instances for the same code id and switch to the
 * second one if the first is still on screen after a configured delay. loadOnly resets state,
 * reads the AdConfig to choose one or two loads, and each sub-ad's listener stores received ads in
 * adToSplash and forwards events to the caller's listener. ListenerStatus lets receive, expose,
 * click, skip and close through once per load. showSplash displays the ad in currentAdInfo and
 * starts two main-thread timers: one switches to the other loaded ad, the other forces a close.
 * Clicks, closes and failures cancel the timers, and release drops all sub-ads.
 */
package com.pelravik.mediationsdk.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.pelravik.mediationsdk.core.base.BaseAd;
import com.pelravik.mediationsdk.core.manager.AdManager;
import com.pelravik.mediationsdk.core.config.AdConfig;
import com.pelravik.mediationsdk.ad.data.AdInfo;
import com.pelravik.mediationsdk.ad.entity.ExtraParams;
import com.pelravik.mediationsdk.ad.error.RFError;
import com.pelravik.mediationsdk.ad.listener.RFSplashAdListener;
import com.pelravik.mediationsdk.ad.widget.ListenerStatus;
import com.pelravik.mediationsdk.util.RFLogUtil;
import com.pelravik.mediationsdk.util.RFViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RFSplashAd2 extends BaseAd<RFSplashAdListener> {

    /**
     * Runs only the fallback switch. It is separate from timeoutHandler because cancelFallback
     * clears every callback on this handler, and a shared handler would also lose the timeout.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 降级逻辑.
     */
    private final Runnable fallbackRunnable = new Runnable() {
        @Override
        public void run() {
            // Until a second ad has been received there is nothing to switch to, so the first ad
            // keeps showing until the timeout or its own close.
            if (adToSplash == null) {
                return;
            }
            //显示
            if (adToSplash.size() < 2) {
                return;
            }
            showFallback();
        }
    };

    private Handler timeoutHandler = new Handler(Looper.getMainLooper());

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // When the display window runs out, the showing ad is closed through closeAd so the
            // caller gets onAdClose; with no current ad the caller gets error -20133 instead.
            if (currentAdInfo != null) {
                closeAd(currentAdInfo);
            } else {
                reportError(-20133, "开屏广告展示超时");
            }
        }
    };
    /**
     * onlySupportPlatform
     */
    private String onlySupportPlatform;

    /**
     * 扩展参数.
     * ExtraParams
     */
    private ExtraParams extraParams;

    /**
     * 请求的广告数量，取决于广告配置和渠道配置.
     */
    private int loadCount = 1;

    /**
     * 降级延迟.
     */
    private long skipDelay;

    /**
     * splashAds.
     */
    private List<RFSplashAd> splashAds;

    /**
     * 父布局.
     */
    private ViewGroup container;

    /**
     * 是否沉浸式开屏.
     */
    private boolean immersive;

    /**
     * 加载完成后是否自动展示.
     */
    private boolean pendingShow;

    /**
     * Set by showFallback so the switch happens at most once per load; reset clears it.
     */
    private boolean closing;

    /**
     * 是否已经展示了开屏广告.
     */
    private boolean splashShown;

    /**
     * The ad that is shown or about to be shown: the first received ad, replaced by the other
     * entry on fallback.
     */
    private AdInfo currentAdInfo;

    private AdConfig adConfig;

    /**
     * Per-load record of which callbacks were forwarded, so the two sub-ads together deliver each
     * of receive, expose, click, skip and close once; reset recreates it and release nulls it.
     */
    private ListenerStatus listenerStatus;

    private RFSplashAdListener listener;

    /**
     * Received ads mapped to the sub-ad that loaded them; a size of two or more means a second ad
     * is ready for the fallback.
     */
    private Map<AdInfo, RFSplashAd> adToSplash;
    /**
     * 错误数量，
     */
    private int failCount = 0;

    /**
     * 0 before showing, 1 while the first ad shows, 2 once the fallback ad shows; onSubAdFailed
     * picks its reaction from this value.
     */
    private int showState = 0;

    @Deprecated
    public RFSplashAd2(@NonNull Activity activity, @NonNull ViewGroup container) {
        super(activity);
        // This container is used by showSplash() and by the fallback unless showSplash(ViewGroup)
        // replaces it.
        this.container = container;
    }

    @Deprecated
    public RFSplashAd2(@NonNull Fragment fragment, @NonNull ViewGroup container) {
        super(fragment);
        this.container = container;
    }

    /**
     * Cancels both timers, releases the previous load's sub-ads and clears per-load state, so a
     * new load starts with zero failures and no current ad.
     */
    private void reset() {
        cancelTimeout();
        cancelFallback();
        if (splashAds != null) {
            for (RFSplashAd ad : splashAds) {
                ad.release();
            }
            splashAds.clear();
        }
        if (adToSplash != null) {
            adToSplash.clear();
        }
        listenerStatus = new ListenerStatus();
        currentAdInfo = null;
        showState = 0;
        failCount = 0;
        closing = false;
    }

    @Override
    public String getAdType() {
        return "splashad";
    }

    public RFSplashAd2(@NonNull Activity activity) {
        super(activity);
    }

    public RFSplashAd2(@NonNull Fragment fragment) {
        super(fragment);
    }

    /**
     * With entries A and B where A is current, A's view is removed and A is released and dropped
     * from the map. B then becomes current and is shown in container with showState 2.
     */
    private void showFallback() {
        if (closing) {
            return;
        }
        closing = true;
        //结束
        cancelFallback();

        releaseCurrent();
        if (currentAdInfo != null && adToSplash != null && adToSplash.size() >= 2) {
            adToSplash.remove(currentAdInfo);
            try {
                //显示另一个广告
                currentAdInfo = adToSplash.keySet().iterator().next();
                RFSplashAd ad = adToSplash.get(currentAdInfo);
                if (ad != null) {
                    showState = 2;
                    ad.showSplash(container);
                }
            } catch (Exception e) {
                reportError(-20125, "开屏广告出现未知异常");
            }

        }
    }

    /**
     * Start a timer that closes ad after the specified duration.
     */
    private void startTimeout() {
        if (timeoutHandler != null && timeoutRunnable != null) {
            // A single load gets 5500 ms; with two loads the window grows by skipDelay, so a
            // skipDelay of 3000 forces a close at 8500 ms, about 5500 ms after the switch.
            if (loadCount == 1) {
                timeoutHandler.postDelayed(timeoutRunnable, 5500L);
            } else {
                timeoutHandler.postDelayed(timeoutRunnable, skipDelay + 5500L);
            }
        }
    }

    private void scheduleFallback() {
        // A skipDelay of 0 schedules no switch; it is only set when applyConfig finds a delay
        // above 0 and below 5000.
        if (mainHandler != null && skipDelay > 0) {
            mainHandler.postDelayed(fallbackRunnable, skipDelay);
        }
    }

    private void cancelTimeout() {
        if (timeoutHandler != null) {
            // Clears every pending message on this handler, which in this class only ever receives
            // timeoutRunnable.
            timeoutHandler.removeCallbacksAndMessages(null);
        }
    }

    private void cancelFallback() {
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Two loads are used only when the config has a skip delay strictly between 0 and 5000 ms, is
     * not single-platform, does not have a single own platform, and has fallback enabled. Every
     * other path, including a missing config, gives 1. For example, a delay of 5000 gives 1 load,
     * while 3000 on a multi-platform config with fallback enabled gives 2.
     */
    private void applyConfig(String codeId) {
        adConfig = AdManager.getInstance().getAdConfig(codeId);
        if (adConfig != null) {
            //根据广告配置
            long delay = adConfig.getSkipDelay();
            if (delay <= 0 || delay >= 5000L) {
                loadCount = 1;
            } else {
                skipDelay = delay;

                if (adConfig.isSinglePlatform()) {
                    //单一广告无需降级
                    loadCount = 1;
                    return;
                }

                adConfig.getPlatformConfigs();
                //只有一个自有渠道，则无需降级
                if (adConfig.hasSingleOwnPlatform()) {
                    loadCount = 1;
                } else {
                    if (adConfig.isFallbackEnabled()) {
                        //多渠道配置，且需降级
                        loadCount = 2;
                    } else {
                        loadCount = 1;
                    }
                }
            }
        } else {
            loadCount = 1;
        }
    }

    private void reportError(int errorCode, String msg) {
        RFError error = new RFError(errorCode, msg);
        failAd(error);
    }

    /**
     * Stops both timers and forwards onAdClose once per load; a null adInfo still marks the close
     * as done but sends nothing.
     */
    private void closeAd(AdInfo adInfo) {
        //结束
        cancelFallback();
        cancelTimeout();

        if (listenerStatus != null) {
            if (listenerStatus.isAdClose()) {
                //已经回调了关闭
                return;
            } else {
                listenerStatus.setAdClose(true);
            }
        }

        if (null != listener) {
            if (adInfo != null) {
                listener.onAdClose(adInfo);
            }
        }
    }

    /**
     * Unlike closeAd, failures have no once-only check: each call that reaches here forwards
     * onAdFailed.
     */
    private void failAd(RFError error) {
        //结束
        cancelFallback();
        cancelTimeout();
        if (null != listener) {
            if (error != null) {
                listener.onAdFailed(error);
            }
        }
    }

    /**
     * With one load, or once both loads have failed (failCount equals loadCount), the error is
     * forwarded. On the first failure of two, nothing is reported before showing and the other
     * load is awaited. While the first ad shows, the class switches to the other ad if one is
     * ready and otherwise fails. While the fallback shows, the splash is closed.
     */
    private void onSubAdFailed(RFError error, RFSplashAd ad) {
        failCount++;
        if (listener == null) {
            return;
        }
        try {
            if (error == null) {
                reportError(-20131, "开屏广告错误信息为空");
                return;
            }
            RFLogUtil.d(error.toString());
            if (loadCount == 1 || failCount == loadCount) {
                //直接失败
                failAd(error);
            } else {
                //需要等待的情况下，加载其中一个失败，并不回调失败
                if (adToSplash == null) {
                    return;
                }

                // A failure from a sub-ad that never delivered an ad is ignored while another ad
                // is in the map, so a failed second load does not disturb the ad on screen.
                if (adToSplash.size() > 0 && !adToSplash.containsValue(ad)) return;

                if (showState == 1) {
                    if (adToSplash != null && adToSplash.size() > 1) {
                        //已经正在展示中，需要关闭第一个
                        //不需要调用onAdClosed回调
                        showFallback();
                    } else {
                        failAd(error);
                    }
                } else if (showState == 2) {
                    if (currentAdInfo != null) {
                        closeAd(currentAdInfo);
                    } else {
                        reportError(-20132, "开屏广告对象为空");
                    }
                }

            }
        } catch (Exception e) {
            reportError(-20126, "开屏广告出现未知异常");
        }

    }

    /**
     * Shows automatically in the first onAdReceive, using the container given at construction.
     */
    @Override
    @Deprecated
    public void loadAd(String codeId) {
        pendingShow = true;
        loadOnly(codeId);
    }

    /**
     * Must run before showSplash; calling it again releases the previous sub-ads first.
     */
    public void loadOnly(String codeId) {
        reset();
        applyConfig(codeId);
        for (int i = 0; i < loadCount; i++) {
            addSplashAd(codeId);
        }
    }

    @Override
    public void release() {
        //结束
        cancelFallback();
        cancelTimeout();
        if (splashAds != null) {
            for (RFSplashAd ad : splashAds) {
                ad.release();
            }
            splashAds.clear();
            splashAds = null;
        }
        if (adToSplash != null) {
            adToSplash.clear();
            adToSplash = null;
        }
        currentAdInfo = null;
        listenerStatus = null;
    }

    @Deprecated
    public void setSkipView(View skipView) {
        setSkipView(skipView, 0L);
    }

    /**
     * Each sub-ad takes the immersive, platform and extra-param values current at this moment, so
     * those setters must run before loadOnly to take effect.
     */
    private void addSplashAd(String codeId) {
        //初始化一个
        RFSplashAd splashAd = new RFSplashAd(getActivity());
        if (splashAds == null) {
            splashAds = new ArrayList<>();
        }
        splashAds.add(splashAd);

        splashAd.setImmersive(immersive);
        splashAd.setOnlySupportPlatform(onlySupportPlatform);
        splashAd.setLocalExtraParams(extraParams);
        splashAd.setListener(new RFSplashAdListener() {
            @Override
            public void onAdReceive(AdInfo adInfo) {
                // Every received ad is stored, even after the first, so the fallback has a second
                // ad; only the first becomes current and is reported.
                if (adToSplash == null) {
                    adToSplash = new HashMap<>();
                }
                adToSplash.put(adInfo, splashAd);
                if (listenerStatus != null) {
                    if (listenerStatus.isAdReceive()) {
                        //已经回调了接收
                        return;
                    } else {
                        listenerStatus.setAdReceive(true);
                    }
                }
                //广告缓存完成，获取第一广告
                currentAdInfo = adInfo;
                if (null != listener) {
                    listener.onAdReceive(adInfo);
                }
                // Only loadAd sets pendingShow, so loadOnly callers must call showSplash
                // themselves.
                if (pendingShow) {
                    showSplash(container);
                    pendingShow = false;
                }

            }

            @Override
            public void onAdExpose(AdInfo adInfo) {
                if (listenerStatus != null) {
                    if (listenerStatus.isAdExpose()) {
                        //已经回调了曝光
                        return;
                    } else {
                        listenerStatus.setAdExpose(true);
                    }
                }
                if (null != listener) {
                    listener.onAdExpose(adInfo);
                }
            }

            @Override
            public void onAdClick(AdInfo adInfo) {
                //结束
                cancelFallback();
                cancelTimeout();
                if (listenerStatus != null) {
                    if (listenerStatus.isAdClick()) {
                        //已经回调了点击
                        return;
                    } else {
                        listenerStatus.setAdClick(true);
                    }
                }
                if (null != listener) {
                    listener.onAdClick(adInfo);
                }
            }

            @Override
            public void onReward(AdInfo adInfo) {
                if (null != listener) {
                    listener.onReward(adInfo);
                }
            }

            @Override
            public void onAdSkip(AdInfo adInfo) {
                //结束
                cancelFallback();
                if (listenerStatus != null) {
                    if (listenerStatus.isAdSkip()) {
                        //已经回调了跳过
                        return;
                    } else {
                        listenerStatus.setAdSkip(true);
                    }
                }
                if (null != listener) {
                    listener.onAdSkip(adInfo);
                }
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                if (null != listener) {
                    listener.onADTick(millisUntilFinished);
                }
            }

            @Override
            public void onAdClose(AdInfo adInfo) {
                closeAd(adInfo);
            }

            @Override
            public void onAdFailed(RFError error) {
                onSubAdFailed(error, splashAd);
            }
        });
        splashAd.loadOnly(codeId);
    }

    /**
     * Acts only when another ad can replace the current one: it removes the current ad's view from
     * its parent and releases it.
     */
    private void releaseCurrent() {
        if (currentAdInfo != null && adToSplash != null && adToSplash.size() >= 2) {
            try {
                RFSplashAd splashAd = adToSplash.get(currentAdInfo);
                if (splashAd != null) {
                    //从父布局移除
                    RFViewUtil.removeSelfFromParent(splashAd.getContainer());
                    splashAd.release();
                }
            } catch (Exception e) {
                reportError(-20124, "开屏广告出现未知异常");
            }
        }

    }

    /**
     * The given viewGroup also becomes the container for a later fallback. A received ad and a
     * visible container are required, and only the first successful call shows; later calls are
     * logged and ignored. The timers start after the ad has been handed its container.
     */
    public void showSplash(ViewGroup viewGroup) {
        if ((currentAdInfo == null && adToSplash == null) || adToSplash.size() == 0) {
            reportError(-20123, "广告还未准备好，请在onAdReceive回调后再展示广告");
            return;
        }

        //判断容器是否可见
        if (viewGroup == null || viewGroup.getVisibility() != View.VISIBLE) {
            reportError(-20130, "开屏父布局为空或不可见");
            return;
        }
        container = viewGroup;

        RFSplashAd splashAd = adToSplash.get(currentAdInfo);
        if (splashAd == null) {
            reportError(-20123, "广告还未准备好，请在onAdReceive回调后再展示广告");
            return;
        }

        if (splashShown) {
            RFLogUtil.d("已经调用展示，请勿重复调用");
            return;
        }
        splashShown = true;

        showState = 1;
        splashAd.showSplash(container);
        startTimeout();
        scheduleFallback();
    }

    /**
     * Same checks and steps as showSplash(ViewGroup), but it uses the stored container from the
     * deprecated constructors or an earlier showSplash(ViewGroup).
     */
    public void showSplash() {
        if ((currentAdInfo == null && adToSplash == null) || adToSplash.size() == 0) {
            reportError(-20123, "广告还未准备好，请在onAdReceive回调后再展示广告");
            return;
        }

        //判断容器是否可见
        if (container == null || container.getVisibility() != View.VISIBLE) {
            reportError(-20130, "开屏父布局为空或不可见");
            return;
        }

        RFSplashAd splashAd = adToSplash.get(currentAdInfo);
        if (splashAd == null) {
            reportError(-20123, "广告还未准备好，请在onAdReceive回调后再展示广告");
            return;
        }

        if (splashShown) {
            RFLogUtil.d("已经调用展示，请勿重复调用");
            return;
        }
        splashShown = true;

        showState = 1;
        splashAd.showSplash(container);
        startTimeout();
        scheduleFallback();
    }


    @Override
    public void setListener(RFSplashAdListener splashListener) {
        listener = splashListener;
    }

    /**
     * 设置仅支持的渠道.
     *
     * @param onlySupportPlatform onlySupportPlatform
     */
    @Override
    public void setOnlySupportPlatform(String onlySupportPlatform) {
        this.onlySupportPlatform = onlySupportPlatform;
    }

    @Deprecated
    public void setSkipView(View skipView, long skipDelay) {
        // Only hides the given view.
        if (skipView != null) {
            skipView.setVisibility(View.GONE);
        }
    }

    public void setImmersive(boolean immersive) {
        // addSplashAd reads this value, so it applies to the next load.
        this.immersive = immersive;
    }

    /**
     * 设置扩展参数
     *
     * @param extraParams 参数
     */
    public void setLocalExtraParams(ExtraParams extraParams) {
        this.extraParams = extraParams;
    }


}
