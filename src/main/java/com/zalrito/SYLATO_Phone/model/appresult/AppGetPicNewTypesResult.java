/*
 * Parses a list of picture-news categories by hand from a JSONObject, on top of the fields the
 * base result parses. The constructor starts models as an empty list so that fillWithJSONObject
 * can append to it.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.PicNewsCategoryModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppGetPicNewTypesResult extends AppGetBasicResult{

	private static final long serialVersionUID = 6095121659637541159L;
	
	ArrayList<PicNewsCategoryModel> models = null;
	
	public AppGetPicNewTypesResult(){
		models = new ArrayList<PicNewsCategoryModel>();		
	}
	
	public ArrayList<PicNewsCategoryModel> getModels() {
		return models;
	}

	public void setModels(ArrayList<PicNewsCategoryModel> models) {
		this.models = models;
	}
	
	@Override
	public void fillWithJSONObject(JSONObject json) {
		super.fillWithJSONObject(json);
		
		// 解析灯图分类的列表
        JSONArray vsJsonArray = json.optJSONArray("list");
        // optJSONArray yields null when list is absent or not an array, and in that case models is
        // left untouched.
        if (vsJsonArray != null) {
            JSONObject temp = null;
            PicNewsCategoryModel category;
            for (int i = 0; i < vsJsonArray.length(); i++) {
                temp = vsJsonArray.optJSONObject(i);
                category = new PicNewsCategoryModel();
                category.fillWithJSONObject(temp);
                // Entries are appended, not replaced, so calling fillWithJSONObject twice on one
                // instance doubles the list; the order follows the JSON array.
                models.add(category);
            }
        }  else{
            try {
                throw new IllegalArgumentException("maybe articles is null");
            }
            catch (Exception e)
            {
                e.getMessage();
            }
        }
	}

}
