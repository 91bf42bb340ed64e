/*
 * Parses a paged list response: after the base class fills its part, it reads next_url from the
 * info object and turns each list entry into an ArticleWriterModel appended to mArticleComment.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterModel;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppGetArticleFansResult extends AppGetBasicResult {
	
	private static final long serialVersionUID = 1L;
	//下一次加载地址
	private String next_url;
	//评论列表（数组）
	private List<ArticleWriterModel> mArticleComment=new ArrayList<ArticleWriterModel>();
	@Override
	public void fillWithJSONObject(JSONObject jsonObject) {
		super.fillWithJSONObject(jsonObject);
		JSONObject infoobj=jsonObject.optJSONObject("info");
		if (infoobj!=null) {
			// When info lacks next_url, the StoragePaths.UNUSED_DIR constant is stored; without an
			// info object, next_url stays null.
			next_url=infoobj.optString("next_url", StoragePaths.UNUSED_DIR);
		}
		JSONArray array=jsonObject.optJSONArray("list");
		// The null check in the loop condition makes a missing list a no-op, and a second fill
		// appends to the existing entries instead of replacing them.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject obj=array.optJSONObject(i);
			ArticleWriterModel model=new ArticleWriterModel();
			model.fillWithJSONObject(obj);
			mArticleComment.add(model);
		}
	}
	public List<ArticleWriterModel> getmArticleComment() {
		return mArticleComment;
	}
	public void setmArticleComment(List<ArticleWriterModel> mArticleComment) {
		this.mArticleComment = mArticleComment;
	}
	public String getNext_url() {
		return next_url;
	}
	public void setNext_url(String next_url) {
		this.next_url = next_url;
	}
	
}
