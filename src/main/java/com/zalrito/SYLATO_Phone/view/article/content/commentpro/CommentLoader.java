package com.zalrito.SYLATO_Phone.view.article.content.commentpro;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.loader.content.AsyncTaskLoader;

import com.zalrito.SYLATO_Phone.manager.CommentService;
import com.zalrito.SYLATO_Phone.model.appresult.AppCommentProResult;
import com.zalrito.SYLATO_Phone.view.articlepro.CommentFilter;

/**
 * The loader id selects the URL: 6 (first load) and 8 (refresh) use "api_url_key", 7 (load more)
 * uses "next_url_key".
 */
public class CommentLoader extends AsyncTaskLoader<Object> {
    @NonNull
    private final Bundle mArgs;
    private final CommentService mAppCommentService;
    private Object mDataResult;
    private CommentFilter mCommentFilterImpl;

    CommentLoader(Context context,@NonNull Bundle args) {
        super(context);
        mArgs = args;
        mAppCommentService = new CommentService(context);
        mCommentFilterImpl = new CommentFilter();
    }

    @Override
    public Object loadInBackground() {
        // An id outside 6-8 maps to isNone and keeps the "api_url_key" URL.
        CommentLoaderType loaderType = CommentLoaderType.valueOfId(getId());
        String apiUrl = mArgs.getString("api_url_key");
        // Defaults to "0" when the args carry no comment type.
        String commentType = mArgs.getString("comment_type","0");
        switch (loaderType){
            case isCommentDetailFirstLoader:{
                //拿第一次进入评论详细页的返回值
                apiUrl = mArgs.getString("api_url_key");
                break;
            }
            case isCommentDetailRefreshLoader:{
                //下拉刷新返回值
                apiUrl = mArgs.getString("api_url_key");
                break;
            }
            case isCommentDetailNextLoader:{
                //上拉加载更多返回值
                apiUrl=  mArgs.getString("next_url_key");
                break;
            }
        }
        String articlePk = mArgs.getString("articlePk");
        AppCommentProResult result = mAppCommentService.fetchCommentList(apiUrl, articlePk,commentType);
        //添加评论过滤条件，过滤屏蔽人评论等
        if (result != null && result.getHideUsers() != null) {
            mCommentFilterImpl.setBlockedIds(result.getHideUsers());
        }else {
            mCommentFilterImpl.setBlockedIds(mArgs.getStringArrayList("hide_user_comment_key"));
        }
        mCommentFilterImpl.filterComments(result);
        //标记是否要显示过滤提示
        if (mArgs != null){
            // The flag is written back into the shared args bundle from the background thread. The
            // caller reads it after delivery to decide on the filter tip.
            mArgs.putBoolean("need_show_comment_tip",mCommentFilterImpl.isFiltered());
        }
        return result;
    }

    enum CommentLoaderType{
        isNone(0),
        isCommentDetailFirstLoader(6),   //进入子评论的第一次加载
        isCommentDetailNextLoader(7),    //上拉加载
        isCommentDetailRefreshLoader(8); //下拉刷新

        public int Id;
        CommentLoaderType(int id){
            this.Id = id;
        }

        /**
         * Linear scan over the values. Any unmatched id returns isNone, never null.
         */
        public static CommentLoaderType valueOfId(int id){
            CommentLoaderType commentLoaderType = isNone;
            for (int i = 0 ;i<  CommentLoaderType.values().length;i++){
                if (CommentLoaderType.values()[i].Id == id){
                      commentLoaderType = CommentLoaderType.values()[i];
                      break;
                }
            }
            return commentLoaderType;
        }
    }

    @Override
    public void deliverResult(Object data) {
        if (isReset()) {
            // An async query came in while the loader is stopped.  We
            // don't need the result.
            if (data != null) {
                onReleaseResources(data);
            }
        }
        Object oldData = mDataResult;
        mDataResult = data;

        // Results reach the callbacks only while started. Otherwise they are just cached in
        // mDataResult.
        if (isStarted()) {
            super.deliverResult(data);
        }

        if (oldData != null && oldData != data) {
            onReleaseResources(oldData);
        }
    }

    /**
     * Handles a request to start the Loader.
     */
    @Override protected void onStartLoading() {
        // Hands over the cached result at once, then reloads only if content changed or nothing is
        // cached yet.
        if (mDataResult != null) {
            deliverResult(mDataResult);
        }
        if (takeContentChanged() || mDataResult == null) {
            forceLoad();
        }
    }

    /**
     * Handles a request to stop the Loader.
     */
    @Override protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    /**
     * Handles a request to cancel a load.
     */
    @Override public void onCanceled(Object data) {
        super.onCanceled(data);
        onReleaseResources(data);
    }

    /**
     * Handles a request to completely reset the Loader.
     */
    @Override protected void onReset() {
        // Stops any running load before dropping the cache, so a late result finds the loader
        // reset.
        super.onReset();
        // Ensure the loader is stopped
        onStopLoading();

        // At this point we can release the resources associated with the data
        // if needed.
        if (mDataResult != null) {
            onReleaseResources(mDataResult);
            mDataResult = null;
        }
    }

    /**
     * Helper function to take care of releasing resources associated
     * with an actively loaded data set.
     */
    protected void onReleaseResources(Object data) {
        // Nothing to release for this data.
    }

}
