/*
 * Each dispatch strips the fragment and parses the query once, then runs fixed steps in order.
 * First come the user-info and auth-token rewrites and the info_change and order_id records, then
 * the close, login, mobile-binding, tel: and QQ commands, each of which can end the dispatch by
 * returning true. Surviving urls get their fragment back and may be routed to a new window;
 * otherwise the url is loaded here only if a step rewrote it. onActivityResult completes the login
 * and binding detours by reloading, and the getters expose the state recorded along the way.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.UrlParamUtils;
import com.zalrito.SYLATO_Phone.utils.UrlUtils;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.settings.SecurityPrefs;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdOpenHandler;
import com.zalrito.SYLATO_Phone.view.life.MineLifeOrderDetailActivity;
import com.zalrito.SYLATO_Phone.view.sns.guide.PhoneVerificationActivity;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginNavigator;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Checks a URL's query parameters before WebView loads it. It runs page commands (close, login,
 * mobile binding, calls, QQ, new window) and adds base parameters for urls that
 * UrlUtils.isSylatoUrl accepts.
 */
public class UrlDispatcher{
    private Context context;
    private WebView webView;
    /**
     * Set only by handleUrlForced and kept for every later dispatch; while it is true, dispatchUrl
     * returns false instead of loading a rewritten url.
     */
    private boolean forceLoad = false;
    /**
     * The unstripped input of the last dispatch; reload re-dispatches it, and the final comparison
     * uses it to detect a rewrite.
     */
    private String currentUrl;
    private String originalUrl;
    /**
     * Working copy that the steps rewrite: it has no fragment during the command checks and gets
     * the fragment back before the new-window check.
     */
    private String resolvedUrl;
    /**
     * Sticky: it becomes true once any url carries info_change=y and is never cleared here.
     */
    private boolean infoChanged = false;
    private String orderId;
    private String callbackUrl;
    /**
     * Created anew for each dispatch; it holds the fragment of the last url so that reloads and QQ
     * intents can re-attach it.
     */
    UrlHelper urlHelper ;

    public UrlDispatcher(Context context, WebView webView) {
        super();
        this.context = context;
        this.webView = webView;
    }

    public void reload(){
        handleUrl(this.currentUrl, this.originalUrl);
    }

    public boolean handleUrlForced(String resolvedUrl, String originalUrl, boolean forced){
        this.forceLoad = forced;
        return this.dispatchUrl(resolvedUrl, originalUrl, true);
    }

    public boolean handleUrl(String resolvedUrl, String originalUrl){
        return dispatchUrl(resolvedUrl, originalUrl, true);
    }
    public boolean dispatchUrl(String resolvedUrl, String originalUrl, boolean checkNewWindow){
        if(context == null|| webView == null){
            return false;
        }
        urlHelper = new UrlHelper();
        urlHelper.setUrl(resolvedUrl);
        this.currentUrl = resolvedUrl;
        this.originalUrl = resolvedUrl;
        // The fragment is removed so that query parsing and rebuilding see only the query;
        // urlHelper keeps it for re-attaching later.
        this.resolvedUrl = UrlHelper.stripFragment(resolvedUrl);
        // Checked after the fields are assigned, so an empty url still overwrites currentUrl and
        // resolvedUrl.
        if(TextUtils.isEmpty(resolvedUrl)){
            return false;
        }
        HashMap<String, String> params = UrlParamUtils.parseUrlParams(this.resolvedUrl);
        // params was parsed before these rewrites, so the command checks below see the page's own
        // parameters while resolvedUrl already carries the added ones.
        this.handleUserInfo(params);
        this.handleAuthToken(params);
        this.handleInfoChange(params);
        this.handleOrderId(params);
        if(this.handleClose(params)){
            return true;
        }
        if(this.handleLoginRequired(params, this.resolvedUrl)){
            return true;
        }
        if(this.handleBindingMobile(params)){
            return true;
        }
        if(this.handleTelLink(this.resolvedUrl)){
            return true;
        }
        if(this.openQqApi(this.resolvedUrl)){
            return true;
        }
        // Only urls that reach this point get their fragment back; the command branches above act
        // on the fragment-free form, except QQ, which re-adds it itself.
        this.resolvedUrl = UrlHelper.appendFragment(this.resolvedUrl, urlHelper.getFragment(), false);
        if(checkNewWindow && handleNewWindowUrl(this.resolvedUrl, this.context)){
            return true;
        }
        // When no step changed the url the comparison matches and false leaves loading to the
        // caller; because case is ignored, a rewrite that differs only in case also counts as
        // unchanged.
        if(this.currentUrl.equalsIgnoreCase(this.resolvedUrl) || this.forceLoad){
            return false;
        }
        this.webView.loadUrl(this.resolvedUrl);
        return true;
    }

