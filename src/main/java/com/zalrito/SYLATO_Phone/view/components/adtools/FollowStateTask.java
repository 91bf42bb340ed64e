/*
 * Fetches an author's follow state in the background from the follow user's API URL. On success it
 * hands the result to a listener; otherwise it shows the result's message as a bottom toast.
 */
package com.zalrito.SYLATO_Phone.view.components.adtools;

import android.content.Context;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.SylatoFollowUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetAuthorFollowStateResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

import java.lang.ref.WeakReference;

/**
 * 公共后台任务 获取关注信息
 */
public class FollowStateTask extends BaseAsyncTask {

    private Context context;
    private FollowStateListener listener;
    private SylatoFollowUserModel followUser;

    public FollowStateTask(@NonNull Context context, @NonNull SylatoFollowUserModel followUser, @NonNull FollowStateListener listener){
        this.followUser = followUser;
        this.context = new WeakReference<>(context).get();
        this.listener = new WeakReference<>(listener).get();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.requestFollowState(new Void[0]);
    }

    @Override
    protected void onPostExecute(Object o) {
        this.handleFollowStateResult((AppGetAuthorFollowStateResult)o);
    }

    /**
     * Returns null without making any request when there is no context or no follow user.
     */
    protected AppGetAuthorFollowStateResult requestFollowState(Void... params){
        if(context == null)return null;
        AppService appService = AppService.getInstance();
        if(followUser != null){
            return appService.getAuthorFollowStateResult(followUser.getApiUrl());
        }
        return null;
    }

    protected void handleFollowStateResult(AppGetAuthorFollowStateResult o){
        super.onPostExecute(o);
        // The listener is called only for a normal result with both the listener and the follow
        // user present.
        if(!AppBasicProResult.isNormal(o) || listener == null || followUser == null){
            DialogUtils.showToast(o.getMsg(),Gravity.BOTTOM,context);
            return;
        }
        // Before delivery, the result is stamped with the follow user's method.
        o.setMethod(followUser.getMethod());
        listener.loadFollowStateFinish(o);
    }

    /**
     * Callback for a successful follow-state load; it is not called on the failure path.
     */
    public interface FollowStateListener{
        void loadFollowStateFinish(AppGetAuthorFollowStateResult result);
    }
}
