/*
 * Parses an SSO login response. The parent fills its fields first, then the s_info object is
 * handed to the SocialAccountBindModel created in the constructor.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountBindModel;

import org.json.JSONObject;

public class AppSSOResult extends AppGetBasicResult {
	private static final long serialVersionUID = 1L;
	
	//SSO登录输出model
	private SocialAccountBindModel socialAccountBindModel = null;

	public AppSSOResult(){
		socialAccountBindModel = new SocialAccountBindModel();
	}


	public SocialAccountBindModel getSocialAccountBindModel(){
		return this.socialAccountBindModel;
	}
	
	@Override
	public void fillWithJSONObject(JSONObject jsonObject) {
		super.fillWithJSONObject(jsonObject);
		if(jsonObject!=null){
			// optJSONObject gives null when s_info is missing or not an object, and that null is
			// passed on unchanged.
			JSONObject s_info_jsonObj = jsonObject.optJSONObject("s_info");
			socialAccountBindModel.fillWithJSONObject(s_info_jsonObj);
		}
	}
}
