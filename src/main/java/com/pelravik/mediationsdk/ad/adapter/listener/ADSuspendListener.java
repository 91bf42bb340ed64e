/*
 * Forwards received suspend ads to the app's ADRFSuspendAdListener when one is set. Failure
 * handling is left to the base listener, and click, expose and close come from ADBaseListener.
 */
package com.pelravik.mediationsdk.ad.adapter.listener;

import com.pelravik.mediationsdk.ad.adapter.bean.ADSuspendInfo;
import com.pelravik.mediationsdk.ad.listener.ADRFSuspendAdListener;

public class ADSuspendListener extends ADBaseListener<ADRFSuspendAdListener> {

    public ADSuspendListener(String posId, String platform, ADRFSuspendAdListener adListener) {
        super(posId, platform, adListener);
    }

    public void onAdReceive(ADSuspendInfo suspendInfo) {
        if (getAdListener() != null) getAdListener().onAdReceive(suspendInfo);
    }

    @Override
    public void onAdFailed(int errCode, String error) {
        super.onAdFailed(errCode, error);
    }
}
