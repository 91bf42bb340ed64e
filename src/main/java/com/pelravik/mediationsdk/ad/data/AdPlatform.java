/*
 * Defines platform-name string constants, plus accessors for a platform's name, app id and key,
 * and a boolean check.
 */
package com.pelravik.mediationsdk.ad.data;

/**
 * @des: 广告平台，定义一些属性
 */
public interface AdPlatform {
    /**
     * admobile
     */
    String PLAFORM_ADMOBILE = "admobile";
    /**
     * pelravik
     */
    String PLAFORM_PELRAVIK = "pelravik";
    /**
     * tianmu
     */
    String PLAFORM_TIANMU = "tianmu";

    String getPlatform();
    String getAppId();
    String getAppKey();
    boolean check();
}
