/*
 * Parses a sync-account response: the base fields first, then the "userinfo" object into a
 * SyncAccountModel that exists from construction.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.SyncAccountModel;

import org.json.JSONObject;

public class AppSyncAccountResult  extends  AppGetBasicResult{
	private static final long serialVersionUID = 1L;
	
	private SyncAccountModel  userinfo = new SyncAccountModel();    //服务器端户对象信息模型
	
	@Override
	public void fillWithJSONObject(JSONObject jsonData) {
		super.fillWithJSONObject(jsonData);	

		if(jsonData==null){
			return;
		}
		
		// Without this key the pre-built model stays as it is, so getUserinfo returns an empty
		// model rather than null.
		if(jsonData.has("userinfo")){
			JSONObject userInfoData = jsonData.optJSONObject("userinfo");
			//绑定同步账号信息
			userinfo.fillWithJSONObject(userInfoData);
		}
	}

    public SyncAccountModel getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(SyncAccountModel userinfo) {
        this.userinfo = userinfo;
    }
}
