/*
 * Parses the guided-login response into action codes, a text, a new-user flag, a list of bound
 * social accounts from "sns_list" and optional login info for a newly added user. The parent
 * parses the common fields first, and the fields here are then read from the same object.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountBindModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 设置引导登陆service返回的结果
 * 
 */
public class SnsGuideLoginResult extends AppGetBasicResult {
	
	private static final long serialVersionUID = 1L;
	/**
	 * -1 is kept when the key is missing or not numeric, because fillWithJSONObject uses the same
	 * fallback.
	 */
	private int action = -1;
	private int next_action = -1;
	private String text;
	private List<SocialAccountBindModel> users = new ArrayList<SocialAccountBindModel>();
	/**
	 * Kept as the raw string from JSON rather than converted to a boolean.
	 */
	private String uid_is_new;
	private SylatoInfoModel mSylatoInfoModel;//新增加用户的登录态信息

	public SylatoInfoModel getmSylatoInfoModel() {
		return mSylatoInfoModel;
	}

	public void setmSylatoInfoModel(SylatoInfoModel mSylatoInfoModel) {
		this.mSylatoInfoModel = mSylatoInfoModel;
	}

	@Override
	public void fillWithJSONObject(JSONObject jsonObject) {
		super.fillWithJSONObject(jsonObject);
		if(jsonObject == null){
			return;
		}
		action = jsonObject.optInt("action", -1);
		next_action = jsonObject.optInt("next_action", -1);
		// The null fallback yields null when the key is missing, so callers can tell an absent
		// text from an empty one.
		text = jsonObject.optString("text", null);
		uid_is_new = jsonObject.optString("uid_is_new", null);
		JSONArray jtypes = jsonObject.optJSONArray("sns_list");
		if(jtypes != null){
			// Accounts are appended to the existing list, and entries that are not objects are
			// skipped.
			for(int i = 0; i < jtypes.length(); i++) {
				if(jtypes.optJSONObject(i) != null){
					SocialAccountBindModel item = new SocialAccountBindModel();
					item.fillWithJSONObject(jtypes.optJSONObject(i));
					users.add(item);
				}
			}
		}
		// Replaced only when "sylato_info" is an object; otherwise any earlier login info is kept.
		JSONObject jsonSylatoInfo = jsonObject.optJSONObject("sylato_info");
		if(jsonSylatoInfo!= null){
			mSylatoInfoModel = new SylatoInfoModel();
			mSylatoInfoModel.fillWithJSONObject(jsonSylatoInfo);
		}
	}

	public List<SocialAccountBindModel> getUsers() {
		return users;
	}

	public void setUsers(List<SocialAccountBindModel> users) {
		this.users = users;
	}
	
	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public int getNext_action() {
		return next_action;
	}

	public void setNext_action(int next_action) {
		this.next_action = next_action;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getUid_is_new() {
		return uid_is_new;
	}

	public void setUid_is_new(String uid_is_new) {
		this.uid_is_new = uid_is_new;
	}

}
