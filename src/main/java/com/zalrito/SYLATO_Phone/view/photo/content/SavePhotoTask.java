/*
 * Saves an image from a URL for an activity, optionally after a confirmation dialog, by requesting
 * write-storage permission and, once it is granted, starting a background download and listening
 * for its completion broadcast. Control runs from savePhoto to checkPermissionAndSave to
 * startDownload, and a local receiver reports a failed download as a toast. The task observes the
 * activity lifecycle. On destroy it drops the activity, unregisters the receiver, disposes the
 * permission request and dismisses any open dialog, so later calls do nothing.
 */
package com.zalrito.SYLATO_Phone.view.photo.content;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.components.gif.GifUtil;
import com.sylato.support.easysnackbar.EasySnackBar;

import com.zalrito.SYLATO_Phone.utils.DialogUtils;

import io.reactivex.disposables.Disposable;

public class SavePhotoTask implements LifecycleObserver {

    /**
     * Reads the status extra with a default of false, so a broadcast that lacks it counts as a
     * failure and its message is toasted. The receiver unregisters itself after the first
     * broadcast, so each startDownload registration handles one result.
     */
    private final BroadcastReceiver completeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean success = intent.getBooleanExtra("arg_complete_status_key", false);
            if (!success) {
                String completeMessage = intent.getStringExtra("arg_complete_message_key");
                DialogUtils.showToast(completeMessage, Gravity.BOTTOM, context);
            }

            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        }
    };
    /**
     * Set to null in onDestroy; savePhoto and checkPermissionAndSave test it, so nothing new
     * starts after the activity is gone.
     */
    private BaseActivity activity;

    /**
     * Held so onDestroy can dispose the pending permission request and keep startDownload from
     * running after destroy.
     */
    private Disposable permissionDisposable;
    /**
     * Kept so onDestroy can dismiss a confirmation dialog that is still open.
     */
    private AlertDialog dialog;

    public SavePhotoTask(@NonNull BaseActivity activity) {
        this.activity = activity;
        activity.getLifecycle().addObserver(this);
    }

    /**
     * A denied permission (success false) returns with no message. The receiver is registered
     * before the download starts, so a completion broadcast sent early is not missed.
     */
    private void startDownload(String url, Boolean success) throws Exception {
        if (!success)
            return;
        EasySnackBar.make(activity.getWindow().getDecorView(), R.string.push_ad_cover_download_starting, 0, false).show();
        IntentFilter intentFilter = new IntentFilter("photo_download_action");
        LocalBroadcastManager.getInstance(activity).registerReceiver(this.completeReceiver, intentFilter);
        ImageDownloadTask.start(activity, url, url, GifUtil.isGif(url), true);
    }


    private void onSaveConfirmed(String url, DialogInterface dialog, int which) {
        dialog.dismiss();
        checkPermissionAndSave(url);
    }

    private static void onCancelClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
    }


    private void checkPermissionAndSave(@NonNull String url) {
        BaseActivity activity = this.activity;
        if (activity == null)
            return;

        // The result of the request with code 110 goes to startDownload; only the latest
        // subscription is kept for disposal.
        this.permissionDisposable = activity
                .requestPermission(110, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(success -> startDownload(url, success));
    }

    public void savePhoto(String url, boolean isSaveRequired) {
        if (TextUtils.isEmpty(url) || activity == null)
            return;

        // With isSaveRequired false the permission step runs at once; otherwise it runs only from
        // the positive button, and cancel or back just closes the dialog.
        if (isSaveRequired) {

            //Confirm whether to perform operation.
            this.dialog = new AlertDialog.Builder(activity)
                    .setMessage(R.string.save_photo_confirm_message)
                    .setPositiveButton(R.string.save, (dialog, which) -> onSaveConfirmed(url, dialog, which))
                    .setNegativeButton(R.string.cancel2, SavePhotoTask::onCancelClicked)
                    .setCancelable(true)
                    .show();
        } else {
            checkPermissionAndSave(url);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(LifecycleOwner owner) {
        owner.getLifecycle().removeObserver(this);

        if (activity != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(completeReceiver);
            activity = null;
        }

        if (permissionDisposable != null) {
            permissionDisposable.dispose();
        }

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
