/*
 * Loads rewarded video ads for the mediation layer through the TTAdSdk reward video API. init plus
 * bid, or loadAd, store the ad, params and listener. requestAd checks them and then either shows a
 * loader already built during a bid or calls loadRewardVideo. loadRewardVideo maps the caller's
 * reward extras onto the ad slot and passes a GromoreRewardVideoLoader, carrying any bid holder,
 * to the SDK as its callback. release frees the loader and the holder and clears the stored state.
 */
package com.pelravik.mediationsdk.adapter.gromore.loader;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.pelravik.mediationsdk.ad.RFRewardVodAd;
import com.pelravik.mediationsdk.ad.adapter.AdapterLoader;
import com.pelravik.mediationsdk.ad.adapter.AdapterParams;
import com.pelravik.mediationsdk.ad.data.AdPlatformPosId;
import com.pelravik.mediationsdk.ad.entity.ExtraParams;
import com.pelravik.mediationsdk.ad.entity.RewardExtra;
import com.pelravik.mediationsdk.ad.listener.RFRewardVodAdListener;
import com.pelravik.mediationsdk.adapter.gromore.listener.GromoreRewardVideoLoader;
import com.pelravik.mediationsdk.adapter.gromore.bid.GromoreBidCallback;
import com.pelravik.mediationsdk.adapter.gromore.bid.GromoreBidHolder;
import com.pelravik.mediationsdk.bid.BidAdapterCallback;
import com.pelravik.mediationsdk.bid.BidParams;
import com.pelravik.mediationsdk.bid.manager.BidManager;
import com.pelravik.mediationsdk.util.RFAdUtil;

/**
 * Gromore激励视频广告加载器
 */
public class RewardVodAdLoader implements AdapterLoader<RFRewardVodAd, RFRewardVodAdListener>, BidManager {

    //广告
    private RFRewardVodAd rewardVodAd;

    //广告参数
    private AdapterParams adapterParams;

    //监听器
    private RFRewardVodAdListener listener;

    //竞价控制器、类似于装饰器
    private GromoreBidHolder bidHolder;

    //类似于适配器
    private GromoreRewardVideoLoader rewardLoader;

    /**
     * init must come first or posId is null and requestAd returns early; the holder is set before
     * requestAd so that the loader created there receives it.
     */
    @Override
    public void bid(BidAdapterCallback callback) {
        AdPlatformPosId posId = null;
        if (adapterParams != null) {
            posId = adapterParams.getPlatformPosId();
        }
        //构建竞价控制器
        bidHolder = new GromoreBidCallback(callback, posId);
        //正式发起
        requestAd();
    }

    /**
     * The ad and listener are kept only when they have the rewarded video types; parentPosId and
     * securityCode are ignored.
     */
    @Override
    public void init(AdPlatformPosId parentPosId, String securityCode, BidParams params) {
        if (params != null) {
            if (params.getAd() instanceof RFRewardVodAd) {
                rewardVodAd = (RFRewardVodAd) params.getAd();
            }
            adapterParams = params.getAdapterParams();
            if (params.getListener() instanceof RFRewardVodAdListener) {
                listener = (RFRewardVodAdListener) params.getListener();
            }
        }
    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onResumed() {

    }

    /**
     * The loader is released first, then the references are cleared, and the bid holder is
     * released and nulled so that the next bid starts fresh.
     */
    @Override
    public void release() {
        if (rewardLoader != null) {
            rewardLoader.release();
            rewardLoader = null;
        }
        rewardVodAd = null;
        adapterParams = null;
        listener = null;
        if (bidHolder != null) {
            bidHolder.release();
            bidHolder = null;
        }
    }

    /**
     * After a bid on this instance, this call shows the loaded ad instead of requesting another.
     */
    @Override
    public void loadAd(RFRewardVodAd rewardVodAd, AdapterParams adapterParams, RFRewardVodAdListener listener) {
        this.rewardVodAd = rewardVodAd;
        this.adapterParams = adapterParams;
        this.listener = listener;
        requestAd();
    }


    /**
     * Returns without notifying the listener when the ad is released or the params, position id or
     * listener are missing. The reuse check runs only after these checks, so a released ad is
     * never shown.
     */
    private void requestAd() {
        if (RFAdUtil.isReleased(rewardVodAd)) {
            return;
        }
        if (adapterParams == null || adapterParams.getPlatformPosId() == null || listener == null) {
            return;
        }
        //竞价场景下已经加载过，复用已有的加载器
        if (bidHolder != null && rewardLoader != null) {
            // show is called directly on the ad loaded during the bid; unlike the interstitial
            // path, there is no prepare step.
            rewardLoader.show();
            return;
        }
        loadRewardVideo();
    }

    private void loadRewardVideo() {
        //正式加载广告
        AdPlatformPosId posId = adapterParams.getPlatformPosId();

        //穿山甲初始化
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(rewardVodAd.getActivity());

        // The reward fields start from defaults: empty user id, custom extra and name, and an
        // amount of 1. The user id and custom extra are copied as returned, even when empty or
        // null. The name and amount replace the defaults only when the name is non-empty and the
        // amount is positive.
        ExtraParams localExtraParams = rewardVodAd.getLocalExtraParams();
        String userId = "";
        String extra = "";
        String rewardName = "";
        int rewardCount = 1;
        if (localExtraParams != null) {
            RewardExtra rewardExtra = localExtraParams.getRewardExtra();
            if (rewardExtra != null) {
                userId = rewardExtra.getUserId();
                extra = rewardExtra.getCustom();
                if (!TextUtils.isEmpty(rewardExtra.getRewardName())) {
                    rewardName = rewardExtra.getRewardName();
                }
                // For example, an amount of 0 or -5 keeps rewardCount at 1, while an amount of 3
                // sets it to 3.
                if (rewardExtra.getRewardAmount() > 0) {
                    rewardCount = rewardExtra.getRewardAmount();
                }
            }
        }
        //创建激励视频广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId.getPlatformPosId())
                .setRewardName(rewardName)
                .setRewardAmount(rewardCount) //奖励的数量
                .setMediaExtra(extra)
                .setUserID(userId)//用户id
                .setOrientation(posId.getScreenOrientation() == 2 ? 2 : 1) //视频播放方向
                .build();
        //正式开始
        rewardLoader = new GromoreRewardVideoLoader(posId.getPlatformPosId(), listener, bidHolder);

        // The slot orientation is 2 only when the position's screen orientation is 2; any other
        // value, including 0, becomes 1. The loader is kept in a field so that a later call after
        // a bid reaches the show branch.
        ttAdNative.loadRewardVideoAd(adSlot, rewardLoader);
    }
}
