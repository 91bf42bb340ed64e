package com.zalrito.SYLATO_Phone.view.articlecontentpro;

/**
 * getContentType never yields isLive.
 */
public enum ContentType {
    isVideo,
    isWeb3,      // web3 普通文章（不包含内联视频）
    isNormal,
    isLive,      // 直播
    unknown      // 资讯模型空引用
}
