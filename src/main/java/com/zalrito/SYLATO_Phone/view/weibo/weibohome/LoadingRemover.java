/*
 * When run, switches the given loading view to its offline state and makes a tap on its error view
 * close the channel page. The view itself is not removed.
 */
package com.zalrito.SYLATO_Phone.view.weibo.weibohome;

import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;

/**
 * 频道已停刊（-1045）：整页换成的加载视图在短暂显示后改为停刊提示，点它关闭频道页。
 */
class LoadingRemover implements Runnable {
    private final WeiboContentActivity activity;
    private final GlobalLoadingView loadingView;

    LoadingRemover(WeiboContentActivity activity, GlobalLoadingView loadingView) {
        this.activity = activity;
        this.loadingView = loadingView;
    }

    @Override
    public void run() {
        loadingView.showOffline();
        loadingView.setResultErrorViewOnClickListener(v -> activity.closeActivity());
    }
}
