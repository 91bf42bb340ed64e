/*
 * Watches navigation URLs in a WebView for app commands carried in query parameters, and reads
 * page flags from each loaded URL. shouldOverrideUrlLoading runs a fixed chain where the first
 * handler to return true ends it: the superclass, needlogin, zkopenthirdapp (payment first, then
 * open models), toast, AdOpenHandler.openUri, the jsBridgeListener, third-party app URLs, and
 * finally external schemes. onPageFinished reports menu, rotation and refresh flags to a
 * WebViewPageListener and, for URLs with _finish=Y, completes social account binding or a
 * user-feed subscription and sets the Activity result. The host sets channelModel, requestCode,
 * shareBundle, keepOpen and listeners through setters before loading, and payment state moves from
 * onPayResult through onReceivedError to onPageFinished.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.zalrito.SYLATO_Phone.event.PayStateHolder;
import com.zalrito.SYLATO_Phone.model.apimodel.ADOpenModel;
import com.zalrito.SYLATO_Phone.model.apimodel.AddPostModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.EmojiModel;
import com.zalrito.SYLATO_Phone.model.apimodel.PayParamsModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountBindModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ToastInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.ThirdAccountUtils;
import com.zalrito.SYLATO_Phone.utils.UrlParamUtils;
import com.zalrito.SYLATO_Phone.utils.UrlUtils;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.components.LoadingDialog;
import com.zalrito.SYLATO_Phone.view.components.ToastHelper;
import com.zalrito.SYLATO_Phone.view.life.LifePayResultErrorView;
import com.zalrito.SYLATO_Phone.view.share.builder.ShareLauncher;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginController;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginNavigator;
import com.zalrito.SYLATO_Phone.wxapi.WeChatLaunchMiniProgramModel;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拦截 WebView 中的 URL 指令（登录、支付、订阅、第三方打开等）
 */
public class UrlInterceptWebViewClient extends CustomWebViewClient {

    /**
     * Used to build dialogs and handlers, set results and finish the screen.
     */
    private Activity activity;
    private UrlDispatcher jsBridgeListener;
    private WebViewPageListener pageListener;
    private Bundle shareBundle;
    private ChannelModel channelModel;
    private String sourceUrl;
    private String callbackUrl;
    /**
     * Passed to setResult as the result code; the value 6 also skips the subscription in
     * finishWithChannel.
     */
    private int requestCode;
    private LoadingDialog loadingDialog;
    /**
     * When true, the finish flows set a result but leave the Activity open and skip sharing.
     */
    private boolean keepOpen = false;
    /**
     * hasError and paySucceeded work together to decide whether payErrorView is shown or hidden
     * after a payment.
     */
    private boolean hasError = false;
    private boolean paySucceeded = false;
    /**
     * Filled from the latest zkopenthirdapp open model and cleared at the start of each
     * navigation.
     */
    private AddPostModel addPostModel = null;
    private LifePayResultErrorView payErrorView;
    /**
     * Null means "not read yet"; the first finished page with parseable parameters fixes hideMenu
     * and canRotate, and later pages do not change them.
     */
    private Boolean hideMenu = null;
    private Boolean canRotate = null;
    private boolean bindEnabled;
    private CallbackUrlListener callbackListener;
    private String position;
    private String positionId;

    /**
     * The loading dialog is created once here and shown only while a WeChat payment starts.
     */
    public UrlInterceptWebViewClient(Activity activity) {
        this.activity = activity;
        loadingDialog = new LoadingDialog(this.activity);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The superclass gets the first chance; the command handlers below run only for URLs it
        // does not take.
        if (super.shouldOverrideUrlLoading(view, url)) {
            return true;
        }
        // 每次加载新的 URL 需要将 callbackUrl 重置
        this.callbackUrl = null;
        // Cleared with callbackUrl so getAddPostModel only reflects a model from the current
        // navigation.
        addPostModel = null;
        // needlogin is intercepted only when no user is logged in; with a logged-in user the URL
        // goes on down the chain.
        if (handleNeedLogin(url)) {
            return true;
        }

        if (handleThirdAppOpen(view, url)) {
            return true;
        }

        if (handleToast(url)) {
            return true;
        }

        // One handler per navigation is reused for both openUri and handleThirdAppUrl below.
        com.zalrito.SYLATO_Phone.view.components.adtools.AdOpenHandler openHandler = new com.zalrito.SYLATO_Phone.view.components.adtools.AdOpenHandler(activity);

        if (openHandler.openUri(url)) {
            return true;
        }

        // The listener receives the same URL for both arguments.
        if (jsBridgeListener != null && jsBridgeListener.handleUrl(url, url)) {
            return true;
        }

        if (openHandler.handleThirdAppUrl(view, url)) {
            return true;
        }

        // The last fallback; its result decides whether the WebView loads the URL itself.
        return ExternalSchemeHandler.handleExternalScheme(this.activity, url);
    }

