/*
 * Runs on the main looper and holds the activity only weakly, so tab results posted from a loader
 * thread can touch views safely without keeping a closed activity alive. what 1 builds the
 * presenter, sets it as the content adapter, builds the bottom tabs, then snaps to the first page
 * and reports the load.
 */
package com.zalrito.SYLATO_Phone.view.olympic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.components.TabController;
import com.zalrito.SYLATO_Phone.view.olympic.presenter.OlympicPresenter;
import com.zalrito.SYLATO_Phone.view.weibo.util.DisplayUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 赛事频道页的标签加载结果：what 1 带来标签列表（空列表时用频道本身作唯一标签），建好页面和底部标签并显示第一页；
 * what 0 提示加载失败。
 */
class ActivityHandler extends Handler {
    private final WeakReference<OlympicActivity> activityRef;

    ActivityHandler(OlympicActivity activity) {
        super(Looper.getMainLooper());
        activityRef = new WeakReference<>(activity);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        final OlympicActivity activity = activityRef.get();
        // Messages are dropped once the activity has been collected or its content layout is gone.
        if (activity == null || activity.contentLayout == null) {
            return;
        }
        if (msg.what == 1) {
            // The list must be mutable, because a single tab may be added to it below.
            List<ChannelModel> tabs = (List<ChannelModel>) msg.obj;
            if (tabs.isEmpty() && activity.channel != null) {
                // The channel itself becomes the only tab, so the page always has at least one
                // page and one bottom tab.
                tabs.add(OlympicActivity.toTabInfoModel(activity.channel));
            }
            activity.pagePresenter = new OlympicPresenter(activity, tabs, activity.themeConfig, activity);
            // The adapter is set before the tabs are built and before the snap to page 0, so page
            // 0 exists when it is shown.
            activity.contentLayout.setAdapter(activity.pagePresenter);
            activity.tabController = new TabController(activity, activity.bottomBarLayout, tabs,
                    v -> OlympicActivity.scrollToChild(activity, v, true));
            activity.tabController.setThemeColor(activity.themeConfig.tabColor);
            activity.contentLayout.snapToScreen(0, true);
            activity.onPageLoaded();
        } else if (msg.what == 0) {
            DisplayUtils.showToast(activity.getString(R.string.net_error), activity);
        }
    }
}
