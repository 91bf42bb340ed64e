/*
 * Runs one comment request off the main thread, chosen by the loader id, and returns the result
 * after filtering out comments from hidden users. The arguments come from the Bundle given at
 * construction: a parcelable comment model, a block pk, an article pk and a fallback list of
 * hidden user ids. URLs are read from the shared API info in SnsApiService on every load. The
 * other overrides keep the last result in mCommentDatas, hand it back again on start, and reload
 * when nothing is cached or content has changed.
 */
package com.zalrito.SYLATO_Phone.view.article.content.comment;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import com.zalrito.SYLATO_Phone.manager.CommentService;
import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppCommentProResult;
import com.zalrito.SYLATO_Phone.view.articlepro.CommentFilter;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

public final class CommentDetailProLoader extends AsyncTaskLoader<AppCommentProResult> {
	private final String LOG_TAG = "CommentDetailProLoader";
	/**
	 * Last result passed to deliverResult; it is replaced there and cleared in onReset.
	 */
	private AppCommentProResult mCommentDatas;
	private CommentService mAppCommentService;
	private CommentFilter mCommentFilterImpl;
	private Bundle bundleArgs;

	public CommentDetailProLoader(Context context,Bundle args) {
		super(context);
		bundleArgs = args;
		mAppCommentService = new CommentService(context);
		mCommentFilterImpl = new CommentFilter();
	}

	@Override
	public AppCommentProResult loadInBackground() {

		// The model is read under the same key string as
		// CommentObjectUtils.ARGS_COMMENT_MODEL_KEY; cases 3 to 5 and the default case dereference
		// it, so it must be present for those ids.
		final ArticleWriterProModel model = (ArticleWriterProModel) bundleArgs.getParcelable("comment_model_args_key");
		final String blockPK = bundleArgs.getString("args_block_pk_key");
		final String articlePK = bundleArgs.getString("args_article_pk_key");

		AppCommonApiModel apiModel = SnsApiService.getInstance().getCommonApiResult().getInfo();
		AppCommentProResult result;
		// 加载器id决定执行的操作
		switch (getId()) {
			// Ids 1 and 2 both load the first page, 3 loads the next page from the model's next
			// URL, 4 reports the model's comment, 5 fetches its detail, and any other id sends a
			// vote and yields null.
			case 1:
			case 2:
				String commentUrl = apiModel.getComment_list_url();//加载第一页评论
				result = mAppCommentService.fetchComments(commentUrl,articlePK);
				break;
			case 3:
				result = mAppCommentService.fetchComments(model.getNextUrl(),articlePK);
				break;
			case 4:
				String reportURL = apiModel.getReport_url();
				result = mAppCommentService.reportComment(reportURL, model.getPk(), model.getArticlePk(), blockPK, false);
				break;
			case 5:
				String detailCommentUrl = apiModel.getComment_del_url();
				result = mAppCommentService.fetchCommentDetail(detailCommentUrl, model.getPk(), articlePK);
				break;
			default:
				String objectUrl = apiModel.getComment_like_url();
				mAppCommentService.sendCommentVote(objectUrl, model.getPk(), model.getArticlePk());
				result = null;
				break;
		}
		// Hidden users returned with the result take priority; otherwise the list passed in the
		// Bundle is used.
		if(result!=null&&result.getHideUsers()!=null){
			mCommentFilterImpl.setBlockedIds(result.getHideUsers());
		}else{
			mCommentFilterImpl.setBlockedIds(bundleArgs.getStringArrayList("hide_user_comment_key"));
		}
		mCommentFilterImpl.filterComments(result);
		return result;
	}
	@Override
	public void onCanceled(AppCommentProResult data){
		super.onCanceled(data);
		onReleaseResources(data);
	}
	
	@Override
	public void deliverResult(AppCommentProResult data){
		if(isReset()){
			if(data!=null){
				onReleaseResources(data);
			}
		}
		AppCommentProResult oldData = mCommentDatas;
		mCommentDatas = data;
		// A result that arrives while stopped is still cached, so onStartLoading can deliver it
		// later.
		if(isStarted()){	
			super.deliverResult(data);
		}
		// The replaced result is released only if it is a different object, so redelivering the
		// cached result does not release it.
		if(oldData!=null&&oldData!=data){
			onReleaseResources(oldData);
		}
	}	
	@Override
	protected void onStartLoading(){
		super.onStartLoading();		
		// The cached result is handed back at once, and a reload runs only if content changed or
		// nothing is cached yet.
		if(mCommentDatas!=null){
			deliverResult(mCommentDatas);		
		}
		if(takeContentChanged()||mCommentDatas==null){
			forceLoad();
		}
	}
	@Override
	protected void onStopLoading(){
		super.onStopLoading();
		cancelLoad();
	}
	@Override
	protected void onReset(){
		super.onReset();
		// Stops any running load and drops the cache, so the next start runs loadInBackground
		// again.
		onStopLoading();
		if(mCommentDatas!=null){
			onReleaseResources(mCommentDatas);
			mCommentDatas =null;
		}
	}
	/**
	 * Does nothing here; it is the one place every discarded result passes through.
	 */
	protected void onReleaseResources(AppCommentProResult datas){
	}
}
