/*
 * Routes WebView URLs to command handlers keyed by the "_zkcmd=" markers in commandKeys. handleUrl
 * tries each marker in turn; a URL that contains the marker and carries a decodable cmd_arg JSON
 * payload gets a handler, taken from the cache or created by CommandFactory. Handlers stay cached
 * so later activity results and local broadcasts can send callbacks to the same instance.
 * setActivity must come before dispatching, because with no activity every command is refused;
 * destroy undoes the broadcast receiver, the handlers, the dialog and the activity reference.
 */
package com.zalrito.SYLATO_Phone.webkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;

import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 处理网页传来的命令
 */
public class WebCommandHandler implements WebProtocolHandler, LocalBroadcastRegistrar.IntentCallback {

    // activity中处理的命令
    private static final String[] commandKeys = {
            "_zkcmd=videoinfo",
            "_zkcmd=comment",
            "_zkcmd=multimedia",
            "_zkcmd=statistics",
            "_zkcmd=directlyShare",
            "_zkcmd=elderly",
    };

    /**
     * Cache keyed by marker string, filled only by dispatchCommand and cleared in destroy;
     * onActivityResult and onReceive2 find nothing for a key until a command with that key has
     * been dispatched.
     */
    @NonNull
    private ConcurrentHashMap<String, ZkCmdProtocol> handlers = new ConcurrentHashMap<>(1);
    private Activity activity;
    private VideoSendConfirmManager.WifiConfirmDialog activityReceiver;
    @Nullable
    private LocalBroadcastRegistrar intentReceiver;


    @Override
    public void setActivity(@NonNull Activity activity) {
        this.activity = activity;
        // A dialog is built for each activity and installed as listener on the shared
        // VideoSendConfirmManager singleton; destroy dismisses it and resets the singleton.
        activityReceiver = new VideoSendConfirmManager.WifiConfirmDialog(this.activity);
        VideoSendConfirmManager.getInstance().setListener(activityReceiver);
    }

    @Override
    public boolean handleUrl(@NonNull WebView webView, @Nullable String desUrl) {
        // Rejecting null or empty here lets handleCommands and dispatchCommand treat desUrl as
        // non-null.
        if (TextUtils.isEmpty(desUrl)) {
            return false;
        }

        return handleCommands(webView, desUrl);
    }

