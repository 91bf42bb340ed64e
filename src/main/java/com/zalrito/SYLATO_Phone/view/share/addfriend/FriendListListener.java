/*
 * Callback interface: the implementer receives the list of FriendModel entries once they have been
 * loaded.
 */
package com.zalrito.SYLATO_Phone.view.share.addfriend;

import com.zalrito.SYLATO_Phone.model.apimodel.FriendModel;

import java.util.List;

public interface FriendListListener {
	public void onFriendsLoaded(List<FriendModel> friends);
}
