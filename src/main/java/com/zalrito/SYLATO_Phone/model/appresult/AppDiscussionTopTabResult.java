/*
 * Holds a list of tab entries built by hand from a JSON object rather than by field mapping:
 * fillWithJSONObject walks the "list" array and lets each ArticleTabInfoModel fill itself. The
 * list can also be replaced directly or passed through a Parcel, where a flag byte keeps null
 * distinct from empty.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleTabInfoModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 话题榜和话题榜数据组合类
 *
 */
public class AppDiscussionTopTabResult extends AppBasicProResult{
	private static final long serialVersionUID = -4348590194025489451L;

	private List<ArticleTabInfoModel> list;
	
	public AppDiscussionTopTabResult(){
		 this.list = new ArrayList<ArticleTabInfoModel>();
	}
	/**
	 * 根据json对象实现本对象的解析
	 * @param resultObject
	 */
	public void fillWithJSONObject(JSONObject resultObject){

		// A null object returns at once and leaves the current list untouched; a missing "list"
		// key does the same.
		if(resultObject==null){
			return;
		}
			JSONArray listArray = resultObject.optJSONArray("list");
			if(listArray!=null){
				// Entries are appended, so calling this twice on one instance repeats them. It
				// relies on list being non-null, which the no-argument constructor guarantees.
				for(int i=0;i<listArray.length();i++){
					// optJSONObject yields null for an element that is not an object; that null is
					// still passed to the model, and the model is added.
					JSONObject jsonObject = listArray.optJSONObject(i);
					ArticleTabInfoModel topTabModel = new ArticleTabInfoModel();
					topTabModel.fillWithJSONObject(jsonObject);
					this.list.add(topTabModel);
				}
			}
		
	}
	

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the flag byte and the list are written, with no base fields. The Parcel constructor
		// reads the same two items and calls the no-argument super constructor to match.
		if (list == null) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			dest.writeList(list);
		}
	}
	
	public static Parcelable.Creator<AppDiscussionTopTabResult> CREATOR =  new Parcelable.Creator<AppDiscussionTopTabResult>() {
		@Override
		public AppDiscussionTopTabResult[] newArray(int size) {
			return new AppDiscussionTopTabResult[size];
		}
		
		@Override
		public AppDiscussionTopTabResult createFromParcel(Parcel source) {
			return new AppDiscussionTopTabResult(source);
		}
	};
	
	protected AppDiscussionTopTabResult(Parcel in) {
		super();
		if (in.readByte() == 0x01) {
			list = new ArrayList<ArticleTabInfoModel>();
			in.readList(list, ArticleTabInfoModel.class.getClassLoader());
		} else {
			list = null;
		}
	}
	
	@Override
	public Type getGsonType() {
		return new TypeToken<AppDiscussionTopTabResult>() {
		}.getType();
	}
	
	/**
	 * 获取list
	 * @return
	 */
	public final List<ArticleTabInfoModel> getList() {
		return list;
	}
	/**
	 * 设置list
	 * @param list
	 */
	public final void setList(List<ArticleTabInfoModel> list) {
		this.list = list;
	}
	

}
