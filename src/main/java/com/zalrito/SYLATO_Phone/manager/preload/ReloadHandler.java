/*
 * Delivers preload events to a PreloadController on the thread that built the handler. It holds
 * the controller only through a WeakReference, so a queued message does not keep the controller
 * alive. Message codes 3 and 5 both call notifyPreloadDone, 7 shows a prompt text, 8 reports
 * completion with a fail flag plus the result's recommended apps and message, and 6 calls
 * shouldPreload. cancelAll removes queued messages of every handled code.
 */
package com.zalrito.SYLATO_Phone.manager.preload;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;

import java.lang.ref.WeakReference;

class ReloadHandler extends Handler {

    private final WeakReference<PreloadController> reference;

    public ReloadHandler(PreloadController controller) {
        reference = new WeakReference<>(controller);
    }

    @Override
    public void dispatchMessage(Message msg) {
        if (reference == null) {
            return;
        }
        PreloadController preloadController = reference.get();
        // If the controller has already been collected, the message is dropped without any call.
        if (preloadController == null) {
            return;
        }
        switch (msg.what) {
            case 5:
                preloadController.notifyPreloadDone();
                break;
            case 3:
                preloadController.notifyPreloadDone();
                break;
            case 7:
                // A null obj or a whitespace-only text shows nothing. For example, "  " trims to
                // "" and is skipped.
                String message = "";
                if (msg.obj != null) {
                    message = msg.obj.toString().trim();
                }
                if (!"".equals(message)) {
                    preloadController.showPrompt(message);
                }
                break;
            case 8:
                AppGetCacheArticlesResult result = null;
                // An obj that is not a result is treated as absent, so completion is reported with
                // null apps and a null message.
                if (msg.obj instanceof AppGetCacheArticlesResult) {
                    result = (AppGetCacheArticlesResult) msg.obj;
                }
                Bundle data = msg.getData();
                int failFlag = 0;
                if (data != null) {
                    // A missing "failFlag" key reads as 0, the default of Bundle.getInt.
                    failFlag = data.getInt("failFlag");
                }
                if (result != null) {
                    preloadController.notifyPreloadComplete(failFlag, result.getRecommand_apps(), result.getMsg());
                } else {
                    preloadController.notifyPreloadComplete(failFlag, null, null);
                }
                break;
            case 6:
                preloadController.shouldPreload();
                break;
        }
    }

    /**
     * Removes only messages already queued for the five handled codes. Anything posted afterwards
     * is still delivered.
     */
    public void cancelAll() {
        removeMessages(8);
        removeMessages(7);
        removeMessages(6);
        removeMessages(5);
        removeMessages(3);
    }
}
