/*
 * Parses a list of SocialAccountModel entries and an skey from a response object, after the
 * superclass fill. Entries from the "list" array are appended to the existing list. skey falls
 * back to StoragePaths.UNUSED_DIR when its key is missing.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBasicResult;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppSocialAccountResult extends AppGetBasicResult{

	private static final long serialVersionUID = 1L;
	private List<SocialAccountModel> list = new ArrayList<SocialAccountModel>();
	private String skey;
	@Override
	public void fillWithJSONObject(JSONObject object){
		super.fillWithJSONObject(object);
		// A null object stops after the superclass fill and leaves list and skey unchanged.
		if(object == null ){
			return;
		}
		if(object.has("list")){
			JSONArray listInfo = object.optJSONArray("list");
			for(int i = 0; i< listInfo.length(); i++){
				JSONObject jsonObject = listInfo.optJSONObject(i);
				SocialAccountModel socialAccountModel = new SocialAccountModel();
				socialAccountModel.fillWithJSONObject(jsonObject);
				list.add(socialAccountModel);
			}
		}
		// optString with a fallback returns that fallback when "skey" is absent.
		skey = object.optString("skey",StoragePaths.UNUSED_DIR);
	}
	
	public List<SocialAccountModel> getList() {
		return list;
	}
	public void setList(List<SocialAccountModel> list) {
		this.list = list;
	}
	
	public String getSkey() {
		return skey;
	}
	public void setSkey(String skey) {
		this.skey = skey;
	}
	
	
}
