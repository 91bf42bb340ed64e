/*
 * Contract between a page container and the object that turns its touches into page-turn
 * animations.
 */
package com.zalrito.SYLATO_Phone.anim;

import android.view.MotionEvent;

/**
 * 把容器上的手势变成翻页动画。
 */
public interface AnimController {

    void setContainerView(AnimContainerView containerView);

    boolean onTouchEvent(MotionEvent event);
}
