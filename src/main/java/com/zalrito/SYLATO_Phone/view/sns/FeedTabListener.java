/*
 * Called on every tab click, even for the tab already selected.
 */
package com.zalrito.SYLATO_Phone.view.sns;

/**
 * 底部栏标签切换的接收者（社交首页）。
 */
public interface FeedTabListener {
    void onTabChanged(FeedTabEvent e);
}
