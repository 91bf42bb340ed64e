/*
 * Forwards the list of received draw-video ads to the app's RFDrawVodAdListener when one is set.
 * Other callbacks come from ADBaseListener.
 */
package com.pelravik.mediationsdk.ad.adapter.listener;

import com.pelravik.mediationsdk.ad.data.RFDrawVodAdInfo;
import com.pelravik.mediationsdk.ad.listener.RFDrawVodAdListener;

import java.util.List;

public class ADDrawVodListener extends ADBaseListener<RFDrawVodAdListener> {

    public ADDrawVodListener(String posId, String platform, RFDrawVodAdListener adListener) {
        super(posId, platform, adListener);
    }

    public void onAdReceive(List<RFDrawVodAdInfo> drawVodAdInfoList) {
        if (getAdListener() != null) getAdListener().onAdReceive(drawVodAdInfoList);
    }

}
