/*
 * Wraps one loaded suspend ad, passing expiry checks and display to its ADSuspendLoader and
 * recording that a show was requested. isReady returns true whatever the loader state.
 */
package com.pelravik.mediationsdk.ad.adapter.bean;

import android.view.ViewGroup;

import com.pelravik.mediationsdk.ad.adapter.AdapterParams;
import com.pelravik.mediationsdk.ad.adapter.loader.ADSuspendLoader;
import com.pelravik.mediationsdk.ad.data.ADJgSuspendAdInfo;
import com.pelravik.mediationsdk.ad.listener.ADRFSuspendAdListener;

public class ADSuspendInfo extends ADBaseInfo<ADRFSuspendAdListener> implements ADJgSuspendAdInfo {

    private ADSuspendLoader suspendLoader;
    private boolean shown;

    public ADSuspendInfo(AdapterParams adapterParams, ADSuspendLoader suspendLoader) {
        super(adapterParams);
        this.suspendLoader = suspendLoader;
    }

    @Override
    public boolean hasExpired() {
        return suspendLoader != null && suspendLoader.hasExpired();
    }

    @Override
    public void showSuspend(ViewGroup viewGroup) {
        if (suspendLoader != null) {
            shown = true;
            // Clears the container first so the adapter renders into an empty view group;
            // viewGroup must be non-null here.
            viewGroup.removeAllViews();
            suspendLoader.adapterShow(viewGroup);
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
