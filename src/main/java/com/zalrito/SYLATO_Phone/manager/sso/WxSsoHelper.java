/*
 * Runs WeChat sign-in in two halves joined by a local broadcast. The static startWxLogin checks
 * the network, keeps the caller's flag in a static field and sends the SDK auth request. When the
 * SDK response arrives, sendLoginCallback broadcasts the code, state and that flag, but only on
 * success. An instance then carries the code into the loading screen. setNeedUserInfo must be
 * called before start, because start reads the fields at once when it builds the intent.
 */
package com.zalrito.SYLATO_Phone.manager.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.components.ToastHelper;
import com.zalrito.SYLATO_Phone.wxapi.WeChatShareHelper;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * 微信登录入口
 * 1、发起微信授权
 * 2、微信授权成功后通过本地广播把回调结果发出
 * 3、启动登录loading界面
 */

public class WxSsoHelper {
    private String loginType;//微信登陆类型
    private String forExtra;//微信登录来源
    private boolean isNeedUserInfo = false;
    private Context context;//上下文
    private int requestCode;
    /**
     * Static, so the value set by startWxLogin lasts until the SDK response reaches
     * sendLoginCallback. A second login started before the first returns overwrites it.
     */
    private static  String wxLoginFlag;
    private static String className = "com.zalrito.SYLATO_Phone.manager.sso.j";


    /**
     * The context must be an Activity, because launchLoadingActivity casts it to start the loading
     * screen for a result. Any other Context ends in a ClassCastException there.
     */
    public WxSsoHelper(@NonNull Context ctx){
        context = ctx;
    }
    /**
     * @param requestCode 发送登录Loading界面的req
     * @param type wxSso登录调用的类型
     * @param from wxSso登录的来源
     */
    public void start(int requestCode, @NonNull String type, @NonNull String from,@NonNull String code ,@NonNull String wxSsoState){
        this.loginType = type;
        this.forExtra = from;
        this.requestCode = requestCode;
        // The fields must be assigned first, because launchLoadingActivity copies them into the
        // intent extras.
        this.launchLoadingActivity(code,wxSsoState);
    }


    /**
     * @param login 是否要获取腾讯用户信息
     */
     public void setNeedUserInfo(boolean login){
        isNeedUserInfo = login;
    }

    /**
     * 启动loading
     *
     * @param code     腾讯微信返回的验证码
     * @param ssoState sdk 登录之后得到的状态值（未使用）
     */
    private void launchLoadingActivity(String code, String ssoState) {
        Intent intent = new Intent();
        intent.setClass(context, SSOLoadingActivity.class);
        intent.putExtra("wx_author_code_key", code);
        intent.putExtra("for", forExtra);// 来自哪里
        intent.putExtra("type", loginType);// 登录类型
        intent.putExtra("isNeedUserInfo", isNeedUserInfo);
        intent.putExtra("from", 4);
        intent.putExtra("url", "http://iphone.newsapp.example/wechat/api.php?act=callback");
        ((Activity) context).startActivityForResult(intent, requestCode);//启动Loading事务
        ((Activity) context).overridePendingTransition(0, 0);
    }
    /**
     * 发起微信登录
     * @param loginFlag 登录来源或者类型调用标识字段，作为登录回调广播的附带值
     */
    public static void startWxLogin(Context context, String loginFlag){
        // The toast and early return happen only when the context is an Activity. If the device is
        // offline and the context is not an Activity, the check fails and the auth request is
        // still sent.
        if (!NetworkUtils.isNetworkConnected(context) && context instanceof Activity) {
            ToastHelper tip = new ToastHelper(context);
            tip.showWithGravity(context.getString(R.string.webservice_network_exception),
                    Toast.LENGTH_SHORT, Gravity.BOTTOM);
            return;
        }
        // Saved before the request so that sendLoginCallback can attach it to the success
        // broadcast.
        wxLoginFlag = loginFlag;
        WeChatShareHelper wxHelper = new WeChatShareHelper(context);
        wxHelper.sendAuthRequest();
    }

    /**
     * 发送登录Callback
     * @param context 上下文
     */
    public static void sendLoginCallback(Context context, SendAuth.Resp baseResp){
        int errCode = baseResp.errCode;
        // The four failure codes fall through to a silent break, so listeners hear nothing on
        // cancel, denial or send failure. Any other code is ignored the same way, since there is
        // no default branch.
        switch (errCode) {
            case BaseResp.ErrCode.ERR_SENT_FAILED:
            case BaseResp.ErrCode.ERR_COMM:
            case BaseResp.ErrCode.ERR_USER_CANCEL:
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                break;
            case BaseResp.ErrCode.ERR_OK:
                String code = baseResp.code;
                String wxState = baseResp.state;
                Intent intent = new Intent();
                intent.setAction("wx_sso_login_callback_action");
                intent.putExtra("wx_sso_code_key",code);
                intent.putExtra("wx_sso_state_key",wxState);
                intent.putExtra("wx_login_flag", wxLoginFlag);
                // Sent through LocalBroadcastManager, so only receivers registered in this process
                // for "wx_sso_login_callback_action" get the code.
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                break;
        }
    }


}
