package com.zalrito.SYLATO_Phone.view.setting;

import android.content.DialogInterface;

/**
 * Cancelling the clear-cache progress dialog stops the running clear; the task then reports
 * onFailure.
 */
class ClearCacheCancelListener implements DialogInterface.OnCancelListener {
    private final SettingGeneralActivity activity;

    ClearCacheCancelListener(SettingGeneralActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (activity.clearCacheTask != null) {
            activity.clearCacheTask.setCancelled(true);
        }
    }
}
