/*
 * Listener told when a recommended item, identified by group and filter numbers, is shown, removed
 * or clicked.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

public interface RecommendCallback {
    void onItemShown(int group, int filter);

    void onItemRemoved(int group, int filter);

    void onItemClicked(int group, int filter, long pk, String type, boolean firstFlag, boolean secondFlag, boolean thirdFlag);
}
