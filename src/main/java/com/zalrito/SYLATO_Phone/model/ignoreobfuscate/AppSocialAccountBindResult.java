/*
 * Parses a list of SocialAccountBindModel entries from JSON text or from an object, and finds an
 * entry by its pk. fillWithJsonString parses the text and fills the list, then sets state to 1. It
 * sets state to -1 instead when the text is not valid JSON.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountBindModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBasicResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppSocialAccountBindResult extends AppGetBasicResult {
	private static final long serialVersionUID = 1L;
	
	private List<SocialAccountBindModel> list = new ArrayList<SocialAccountBindModel>();
	@Override
	public void fillWithJSONObject(JSONObject object){
		super.fillWithJSONObject(object);
		if(object != null){
			JSONArray arrayInfo = object.optJSONArray("list");
			// Entries are appended, so each fill adds to the earlier ones; a missing "list" adds
			// nothing.
			for(int i = 0; arrayInfo != null && i < arrayInfo.length(); i++){
				SocialAccountBindModel socialAccountBindModel = new SocialAccountBindModel();
				socialAccountBindModel.fillWithJSONObject(arrayInfo.optJSONObject(i));
				list.add(socialAccountBindModel);
			}
		}
	}
	public void fillWithJsonString(String jsonString){
		try {
			fillWithJSONObject(new JSONObject(jsonString));
			// The state is set only after the fill, so 1 means both parsing and filling finished.
			this.setState(1);
		} catch (JSONException e) {
			this.setState(-1);
			e.printStackTrace();
		}
	}
	
	public List<SocialAccountBindModel> getList() {
		return list;
	}
	public void setList(List<SocialAccountBindModel> list) {
		this.list = list;
	}
	
	/**
	 * 根据账号类型取得已绑定账号信息模型
	 * @param bindPk 账号类型
	 * @return 返回指定账号信息模型的下标
	 */
	public int getListIndexByBindModel(String bindPk){
		// Returns the first index whose pk equals bindPk, or -1 if none does; with pks "a" and "b"
		// and bindPk "b", the result is 1.
		int bindIndex = -1;
		for(int i = 0; i < list.size(); i++){
			if(list.get(i).getPk().equals(bindPk)){
				bindIndex = i;
				break;
			}
		}
		return bindIndex;
	}
	
}
