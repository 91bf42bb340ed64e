/*
 * Handles a web-page link that asks the app to start phone-number binding, and reports the outcome
 * back to the page's JavaScript. handleUrl filters links by the androidphone_cmd_arg marker,
 * remembers the WebView, registers with EventBus and parses the command. A "binding" action stores
 * the parsed model and opens PhoneBindingController. When a NameEvent named
 * "BindingPhoneWebProtocol" later arrives, the stored model's callback method is called in the
 * WebView with device and account parameters. destroy unregisters from EventBus and releases the
 * binding controller.
 */
package com.zalrito.SYLATO_Phone.webkit;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalrito.SYLATO_Phone.event.NameEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.JsCallBackModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WebBindingPhoneNumberModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.storage.DeviceParams;
import com.zalrito.SYLATO_Phone.utils.TextFormatUtils;
import com.zalrito.SYLATO_Phone.view.sns.guide.PhoneBindingController;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class BindingPhoneProtocolHandler implements WebProtocolHandler {
    @Nullable
    private WebBindingPhoneNumberModel bindingModel;
    private Activity activity;
    private PhoneBindingController guideDialog;

    @Nullable
    private WebView webView;

    @Override
    public void setActivity(@NonNull Activity activity) {
        this.activity = activity;
    }

    /**
     * 处理链接中附带的绑定手机号协议
     *
     * @return true->处理成功
     */
    @Override
    public boolean handleUrl(@NonNull WebView webView, @Nullable String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (!url.contains("androidphone_cmd_arg=")) {
            return false;
        }

        this.webView = webView;
        // Registering only once keeps repeated links from adding duplicate subscriptions; the
        // event is how the binding result comes back.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // 解析协议命令
        return parseBindingCommand(url);

    }

    private boolean parseBindingCommand(String url) {
        //截取参数
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Everything after the first '?' is treated as the query; with no '?', indexOf gives -1
        // and the whole string is used.
        url = url.substring(url.indexOf("?") + 1, url.length());
        String[] fields = url.split("&");
        // The first query field must mention open_type, so "?open_type=x&androidphone_cmd_arg=..."
        // passes while the same fields in the other order are rejected.
        if (fields[0] == null || !fields[0].contains("open_type")) {
            return false;
        }
        String targetPid = null;
        for (String s : fields) {
            if (s.contains("androidphone_cmd_arg=")) {
                targetPid = s;
                break;
            }
        }
        if (targetPid == null) {
            return false;
        }
        try {
            // The field is URL-decoded and HTML-unescaped before the prefix is cut. What remains
            // is JSON text whose open_phone_number object describes the command.
            targetPid = URLDecoder.decode(targetPid, "utf-8");
            targetPid = TextFormatUtils.unescapeHtml(targetPid);
            targetPid = targetPid.substring("androidphone_cmd_arg=".length(), targetPid.length());
            JSONObject jsonObject = new JSONObject(targetPid);
            JSONObject jsonData = jsonObject.optJSONObject("open_phone_number");
            if (jsonData == null) {
                return false;
            }
            bindingModel = new WebBindingPhoneNumberModel();
            bindingModel.fillWithJSONObject(jsonData);
            String action = bindingModel.getAction();
            if (action == null) {
                return false;
            }
            // Only the "binding" action is handled; any other action, or a JSON or decoding error
            // caught below, returns false.
            if (action.equals("binding")) {
                showBindingGuide(bindingModel);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private void showBindingGuide(WebBindingPhoneNumberModel bindingModel) {
        if (bindingModel == null) {
            return;
        }
        guideDialog = new PhoneBindingController();
        // The tag matches the NameEvent name that onEventMainThread waits for.
        guideDialog.startPhoneBinding(this.activity, null, bindingModel, "BindingPhoneWebProtocol");
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void destroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        activity = null;
        if (guideDialog != null) {
            guideDialog.release();
        }
    }


    /**
     * 将绑定结果返回给web
     */
    @SuppressWarnings("UnusedReturnValue")
    private boolean sendBindingResultToWeb() {
        if (bindingModel == null || webView == null || activity == null) {
            return false;
        }

        JsCallBackModel jsCallBackModel = bindingModel.getJsCallBackModel();
        if (jsCallBackModel == null) {
            return false;
        }
        String methodName = jsCallBackModel.getMethod();
        // The method name must be a dotted JavaScript identifier path such as "app.onBind",
        // because it is inserted unquoted into the script.
        if (methodName == null || !methodName.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
            return false;
        }
        DeviceParams dp = DeviceParams.getInstance();
        HashMap<String, Object> args = new HashMap<>();
        args.put("_appid", dp.platform);
        args.put("_udid", dp.uid);
        args.put("_uid", AppSettings.getInstance(activity).getUid());
        args.put("_webcode", DeviceParams.getSessionKey());
        args.put("_version", dp.versionFloat);
        args.put("_v", dp.appVersion);
        args.put("_utoken", AppSettings.getInstance(activity).getToken());
        Gson gson = new GsonBuilder().create();
        // Gson writes the map as an object literal, giving for example
        // javascript:app.onBind({...}).
        String js = String.format("javascript:%s(%s)", methodName, gson.toJson(args));

        webView.evaluateJavascript(js, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
        return false;
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name; events with
     * other names are ignored.
     */
    public void onEventMainThread(NameEvent nameEvent) {
        if (nameEvent == null) {
            return;
        }
        String eventName = nameEvent.name;
        if ("BindingPhoneWebProtocol".equals(eventName)) {
            sendBindingResultToWeb();
        }
    }

}
