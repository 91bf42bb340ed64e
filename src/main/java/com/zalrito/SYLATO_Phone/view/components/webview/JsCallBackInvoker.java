/*
 * Calls a page JavaScript function named by a JsCallBackModel, passing one JSON object. The
 * object's keys are the model's comma-separated argument names, and its values come from the
 * auth-token parameter set, with _webcode falling back to the session key. Each call builds a new
 * JsEvaluationQueue, enqueues the script and evaluates it at once.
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
import com.zalrito.SYLATO_Phone.view.articlecontentpro.JsEvaluationQueue;

import java.util.HashMap;

public class JsCallBackInvoker {
    private Context context;
    private JsCallBackModel callBackModel;
    private WebView webView;
    public JsCallBackInvoker(Context context, JsCallBackModel callBackModel,WebView webView) {
        this.context = context;
        this.callBackModel = callBackModel;
        this.webView = webView;
    }
    public void callJavascript() {
        String methodName = getMethodName();
        // With no method name, nothing is evaluated.
        if(TextUtils.isEmpty(methodName)){
            return;
        }
        String jsMethodFormat = "javascript:%s(%s)";
        String postData = buildCallbackArgs();
        // Method "onLogin" with args "uid,_webcode" gives
        // javascript:onLogin({"uid":"…","_webcode":"…"}). With no args it gives
        // javascript:onLogin().
        String postUrl = String.format(jsMethodFormat,methodName,postData);
        JsEvaluationQueue evaluationQueue = new JsEvaluationQueue(webView);
        evaluationQueue.enqueueScript(postUrl).evaluateNext();
    }

    /**
     * Returns "" when there are no argument names or any step throws. Names missing from the
     * parameter set are left out, except _webcode.
     */
    private String buildCallbackArgs() {
        String jsonStr = "";
        try {
            String[] argNames = getArgNames();
            if (argNames != null && argNames.length > 0) {
                HashMap<String, String> argsHashMap = new HashMap<>();
                HashMap<String, String> validParams = ApiParamsUtils.getParamsWithAuthToken(context, true);
                for(String argName : argNames) {
                    putArg(argsHashMap, validParams, argName);
                }
                Gson gson = new GsonBuilder().create();
                jsonStr = gson.toJson(argsHashMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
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
    private String[] getArgNames(){
        String[] argarray = null;
        if(callBackModel != null){
            String arg = callBackModel.getArg();
            if(!TextUtils.isEmpty(arg)){
                // The split is literal with no trimming, so "a, b" asks for " b". Trailing empty
                // pieces are dropped.
                argarray = arg.split(",");
            }
        }
        return argarray;
    }
}
