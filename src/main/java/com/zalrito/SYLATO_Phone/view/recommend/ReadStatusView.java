package com.zalrito.SYLATO_Phone.view.recommend;

/**
 * A list item that redraws itself after its article was read.
 */
public interface ReadStatusView {
    void refresh();
}
