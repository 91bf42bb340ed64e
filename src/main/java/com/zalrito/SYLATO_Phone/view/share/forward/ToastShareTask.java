/*
 * Shared base for share tasks that report mainly with toasts. execute follows the same order as
 * NotifyShareTask: parseParams, checkNetwork, a start toast, then runTask and onResult on the
 * calling thread. Start, success and network-error messages appear only as toasts posted to the
 * main looper. showFailToast also posts a fail notification with a retry PendingIntent under id 3,
 * which clearNotification removes.
 */
package com.zalrito.SYLATO_Phone.view.share.forward;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.NotificationHelper;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;

/**
 * 转发文章的Task基类，里面实现了通用的逻辑
 */
public abstract class ToastShareTask<T> {

    private final int startNotifyId = 1;
    private final int successNotifyId = 2;
    private final int failNotifyId = 3;

    protected int notificationIcon = R.drawable.notification_icon;

    protected String startTicker;
    protected String startTitle;
    protected String startText;

    protected String failTicker;
    protected String failTitle;
    protected String failText;

    protected String successTicker;
    protected String successTitle;
    protected String successText;

    protected String netErrorTicker;
    protected String netErrorTitle;
    protected String netErrorText;

    protected Context context;

    private long lastNotifyTime = 0;
    /**
     * Intent that started the share, reused as the retry intent of the fail notification.
     */
    private Intent intent;

    public ToastShareTask(Context context, Intent intent) {
        super();
        this.context = context;
        this.intent = intent;
    }

    protected boolean checkNetwork() {
        if (!NetworkUtils.isNetworkConnected(context)) {
            // Offline with an intent, only netErrorTicker is toasted; the retry PendingIntent is
            // created but does not reach the toast.
            if (intent != null) {
                PendingIntent requestIntent = createRetryIntent();
                showNotification(notificationIcon, netErrorTicker, netErrorTitle, netErrorText, requestIntent);
            }
            return false;
        }
        return true;
    }

    protected void showToast(final String message) {
        if (context == null) {
            return;
        }
        // Toast work is posted to the main thread's looper, so it can be requested from the thread
        // that runs runTask.
        Handler mainThreadHandler = new Handler(Looper.getMainLooper());
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                DialogUtils.showToast(message,Gravity.BOTTOM,context);
            }
        });
    }

    protected void showStartToast() {
        showToast(startTicker);
    }

    public void showSuccessToast() {
        showToast(successTicker);
    }

    public void showFailToast() {
        // The toast is posted before throttleNotify, so only the notification waits out the 5
        // second gap.
        showToast(failText);

        throttleNotify();
        PendingIntent requestIntent = createRetryIntent();
        NotificationHelper.showNotification(context,failNotifyId, failTicker, failTitle, failText, requestIntent, false);

    }

    /**
     * 确保连续通知之间间隔5s中
     */
    private void throttleNotify() {
        long now = System.currentTimeMillis();

        // Example: a last notification at t=4000 and now 6500 gives a sleep of 2500 ms;
        // lastNotifyTime starts at 0, so the first call does not wait.
        if (now - lastNotifyTime < 5000) {
            try {
                Thread.sleep(5000 - (now - lastNotifyTime));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        lastNotifyTime = System.currentTimeMillis();
    }


    private void showNotification(int baseId, String start, String titile, String Text, PendingIntent pendingIntent) {
        showToast(start);
    }

    /**
     * @param text 错误内容
     * @return 是否是下网络问题
     */
    public boolean applyFailText(String text) {
        boolean isNetError = false;
        // Returns true only for an exact match with the net_error string, and then swaps in the
        // click-to-retry text.
        if (context.getString(R.string.net_error).equals(text)) {
            failText = context.getString(R.string.net_error_click_retry);
            isNetError = true;
        } else {
            failText = text;
        }
        return isNetError;
    }

    public void clearNotification() {
        NotificationHelper.cancelNotification(context, failNotifyId);
    }

    //重试的通知
    public PendingIntent createRetryIntent() {
        // Request code 3 with FLAG_CANCEL_CURRENT replaces any earlier retry PendingIntent of this
        // kind.
        return PendingIntent.getService(context, failNotifyId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public void execute(Bundle arguments) {
        parseParams(arguments);
        if (checkNetwork()) {
            showStartToast();
            T result = runTask();
            onResult(result);
        }
    }

    protected abstract T runTask();

    protected abstract void onResult(T result);

    protected abstract void parseParams(Bundle arguments);
}
