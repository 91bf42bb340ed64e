package com.zalrito.SYLATO_Phone.view.channellist.base;

/**
 * Posted by SubscriptionBaseActivity.onStart: shows the activity's subscription bar, then lets
 * its menu work again.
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
