/*
 * Shows and clears the status notifications for a post being sent: a progress notification keyed
 * by the caller's post id while sending, and one result notification with a fixed id afterwards,
 * each carrying a broadcast PendingIntent.
 */
package com.zalrito.SYLATO_Phone.view.post.write;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.NotificationHelper;

/**
 * 发布状态通知
 */
public class PostNotifier {
    /**
     * 正在发送状态显示
     * @param ctx
     * @param postId
     */
    public static void showProgress(Context ctx, int postId) {
        Intent intent = new Intent("sending post result");
        // FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent for request code 76184 and
        // only refreshes its data.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 76184, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String tip = ctx.getString(R.string.send_post_going_tip);
        String title = ctx.getString(R.string.send_post_going_title);
        NotificationHelper.showNotification(ctx, postId, tip, title, title, pendingIntent, false);
    }

    public static void cancelNotification(Context ctx, int postId) {
        NotificationHelper.cancelNotification(ctx, postId);
    }

    /**
     * 显示结果
     * @param ctx
     * @param leftpost 0表示发布成功
     */
    public static void showResult(Context ctx, int leftpost) {
        // Any value of zero or below counts as success; for example 0 gives succeed true and 1
        // gives false.
        boolean succeed = leftpost > 0 ? false : true;
        String ticker;
        String tip;
        Intent intent;
        if (succeed) {
            intent = new Intent("send post result");
            tip = ticker = ctx.getString(R.string.send_post_success);

        }else {
            intent = new Intent("send post result");
            ticker = ctx.getString(R.string.send_post_error);
            tip = ctx.getString(R.string.send_post_error_tip);
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 76184, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // The fixed id 19101748 makes each new result replace the previous result notification
        // instead of stacking, while progress notifications use per-post ids.
        NotificationHelper.showNotification(ctx, 19101748, tip, ctx.getResources().getString(R.string.sylato_notification_default_title), ticker, pendingIntent,true);
    }
}