    /**
     * Returns true only when _zkcmd is close or _close (in any case) and the context is an
     * Activity; the result is saved through whichever of the two known activity types the context
     * is before finish.
     */
    public boolean handleClose(HashMap<String, String> params){
        if(params == null){
            return false;
        }
        if(("close".equalsIgnoreCase(params.get("_zkcmd")) || "_close".equalsIgnoreCase(params.get("_zkcmd")))
                && this.context instanceof Activity){
            if(this.context instanceof WebBrowserBaseActivity){
                ((WebBrowserBaseActivity)this.context).saveResult();
            }else if(this.context instanceof MineLifeOrderDetailActivity){
                ((MineLifeOrderDetailActivity)this.context).setResultAndSave();
            }
            ((Activity)this.context).finish();
            return true;
        }
        return false;
    }

    /**
     * With need_login=y, a logged-in user gets the url rebuilt with signed base params and
     * dispatch continues (false). Otherwise callback_url is remembered and the login screen
     * starts, which ends the dispatch (true). callbackUrl is cleared first so a value from an
     * earlier url never survives.
     */
    public boolean handleLoginRequired(HashMap<String, String> params, String currentUrl){
        if(params == null){
            return false;
        }
        if("y".equalsIgnoreCase(params.get("need_login"))){
            this.callbackUrl = null;
            if(AppSettings.getInstance(this.context).hasLoginUid()){
                this.resolvedUrl = this.buildUrlWithParams(params, currentUrl);
                return false;
            }
            if(params.containsKey("callback_url")){
                this.callbackUrl = params.get("callback_url");
            }
            // onActivityResult reloads when it later sees requestCode 8 with result 1 and a login
            // uid.
            SnsLoginNavigator.startSnsLoginForResult(this.context, 8, 8);
            return true;
        }
        return false;
    }

    public boolean handleBindingMobile(HashMap<String, String> params){
        if(params == null){
            return false;
        }
        if("binding_mobile".equalsIgnoreCase(params.get("_zkcmd")) && this.context instanceof Activity){
            // The request code comes from PhoneRequestType, so onActivityResult can recognise the
            // return and call reloadWithParams.
            Intent itn = PhoneVerificationActivity.createIntent(this.context);
            ((Activity)this.context).startActivityForResult(itn, PhoneVerificationActivity.PhoneRequestType.isLifeVerificationRequest.value);
            ActivityTransitions.applyPushLeftIn((Activity)this.context);
            return true;
        }
        return false;
    }

    /**
     * Rebuilds the last resolvedUrl after phone verification. _zkcmd=binding_mobile is removed
     * from the map passed to buildUrlWithParams, and the fragment is re-attached because the
     * binding command ended dispatch while resolvedUrl had no fragment.
     */
    public void reloadWithParams(){
        if(TextUtils.isEmpty(this.resolvedUrl)){
            return;
        }
        HashMap<String, String> params = UrlParamUtils.parseUrlParams(this.resolvedUrl);
        if("binding_mobile".equalsIgnoreCase(params.get("_zkcmd"))){
            params.remove("_zkcmd");
        }
        String url = this.buildUrlWithParams(params, this.resolvedUrl);
        if(TextUtils.isEmpty(url)){
            return;
        }
        if(this.urlHelper != null){
            url = UrlHelper.appendFragment(url, this.urlHelper.getFragment(), false);
        }
        this.webView.loadUrl(url);
    }

    public void handleInfoChange(HashMap<String, String> params){
        if(params == null){
            return;
        }
        if("y".equalsIgnoreCase(params.get("info_change"))){
            this.infoChanged = true;
        }
    }

    public void handleOrderId(HashMap<String, String> params){
        if(params == null){
            return;
        }
        // Overwritten on every dispatch, so a url without order_id resets it to null.
        this.orderId = params.get("order_id");
    }

    public boolean handleTelLink(final String telUrl){
        // Matches URLs that start with the "tel:" scheme. After confirmation, ACTION_DIAL only
        // opens the dialer with the number filled in.
        if(telUrl.startsWith("tel:")){
            this.showCallDialog(telUrl);
            return true;
        }
        return false;
    }

