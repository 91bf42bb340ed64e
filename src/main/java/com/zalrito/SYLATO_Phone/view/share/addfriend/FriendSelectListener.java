/*
 * Callback a friend row calls with its FriendModel when tapped.
 */
package com.zalrito.SYLATO_Phone.view.share.addfriend;

import com.zalrito.SYLATO_Phone.model.apimodel.FriendModel;

public interface FriendSelectListener {
    void onFriendSelected(FriendModel friend);
}
