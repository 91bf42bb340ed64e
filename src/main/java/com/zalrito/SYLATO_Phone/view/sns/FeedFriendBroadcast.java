/*
 * Receives a broadcast and asks the attached fragment to reload. Nothing happens if the fragment
 * is null or not added.
 */
package com.zalrito.SYLATO_Phone.view.sns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.Fragment;

import com.zalrito.SYLATO_Phone.view.snspro.SnsFriendListFragment;

public class FeedFriendBroadcast extends BroadcastReceiver {
	private Fragment fragment = null;
	
	/**
	 * When this constructor is used, the fragment stays null, so onReceive does nothing.
	 */
	public FeedFriendBroadcast() { }
	public FeedFriendBroadcast(Fragment fragment) {
		this();
		this.fragment = fragment;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// A Refreshable fragment always takes priority. Otherwise, only a SnsFriendListFragment
		// that is not resumed reloads its data.
		if(null != fragment && fragment.isAdded()) {
			if(fragment instanceof Refreshable) {
				((Refreshable)fragment).refresh();
				return;
			}
			
			if(fragment instanceof SnsFriendListFragment && !fragment.isResumed()) {
				((SnsFriendListFragment)fragment).refreshData();
				return;
			}
		}
    }
}