    private void showCallDialog(final String telUrl){
       // The positive button dials only when the context is an Activity; the negative button does
       // nothing beyond the dialog's own dismissal.
       new AlertDialog.Builder(this.context).setMessage(context.getResources().getString(R.string.make_call_tip))
                .setPositiveButton(context.getResources().getString(R.string.apk_down_load_tip_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if(context instanceof  Activity){
                            Intent intent = new Intent(
                                    "android.intent.action.DIAL", Uri.parse(telUrl));
                            context.  startActivity(intent);
                        }
                    }
                }).setNegativeButton(context.getResources().getString(R.string.apk_down_load_tip_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    private void handleAuthToken(HashMap<String, String> params){
        if(params == null){
            return;
        }
        if("y".equalsIgnoreCase(params.get("need_authtoken"))){
            // Rebuilds from the url's own query, so base params and the token are added on top of
            // the existing parameters; when need_user_info is also y, the url is rebuilt a second
            // time by handleUserInfo.
            this.resolvedUrl = this.appendCommonParams(this.resolvedUrl, this.resolvedUrl);
        }
    }

    private void handleUserInfo(HashMap<String, String> params){
        if(params == null){
            return;
        }
        if("y".equalsIgnoreCase(params.get("need_user_info"))){
            this.resolvedUrl = this.appendCommonParams(this.resolvedUrl, this.resolvedUrl);
        }
    }

    /**
     * Parses the query of the first argument and builds on the second; a null parse becomes an
     * empty map so that buildUrlWithParams can read it.
     */
    public String appendCommonParams(String params, String url){
        HashMap<String, String> queryParams = UrlParamUtils.parseUrlParams(params);
        if(queryParams == null){
            queryParams = new HashMap<>();
        }
        return this.buildUrlWithParams(queryParams, url);
    }

    /**
     * Returns null for an empty url, and the url unchanged when UrlUtils.isTrustedUrl rejects it.
     * Otherwise it starts from the ApiParamsUtils base params, signed when any of need_user_info,
     * need_login or need_authtoken is y, and adds each query key the base map lacks, so base
     * values win on duplicates. Example: {a=1, need_authtoken=y} yields the base params plus a,
     * need_authtoken and the stored authtoken.
     */
    public String buildUrlWithParams(HashMap<String, String> params, String url){
        boolean signature = false;
        if(TextUtils.isEmpty(url)){
            return null;
        }
        if(!UrlUtils.isTrustedUrl(url)){
            return url;
        }
        if((("y".equalsIgnoreCase(params.get("need_user_info")))
                || ("y".equalsIgnoreCase(params.get("need_login")))
                || ("y".equalsIgnoreCase(params.get("need_authtoken"))))
                && (UrlUtils.isTrustedUrl(url) || "y".equalsIgnoreCase(params.get("need_login")))){
            signature = true;
        }else{
            signature = false;
        }
        HashMap<String, String> finalParams = ApiParamsUtils.getBaseParams(this.context, signature);
        if(params.size() > 0){
            Iterator<String> iterator = params.keySet().iterator();
            while(iterator.hasNext()){
                String key = iterator.next();
                if(!finalParams.containsKey(key)){
                    finalParams.put(key, params.get(key));
                }
            }
        }
        if("y".equalsIgnoreCase(params.get("need_authtoken"))){
            if(UrlUtils.isTrustedUrl(url)){
                String authToken = SecurityPrefs.create(this.context).getAuthToken();
                if(!TextUtils.isEmpty(authToken)){
                    finalParams.put("authtoken", authToken);
                }
            }
        }
        // Dropped before appendWebCode, so a _webcode entry from the page or from the base params
        // is not passed on.
        if(finalParams.containsKey("_webcode")){
            finalParams.remove("_webcode");
        }
        url = UrlUtils.appendWebCode(finalParams, url);
        return url;
    }

    /**
     * resultCode 1 is handled for both the login request (requestCode 8) and the
     * phone-verification request; -10 closes the hosting Activity whatever the request.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if(resultCode == 1 && requestCode == 8 && AppSettings.getInstance(this.context).hasLoginUid()){
            this.reload();
        }
        if(resultCode == 1){
            if(requestCode == PhoneVerificationActivity.PhoneRequestType.isLifeVerificationRequest.value){
                this.reloadWithParams();
            }
        }else if(resultCode == -10){
            if(this.context instanceof Activity){
                ((Activity)this.context).finish();
            }
        }
    }

    public boolean isInfoChanged(){
        return this.infoChanged;
    }

    public String getOrderId(){
        return this.orderId;
    }

    public String getCallbackUrl(){
        return this.callbackUrl;
    }

    /**
     * Acts only on urls containing mqqopensdkapi:, and the intent carries just the data uri with
     * its fragment re-attached. A failed start, such as when no app matches, is printed and
     * returns false so the dispatch continues.
     */
    private boolean openQqApi(String url){
        if(!TextUtils.isEmpty(url) && url.contains("mqqopensdkapi:") && this.context != null){
            if(this.urlHelper != null){
                url = UrlHelper.appendFragment(url, this.urlHelper.getFragment(), false);
            }
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            try {
                this.context.startActivity(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean handleNewWindowUrl(String url, Context context){
        return UrlDispatcher.openNewWindowUrl(url, context, false);
    }

    /**
     * Acts only when the query has target set to exactly _new, case-sensitive unlike the y flags.
     * target is removed, the remaining map goes through appendWebCode, and AdOpenHandler opens the
     * result with need_user_info and forceWebview. Any other target value, or none, returns false.
     */
    public static boolean openNewWindowUrl(String url, Context context, boolean forceWebview){
        if (TextUtils.isEmpty(url) || context == null) {
            return false;
        }
        HashMap<String, String> params = UrlParamUtils.parseUrlParams(url);
        if(params == null){
            return false;
        }
        if(!params.containsKey("target")){
            return false;
        }
        boolean needUserInfo = "y".equalsIgnoreCase(params.get("need_user_info"));
        AdOpenHandler adOpenHandler = new AdOpenHandler(context);
        if("_new".equals(params.get("target"))){
            params.remove("target");
            String openUrl = UrlUtils.appendWebCode(params, url);
            adOpenHandler.openUrl(openUrl, needUserInfo, forceWebview);
            return true;
        }
        return false;
    }
}
