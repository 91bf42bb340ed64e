/*
 * Applies conversation results from LoadLettersTask on the main looper. The activity is held
 * weakly, and a message arriving after the activity is collected or finishing is dropped. Success
 * replaces the list adapter with the new letters; failure shows the server message or a
 * network-error string.
 */
package com.zalrito.SYLATO_Phone.view.weibo.weibodetail;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticlePersonalLetterModel;
import com.zalrito.SYLATO_Phone.view.weibo.adapter.LetterChatAdapter;
import com.zalrito.SYLATO_Phone.view.weibo.util.DisplayUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 对话加载完（what 1）显示对话并停在最新一条；失败（what 0）提示。两种情况都结束下拉刷新。
 */
class ChatHandler extends Handler {
    private final WeakReference<WeiboLetterChatActivity> activityRef;

    ChatHandler(WeiboLetterChatActivity activity) {
        super(Looper.getMainLooper());
        activityRef = new WeakReference<>(activity);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        WeiboLetterChatActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Placed ahead of the branch so the pull-to-refresh indicator stops on success and failure
        // alike.
        activity.refreshListView.finishRefreshing();
        if (msg.what == 1) {
            // A new adapter replaces the old one each time, so the loaded list is the whole
            // conversation, not an addition.
            activity.chatAdapter = new LetterChatAdapter(activity, (List<ArticlePersonalLetterModel>) msg.obj);
            activity.listView.setAdapter(activity.chatAdapter);
            // Selects the last index. With 10 letters this is position 9, the newest.
            activity.listView.setSelection(activity.chatAdapter.getCount() - 1);
        } else {
            String message = (String) msg.obj;
            // A null or empty server message falls back to the net_error string.
            DisplayUtils.showToast(message != null && message.length() > 0 ? message : activity.getString(R.string.net_error), activity);
        }
    }
}
