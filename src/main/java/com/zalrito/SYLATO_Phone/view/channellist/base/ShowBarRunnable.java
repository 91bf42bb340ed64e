/*
 * Shows the activity's subscription bar and then re-enables its menu, in that order, through
 * static helpers on SubscriptionBaseActivity.
 */
package com.zalrito.SYLATO_Phone.view.channellist.base;

/**
 * 订阅模式下，页面打开 2 秒后弹出订阅栏，之后菜单键重新可用。
 */
class ShowBarRunnable implements Runnable {
    private final SubscriptionBaseActivity activity;

    ShowBarRunnable(SubscriptionBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SubscriptionBaseActivity.showSubscriptionBar(activity);
        SubscriptionBaseActivity.enableMenu(activity);
    }
}
