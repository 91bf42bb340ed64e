/*
 * Declares a floating ad that is shown into a caller-supplied root container.
 */
package com.pelravik.mediationsdk.ad.data;

import android.view.ViewGroup;

/**
 * @des: 浮动广告接口
 */
public interface ADJgSuspendAdInfo extends RFOnceShowAdInfo {
    void showSuspend(ViewGroup root);
}
