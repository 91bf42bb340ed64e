/*
 * Returns true when the read-original action has been handled.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

public interface ReadOriginalListener {
    /**
     *
     * @return 是否已经处理
     */
    boolean onReadOriginalEvent();
}
