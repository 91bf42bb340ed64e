/*
 * Starts a collect request for shared article content after checking the network, the share URL
 * and the login state, and shows failures as bottom toasts. collect builds the form from
 * CollectShareParams plus the default API parameters, runs a single CollectRequestTask and
 * registers itself as that task's CollectCallback. Its onCollectSuccess implementation opens the
 * SNS login screen.
 */
package com.zalrito.SYLATO_Phone.view.share.collect;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.storage.AppConstants;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.article.toolbar.OnCollectSuccess;
import com.zalrito.SYLATO_Phone.view.components.ToastBuilder;
import com.zalrito.SYLATO_Phone.view.components.dialog.CheckYesNoDialog;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginNavigator;

import java.util.HashMap;

public class CollectShareController implements CheckYesNoDialog.OnCheckDialogListener,CollectRequestTask.CollectCallback{
    /**
     * Assigned on the first logged-in collect and never reset here, so later collect calls on the
     * same controller take the login branch.
     */
    CollectRequestTask collectTask;
    private Context context = null;
    private OnCollectSuccess successListener;
    public OnCollectSuccess getCollectSuccessListener() {
        return successListener;
    }

    public CollectShareController(Context context) {
        this.context = context;
    }

    /**
     * 收藏分享
     * @param appShareParams 数据参数
     * @param userPk      收藏的Pk
     * @param context     上下文对象
     * @return  是否跳转了登录页面
     */
    public boolean collect(final CollectShareParams appShareParams, String userPk, final Context context) {
        // With no connection a toast is already shown by checkNetwork, and false means no login
        // page was opened.
        boolean isNetWorkRight = this.checkNetwork();
        if(!isNetWorkRight){
            return false;
        }

        // An empty or null share URL shows the URL error toast and sends no request.
        if(TextUtils.isEmpty(appShareParams.getShareUrl())){
            this.onCollectError(context.getString(R.string.webservice_url_exception));
            return false;
        }

        AppSettings appSetting = AppSettings.getInstance(context);
        if (appSetting.hasLoginUid() && this.collectTask == null) {
            HashMap<String,String> params = new HashMap<>();
            params.put("pk",appShareParams.getArticlePk());
            params.put("title",appShareParams.getContentTitle());
            params.put("url", appShareParams.getWebUrl());
            // The defaults are added last, so a default key named pk, title or url would replace
            // the article value set above.
            params.putAll(ApiParamsUtils.getDefaultParams(context));
            this.collectTask = new CollectRequestTask(appShareParams.getShareUrl(),params);
            // userPk, not the article pk from params, becomes the pk that the task adds to or
            // removes from the local collection sets.
            this.collectTask.setupSingleCollect(appShareParams.getShareType(),userPk,this.getCollectSuccessListener(), this);
            this.collectTask.execute();
            // Returns at once because the request is asynchronous; its outcome arrives later
            // through the callback methods.
            return false;
        }
        //未登录或已有收藏请求时跳转登录页面
        this.onCollectSuccess();
        return true;
    }

    @Override
    public void onClickNo(View v) {
        ((Activity)this.context).finish();
    }

    @Override
    public void onClickCheck(boolean isCheck, View v) {

    }

    @Override
    public void onClickYes(View v) {

    }
    //以Toast提示消息
    @Override
    public void onCollectError(String msg) {
        // Every error path, including network and URL checks, ends in this bottom-aligned toast.
        ToastBuilder toastBuilder = new ToastBuilder(this.context, msg);
        toastBuilder.setGravity(Gravity.BOTTOM);
        toastBuilder.show();
    }

    private boolean checkNetwork() {
        if (!NetworkUtils.isNetworkConnected(context)) {
            this.onCollectError(context.getString(R.string.check_your_network_setting));
            return false;
        } else {
            return true;
        }
    }

    //跳转登录页面
    @Override
    public void onCollectSuccess() {
        // The default index is set before the login screen starts, presumably so the screen can
        // read it on launch.
        AppConstants.defaultIndex = 1;
        SnsLoginNavigator.startSnsLoginForResult(context, 5,100);
    }
}
