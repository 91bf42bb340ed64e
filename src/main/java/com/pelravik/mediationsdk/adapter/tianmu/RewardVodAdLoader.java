/*
 * Loads and shows a rewarded video through the Tianmu SDK and reports bidding results for it.
 * adapterLoadAd configures RewardAd from optional extras and loads with a listener bound to this
 * loader. The RewardAdInfo field then drives show, bidding, expiry and release, and each treats
 * null as no ad.
 */
package com.pelravik.mediationsdk.adapter.tianmu;

import android.content.Context;
import android.text.TextUtils;

import com.pelravik.mediationsdk.ad.adapter.bean.ADExtraData;
import com.pelravik.mediationsdk.ad.adapter.loader.ADRewardLoader;
import com.pelravik.mediationsdk.adapter.tianmu.util.BiddingReporter;
import com.tianmu.ad.RewardAd;
import com.tianmu.ad.bean.RewardAdInfo;

import java.util.ArrayList;

public class RewardVodAdLoader extends ADRewardLoader {

    private RewardAd rewardAd;
    /**
     * Not assigned anywhere in this class; while null, show and bidding do nothing and hasExpired
     * is true.
     */
    RewardAdInfo rewardAdInfo;

    /**
     * A null info stops here; code 99 sends only the info, and every other code is forwarded with
     * the loss price list.
     */
    @Override
    public void adapterBiddingResult(int code, ArrayList<Double> lossPrices) {

        if (rewardAdInfo == null) {
            return;
        }

        //上报竞价结果
        if (code == 99) {
            BiddingReporter.reportBidding(rewardAdInfo);
            return;
        }

        BiddingReporter.reportBidding(rewardAdInfo, code, lossPrices);
    }

    @Override
    public void adapterLoadAd(Context context, String adId, ADExtraData adExtraData) {

        rewardAd = new RewardAd(context);

        // With extras present, mute and shake-sensor flags are applied, and the reward custom
        // string reaches setServerVerificationExtraInfo only when TextUtils.isEmpty is false, so
        // null is never forwarded.
        if (adExtraData != null) {
            rewardAd.setMute(adExtraData.isMute()); //静音
            rewardAd.setSensorDisable(adExtraData.isAdShakeDisable());
            String userId = adExtraData.getRewardCustom();
            if (!TextUtils.isEmpty(userId)){
                rewardAd.setServerVerificationExtraInfo(userId);
            }
        }

        // Listener first, then loadAd, so this load's callbacks reach the loader.
        rewardAd.setListener(new RewardListener(this));
        rewardAd.loadAd(adId);
    }

    @Override
    public void adapterShow(Context context) {

        if (rewardAdInfo != null) {
            rewardAdInfo.showRewardAd(context);
        }
    }

    @Override
    public void adapterRelease() {

        // Each object is null-checked on its own, since release may come before load or before any
        // result.
        if (rewardAd != null) {
            rewardAd.release();
        }

        if (rewardAdInfo != null) {
            rewardAdInfo.release();
        }
    }

    @Override
    public boolean hasExpired() {
        // False only when an info exists and isAvailable is true; in every other case the ad
        // counts as expired.
        return !(rewardAdInfo != null && rewardAdInfo.isAvailable());
    }
}
