/*
 * Carries the feed item whose detail was deleted. The field is final once built.
 */
package com.zalrito.SYLATO_Phone.event;

import com.zalrito.SYLATO_Phone.view.snspro.FeedModel;

/**
 * 动态详情被删除
 */
public class SnsDeleteDynamicEvent {
    public final FeedModel feed;

    public SnsDeleteDynamicEvent(FeedModel feed){
        this.feed = feed;
    }
}
