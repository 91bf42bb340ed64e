/*
 * Parses a user-show response. After the base-class fields are read, it fills the user model in
 * place and turns each element of the datas array into a SnsUserShowModel that is appended to the
 * list.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserShowModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBasicResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SnsUserShowResult extends AppGetBasicResult {
    private static final long serialVersionUID = 1L;
	private SnsUserModel user = new SnsUserModel();
	/**
	 * fillWithJSONObject appends to this list without clearing it, so parsing twice into one
	 * instance keeps the earlier entries.
	 */
	private List<SnsUserShowModel> datas = new ArrayList<SnsUserShowModel>();
 
	@Override
	public void fillWithJSONObject(JSONObject json) {
		super.fillWithJSONObject(json);
		 if(json!=null){ 
			 user.fillWithJSONObject(json.optJSONObject("user"));
			 JSONArray dataArray = json.optJSONArray("datas");
			 // A missing datas array skips the loop. An element that is not an object still adds a
			 // model, which is filled from null.
			 for (int ji = 0; dataArray!=null && ji < dataArray.length(); ji++) {
				JSONObject dataObject = dataArray.optJSONObject(ji);
	    	    SnsUserShowModel snsUserShowModel = new SnsUserShowModel();
	    	    snsUserShowModel.fillWithJSONObject(dataObject);
	    	    datas.add(snsUserShowModel);
			}
		 }
	  
	}

	
	
	public final SnsUserModel getUser() {
		return user;
	}
	public final void setUser(SnsUserModel user) {
		this.user = user;
	}

	/**
	 * Returns the field itself, so changes made through this reference change this result's list.
	 */
	public final List<SnsUserShowModel> getDatas() {
		return datas;
	}
	public final void setDatas(List<SnsUserShowModel> datas) {
		this.datas = datas;
	}

	
	
}
