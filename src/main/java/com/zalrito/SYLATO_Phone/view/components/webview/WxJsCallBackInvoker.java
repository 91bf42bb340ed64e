/*
 * Delivers the result of a WeChat share back to the page. Only the invoker whose requestTag equals
 * WeChatShareHelper.shareSource acts, and it clears that static field, so only one invoker answers
 * each share. It then loads a javascript: URL that calls the model's method with a JSON object of
 * the requested parameters. Values come from the base parameter set, with _webcode falling back to
 * the session key. The script is loaded straight into the WebView, not queued.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalrito.SYLATO_Phone.storage.DeviceParams;
import com.zalrito.SYLATO_Phone.model.apimodel.JsCallBackModel;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.wxapi.WeChatShareHelper;

import java.util.HashMap;

public class WxJsCallBackInvoker {
    private Context context;
    private String requestTag;
    private JsCallBackModel callBackModel;
    private WebView webView;
    public WxJsCallBackInvoker(Context context, JsCallBackModel callBackModel,String requestTag,WebView webView) {
        this.context = context;
        this.callBackModel = callBackModel;
        this.webView = webView;
        this.requestTag = requestTag;
    }
    public void sendPendingCallback() {
        // only the request that started the pending share gets the callback
        if(TextUtils.isEmpty(requestTag) || !requestTag.equals(WeChatShareHelper.shareSource)){
            return;
        }
        // Cleared before the method-name and WebView checks, so the pending share is used up even
        // when no script runs.
        WeChatShareHelper.shareSource = null;
        String methodName = getMethodName();
        if(TextUtils.isEmpty(methodName)){
            return;
        }
        String jsMethodFormat = "javascript:%s(%s)";
        String postData = buildCallbackArgs();
        // Method "shareDone" with arg "_webcode" gives javascript:shareDone({"_webcode":"…"}).
        // With no args it gives javascript:shareDone().
        String postUrl = String.format(jsMethodFormat,methodName,postData);
        if(webView == null){
            return;
        }
        webView.loadUrl(postUrl);
        // postInvalidate requests a redraw and may be called from any thread.
        webView.postInvalidate();
    }

    /**
     * Uses getBaseParams, not the auth-token set used by JsCallBackInvoker. Any exception is
     * swallowed and yields "", which calls the function with no argument.
     */
    private String buildCallbackArgs() {
        String jsonStr = "";
        try {
            String[] argNames = getArgNames();
            if (argNames != null && argNames.length > 0) {
                HashMap<String, String> argsHashMap = new HashMap<>();
                HashMap<String, String> validParams = ApiParamsUtils.getBaseParams(context, true);
                for(int i = 0;i < argNames.length;i++) {
                    putArg(argsHashMap, validParams, argNames[i]);
                }
                Gson gson = new GsonBuilder().create();
                jsonStr = gson.toJson(argsHashMap);
            }
        } catch (Exception e) {
        }
        return jsonStr;
    }

    private void putArg(HashMap<String, String> resultParams,
                        HashMap<String, String> availableParams,
                        String argName) {
        if(availableParams == null || resultParams == null) {
            return;
        }
        // An exact key match wins. Otherwise _webcode in any letter case is filled with the
        // session key under the lower-case name.
        if(availableParams.containsKey(argName)) {
            resultParams.put(argName, availableParams.get(argName));
        }
        else if("_webcode".equalsIgnoreCase(argName)) {
            resultParams.put("_webcode", DeviceParams.getSessionKey());
        }
    }


    private String getMethodName(){
        if(callBackModel != null){
            return callBackModel.getMethod();
        }
        return null;
    }
    /**
     * Returns null when the model or its arg is empty. Otherwise it splits on commas with no
     * trimming.
     */
    private String[] getArgNames(){
        String[] argarray = null;
        if(callBackModel != null){
            String arg = callBackModel.getArg();
            if(!TextUtils.isEmpty(arg)){
                argarray = arg.split(",");
            }
        }
        return argarray;
    }
}
