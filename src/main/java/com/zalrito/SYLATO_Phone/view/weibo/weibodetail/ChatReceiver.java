/*
 * When a broadcast carries state 1, resets the chat list and starts reloading the conversation.
 */
package com.zalrito.SYLATO_Phone.view.weibo.weibodetail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 私信发出（state 1）后刷新对话。
 */
class ChatReceiver extends BroadcastReceiver {
    private final WeiboLetterChatActivity activity;

    ChatReceiver(WeiboLetterChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // letterModel must be set because LoadLettersTask reads its detail_url. Any other state,
        // including a missing extra, is ignored.
        if (intent.getIntExtra("state", 0) == 1 && activity.letterModel != null) {
            activity.refreshList();
            activity.loadLetters();
        }
    }
}
