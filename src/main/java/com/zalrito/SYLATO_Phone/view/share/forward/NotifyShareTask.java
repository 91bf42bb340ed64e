/*
 * Shared base for share tasks that report through status-bar notifications. execute calls
 * parseParams and then checkNetwork. Only when a network is connected does it show the start
 * notification, run runTask on the calling thread and pass the result to onResult. Subclasses must
 * fill the message fields in parseParams, because checkNetwork already reads them. Notifications
 * go through NotificationHelper under ids 1, 2 and 3. The fail id is also used for the
 * network-error notice and as the request code of the retry PendingIntent, so clearNotification
 * and retries all act on that one slot.
 */
package com.zalrito.SYLATO_Phone.view.share.forward;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.NotificationHelper;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;

/**
 * 转发文章的Task基类，里面实现了通用的逻辑
 */
public abstract class NotifyShareTask<T> {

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

    /**
     * Time of the last notification, used by throttleNotify; 0 lets the first notification through
     * without waiting.
     */
    private long lastNotifyTime = 0;
    /**
     * Intent that started the share, reused by createRetryIntent so that tapping a failure
     * notification delivers it to the service again.
     */
    private Intent intent;

    public NotifyShareTask(Context context, Intent intent) {
        super();
        this.context = context;
        this.intent = intent;
    }

    protected boolean checkNetwork() {
        if (!NetworkUtils.isNetworkConnected(context)) {
            // With no stored intent there is no retry to offer, so nothing is shown, but false is
            // still returned.
            if (intent != null) {
                PendingIntent requestIntent = createRetryIntent();
                showNotification(notificationIcon, netErrorTicker, netErrorTitle, netErrorText, requestIntent);
            }
            return false;
        }
        return true;
    }

    protected void showStartNotification() {
        throttleNotify();

        PendingIntent pendingIntent = PendingIntent.getService(context, 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationHelper.showNotification(context,startNotifyId, startTicker, context.getResources().getString(R.string.sylato_notification_default_title), startTicker, pendingIntent, true);
    }

    public void showSuccessNotification() {

        throttleNotify();

        Intent intent = new Intent();
        PendingIntent pendingIntent = PendingIntent.getService(context, successNotifyId, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationHelper.showNotification(context,successNotifyId, successTicker, context.getResources().getString(R.string.sylato_notification_default_title),successTicker, pendingIntent, true);
    }

    public void showFailNotification() {

        throttleNotify();


        PendingIntent requestIntent = createRetryIntent();

        NotificationHelper.showNotification(context,failNotifyId, failTicker, failTitle, failText, requestIntent, true);
    }

    /**
     * 确保连续通知之间间隔5s中
     */
    private void throttleNotify() {
        long now = System.currentTimeMillis();

        // Blocks the calling thread for the rest of the 5 second gap: if the last notification was
        // at t=10000 and now is 12000, it sleeps 3000 ms.
        if (now - lastNotifyTime < 5000) {
            try {
                Thread.sleep(5000 - (now - lastNotifyTime));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Read again after sleeping so the next gap is measured from when this notification is
        // actually posted.
        lastNotifyTime = System.currentTimeMillis();
    }


    private void showNotification(int baseId, String start, String titile, String Text, PendingIntent pendingIntent) {
        throttleNotify();
        // Posts in the fail slot with the default title, using start as both ticker and text.
        NotificationHelper.showNotification(context,failNotifyId, start, context.getResources().getString(R.string.sylato_notification_default_title), start, pendingIntent, true);
    }

    /**
     * @param text 错误内容
     * @return 是否是下网络问题
     */
    public boolean applyFailText(String text) {
        boolean isNetError = false;
        // Only an exact match with the net_error string counts as a network error; a null text
        // does not match and is stored as failText.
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
        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with request code 3 before making
        // the new one.
        return PendingIntent.getService(context, failNotifyId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public void execute(Bundle arguments) {
        parseParams(arguments);
        if (checkNetwork()) {
            showStartNotification();
            T result = runTask();
            onResult(result);
        }
    }

    protected abstract T runTask();

    protected abstract void onResult(T result);

    protected abstract void parseParams(Bundle arguments);
}
