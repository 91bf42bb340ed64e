/*
 * Rewarded video ad that creates a RewardAdLoader bound to itself and the inherited handler. For a
 * delivered position bean it builds one RewardAdInfo from the first material and copies mute,
 * pass-through extra info and play direction onto it. The info reaches the loader only when that
 * material is a reward video with a non-empty URL; otherwise onAdFailed is reported. Setters take
 * effect only if called before initAdInfo runs.
 */
package com.pelravik.adranfengsdk.ad;

import android.content.Context;
import android.text.TextUtils;

import com.pelravik.adranfengsdk.ad.bean.RewardAdInfo;
import com.pelravik.adranfengsdk.ad.listener.RewardAdListener;
import com.pelravik.adranfengsdk.core.adloader.RewardAdLoader;
import com.pelravik.adranfengsdk.core.base.ad.BaseAd;
import com.pelravik.adranfengsdk.core.bean.AdMaterial;
import com.pelravik.adranfengsdk.core.bean.AdPosition;
import com.pelravik.adranfengsdk.core.bean.AdPositionBean;
import com.pelravik.adranfengsdk.core.bean.RewardVideoMaterial;
import com.pelravik.adranfengsdk.core.loader.BaseAdLoader;
import com.pelravik.adranfengsdk.core.manager.AdPositionManager;

public class RewardAd extends BaseAd<RewardAdListener> {

    private boolean mute;
    private RewardAdLoader adLoader;
    private RewardAdInfo adInfo;
    private AdPosition adPosition;
    private String extraInfo;

    public RewardAd(Context context) {
        super(context);
    }

    @Override
    protected BaseAdLoader createAdLoader() {
        adPosition = AdPositionManager.getInstance().getAdPosition(getPosId());
        adLoader = new RewardAdLoader(this, handler);
        return adLoader;
    }

    @Override
    public String getAdType() {
        return "rewardvod";
    }

    @Override
    public int getRenderType() {
        return 0;
    }

    public void loadAd(String posId) {
        loadAd(posId, 1);
    }

    @Override
    public void setExtData(String extData) {
        super.setExtData(extData);
    }

    /**
     * 禁用重力感应，移动感应。
     */
    public void setSensorDisable(boolean sensorDisable) {
        this.sensorDisable = sensorDisable;
    }

    /**
     * 设置视频是否静音
     *
     * @param mute true：静音 false：有声
     */
    public void setMute(boolean mute) {
        this.mute = mute;
    }

    /*
     *  服务端验证的透传信息
     * */
    public void setServerVerificationExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * Only the value 2 is treated specially, in initAdInfo.
     */
    private int showDirection = 1;

    /**
     * 设置激励视频的播放方向，默认为 1
     */
    public void setShowDirection(int direction) {
        this.showDirection = direction;
    }

    @Override
    protected void initAdInfo(AdPositionBean adPositionBean) {
        // Requires a non-empty materials list, because get(0) throws on an empty one.
        AdMaterial material = (AdMaterial) adPositionBean.getMaterials().get(0);
        // Example: direction 2 gives setShowVertical(true), while direction 1 or any other value
        // gives false.
        boolean show = 2 == showDirection;
        material.setShowVertical(show);
        adInfo = new RewardAdInfo(adPositionBean, getListener(),
                this, getAdPosId().getRewardName(), getAdPosId().getRewardAmount(), adLoader);
        adInfo.setMute(mute);
        adInfo.setExtraInfo(extraInfo);
        adInfo.setShowDirection(showDirection);
        if (material instanceof RewardVideoMaterial) {
            RewardVideoMaterial adMaterialRewardVideo = (RewardVideoMaterial) material;
            // An empty or null URL fails with code -2122 before any caching or delivery.
            if (TextUtils.isEmpty(adMaterialRewardVideo.getVideoUrl())) {
                onAdFailed(new com.pelravik.adranfengsdk.ad.error.Error(-2122,
                        "\u5e7f\u544a\u7d20\u6750\u4e0b\u53d1\u7c7b\u578b\u9519\u8bef\uff08\u6fc0\u52b1\u89c6\u9891\u6570\u636e\u5f02\u5e38\uff09"));
                return;
            }
            // The video material is cached before the loader is told the ad was received.
            adMaterialRewardVideo.cache();
            adLoader.onAdReceive(adInfo);
        } else {
            // Any material that is not a reward video fails with -2121, even though the info has
            // already been built.
            onAdFailed(new com.pelravik.adranfengsdk.ad.error.Error(-2121,
                    "\u5e7f\u544a\u7d20\u6750\u4e0b\u53d1\u7c7b\u578b\u9519\u8bef\uff08\u5982\u89c6\u9891\u7c7b\u5e7f\u544a\u5374\u4e0b\u53d1\u56fe\u6587\u7c7b\u7d20\u6750\uff09"));
        }
    }

    @Override
    public void startLoopLoadAd() {
        if (adLoader != null) {
            // Reloads with the count held by the base class, unlike SuspendAd, which always asks
            // for one.
            adLoader.startLoad(adPosition, getCount());
        }
    }

    @Override
    public void release() {
        // Base cleanup runs first. Then every queued callback and message is removed from the
        // handler, the handler is nulled, and the held info is released.
        super.release();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (adInfo != null) {
            adInfo.release();
            adInfo = null;
        }
    }
}
