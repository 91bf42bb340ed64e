package com.zalrito.SYLATO_Phone.manager.preload;

/**
 * Targets chosen by ChannelRouter.routeTypeOf; the order of its checks decides overlaps.
 */
public enum  ChannelRouteType {
    isToTable,
    isToWeb,
    isToOlypimc,
    isToArticle,
    isToPhoto,
    isToPhotoNews,
    isToEpisode,
    isToTopicChannel,
    isToFlock;
}
