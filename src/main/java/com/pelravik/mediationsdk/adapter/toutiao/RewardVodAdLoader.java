/*
 * Loads and shows a single rewarded video from the ad network SDK. adapterLoadAd only stores its
 * arguments and registers for SDK init. success() then builds a full-screen AdSlot and requests
 * the video, and the load listener receives this loader. The resulting TTRewardVideoAd in rewardAd
 * then drives showing, expiry checks, bidding reports and release.
 */
package com.pelravik.mediationsdk.adapter.toutiao;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.pelravik.mediationsdk.ad.adapter.bean.ADExtraData;
import com.pelravik.mediationsdk.ad.adapter.loader.ADRewardLoader;
import com.pelravik.mediationsdk.adapter.toutiao.callback.LoadCallback;
import com.pelravik.mediationsdk.adapter.toutiao.manager.SdkManager;
import com.pelravik.mediationsdk.adapter.toutiao.util.BiddingUtil;

import java.util.ArrayList;

/**
 * 激励视频广告
 **/
public class RewardVodAdLoader extends ADRewardLoader implements LoadCallback {

    /**
     * Passed to BiddingUtil.sendBiddingPrices as the floor; nothing in this class changes it from
     * 0.
     */
    int bidFloor = 0;
    TTRewardVideoAd rewardAd;
    private Context context;
    private String codeId;
    private ADExtraData extraData;

    private void loadRewardVideo(Context context, String codeId, ADExtraData extraData) {
        TTAdNative mTTAdNative = SdkManager.getInstance().getAdNative(context);
        if (mTTAdNative == null) {
            callFailed(-1, "头条SDK createNative失败，可能初始化失败或初始化数据有误");
            return;
        }

        //创建激励视频请求参数AdSlot
        String userId = "";
        // Empty strings are the defaults for the user id and custom reward data when no extraData
        // is given.
        String rewardCustom = "";
        if (extraData != null) {
            userId = extraData.getRewardUserId();
            rewardCustom = extraData.getRewardCustom();
        }

        // The slot asks for the full display. The express size in dp is pixels divided by density,
        // so 1080x2340 at density 3 gives 360x780, while the image size stays in pixels.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int widthPixels = dm.widthPixels;//宽度
        int heightPixels = dm.heightPixels;//高度
        float density = dm.density;//密度

        //屏幕方向为2时横屏播放，否则竖屏
        int videoOrientation = 2 == extraData.getScreenOrientation() ? 2 : 1;

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(widthPixels / density, heightPixels / density) //模板广告view的size，单位dp
                .setImageAcceptedSize(widthPixels, heightPixels)
                .setUserID(userId)
                .setMediaExtra(rewardCustom)
                .setOrientation(videoOrientation)
                .build();

        //请求激励视频广告
        mTTAdNative.loadRewardVideoAd(adSlot, new RewardLoadListener(this));
    }

    @Override
    public void adapterBiddingResult(int result, ArrayList<Double> losePrice) {
        if (rewardAd != null) {
            // A result of 99 sends the competing prices with bidFloor, and any other result is
            // passed straight to sendBiddingResult. Nothing is reported before an ad has loaded.
            if (result == 99) {
                BiddingUtil.sendBiddingPrices(rewardAd, losePrice, bidFloor);
            } else {
                BiddingUtil.sendBiddingResult(rewardAd, result, losePrice);
            }
        }
    }

    @Override
    public void adapterLoadAd(Context context, String codeId, ADExtraData extraData) {
        this.context = context;
        this.codeId = codeId;
        this.extraData = extraData;
        //等待ADN初始化完成后回调success或fail
        SdkManager.getInstance().addInitCallback(this);
    }

    /**
     * 资源释放
     */
    @Override
    public void adapterRelease() {
        SdkManager.getInstance().removeInitCallback(this);

        if (rewardAd != null && rewardAd.getMediationManager() != null) {
            rewardAd.getMediationManager().destroy();
        }
    }

    /**
     * 展示广告
     */
    @Override
    public void adapterShow(Context context) {
        // Showing needs an Activity, so with any other context, or before an ad is loaded, the
        // call does nothing. The interaction listener is attached just before show so that
        // playback events reach this loader.
        if (rewardAd != null && context instanceof Activity) {
            rewardAd.setRewardAdInteractionListener(new RewardVideoInteractionListener(this));
            rewardAd.showRewardVideoAd((Activity) context);
        }
    }

    @Override
    public boolean hasExpired() {
        // With no ad or no mediation manager, the ad counts as expired; otherwise it is expired
        // whenever the manager reports not ready.
        if (rewardAd != null && rewardAd.getMediationManager() != null) {
            return !rewardAd.getMediationManager().isReady();
        }
        return true;
    }

    /**
     * ADN初始化成功了
     */
    @Override
    public void success() {
        if (context != null && extraData != null) {
            loadRewardVideo(context, codeId, extraData);
        } else {
            callFailed(-1, "广告请求配置异常");
        }
    }

    /**
     * ADN初始化失败了
     */
    @Override
    public void fail(int code, String msg) {
        callFailed(code, msg);
    }

}
