/*
 * Parses a JSON response into a friend-info model plus a list of user models, on top of the base
 * result fields filled by the superclass. The constructor creates both holders so that
 * fillWithJSONObject can fill them in place. Parsing appends to the existing list rather than
 * replacing it.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsFriendInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBasicResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SnsFriendResult extends AppGetBasicResult {
	private static final long serialVersionUID = 1L;

	private SnsFriendInfoModel info;
	private List<SnsUserModel> users;
	public SnsFriendResult() {
		info = new SnsFriendInfoModel();
		users = new ArrayList<SnsUserModel>();
	}
	
	@Override
	public void fillWithJSONObject(JSONObject object) {
		super.fillWithJSONObject(object);
		if (object != null) {
			info.fillWithJSONObject(object.optJSONObject("info"));
			JSONArray usersArray = object.optJSONArray("users");
			// A missing "users" array simply skips the loop, and entries that are not JSON objects
			// are dropped, so the list can end up shorter than the array.
			for (int i = 0; usersArray != null && i < usersArray.length(); i++) {
				JSONObject userObject = usersArray.optJSONObject(i);
				if (userObject != null) {
					SnsUserModel snsUserModel = new SnsUserModel();
					snsUserModel.fillWithJSONObject(userObject);
					users.add(snsUserModel);
				}
			}
		}
		
	}

	public SnsFriendInfoModel getInfo() {
		return info;
	}

	public void setInfo(SnsFriendInfoModel info) {
		this.info = info;
	}

	public List<SnsUserModel> getUsers() {
		return users;
	}

	public void setUsers(List<SnsUserModel> users) {
		this.users = users;
	}

}
