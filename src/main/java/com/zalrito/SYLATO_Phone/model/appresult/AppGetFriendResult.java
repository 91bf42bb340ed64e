/*
 * Parses the friend list out of a server result object after the superclass has read its own part.
 * It also keeps a download time that callers set separately.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.FriendModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 可@的好友列表（list），以及这份数据的下载时间
 */
public class AppGetFriendResult extends AppGetBasicResult {
	private static final long serialVersionUID = 1L;
	private List<FriendModel> friends = new ArrayList<FriendModel>();
	private Long downTime;

	/**
	 * Friends are appended; entries that are not objects are skipped.
	 */
	@Override
	public void fillWithJSONObject(JSONObject jsonObject) {
		super.fillWithJSONObject(jsonObject);
		if (jsonObject == null) {
			return;
		}
		JSONArray list = jsonObject.optJSONArray("list");
		// Filling the same instance twice therefore doubles the list, and a missing or non-array
		// list adds nothing.
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject item = list.optJSONObject(i);
			if (item != null) {
				FriendModel friend = new FriendModel();
				friend.fillWithJSONObject(item);
				friends.add(friend);
			}
		}
	}

	public List<FriendModel> getFriends() {
		return friends;
	}

	public Long getDownTime() {
		return downTime;
	}

	/**
	 * downTime is never read from JSON; it stays null until this setter is called.
	 */
	public void setDownTime(Long downTime) {
		this.downTime = downTime;
	}
}
