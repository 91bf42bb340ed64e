/*
 * Runs on the main looper and turns the task's result code into a success or failure notification,
 * using text fields of BaseToastService. It then ends the service. A network error gets the retry
 * text. Any other failure shows the service's errorText when that is set, or otherwise its default
 * fail text. Both failure notifications carry createPendingIntent, so a tap retries the send.
 */
package com.zalrito.SYLATO_Phone.view.weibo.services;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalrito.SYLATO_Phone.R;

/**
 * 发送结果的通知：what 1 成功，what 2 失败（obj 是错误信息），what 5 没有网络。失败的通知点一下重发同一任务。
 * 通知发出后服务结束。
 */
class NotificationHandler extends Handler {
    private final BaseToastService service;

    NotificationHandler(BaseToastService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            service.setSuccessTexts();
            service.showSuccessNotification(service.iconRes, service.successTickerText, service.successTitleText,
                    service.successContentText, null);
        } else if (msg.what == 2 || msg.what == 5) {
            // For what 5 the error is the localized net_error string. For what 2, obj is null when
            // the task got no result at all.
            String error = msg.what == 5 ? service.getString(R.string.net_error) : (String) msg.obj;
            boolean netError = service.handleError(error);
            service.setFailTexts();
            if (netError) {
                service.showFailNotification(service.iconRes, service.failTickerText, service.netErrorTitleText,
                        service.retryText, service.createPendingIntent());
            } else {
                service.showFailNotification(service.iconRes, service.failTickerText, service.failTitleText,
                        service.errorText != null ? service.errorText : service.failContentText, service.createPendingIntent());
            }
        } else {
            // Unknown codes return early and leave the service running.
            return;
        }
        service.finishService();
    }
}
