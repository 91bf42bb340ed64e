/*
 * Reads a page marker and a list of block keys from JSON. The list holds only the "block_pk"
 * string of each entry in "items", not the entries themselves.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import com.zalrito.SYLATO_Phone.Classes.api_datasources.utils.Contant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelDefaultPageInfoModel extends BasicModel {
	private String page;
	private List items;
	/**
	 * Starts with an empty list, so getItems returns a usable list until setItems replaces it.
	 */
	public ChannelDefaultPageInfoModel(){
		super();
		items = new ArrayList();
	}
	/**
	 * Needs a non-null object. Each call appends to the current list without clearing it, so
	 * filling twice repeats the keys. An entry that is not an object makes getJSONObject throw;
	 * the error is logged and keys read before that entry remain.
	 */
	public void fillWithJSONObject(JSONObject jsonObj) {
		super.fillWithJSONObject(jsonObj);
		try {
			this.page = jsonObj.optString("page", Contant.DEFAULT_NULL);
			if(jsonObj.has("items")){
				JSONArray array = jsonObj.optJSONArray("items");
				if(array!=null){
					for(int i = 0; i < array.length(); i++){
						String pk = array.getJSONObject(i).optString("block_pk", Contant.DEFAULT_NULL);
						items.add(pk);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public Map toMap() {
		return null;
	}

	public String getPage() {
		return page;
	}

	public List getItems() {
		return items;
	}
	public void setPage(String page) {
		this.page = page;
	}
	public void setItems(List items) {
		this.items = items;
	}
}
