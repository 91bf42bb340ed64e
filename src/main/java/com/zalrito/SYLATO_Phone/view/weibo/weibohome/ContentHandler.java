/*
 * Applies the channel page's load results on the main looper, holding the activity weakly.
 * Messages are dropped once the activity is gone or before scrollLayout exists. A tab list
 * rebuilds the paging adapter and jumps to the first page; an error shows a toast.
 */
package com.zalrito.SYLATO_Phone.view.weibo.weibohome;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.weibo.adapter.ChannelAdapter;
import com.zalrito.SYLATO_Phone.view.weibo.util.DisplayUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 频道页的加载结果：what 1 带来标签列表，建好各页并显示第一页；what 0 带来错误信息，提示出来。
 * 底部栏没有工具条时收起。
 */
class ContentHandler extends Handler {
    private final WeakReference<WeiboContentActivity> activityRef;

    ContentHandler(WeiboContentActivity activity) {
        super(Looper.getMainLooper());
        activityRef = new WeakReference<>(activity);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        WeiboContentActivity activity = activityRef.get();
        if (activity == null || activity.scrollLayout == null) {
            return;
        }
        if (msg.what == 1) {
            List<ChannelModel> tabs = (List<ChannelModel>) msg.obj;
            // The adapter receives the tabs, the page's shared content helper and the activity
            // itself.
            activity.adapter = new ChannelAdapter(activity, tabs, activity.contentHelper, activity);
            activity.scrollLayout.setAdapter(activity.adapter);
            // Every rebuild returns to screen 0, whichever tab was showing before.
            activity.scrollLayout.snapToScreen(0, true);
            // The bottom bar is only ever hidden here. When a toolbar exists, its visibility is
            // left as it was.
            if (activity.toolBar == null) {
                activity.bottomBarLayout.setVisibility(View.GONE);
            }
        } else if (msg.what == 0) {
            String message = (String) msg.obj;
            // A null or empty message falls back to the net_error string.
            DisplayUtils.showToast(message != null && message.length() > 0 ? message : activity.getString(R.string.net_error), activity);
        }
    }
}
