/*
 * Parses a private-letter list response: three URLs from the info object, then each list entry
 * into an ArticlePersonalLetterModel appended to mPersonalLetter. It has the same shape as the
 * fans result but returns early when list is absent.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticlePersonalLetterModel;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppGetArticlePLetterResult extends AppGetBasicResult {
	
	private static final long serialVersionUID = 1L;
	//下一次加载地址
	private String next_url;
	//写私信地址
	private String post_url;
	//请求好友关系的接口
	private String get_friends_url;
	
	//私信列表（数组）
	private List<ArticlePersonalLetterModel> mPersonalLetter=new ArrayList<ArticlePersonalLetterModel>();
	@Override
	public void fillWithJSONObject(JSONObject jsonObject) {
		super.fillWithJSONObject(jsonObject);
		JSONObject infoobj=jsonObject.optJSONObject("info");
		// Without info, all three URLs stay null; with info, each missing key falls back to
		// StoragePaths.UNUSED_DIR.
		if (infoobj!=null) {
			next_url=infoobj.optString("next_url", StoragePaths.UNUSED_DIR);
			post_url=infoobj.optString("post_url", StoragePaths.UNUSED_DIR);
			get_friends_url=infoobj.optString("get_friends_url", StoragePaths.UNUSED_DIR);
		}
		JSONArray array=jsonObject.optJSONArray("list");
		// A missing or non-array list leaves mPersonalLetter as it was, and the URLs read above
		// are kept.
		if (array==null) {
			return ;
		}
		for (int i = 0; i < array.length(); i++) {
			// optJSONObject yields null for a non-object element, and that null is passed
			// unchanged to the model's fillWithJSONObject.
			JSONObject obj=array.optJSONObject(i);
			ArticlePersonalLetterModel model=new ArticlePersonalLetterModel();
			model.fillWithJSONObject(obj);
			mPersonalLetter.add(model);
		}
	}
	
	public String getNext_url() {
		return next_url;
	}
	public void setNext_url(String next_url) {
		this.next_url = next_url;
	}
	public List<ArticlePersonalLetterModel> getmPersonalLetter() {
		return mPersonalLetter;
	}
	public void setmPersonalLetter(List<ArticlePersonalLetterModel> mPersonalLetter) {
		this.mPersonalLetter = mPersonalLetter;
	}
	public String getPost_url() {
		return post_url;
	}
	public void setPost_url(String post_url) {
		this.post_url = post_url;
	}
	public String getGet_friends_url() {
		return get_friends_url;
	}
	public void setGet_friends_url(String get_friends_url) {
		this.get_friends_url = get_friends_url;
	}
}
