/*
 * Parses a page of article comments from a JSON object: the total count, next-page and like URLs
 * from the nested "info" object, and each "list" element as an ArticleWriterModel appended to
 * commentContents. The fields also carry Gson @SerializedName annotations that name top-level
 * keys, whereas fillWithJSONObject reads the two URLs from the nested "info" object.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.google.gson.annotations.SerializedName;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterModel;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppGetArticleCommentResult extends AppGetBasicResult {

	private static final long serialVersionUID = 1L;
    @SerializedName("comment_counts")
    private int commentCounts;

    @SerializedName("next_url")
	private String nextUrl;

    @SerializedName("like_url")
	private String likeUrl;

	/**
	 * 评论内容
	 */
    @SerializedName("list")
    private List<ArticleWriterModel> commentContents = new ArrayList<ArticleWriterModel>();

    /**
     * fillWithJSONObject never sets articlePk, so it is filled only by Gson or by setArticlePk.
     */
    @SerializedName("article_pk")
    private String articlePk;

	@Override
    public void fillWithJSONObject(JSONObject json) {
		super.fillWithJSONObject(json);
        // optInt yields 0 when the key is missing or not numeric.
        commentCounts = json.optInt("comment_counts");
		JSONObject info = json.optJSONObject("info");
		// Without "info", both URLs keep their previous values, which are null on a new instance.
		if (info != null) {
			nextUrl = info.optString("next_url", StoragePaths.UNUSED_DIR);
			likeUrl = info.optString("like_url", StoragePaths.UNUSED_DIR);
		}
		JSONArray list = json.optJSONArray("list");

		// The null check in the loop condition skips parsing when "list" is absent or not an
		// array.
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject child = list.optJSONObject(i);
			ArticleWriterModel comment = new ArticleWriterModel();

			comment.fillWithJSONObject(child);
			// Comments are appended, so calling fillWithJSONObject twice on one instance
			// accumulates both pages in one list.
			commentContents.add(comment);
		}

	}

    /**
     * 获取总的评论条数
     */
    public int getComment_counts() {
        return commentCounts;
    }

    /**
     * 设置总的评论条数
     */
    public void setComment_counts(int comment_counts) {
        this.commentCounts = comment_counts;
    }

    /**
     * 获取评论内容
     */
    public List<ArticleWriterModel> getmArticleComment() {
        return commentContents;
    }

    /**
     * 设置评论内容
     */
	public void setmArticleComment(List<ArticleWriterModel> mArticleComment) {
		// Replaces the list object itself, so later fillWithJSONObject calls append to the list
		// passed in.
		this.commentContents = mArticleComment;
	}

	/**
	 * 获取下一页地址
	 */
	public String getNext_url() {
		return nextUrl;
	}

	/**
	 * 设置下一页地址
	 */
	public void setNext_url(String next_url) {
		this.nextUrl = next_url;
	}

    public final String getArticlePk() {
        return articlePk;
    }

    public final void setArticlePk(String articlePk) {
        this.articlePk = articlePk;
    }

    public final String getLikeUrl() {
        return likeUrl;
    }


    public final void setLikeUrl(String likeUrl) {
        this.likeUrl = likeUrl;
    }


}
