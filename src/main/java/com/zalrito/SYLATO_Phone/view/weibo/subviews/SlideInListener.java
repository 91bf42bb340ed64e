/*
 * Attached to the incoming page's animation. Only onAnimationEnd acts, so the channel starts
 * loading once the page is in place.
 */
package com.zalrito.SYLATO_Phone.view.weibo.subviews;

import android.view.View;
import android.view.animation.Animation;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;

/**
 * 向后切页时换入的页面：动画结束后加载它的频道。
 */
class SlideInListener implements Animation.AnimationListener {
    final ScrollLayout layout;
    final View page;
    final ChannelModel channel;
    final boolean init;

    SlideInListener(ScrollLayout layout, View page, ChannelModel channel, boolean init) {
        this.layout = layout;
        this.page = page;
        this.channel = channel;
        this.init = init;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Pages that do not implement HeadStateListener slide in without loading anything. init is
        // passed on as isRefresh.
        if (page instanceof HeadStateListener) {
            ((HeadStateListener) page).loadChannel(channel, init);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
