/*
 * Carries one page position, set in the constructor and read only through getPosition.
 */
package com.zalrito.SYLATO_Phone.view.recommend.stacklayout;

/**
 * 横滑组件为viewpage时，滑到其他页面时，通知视频作相关处理
 */
public class StackVideoReleaseEvent {

    private int position;

    public StackVideoReleaseEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
