/*
 * Resolves a comment icon URL to a picture path on a worker thread and posts it to the Handler.
 * The local lookup is tried first, and the online lookup only when the local path is empty. The
 * message carries what 96, the path in obj and the caller's index in arg1.
 */
package com.zalrito.SYLATO_Phone.view.article.tools.task;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.appresult.AppService;

public class CommentIconRunnable implements Runnable {
    private final String mIconUrl;
    private final Handler mHandler;
    private final int mIndex;

    public CommentIconRunnable(String iconUrl, Handler handler, int index) {
        this.mIconUrl = iconUrl;
        this.mHandler = handler;
        this.mIndex = index;
    }

    @Override
    public void run() {
        AppService service = AppService.getInstance();
        String picPath = service.getPicPath(this.mIconUrl);
        if (TextUtils.isEmpty(picPath)) {
            picPath = service.getPicPath_OL(this.mIconUrl);
        }
        Message message = Message.obtain();
        message.what = 96;
        message.obj = picPath;
        message.arg1 = this.mIndex;
        this.mHandler.sendMessage(message);
    }
}
