/*
 * Callbacks from the overscroll layout: release finished, drag start, scroll change, finger lift.
 */
package com.zalrito.SYLATO_Phone.modules.boxview.ui.scrollview;

public interface OverScrollYListener {
    void onOverScrollEnd();
    //起始的时候通过 OverScroll，当前方向x,y的 overscroll 状态
    void onOverScrolling(float deltaX,float deltaY);
    void onScrolled(int y);
    void onTouchRelease();
}
