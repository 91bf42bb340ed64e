package com.pelravik.adranfengsdk.ad.base;

import com.pelravik.adranfengsdk.ad.error.Error;
import com.pelravik.adranfengsdk.internal.ad.base.BaseAdInfo;

/**
 * 广告公共监听
 */
public interface BaseAdListener<T extends BaseAdInfo> {

    /**
     * 广告曝光
     *
     * @param baseAdInfo 广告曝光
     */
    void onAdExpose(T baseAdInfo);

    /**
     * 广告点击
     *
     * @param baseAdInfo 广告点击
     */
    void onAdClick(T baseAdInfo);

    /**
     * 关闭广告
     *
     * @param baseAdInfo 关闭广告
     */
    void onAdClose(T baseAdInfo);

    /**
     * 广告失败
     */
    void onAdFailed(Error error);
}
