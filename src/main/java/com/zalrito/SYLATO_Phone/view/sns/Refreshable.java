/*
 * FeedProfilesFragment implements it by refreshing its child friend list.
 */
package com.zalrito.SYLATO_Phone.view.sns;

/**
 * 收到好友变化广播后重新加载内容的页面。
 */
public interface Refreshable {
    void refresh();
}