    private boolean handleCommands(@NonNull WebView webView, @Nullable String desUrl) {
        // Markers are tried in array order and the first successful dispatch stops the scan;
        // matching uses contains, so "page?_zkcmd=comment&cmd_arg=..." matches "_zkcmd=comment"
        // wherever it sits.
        for (String key : commandKeys) {
            if (dispatchCommand(webView, desUrl, key)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 14 is passed to the comment handler's own result logic and code 13 sends a
        // "selectVideo" callback with no bundle to the multimedia handler; false is returned in
        // every case.
        switch (requestCode) {
            case 14:
                forwardActivityResult("_zkcmd=comment", requestCode, resultCode, data);
                break;
            case 13:
                invokeHandler(null, "_zkcmd=multimedia", "selectVideo");
                break;
        }
        return false;
    }

    @Override
    public void onReceive2(@Nullable Context context, @Nullable Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        String cbType;
        int eventIndex = -1;
        // Two steps map the broadcast: the action picks an event index and callback type, then the
        // index picks the handler; any other action leaves the index at -1, so nothing is sent.
        switch (action) {
            case "com.zalrito.SYLATO_Phone.Views.ContentViews.ArticleViews.ArticlecContentActivity":
                eventIndex = 0;
                cbType = "send";
                break;
            default:
                cbType = null;
        }

        switch (eventIndex) {
            case 0:
                invokeHandler(intent.getExtras(), "_zkcmd=comment", cbType);
                break;
        }
    }

    private void ensureIntentReceiver(@NonNull Context context) {
        // Created at most once until destroy nulls it, so repeated unhandled comment commands do
        // not register duplicate receivers.
        if (null == intentReceiver) {
            intentReceiver = new LocalBroadcastRegistrar(context, this);
            intentReceiver.register("com.zalrito.SYLATO_Phone.Views.ContentViews.ArticleViews.ArticlecContentActivity");
        }
    }

    @Override
    public void destroy() {
        // After this teardown dispatch returns false until setActivity is called again, since the
        // activity reference is cleared last.
        if (null != intentReceiver) {
            intentReceiver.unregister();
            intentReceiver = null;
        }
        for (Map.Entry<String, ZkCmdProtocol> handlerEntry : handlers.entrySet()) {
            if (handlerEntry.getValue() != null) {
                handlerEntry.getValue().destroy();
            }
        }
        handlers.clear();
        if (activityReceiver != null) {
            activityReceiver.dismiss();
            VideoSendConfirmManager.getInstance().reset();
            activityReceiver = null;
        }
        activity = null;
    }

    /**
     * Returns true whenever a handler was found and invoked, whatever handle itself returned;
     * false means the URL lacks this marker or a usable payload, letting handleCommands try the
     * next marker.
     */
    private boolean dispatchCommand(@NonNull WebView webView, @NonNull String desUrl, String commandKey) {
        if (activity == null) {
            return false;
        }

        if (!desUrl.contains(commandKey)) {
            return false;
        }

        // cmd_arg is searched in the whole URL, not only after the marker.
        final String cmdArg = extractCmdArg(desUrl);
        if (TextUtils.isEmpty(cmdArg)) {
            return false;
        }

        final ZkCmdProtocolParams params = parseParams(cmdArg);
        if (params == null) {
            return false;
        }

        // Reusing the cached handler keeps its callback state between commands; put after handle
        // also caches a newly created one.
        ZkCmdProtocol handler = handlers.get(commandKey);
        if (handler == null) {
            handler = CommandFactory.createCommand(commandKey);
        }
        if (handler == null) {
            return false;
        }

        boolean handled = handler.handle(params, webView, activity);
        handlers.put(commandKey, handler);

        // When the comment handler reports no callback, this object listens for the comment
        // broadcast, whose extras later reach the handler through onReceive2 and invokeHandler.
        if (!handled) {
            switch (commandKey) {
                case "_zkcmd=comment":
                    ensureIntentReceiver(activity);//没有回调的命令，就监听其它的消息广播；
                    break;
            }
        }

        return true;
    }

    /**
     * Events for a key with no cached handler are dropped.
     */
    private void invokeHandler(@Nullable Bundle bundle, String commandKey, @NonNull String cbType) {
        ZkCmdProtocol handler = handlers.get(commandKey);
        if (null == handler) {
            return;
        }
        handler.sendCallback(cbType, bundle);
    }

    @Nullable
    private static ZkCmdProtocolParams parseParams(@NonNull String cmdArg) {
        try {
            return BasicProObject.convertFromJson(new ZkCmdProtocolParams(), cmdArg);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 从命令字符串中解析出cmd_arg的值
     *
     * @param cmdUrl 命令字符串
     * @return cmd_arg的值
     */
    @Nullable
    private static String extractCmdArg(@NonNull String cmdUrl) {
        // The value runs from after "cmd_arg=" to the next "&" or the end, then is URL-decoded:
        // "x?_zkcmd=comment&cmd_arg=%7B%7D&y=1" yields "{}"; a raw "&" inside the value would cut
        // it short, so the payload must arrive percent-encoded.
        String cmdArgKey = "cmd_arg=";
        int posOfArgKey = cmdUrl.indexOf(cmdArgKey);
        if (posOfArgKey == -1) {
            return null;
        }
        int posOfArgValueEnd = cmdUrl.indexOf("&", posOfArgKey);
        if (posOfArgValueEnd == -1) {
            posOfArgValueEnd = cmdUrl.length();
        }
        try {
            return URLDecoder.decode(cmdUrl.substring(posOfArgKey + cmdArgKey.length(), posOfArgValueEnd), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Only a CommentCmdHandler receives activity results; any other handler type cached under the
     * key ignores them.
     */
    private void forwardActivityResult(String commandKey, int requestCode, int resultCode, Intent data) {
        ZkCmdProtocol handler = handlers.get(commandKey);
        if (handler == null) {
            return;
        }
        if (handler instanceof CommentCmdHandler) {
            ((CommentCmdHandler) handler).onActivityResult(requestCode, resultCode, data);
        }
    }
}
