/*
 * Kinds a feature flow can be: new, sponsored, old, empty, changed, revised or daily.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

/**
 * 功能流枚举类型
 *
 */
public enum  FeatureType {
    isNewFeature,
    isSponsorFeature,
    isOldFeature,
    isEmpty,
    //改动功能
    isChangeFeature,
    //修订功能
    isRevisionFeature,
    //日报功能
    isDailyFeature,
}
