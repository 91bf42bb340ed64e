/*
 * Delivers delayed first-page load requests to CommentDetailProActivity on the thread whose looper
 * this handler binds to. It holds the activity only through a weak reference, so a message that is
 * still queued does not keep the activity reachable.
 */
package com.zalrito.SYLATO_Phone.view.article.content.comment;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

public class CommentDetialProActivityHandler extends Handler {
    public static final int COMMENT_LOAD_DELAY_MESSAGE_WHAT = 10;
    private WeakReference<CommentDetailProActivity> mCommentActivityWK;

    public CommentDetialProActivityHandler(@NonNull CommentDetailProActivity CommentActivity) {
        mCommentActivityWK = new WeakReference<>(CommentActivity);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages that arrive after the activity has been collected are dropped.
        if (mCommentActivityWK != null && mCommentActivityWK.get() != null) {
            CommentDetailProActivity commentActivity = mCommentActivityWK.get();
            switch (msg.what) {
                case COMMENT_LOAD_DELAY_MESSAGE_WHAT:
                    commentActivity.startLoadFirst(false);
                    break;

            }
        }
    }

    /**
     * Removes queued delayed-load messages so startLoadFirst is not called for them afterwards.
     */
    void clear() {
        removeMessages(COMMENT_LOAD_DELAY_MESSAGE_WHAT);
    }
}