    /**
     * 处理 _zkcmd=toast 指令，展示提示信息并按需关闭页面
     *
     * @param url WebView shouldOverrideUrlLoading 中判断的 URL
     * @return true 说明已处理，否则返回 false
     */
    private boolean handleToast(String url) {
        // Only _zkcmd=toast URLs are handled; anything else returns false so later handlers see
        // it.
        if (TextUtils.isEmpty(url) || activity == null) {
            return false;
        }

        HashMap<String, String> params = UrlParamUtils.parseUrlParams(url);
        if (params == null) {
            return false;
        }

        if (!"toast".equals(params.get("_zkcmd"))) {
            return false;
        }

        com.zalrito.SYLATO_Phone.view.components.adtools.AdOpenHandler openHandlerImpl = new com.zalrito.SYLATO_Phone.view.components.adtools.AdOpenHandler(this.activity);
        // toast_info is parsed into a ToastInfoModel by the ad handler; a null model returns false
        // and the URL is not treated as handled.
        ToastInfoModel toastInfoModel = openHandlerImpl.openAppByPackage(params.get("toast_info"));
        if (toastInfoModel == null) {
            return false;
        }

        String text = toastInfoModel.getMessage();

        DialogUtils.showToastExtended(text, Gravity.BOTTOM, this.activity, true);
        // The message is shown at the bottom first, and the Activity is finished afterwards only
        // when the model asks for it.
        if (toastInfoModel.isClose()) {
            activity.finish();
        }
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // A load error after a successful payment shows payErrorView; hasError stays set so
        // onPageFinished knows this load failed.
        hasError = true;
        if (paySucceeded && hasError && payErrorView != null) {
            payErrorView.showError();
        }
        super.onReceivedError(view, errorCode, description, failingUrl);

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        // 支付完成后页面加载成功时延迟隐藏错误视图
        if (paySucceeded) {
            if (!hasError) {
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (payErrorView != null) {
                            payErrorView.hideError();
                        }
                    }
                }, 1000);
                paySucceeded = false;
            } else {
                hasError = false;
            }
        }

        super.onPageFinished(view, url);

        // Every finished load is reported, even when the URL has no parseable parameters.
        if (pageListener != null) {
            pageListener.onPageLoaded(view, url);
        }

        HashMap<String, String> params = UrlParamUtils.parseUrlParams(url);
        // Without parameters, no flags are reported and no finish command runs.
        if (params == null) {
            return;
        }

        // 根据参数中是否有 hide_menu 来标记是否隐藏菜单，只初始化一次
        if (hideMenu == null) {
            hideMenu = "Y".equals(params.get("hide_menu"));
            if (pageListener != null) {
                pageListener.onHideMenuChanged(hideMenu);
            }
        }

        // Like hide_menu, can_rotate is read once and is true only for the exact value "Y".
        if (canRotate == null) {
            canRotate = "Y".equals(params.get("can_rotate"));
            if (pageListener != null) {
                pageListener.onRotateChanged(canRotate);
            }
        }

        // Unlike the two flags above, refresh is reported on every page and is false unless
        // enable_refresh is exactly "Y".
        boolean enableRefresh = false;
        if (params.containsKey("enable_refresh")) {
            enableRefresh = "Y".equals(params.get("enable_refresh"));
        }
        if (pageListener != null) {
            pageListener.onRefreshEnabledChanged(enableRefresh);
        }

        // The steps below only run for pages whose URL carries _finish=Y.
        if (!"Y".equals(params.get("_finish"))) {
            return;
        }

        String userInfo = params.get("s_info");
        // Overwrites any value from setKeepOpen; a finish URL without _keep=Y sets keepOpen to
        // false.
        keepOpen = "Y".equals(params.get("_keep"));
        // The page finishes only when binding completed right away; the guide path returns false
        // and lets SocialBindCallback finish later.
        if (handleSocialBind(userInfo) && !keepOpen) {
            activity.finish();
            return;
        }

        // Used only when the configured channel is the user feed; see handleUserFeed.
        String channelInfo = params.get("_blockInfo");
        if (handleUserFeed(channelInfo)) {
            return;
        }
    }

    /**
     * 处理 needlogin 指令，记录登录后需要跳转的 callback_url
     *
     * @param url 页面跳转的 url 地址
     * @return true 说明需要拦截当前跳转，false 说明无需拦截
     */
    private boolean handleNeedLogin(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        HashMap<String, String> params = UrlParamUtils.parseUrlParams(url);
        if (params == null || !"needlogin".equals(params.get("_zkcmd"))) {
            return false;
        }

        // callback_url is stored even when a user is already logged in, so getCallbackUrl can
        // return it after login.
        callbackUrl = params.get("callback_url");
        // When not logged in, checkLoggedIn has already started the login screen with request code
        // 8, and the navigation is blocked.
        return !checkLoggedIn();
    }

    public String getCallbackUrl() {
        try {
            // The decoded value is written back to the field, so a second call decodes the already
            // decoded string again.
            if (!TextUtils.isEmpty(callbackUrl)) {
                callbackUrl = URLDecoder.decode(callbackUrl, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            // On an encoding error the stored value is returned unchanged.
            e.printStackTrace();
        }
        return callbackUrl;
    }

    /**
     * Needs a configured channelModel whose skey is "userfeed" and a non-empty _blockInfo; the
     * encoded block info becomes a new ChannelModel that is subscribed and returned as the result.
     */
    private boolean handleUserFeed(String channelInfo) {
        if (channelModel == null) {
            return false;
        }

        if (!TextUtils.isEmpty(channelInfo) && "userfeed".equals(channelModel.getSkey())) {
            ChannelModel userFeed = new ChannelModel();
            userFeed.fillWithEncodeString(channelInfo);
            finishWithChannel(userFeed);
            return true;
        }
        return false;
    }

    private boolean handleSocialBind(String userInfo) {

        SocialAccountBindModel bind = null;

        // A non-empty s_info logs in the bound account and broadcasts
        // "android.intent.action.social.notify" with its pk and title before any checks below.
        if (!TextUtils.isEmpty(userInfo)) {
            bind = new SocialAccountBindModel();
            bind.fillWithEncodeString(userInfo);
            SocialAccountUtils.loginBindAccount(activity, bind);
            Intent intent = new Intent();
            intent.setAction("android.intent.action.social.notify");
            intent.putExtra("pk", bind.getPk());
            intent.putExtra("name", bind.getS_title());
            activity.sendBroadcast(intent);
        }

        // No s_info or a bind without pk means nothing was bound, so the page stays open.
        if (bind == null || TextUtils.isEmpty(bind.getPk())) {
            return false;
        }

        String pk = bind.getPk();
        // When the guide is needed, it starts with the launching Intent's "type" and "for" extras,
        // and false keeps the page open until SocialBindCallback reports back.
        if (needsSocialGuide(pk)) {
            String requestCode = activity.getIntent().getStringExtra("for");
            String source = activity.getIntent().getStringExtra("type");
            SocialBindCallback callback = new SocialBindCallback(bind);
            new com.zalrito.SYLATO_Phone.view.sns.guide.SnsGuideFacade(callback).showGuide(activity, source, getLoginRequestCode(pk), requestCode);
            return false;
        }
        onSocialBound(bind);
        return true;
    }

    int getLoginRequestCode(String pk) {
        // pk "400007" maps to 3, "100000" to 1, and every other pk to 4.
        return "400007".equals(pk) ? 3 : "100000".equals(pk) ? 1 : 4;
    }

    boolean needsSocialGuide(String pk) {
        // The guide appears only when binding is enabled, the pk is one of the two codes in
        // isSocialErrorCode, and no third-party account is present yet.
        return bindEnabled && isSocialErrorCode(pk) && !ThirdAccountUtils.hasThirdAccounts(activity);
    }

    boolean isSocialErrorCode(String pk) {
        return "400007".equals(pk) || "100000".equals(pk);
    }

    void onSocialBound(SocialAccountBindModel bind) {
        // Does nothing without a configured channel or a bound pk; otherwise it returns the
        // configured channel, not the bind, as the result.
        if (channelModel == null || bind == null || TextUtils.isEmpty(bind.getPk())) {
            return;
        }
        setChannelResult(channelModel);
        // Sharing is skipped when the page stays open; shareContent checks keepOpen as well.
        if (!keepOpen) {
            shareContent();
        }
    }

    public boolean finishWithChannel(ChannelModel channelModel) {

        // The result Intent carries only the channel pk, and requestCode serves as the result
        // code.
        Intent intent = new Intent();
        intent.putExtra("pk", channelModel.getPk());
        activity.setResult(this.requestCode, intent);

        // Request code 6 returns the channel without subscribing it.
        if (requestCode != 6) {
            AppGetBlockResult blockResult = new AppGetBlockResult(channelModel);
            com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager.getInstance().addBlock(activity, "hand_add", blockResult);
        }

        if (!keepOpen) {
            activity.finish();
        }

        // The transition is applied even when keepOpen leaves the page open; the method always
        // returns true.
        ActivityTransitions.applyPushLeftIn(activity);
        return true;
    }

    /**
     * Same result and finish steps as finishWithChannel, without adding a subscription.
     */
    public boolean setChannelResult(ChannelModel channelModel) {
        Intent intent = new Intent();
        intent.putExtra("pk", channelModel.getPk());
        activity.setResult(this.requestCode, intent);
        if (!keepOpen) {
            activity.finish();
        }
        ActivityTransitions.applyPushLeftIn(activity);
        return true;
    }

    public void shareContent() {
        // Shares only when the host provided a share bundle and the page is closing.
        if (shareBundle != null && !keepOpen) {
            ShareLauncher.launch(activity, shareBundle);
        }
    }

    private boolean checkLoggedIn() {
        AppSettings settings = AppSettings.getInstance(activity);
        if (settings.hasLoginUid()) {
            return true;
        }
        // Starts the login screen for result (both arguments 8) and reports "not logged in" so the
        // caller blocks the URL.
        SnsLoginNavigator.startSnsLoginForResult(activity, 8, 8);
        return false;
    }

    protected boolean handleThirdAppOpen(WebView view, String url) {
        // Only URLs containing zkopenthirdapp anywhere are looked at; payment commands take
        // priority over open models.
        if (url.indexOf("zkopenthirdapp") == -1) {
            return false;
        }

        if (handlePayCommand(url)) {
            return true;
        }

        com.zalrito.SYLATO_Phone.view.components.adtools.AdOpenHandler openHandlerImpl = new com.zalrito.SYLATO_Phone.view.components.adtools.AdOpenHandler(activity);

        // A URL that does not parse into an open model returns false so the rest of the chain can
        // try it.
        ADOpenModel openModel = openHandlerImpl.parseOpenModel(url, (View) null);
        if (openModel == null) {
            return false;
        } else if ("wechat_mp".equals(openModel.getOpen_type())) {
            WeChatLaunchMiniProgramModel model = openModel.getWeChatLaunchMiniProgramModel();
            if (model == null) {
                return false;
            }
            Context appContext = com.liulishuo.filedownloader.util.FileDownloadHelper.getAppContext();
            String appId = "YOUR_WECHAT_APP_ID";
            IWXAPI api = WXAPIFactory.createWXAPI(appContext, appId);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = model.getUserName(); // 填小程序原始id
            req.path = model.getPath();                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = model.getMiniprogramType();
            api.sendReq(req);
        } else {
            // Any other open type may refresh emoticons, stores its add-post data and is then
            // opened by the handler with the page tag and base URL inherited from
            // CustomWebViewClient.
            EmojiModel emojiModel = openModel.getEmojiModel();
            if (emojiModel != null && emojiModel.isSync()) {
                com.zalrito.SYLATO_Phone.view.emotionkeyboard.EmoticonRefreshTask.startRefresh(activity, true);
            }
            addPostModel = openModel.getAddPost();
            openHandlerImpl.handleOpenModelWithParams(openModel, pageTag, baseUrl);

            // For WeChat shares, the request code from startPhoneBinding goes into a bridge kept
            // in wechatBridge, so cancelWechatCallback can later answer the page's JavaScript
            // callback.
            if (openHandlerImpl.isWechatShare(openModel)) {
                String requestCode = openHandlerImpl.startPhoneBinding();
                wechatBridge = new WxJsCallBackInvoker(activity, openModel.getWechat_info().getJsCallback(), requestCode, view);
            }

            // The auth-token bridge is kept until releaseAuthBridge calls the page's JavaScript
            // once.
            if (openHandlerImpl.isAuthToken(openModel)) {
                authBridge = new JsCallBackInvoker(activity, openModel.getAuthtoken().getJsCallback(), view);
            }
        }
        // Any parsed open model outside the mini-program branch counts as handled.
        return true;
    }

    private boolean handlePayCommand(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        HashMap<String, String> params = UrlUtils.parseQueryParams(url);
        // androidphone_cmd_arg holds URL-encoded JSON; open_type picks the payment, and the
        // payment's own parameters are a nested JSON string that is parsed again.
        if (params.get("androidphone_cmd_arg") != null) {
            try {
                String cmdArgString = URLDecoder.decode(params.get("androidphone_cmd_arg"), "utf-8");
                JSONObject payObject = new JSONObject(cmdArgString);
                String openType = payObject.optString("open_type");
                PayParamsModel paymentModel = new PayParamsModel();
                // The loading dialog is shown only for WeChat Pay; onPayResult or a JSON error
                // dismisses it.
                if ("wxpay".equals(openType)) {
                    loadingDialog.show();
                    JSONObject wxpayObject = new JSONObject(payObject.optString("wxpay"));
                    paymentModel.fillWithJSONObject(wxpayObject);
                    // An empty body falls back to the subject, for both payment types.
                    if (TextUtils.isEmpty(paymentModel.getBody())) {
                        paymentModel.setBody(paymentModel.getSubject());
                    }
                    new com.zalrito.SYLATO_Phone.pay.wxpay.WxPayHelper(activity).pay(paymentModel);
                } else if ("alipay".equals(openType)) {
                    JSONObject alipayObject = new JSONObject(payObject.optString("alipay"));
                    paymentModel.fillWithJSONObject(alipayObject);
                    if (TextUtils.isEmpty(paymentModel.getBody())) {
                        paymentModel.setBody(paymentModel.getSubject());
                    }
                    // Alipay needs the Activity to be a BaseActivity; any other Activity makes
                    // this cast throw ClassCastException.
                    new com.zalrito.SYLATO_Phone.pay.alipay.AliPayHelper((BaseActivity) this.activity).pay2(paymentModel);
                }
                // The payment has already started here; without a callback_url false is returned,
                // so handleThirdAppOpen goes on to parse the URL as an open model. For other open
                // types no fields are filled.
                String callbackUrlValue = paymentModel.getCallback_url();
                if (TextUtils.isEmpty(callbackUrlValue)) {
                    return false;
                } else if (this.callbackListener != null) {
                    this.callbackListener.onCallbackUrl(callbackUrlValue);
                }
                return true;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                // A malformed payment payload hides the dialog again, and false is returned.
                loadingDialog.dismiss();
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 将 URL 中附带的订阅动作处理，非订阅动作交给下一层 WebViewClient 处理
     *
     * @param view 当前处理的 WebVIew
     * @param url  判断是否需要处理的 URL 地址
     * @return true 表示可以处理不需要下一层 WebViewClient 处理，否则返回 false
     */
    protected boolean handleBlockCommand(WebView view, String url) {
        // Subscription commands: add_block is tried first, then remove_block, and each one returns
        // true once it parses, even when the subscription state already matches.
        if (url.contains("zkopenthirdapp")) {
            com.zalrito.SYLATO_Phone.view.components.adtools.AdOpenHandler openImpl = new com.zalrito.SYLATO_Phone.view.components.adtools.AdOpenHandler(this.activity);
            BlockInfoModel blockInfo = openImpl.parseBlockInfo(url, view, "add_block");
            if (blockInfo != null) {
                // 若频道 ID 为空或已订阅则直接返回 true
                if (!TextUtils.isEmpty(blockInfo.getPk()) && !com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager.getInstance().isBlocked(blockInfo.getPk())) {
                    ChannelModel channelModel = com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter.toChannelModel(blockInfo);
                    AppGetBlockResult blockResult = new AppGetBlockResult(channelModel);
                    com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager.getInstance().addBlock(this.activity, "hand_add", blockResult);
                }
                return true;
            }

            blockInfo = openImpl.parseBlockInfo(url, view, "remove_block");
            if (blockInfo != null) {
                // A channel is removed only when its pk is non-empty and it is currently
                // subscribed.
                if (!TextUtils.isEmpty(blockInfo.getPk()) && com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager.getInstance().isBlocked(blockInfo.getPk())) {
                    ChannelModel channelModel = com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter.toChannelModel(blockInfo);
                    AppGetBlockResult blockResult = new AppGetBlockResult(channelModel);
                    com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager.getInstance().removeBlock(this.activity, "hand_add", blockResult);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Set by handleThirdAppOpen for WeChat shares and kept until it is replaced.
     */
    protected WxJsCallBackInvoker wechatBridge;

    public void cancelWechatCallback() {
        if (wechatBridge != null) {
            // The bridge is not cleared, so later calls send its pending callback again.
            wechatBridge.sendPendingCallback();
        }
    }

    protected JsCallBackInvoker authBridge;

    public void releaseAuthBridge() {
        if (authBridge != null) {
            // Clearing the field after calling the JavaScript limits each auth bridge to one
            // callback.
            authBridge.callJavascript();
            authBridge = null;
        }
    }

    public final void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    /**
     * handleUserFeed and onSocialBound do nothing until a channel is set.
     */
    public final void setChannelModel(ChannelModel channelModel) {
        this.channelModel = channelModel;
    }

    public final void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public final void setShareBundle(Bundle bundle) {
        this.shareBundle = bundle;
    }


    /**
     * Gates the social guide in needsSocialGuide.
     */
    public final void setBindEnabled(boolean enabled) {
        this.bindEnabled = enabled;
    }

    public final void setPageListener(WebViewPageListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * The host forwards its results here so the jsBridgeListener can complete flows it started.
     */
    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        if (jsBridgeListener != null) {
            jsBridgeListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setJsBridgeListener(UrlDispatcher bridgeListener) {
        this.jsBridgeListener = bridgeListener;
    }

    /**
     * 交由 jsBridgeListener 分发 url
     *
     * @param url 页面跳转的 url 地址
     * @return true 表示可以处理不需要下一层 WebViewClient 处理，否则返回 false
     */
    public boolean handleJsBridgeUrl(String url, WebView view) {
        if (this.jsBridgeListener == null) {
            return false;
        }
        // The URL is passed as both arguments with false as the flag; false comes back when no
        // listener is set.
        return this.jsBridgeListener.dispatchUrl(url, url, false);
    }

    public void onPayResult(PayStateHolder payStateHolder) {
        // Any payment result hides the loading dialog, but only a result whose getPaying is true
        // marks success; other results keep the previous value.
        loadingDialog.dismiss();

        if (payStateHolder.getPaying()) {
            paySucceeded = true;
        }
    }

    public void setPayErrorView(LifePayResultErrorView payErrorView) {
        this.payErrorView = payErrorView;
    }

    //带结果回调地址的跳转
    /** The ad position (pos, pos_id) the page was opened from. */
    public void setPosition(String position) {
        this.position = position;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public void setCallbackListener(CallbackUrlListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    /**
     * A later finish URL overwrites this value from its _keep parameter.
     */
    public void setKeepOpen(boolean keepOpen) {
        this.keepOpen = keepOpen;
    }

    public boolean isKeepOpen() {
        return keepOpen;
    }

    /**
     * Null unless the current navigation parsed an open model with add-post data.
     */
    public AddPostModel getAddPostModel() {
        return addPostModel;
    }

    /**
     * Receives the callback_url of a payment command right after the payment is launched.
     */
    public static interface CallbackUrlListener {
        void onCallbackUrl(String url);
    }

    /**
     * Completes a guide flow started from handleSocialBind; the cancel, failure and result paths
     * each finish the Activity.
     */
    class SocialBindCallback implements SnsLoginController.LoginCallback {
        private SocialAccountBindModel bindModel;

        public SocialBindCallback(SocialAccountBindModel bind) {
            bindModel = bind;
        }

        @Override
        public void onStart2(int type) {

        }

        @Override
        public void onHandled(int type) {

        }

        @Override
        public void onCancel(int source) {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }

        @Override
        public void onFailure(int source) {
            // On failure the bound account is logged out again so the login from handleSocialBind
            // does not stay.
            SocialAccountUtils.logoutBindAccount(activity, bindModel.getPk());
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }

        @Override
        public void onResult(int source, int resultType, int msgType, String msg, String userId) {
            // Source 12 undoes the binding and shows msg as a toast instead of returning a result.
            if (source == 12) {
                SocialAccountUtils.logoutBindAccount(activity, bindModel.getPk());
                ToastHelper toastHelper = new ToastHelper(activity);
                toastHelper.showWithGravity(msg, Toast.LENGTH_SHORT, Gravity.BOTTOM);
                activity.setResult(Activity.RESULT_CANCELED);
            } else {
                Intent data = new Intent();
                data.putExtra("pk", bindModel.getPk());
                data.putExtra("loginRequestCode", getLoginRequestCode(this.bindModel.getPk()));
                activity.setResult(Activity.RESULT_FIRST_USER, data);
                // When a channel is configured, onSocialBound calls setResult again with
                // requestCode, and that later call sets the final result.
                onSocialBound(this.bindModel);
            }
            activity.finish();
        }
    }


}
