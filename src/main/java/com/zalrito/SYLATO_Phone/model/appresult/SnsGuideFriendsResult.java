/*
 * Parses the friend-recommendation response into a list of user models, after the parent reads the
 * common fields.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 设置好友推荐service返回的结果
 * 
 */
public class SnsGuideFriendsResult extends AppGetBasicResult {
	
	private static final long serialVersionUID = 1L;
	private List<SnsUserModel> users = new ArrayList<SnsUserModel>();
	
	@Override
	public void fillWithJSONObject(JSONObject jsonObject) {
		super.fillWithJSONObject(jsonObject);
		if(jsonObject == null){
			return;
		}
		// Users come from the "sons" key. A missing array leaves the list unchanged, non-object
		// entries are skipped, and each parse appends to the existing list.
		JSONArray jSons = jsonObject.optJSONArray("sons");
		for(int i = 0; (jSons != null) && i < jSons.length(); i++) {
			JSONObject jItem = jSons.optJSONObject(i);
			if (jItem != null) {
				SnsUserModel user = new SnsUserModel();
				user.fillWithJSONObject(jItem);
				users.add(user);
			}
		}
	}

	public List<SnsUserModel> getUsers() {
		return users;
	}

	public void setUsers(List<SnsUserModel> users) {
		this.users = users;
	}

}
