/*
 * Wraps one loaded rewarded-video ad for the app. Expiry checks and showing are handed to the
 * ADRewardLoader it was built with, while the object itself records whether a show was requested
 * and holds a reward map. With no loader, hasExpired reports false and showRewardVod does nothing.
 */
package com.pelravik.mediationsdk.ad.adapter.bean;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.pelravik.mediationsdk.ad.adapter.AdapterParams;
import com.pelravik.mediationsdk.ad.adapter.loader.ADRewardLoader;
import com.pelravik.mediationsdk.ad.data.RFRewardVodAdInfo;
import com.pelravik.mediationsdk.ad.listener.RFRewardVodAdListener;

import java.util.HashMap;
import java.util.Map;

public class ADRewardInfo extends ADBaseInfo<RFRewardVodAdListener> implements RFRewardVodAdInfo {

    private ADRewardLoader rewardLoader;
    /**
     * Set once showRewardVod passes its loader check and never reset, so it stays true even if the
     * adapter then fails to show.
     */
    private boolean shown;
    private Map<String, Object> rewardMap;

    public ADRewardInfo(AdapterParams adapterParams, ADRewardLoader rewardLoader) {
        super(adapterParams);
        this.rewardLoader = rewardLoader;
    }

    public void setRewardMap(Map<String, Object> rewardMap) {
        this.rewardMap = rewardMap;
    }

    @Override
    public Map<String, Object> getRewardMap() {
        // Created lazily so callers never get null, even after setRewardMap(null). The same map is
        // returned on later calls, so edits made through it persist.
        if (rewardMap == null) rewardMap = new HashMap<>();
        return rewardMap;
    }

    @Override
    public boolean hasExpired() {
        return rewardLoader != null  && rewardLoader.hasExpired();
    }

    @Override
    public void showRewardVod(@NonNull Activity activity) {
        if (rewardLoader != null) {
            shown = true;
            rewardLoader.adapterShow(activity);
        }
    }

    @Override
    public boolean hasShown() {
        return shown;
    }

    @Override
    public boolean isReady() {
        return true;
    }

}
