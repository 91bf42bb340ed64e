/*
 * Attached to the outgoing page's animation and acts only when that animation ends.
 */
package com.zalrito.SYLATO_Phone.view.weibo.subviews;

import android.view.View;
import android.view.animation.Animation;

/**
 * 向后切页时换出的页面：动画结束后隐藏它，不再接收加载结果。
 */
class SlideOutListener implements Animation.AnimationListener {
    final ScrollLayout layout;
    final View page;

    SlideOutListener(ScrollLayout layout, View page) {
        this.layout = layout;
        this.page = page;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Pages that do not implement HeadStateListener get no call. For PageLoadCallback pages,
        // onHidden is empty by default.
        if (page instanceof HeadStateListener) {
            ((HeadStateListener) page).onHidden();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
