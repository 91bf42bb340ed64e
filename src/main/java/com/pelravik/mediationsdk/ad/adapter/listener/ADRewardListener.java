/*
 * Forwards rewarded-video events to the app's RFRewardVodAdListener. It keeps the
 * receive-then-cache order for the app even when the adapter reports the cache first.
 */
package com.pelravik.mediationsdk.ad.adapter.listener;

import com.pelravik.mediationsdk.ad.adapter.bean.ADRewardInfo;
import com.pelravik.mediationsdk.ad.error.RFError;
import com.pelravik.mediationsdk.ad.listener.RFRewardVodAdListener;

public class ADRewardListener extends ADBaseListener<RFRewardVodAdListener> {

    private boolean adReceived;
    private boolean videoCached;

    public ADRewardListener(String posId, String platform, RFRewardVodAdListener adListener) {
        super(posId, platform, adListener);
    }

    public void onAdReceive(ADRewardInfo rewardVodInfo) {
        if (getAdListener() != null) {
            // Only set when a listener exists, so a cache event after a listener-less receive is
            // not forwarded.
            adReceived = true;
            getAdListener().onAdReceive(rewardVodInfo);
            // Replays a cache event that arrived early: onVideoCache followed by onAdReceive
            // reaches the app as receive, then cache.
            if (videoCached) getAdListener().onVideoCache(rewardVodInfo);
        }
    }

    public void onVideoCache(ADRewardInfo rewardVodInfo) {
        // Recorded even when there is no listener or no receive yet, so onAdReceive can forward it
        // later; after a receive, it is forwarded at once.
        videoCached = true;
        if (getAdListener() != null && adReceived) getAdListener().onVideoCache(rewardVodInfo);
    }

    public void onVideoError(ADRewardInfo rewardVodInfo, int errorCode, String errorMsg) {
        if (getAdListener() != null)
            getAdListener().onVideoError(rewardVodInfo, new RFError(errorCode, errorMsg));
    }

    public void onReward(ADRewardInfo rewardVodInfo) {
        if (getAdListener() != null) getAdListener().onReward(rewardVodInfo);
    }

    public void onVideoComplete(ADRewardInfo rewardVodInfo) {
        if (getAdListener() != null) getAdListener().onVideoComplete(rewardVodInfo);
    }

    @Override
    public void onAdFailed(int errCode, String error) {
        super.onAdFailed(errCode, error);
    }
}
