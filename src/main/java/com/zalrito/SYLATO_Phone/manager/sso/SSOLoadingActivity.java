/*
 * Shows a spinning loading screen while a third-party sign-in completes, then finishes with a
 * result code for the caller: 1 on success, 0 when the follow-up binding guide fails or is
 * cancelled, and -2 when sign-in fails. onCreate picks a path from the "from" extra. With 4, it
 * first exchanges a WeChat authorization code through WeChatLoginTask and writes the returned
 * tokens into the intent before joining the common path; every other value goes straight to
 * startSsoLogin, which copies the intent extras into fields and hands a LoginResultHandler to
 * SsoResultFetcher. The handler receives the fetched AppSSOResult and, using the same "from"
 * value, dispatches to one of four handle methods. Each of these records the account, broadcasts
 * it, and then either finishes or opens the SnsGuideFacade binding guide. Both callbacks hold the
 * activity only weakly.
 */
package com.zalrito.SYLATO_Phone.manager.sso;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountBindModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppSSOResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.TransparentBaseActivity;
import com.zalrito.SYLATO_Phone.view.components.ToastHelper;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsGuideFacade;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/*
 * 第三方登录界面
 */
public class SSOLoadingActivity extends TransparentBaseActivity  {
    /**
     * Set from the "from" extra in startSsoLogin before the fetch starts. LoginResultHandler reads
     * it to pick a handler: 1, 2, 3 and 4 select handleSinaResult, handleBindResult,
     * handleGuideResult3 and handleGuideResult4.
     */
    private int from = 0 ;
    private ChannelModel channelModel = null;
    /**
     * Read from the "isNeedUserInfo" extra, defaulting to true when it is absent. Only
     * handleSinaResult consults it.
     */
    private boolean needUserInfo = false;
    /**
     * loginType and forTarget are passed unchanged to SnsGuideFacade.showGuide.
     */
    private String loginType = null;
    private String forTarget = null ;
    /**
     * Created in startSsoLogin just before the fetch, so it stays null until the common path runs.
     */
    private LoginResultHandler resultHandler = null ;
    //视图
    private ImageView loadingImage = null ;
    private TextView loadingText = null ;
    private RotateAnimation rotateAnimation = null ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must exist before startLoadingAnimation, which attaches the animation to
        // loadingImage.
        initViews();
        startLoadingAnimation() ;
        startLogin();
    }

    private void startLogin(){
        // This is a local copy of the extra; the field of the same name is set only later, in
        // startSsoLogin.
        int from = getFromExtra();
        if(from == 4){ //启动微信登录
            startWxAuth();
        }else{ //启动普通第三方登录
            startSsoLogin();
        }
    }

    private void startSsoLogin(){
        ArrayList<HashMap<String,String>> paramList = null;
        // On the WeChat path this is the bundle that onWxLoginCallback put into the same intent,
        // so both paths read "params" from one place.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if(bundle!=null){
            channelModel = (ChannelModel) bundle.getSerializable("channelModel");
            paramList = (ArrayList<HashMap<String, String>>) bundle.getSerializable("params");
        }
        HashMap<String,String> paramMap = null ;
        // Only the first map in the list is sent. An absent or empty list sends null.
        if(paramList!=null && paramList.size()>0)paramMap = paramList.get(0);
        forTarget = SSOLoadingActivity.this.getIntent().getExtras().getString("for");
        loginType = SSOLoadingActivity.this.getIntent().getExtras().getString("type");
        from = SSOLoadingActivity.this.getIntent().getExtras().getInt("from", 0);
        needUserInfo = SSOLoadingActivity.this.getIntent().getBooleanExtra("isNeedUserInfo", true);
        String ssoUrl = SSOLoadingActivity.this.getIntent().getExtras().getString("url");

        // The handler must exist before the fetcher is built, because the fetcher receives it as
        // its result target.
        initHandler() ;
        SsoResultFetcher resultFetcher = new SsoResultFetcher(SSOLoadingActivity.this,resultHandler, ssoUrl, paramMap);
        resultFetcher.fetchResult();
    }


    private void startWxAuth(){

        String code = getIntent().getExtras().getString("wx_author_code_key");
        // The callback holds this activity weakly, so the running task cannot keep a finished
        // activity alive.
        WeChatLoginTask loginTask = new WeChatLoginTask(this,code, new WeakLoginCallback(SSOLoadingActivity.this));
        loginTask.execute();
    }
    public void onWxLoginCallback(WXLoginCallBackModel callBackModel){
        if(callBackModel!=null){
            // getIntent returns the intent this activity holds, so the bundle put into it here is
            // what startSsoLogin reads next.
            Intent intent = getIntent();
            Bundle bundle = new Bundle();
            HashMap<String,String> paramMap = new HashMap<String, String>();
            paramMap.put("access_token",callBackModel.getAccessToken());
            paramMap.put("exoires_in",callBackModel.getExpiresIn());
            paramMap.put("refresh_token",callBackModel.getRefreshToken());
            paramMap.put("openid",callBackModel.getOpenId());
            paramMap.put("scope",callBackModel.getScope());
            paramMap.put("unionid",callBackModel.getUnionid());
            ArrayList< HashMap<String,String> > paramList = new ArrayList<HashMap<String,String>>();
            paramList.add(paramMap);
            bundle.putSerializable("params",paramList);
            intent.putExtra("bundle",bundle);
            //启动普通登录
            startSsoLogin();
        }else{
            //微信授权失败
            DialogUtils.showToastResId(R.string.sso_author_fail,Gravity.BOTTOM,SSOLoadingActivity.this);
            // Reached when the code exchange returned no model. No result is set, so the caller
            // receives RESULT_CANCELED.
            finishWithTransition();
        }
    }


    private int getFromExtra(){
        // startSsoLogin reads the same extra from the same intent, so startLogin and the handler
        // agree on the path.
        return getIntent().getExtras().getInt("from", 0);
    }

    private void initViews(){
        setContentView(R.layout.sso_loading_view);
        this.loadingImage = (ImageView) findViewById(R.id.sylato_loading_image);
        this.loadingText = (TextView) findViewById(R.id.sylato_loading_text);
        PersonalizeSettings.isNightMode(SSOLoadingActivity.this);
        loadingText.setText(getString(R.string.sso_author_loading));
    }


    private void startLoadingAnimation(){
        // Putting the pivot at half the width and half the height turns the image about its own
        // centre.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF , 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator()); //调整旋转速率
        rotateAnimation.setDuration(800);  //设置动画时间
        rotateAnimation.setFillAfter(true) ; //停留在结束位置
        // -1 is Animation.INFINITE, so the spinner turns once every 800 ms until the activity is
        // destroyed.
        rotateAnimation.setRepeatCount(-1); //设置重复次数
        loadingImage.setAnimation(rotateAnimation);
    }

    private void initHandler(){
        resultHandler = new LoginResultHandler(SSOLoadingActivity.this);
    }


    /**
     * 处理微博登录的结果
     */
    private void handleSinaResult(AppSSOResult appSSOResult) {
        // A null result, for example when the message bundle lacks "result", is treated as a
        // failed login: the stored Weibo token is cleared and the caller gets -2.
        if (appSSOResult == null) { // 登录异常
            SsoTokenStore.clearWeiboToken(SSOLoadingActivity.this);
            this.setResult(-2);
            finishWithTransition();
            return;
        }
        // 普通登录
        if (appSSOResult.isNormal()) {
            SocialAccountBindModel bindModel = appSSOResult.getSocialAccountBindModel();
            // loginBindAccount reports whether this is the first login for the account. The
            // in-process Sina broadcast is sent only in that case, while the notify broadcast
            // below goes out on every successful login.
            boolean isFirstLogin = SocialAccountUtils.loginBindAccount(SSOLoadingActivity.this,bindModel);
            if (isFirstLogin) {
                // 发出新浪登录本地广播
                Intent loginBroadcast = new Intent();
                loginBroadcast.setAction("android.intent.action.social.sina.login");
                String pk = bindModel.getPk();
                loginBroadcast.putExtra("pk", bindModel.getPk());
                LocalBroadcastManager.getInstance(this).sendBroadcast(loginBroadcast);
            }
            
            //发出登录广播
            Intent loginBroadcast = new Intent();
            loginBroadcast.setAction("android.intent.action.social.notify");
            String pk = bindModel.getPk();
            loginBroadcast.putExtra("pk", bindModel.getPk());
            loginBroadcast.putExtra("name", bindModel.getS_title());
            // sendBroadcast goes through the system, unlike the in-process LocalBroadcastManager
            // call above.
            sendBroadcast(loginBroadcast);

            // Only pk "100000", and only with needUserInfo set, opens the binding guide with type
            // 1. The method then returns, and the guide's callback decides the result.
            boolean isUser = bindModel.getPk().equals("100000");
            if (isUser && needUserInfo){
                //主动提示绑定用户系统
                SnsGuideFacade facade = new SnsGuideFacade(new SnsLoginController.LoginCallback() {
                    @Override
                    public void onResult(int code, int subCode, int flag, String message, String data) {
                        // Code 12 rolls the binding back: the account is logged out, the message
                        // is shown and the caller gets 0. Any other code counts as success and
                        // returns 1 with pk "100000".
                        if(code==12){
                            SocialAccountUtils.logoutBindAccount(SSOLoadingActivity.this,  "100000");
                            ToastHelper helper = new ToastHelper(SSOLoadingActivity.this) ;
                            helper.showWithGravity(message,0,Gravity.BOTTOM);
                            SSOLoadingActivity.this.setResult(0);
                            SSOLoadingActivity.this.finishWithTransition();
                        }else{
                            Intent intent = new Intent();
                            intent.putExtra("pk","100000");
                            SSOLoadingActivity.this.setResult(1,intent);
                            SSOLoadingActivity.this.finishWithTransition();
                        }
                    }
                    @Override
                    public void onFailure(int code) {
                        // onFailure also logs the account out, while onCancel below keeps the
                        // binding and only returns 0.
                        SocialAccountUtils.logoutBindAccount(SSOLoadingActivity.this,  "100000");
                        SSOLoadingActivity.this.setResult(0);
                        SSOLoadingActivity.this.finishWithTransition();
                    }

                    @Override
                    public void onCancel(int code) {
                        SSOLoadingActivity.this.setResult(0);
                        SSOLoadingActivity.this.finishWithTransition();
                    }
                    @Override
                    public void onStart2(int code) {

                    }
                    @Override
                    public void onHandled(int code) {

                    }

                });
                facade.showGuide(SSOLoadingActivity.this, loginType, 1, forTarget);
                return ;
            }
            // Both branches return 1. The first attaches a pk extra, and it runs only when a
            // channel model was passed and isAddedBlock holds for pk.
            if(channelModel != null && SocialAccountUtils.isAddedBlock(pk,SSOLoadingActivity.this)){
                hasChannelModel(channelModel);
                Intent intent = new Intent();
                intent.putExtra("pk",  "100000");
                SSOLoadingActivity.this.setResult(1,intent);
                finishWithTransition();
            }else{
                SSOLoadingActivity.this.setResult(1);
                finishWithTransition();
            }
        } else {
            SsoTokenStore.clearWeiboToken(SSOLoadingActivity.this);
            this.setResult(-2);
            finishWithTransition();
        }
    }

    /**
     *  处理登录返回的结果
     */
    private void handleBindResult(AppSSOResult appSSOResult) {
        // Unlike handleSinaResult, the failure branches here clear the QQ token; the caller still
        // gets -2.
        if (appSSOResult == null) { // 登录异常
            SsoTokenStore.clearQqToken(SSOLoadingActivity.this);
            this.setResult(-2);
            finishWithTransition();
            return;
        }
        // 普通登录
        if (appSSOResult.isNormal()) {
            SocialAccountBindModel bindModel = appSSOResult.getSocialAccountBindModel();
            // The first-login flag is not read on this path, so no Sina broadcast is sent.
            SocialAccountUtils.loginBindAccount(SSOLoadingActivity.this,bindModel);
            //发出登录广播
            Intent loginBroadcast = new Intent();
            loginBroadcast.setAction("android.intent.action.social.notify");
            String pk = bindModel.getPk();
            loginBroadcast.putExtra("pk", bindModel.getPk());
            loginBroadcast.putExtra("name", bindModel.getS_title());
            sendBroadcast(loginBroadcast);
            
            // Both branches set 1 and finish, so the caller sees the same outcome either way.
            if(channelModel != null && SocialAccountUtils.isAddedBlock(pk,SSOLoadingActivity.this)){
            	hasChannelModel(channelModel);
            	SSOLoadingActivity.this.setResult(1);
            	finishWithTransition();
            }else{
            	SSOLoadingActivity.this.setResult(1);
            	finishWithTransition();
            }     
        } else {
        	SsoTokenStore.clearQqToken(SSOLoadingActivity.this);
            this.setResult(-2);
            finishWithTransition();
        }
    }

    /**
     *  处理登录返回的结果，并提示绑定用户系统
     */
    private void handleGuideResult3(AppSSOResult appSSOResult) {
        // Same flow as handleBindResult, with the binding guide added for pk "400007".
        if (appSSOResult == null) { // 登录异常
            SsoTokenStore.clearQqToken(SSOLoadingActivity.this);
            this.setResult(-2);
            finishWithTransition();
            return;
        }
        // 普通登录
        if (appSSOResult.isNormal()) {
            SocialAccountBindModel bindModel = appSSOResult.getSocialAccountBindModel();
            SocialAccountUtils.loginBindAccount(SSOLoadingActivity.this,bindModel);
            //发出登录广播
            Intent loginBroadcast = new Intent();
            loginBroadcast.setAction("android.intent.action.social.notify");
            String pk = bindModel.getPk();
            loginBroadcast.putExtra("pk", bindModel.getPk());
            loginBroadcast.putExtra("name", bindModel.getS_title());
            sendBroadcast(loginBroadcast);

            // pk "400007" opens the guide with type 3, whatever needUserInfo is. Its callback
            // matches the one in handleSinaResult, with "400007" in place of "100000".
            boolean isUser = bindModel.getPk().equals("400007");
            if (isUser ){
                //主动提示绑定用户系统
                SnsGuideFacade facade = new SnsGuideFacade(new SnsLoginController.LoginCallback() {
                    @Override
                    public void onResult(int code, int subCode, int flag, String message, String data) {
                        if(code==12){
                            SocialAccountUtils.logoutBindAccount(SSOLoadingActivity.this,  "400007");
                            ToastHelper helper = new ToastHelper(SSOLoadingActivity.this) ;
                            helper.showWithGravity(message,0,Gravity.BOTTOM);
                            SSOLoadingActivity.this.setResult(0);
                            SSOLoadingActivity.this.finishWithTransition();
                        }else{
                            Intent intent = new Intent();
                            intent.putExtra("pk",  "400007");
                            SSOLoadingActivity.this.setResult(1,intent);
                            SSOLoadingActivity.this.finishWithTransition();
                        }
                    }
                    @Override
                    public void onFailure(int code) {
                        SocialAccountUtils.logoutBindAccount(SSOLoadingActivity.this,  "400007");
                        SSOLoadingActivity.this.setResult(0);
                        SSOLoadingActivity.this.finishWithTransition();
                    }

                    @Override
                    public void onCancel(int code) {
                        SSOLoadingActivity.this.setResult(0);
                        SSOLoadingActivity.this.finishWithTransition();
                    }

                    @Override
                    public void onStart2(int code) {

                    }

                    @Override
                    public void onHandled(int code) {

                    }

                });
                facade.showGuide(SSOLoadingActivity.this, loginType, 3, forTarget);
                return ;
            }

            // Both branches return 1 and finish.
            if(channelModel == null || !SocialAccountUtils.isAddedBlock(pk,SSOLoadingActivity.this)){
                SSOLoadingActivity.this.setResult(1);
                finishWithTransition();
            }else{
                SSOLoadingActivity.this.setResult(1);
                finishWithTransition();
            }
        } else {
            SsoTokenStore.clearQqToken(SSOLoadingActivity.this);
            this.setResult(-2);
            finishWithTransition();
        }
    }

    /**
     *  处理微信返回的结果
     */
    private void handleGuideResult4(AppSSOResult appSSOResult) {
        // This path clears no token, for either a null or an abnormal result; the caller still
        // gets -2.
        if (appSSOResult == null) { // 登录异常
            this.setResult(-2);
            finishWithTransition();
            return;
        }
        // 普通登录
        if (appSSOResult.isNormal()) {
            SocialAccountBindModel bindModel = appSSOResult.getSocialAccountBindModel();
            SocialAccountUtils.loginBindAccount(SSOLoadingActivity.this,bindModel);
            //发出登录广播
            Intent loginBroadcast = new Intent();
            loginBroadcast.setAction("android.intent.action.social.notify");
            String pk = bindModel.getPk();
            loginBroadcast.putExtra("pk", bindModel.getPk());
            loginBroadcast.putExtra("name", bindModel.getS_title());
            sendBroadcast(loginBroadcast);

            // pk "400008" opens the guide with type 5. Its callback outcomes match
            // handleGuideResult3, with "400008" in place of "400007".
            boolean isUser = bindModel.getPk().equals("400008");
            if (isUser ){
                //主动提示绑定用户系统
                SnsGuideFacade facade = new SnsGuideFacade(new SnsLoginController.LoginCallback() {
                    @Override
                    public void onResult(int code, int subCode, int flag, String message, String data) {
                        if(code==12){
                            SocialAccountUtils.logoutBindAccount(SSOLoadingActivity.this,  "400008");
                            ToastHelper helper = new ToastHelper(SSOLoadingActivity.this) ;
                            helper.showWithGravity(message,0,Gravity.BOTTOM);
                            SSOLoadingActivity.this.setResult(0);
                            SSOLoadingActivity.this.finishWithTransition();
                        }else{
                            Intent intent = new Intent();
                            intent.putExtra("pk",  "400008");
                            SSOLoadingActivity.this.setResult(1,intent);
                            SSOLoadingActivity.this.finishWithTransition();
                        }
                    }
                    @Override
                    public void onFailure(int code) {
                        SocialAccountUtils.logoutBindAccount(SSOLoadingActivity.this,  "400008");
                        SSOLoadingActivity.this.setResult(0);
                        SSOLoadingActivity.this.finishWithTransition();
                    }

                    @Override
                    public void onCancel(int code) {
                        SSOLoadingActivity.this.setResult(0);
                        SSOLoadingActivity.this.finishWithTransition();
                    }
                    @Override
                    public void onStart2(int code) {

                    }
                    @Override
                    public void onHandled(int code) {

                    }

                });
                facade.showGuide(SSOLoadingActivity.this, loginType, 5, forTarget);
                return ;
            }

            if(channelModel == null || !SocialAccountUtils.isAddedBlock(pk,SSOLoadingActivity.this)){
                SSOLoadingActivity.this.setResult(1);
                finishWithTransition();
            }
        } else {
            this.setResult(-2);
            finishWithTransition();
        }
    }


    private void finishWithTransition(){
        finish();
        // Called right after finish, overriding the transition with 0 and 0 removes the exit
        // animation, so the transparent screen vanishes at once.
        overridePendingTransition(0,0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the bitmap and cancelling the endless rotation release the image and stop the
        // animation along with the activity.
        if(loadingImage!=null){ //空置bitmap
            loadingImage.setImageBitmap(null);
        }
        if(rotateAnimation!=null){ //销毁资源
            rotateAnimation.cancel();
            rotateAnimation.setAnimationListener(null);
        }
    }


    private boolean hasChannelModel(ChannelModel channelModel){
        return channelModel != null ? true : false ;
    }


    public static class LoginResultHandler extends Handler {
        /**
         * The weak reference means that a message arriving after the activity is gone is dropped
         * instead of touching it or keeping it in memory.
         */
        private WeakReference<SSOLoadingActivity> contextReference = null ;
        public LoginResultHandler(SSOLoadingActivity contextTask) {
            contextReference = new WeakReference<SSOLoadingActivity>(contextTask);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SSOLoadingActivity activity = contextReference.get();
            if(activity==null){
                return ;
            }
            switch (msg.what) {
                // Message 1 carries the AppSSOResult under "result". If the bundle is missing, or
                // "from" is outside 1 to 4, no handler runs.
                case 1:
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        AppSSOResult result = (AppSSOResult) bundle.getSerializable("result");
                        //来源处理
                        if (1 == activity.from) {
                            activity.handleSinaResult(result);
                        } else if (2 == activity.from) {
                            activity.handleBindResult(result);
                        } else if (3 == activity.from) {
                            activity.handleGuideResult3(result);
                        }else if (4 == activity.from) { // 微信登录
                            activity.handleGuideResult4(result);
                        }
                    }
                    break;
                // Message -1 is a failed fetch. The Weibo token is cleared whatever the source,
                // and the caller gets -2.
                case -1:
                    SsoTokenStore.clearWeiboToken(activity);
                    activity.setResult(-2);
                    activity.finishWithTransition();
                    break;
            }
        }
    }

    /**
     * Wraps the WeChat task's result in the same weak way; once the activity has been collected,
     * the result is dropped.
     */
    static class WeakLoginCallback implements WeChatLoginTask.WeChatLoginCallback{
        WeakReference<SSOLoadingActivity> activityRef ;
        public WeakLoginCallback(SSOLoadingActivity activity){
            this.activityRef = new WeakReference<SSOLoadingActivity>(activity);
        }
        @Override
        public void onLoginResult(WXLoginCallBackModel callBackModel) {
            if(activityRef.get()!=null){
                activityRef.get().onWxLoginCallback(callBackModel);
            }
        }
    }

}
