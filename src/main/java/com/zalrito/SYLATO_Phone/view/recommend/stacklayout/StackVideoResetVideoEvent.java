/*
 * Carries one page position, set in the constructor and read only through getPosition.
 */
package com.zalrito.SYLATO_Phone.view.recommend.stacklayout;

/**
 * 横滑组件为viewpage时,滑入或者滑出时，通知视频作相关处理
 */
public class StackVideoResetVideoEvent {

    private int position;

    public StackVideoResetVideoEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
