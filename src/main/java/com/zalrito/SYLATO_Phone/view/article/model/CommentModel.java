/*
 * Plain mutable holder for one page of comment results: the count, the comment entries, a state
 * code, a key, the next page URL and a more-pages flag. Getters return stored values exactly as
 * they were set, with no validation. Until they are set, references are null, numbers are zero and
 * the flag is false.
 */
package com.zalrito.SYLATO_Phone.view.article.model;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterModel;

import java.util.List;

public class CommentModel {
    private int comment_counts;
    private List<ArticleWriterModel> mArticleCommentModels;
    private int state;
    private String pk;
    private String next_url;
    private boolean isNext;
	public int getComment_counts() {
		return comment_counts;
	}
	public void setComment_counts(int comment_counts) {
		this.comment_counts = comment_counts;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public List<ArticleWriterModel> getmArticleCommentModels() {
		return mArticleCommentModels;
	}
	public void setmArticleCommentModels(
			List<ArticleWriterModel> mArticleCommentModels) {
		this.mArticleCommentModels = mArticleCommentModels;
	}
	public String getPk() {
		return pk;
	}
	public void setPk(String pk) {
		this.pk = pk;
	}
	public String getNext_url() {
		return next_url;
	}
	public void setNext_url(String next_url) {
		this.next_url = next_url;
	}
	public boolean isNext() {
		return isNext;
	}
	public void setNext(boolean isNext) {
		this.isNext = isNext;
	}

}
