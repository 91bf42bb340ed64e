/*
 * Callbacks from a page header: go back, or reload what is shown now.
 */
package com.zalrito.SYLATO_Phone.view.weibo.callback;

/**
 * 顶部头的回调：返回，以及刷新当前页。
 */
public interface HeadCallback {
    void onBackClick();

    void reloadCurrentView();
}
