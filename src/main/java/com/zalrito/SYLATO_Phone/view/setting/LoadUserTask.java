/*
 * Fetches the user info through SnsApiService off the main thread. On a normal result it appends
 * three SettingItems to the show-user screen's items and refreshes its section adapter. The mode
 * parameters are ignored. Nothing is added when the activity is gone or finishing, the result
 * isn't normal, or it carries no user.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.SnsUserInfoResult;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.setting.SettingItem.SettingItemType;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import java.lang.ref.WeakReference;

/**
 * Loads the signed-in user's profile (sns_user_show_url) and shows it as rows of the show-user
 * screen: avatar with name and intro, then the follow and fans counts.
 */
public class LoadUserTask extends BaseAsyncTask<Integer, Void, SnsUserInfoResult> {

	/**
	 * Weak so a request that outlives the screen doesn't hold it.
	 */
	private final WeakReference<SettingShowUserActivity> activityRef;

	public LoadUserTask(SettingShowUserActivity activity) {
		activityRef = new WeakReference<SettingShowUserActivity>(activity);
	}

	@Override
	protected SnsUserInfoResult doInBackground(Integer... modes) {
		return SnsApiService.getInstance().getUserInfo();
	}

	@Override
	protected void onPostExecute(SnsUserInfoResult result) {
		SettingShowUserActivity activity = activityRef.get();
		// Every early return leaves the list untouched; a second run would append another three
		// rows, since nothing is cleared first.
		if (activity == null || activity.isFinishing() || !AppBasicProResult.isNormal(result) || result.getUser() == null) {
			return;
		}
		SnsUserModel user = result.getUser();
		SettingItem userItem = new SettingItem();
		// The user row is keyed by uid; its icon URL goes to avatarUrl with showAvatar set.
		userItem.key = user.getUid();
		userItem.type = SettingItemType.isOnlyJumpPreference;
		userItem.showAvatar = true;
		userItem.avatarUrl = user.getIcon();
		userItem.title = user.getName();
		userItem.summary = user.getNote();
		activity.items.add(userItem);
		activity.items.add(countItem(activity.getString(R.string.sns_friend_follow_title), user.getFollowCount()));
		activity.items.add(countItem(activity.getString(R.string.sns_friend_fans_title), user.getFansCount()));
		activity.sectionAdapter.notifyDataSetChanged();
	}

	/**
	 * Count rows carry no key; the count string goes into value as the server sent it.
	 */
	private static SettingItem countItem(String title, String count) {
		SettingItem item = new SettingItem();
		item.type = SettingItemType.isListPreference;
		item.title = title;
		item.value = count;
		return item;
	}
}
