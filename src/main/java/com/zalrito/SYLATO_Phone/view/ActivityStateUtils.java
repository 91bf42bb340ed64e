/*
 * Static helpers that check a BaseActivity's life state and whether a channel ID is the one its
 * tab fragment shows.
 */
package com.zalrito.SYLATO_Phone.view;

import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.article.ArticleListFragmentActivity;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.boxview.TabFragment;

public class ActivityStateUtils {

	public static boolean isActivityResumed(BaseActivity act) {
		if (act == null) {
			return false;
		}
		// Resumed here means getActivityLifeState() returns 2; a null activity is never counted as
		// resumed.
		return act.getActivityLifeState() == 2;
	}

	public static boolean isCurrentTab(String channelID, BaseActivity act) {
		// Any ArticleListFragmentActivity counts as current whatever the ID; other activities, or
		// a BoxViewActivity with no tab fragment, give false.
		if (act instanceof ArticleListFragmentActivity) {
			return true;
		}
		if (act instanceof BoxViewActivity) {
			FragmentManager fragmentManager = act.getSupportFragmentManager();
			TabFragment tabFragment = (TabFragment) fragmentManager.findFragmentById(R.id.fragment_tab);
			if (tabFragment != null) {
				if (TextUtils.equals(channelID, tabFragment.getCurrentTab().name())) {
					return true;
				}
			}
		}
		return false;
	}
}
