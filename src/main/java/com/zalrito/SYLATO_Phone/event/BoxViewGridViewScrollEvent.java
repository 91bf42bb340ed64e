/*
 * Holds one public, mutable scrolling flag, which is false until a sender assigns it.
 */
package com.zalrito.SYLATO_Phone.event;

public class BoxViewGridViewScrollEvent {// gridview 是否滚动
    public boolean scrolling;
}
