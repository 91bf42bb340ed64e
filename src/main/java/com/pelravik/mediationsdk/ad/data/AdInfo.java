/*
 * Declares the base contract every platform's ad implements: expiry, position ids for this SDK and
 * the platform, platform name and drawable icon, the ECPM value with its precision source, and
 * release state.
 */
package com.pelravik.mediationsdk.ad.data;

import androidx.annotation.DrawableRes;

/**
 * 所有平台的广告都需要实现的接口规范，广告的基础类
 */
public interface AdInfo extends IBaseRelease {
    /**
     * 是否已经过期
     */
    boolean hasExpired();

    /**
     * 点位
     */
    String getPosId();

    /**
     * 平台
     */
    String getPlatform();

    /**
     * 平台logo
     */
    @DrawableRes
    int getPlatformIcon();

    /**
     * 平台点位
     */
    String getPlatformPosId();

    /**
     * ECPM
     */
    double getECPM();

    /**
     * ECPM数据来源
     */
    String getEcpmPrecision();

    /**
     * 是否被Release
     */
    boolean isReleased();

    @Override
    void release();
}
