/*
 * One-method callback that a MessageListener takes through setOnDismissListener.
 */
package com.zalrito.SYLATO_Phone.view;

/**
 * 过渡动画关闭时的回调。
 */
public interface DismissListener {
    void close();
}
