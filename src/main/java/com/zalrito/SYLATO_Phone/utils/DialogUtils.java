/*
 * Shows toasts through ToastHelper and answers web-page alert and confirm prompts with native
 * dialogs. Every toast variant ends in the four-argument showToast, which maps the long flag to a
 * duration.
 */
package com.zalrito.SYLATO_Phone.utils;

import android.app.Activity;
import android.content.Context;
import android.webkit.JsResult;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.zalrito.SYLATO_Phone.view.components.ToastHelper;

/**
 * 提示框与 Toast 的统一入口。
 */
public class DialogUtils {

    /** 短时 Toast 的时长，长 Toast 用 3500（ToastHelper 大于 2000 才用 LENGTH_LONG）。 */
    private static final int SHORT_DURATION = 2000;
    private static final int LONG_DURATION = 3500;

    public static void showToast(String msg, int gravity, Context context) {
        showToast(msg, gravity, context, false);
    }

    public static void showToast(String msg, int gravity, Context context, boolean longToast) {
        // A null context or message shows nothing instead of failing.
        if (context == null || msg == null) {
            return;
        }
        new ToastHelper(context).showWithGravity(msg, longToast ? LONG_DURATION : SHORT_DURATION, gravity);
    }

    public static void showToastResId(int resId, int gravity, Context context) {
        if (context == null) {
            return;
        }
        // Always a short toast; use showToast with a string for a long one.
        showToast(context.getString(resId), gravity, context, false);
    }

    public static void showToastExtended(String msg, int gravity, Context context, boolean longToast) {
        showToast(msg, gravity, context, longToast);
    }

    /**
     * 网页的 alert/confirm 用原生对话框显示；confirm 有取消键。
     * 页面已关闭时取消结果，不弹框。
     */
    public static boolean showJsDialog(Activity activity, WebView webView, String url, String message,
                                       final JsResult result, boolean isConfirm) {
        // With no live Activity the prompt is cancelled at once, so the page is not left waiting
        // for an answer.
        if (activity == null || activity.isFinishing()) {
            result.cancel();
            return true;
        }
        // Not cancelable, so the dialog closes only through a button, and each button answers the
        // JsResult once.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> result.confirm());
        if (isConfirm) {
            builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> result.cancel());
        }
        builder.show();
        // Returns true in both branches, so the caller can report the prompt as handled.
        return true;
    }
}
