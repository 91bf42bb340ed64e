/*
 * Shows a progress dialog over a transparent activity while a CacheCleanTask runs, and finishes
 * when the task reports back. The task drives the dialog through the ProgressListener callbacks:
 * onTaskStart creates it, onProgress updates its text, and onSuccess or onFailure end everything
 * through close. Cancelling the dialog only sets the task's cancelled flag; the activity itself
 * finishes only on one of the task's callbacks.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.view.TransparentBaseActivity;
import com.zalrito.SYLATO_Phone.view.boxview.CacheCleanTask;
import com.zalrito.SYLATO_Phone.view.boxview.ProgressListener;
import com.zalrito.SYLATO_Phone.view.components.dialog.LoadingDialog;

import java.text.DecimalFormat;

/**
 * Opened from the "cache is large" notification (CalculateCacheSizeIntentService through
 * SylatoActionReciever): cleans the cache at once with a progress dialog, as the settings
 * screen's clean row does; cancelling the dialog cancels the clean.
 */
public class CleanCacheProgressDialogActivity extends TransparentBaseActivity implements ProgressListener {

    private CacheCleanTask clearCacheTask = null;
    private LoadingDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is set, so this comes ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Nothing is cleaned while the offline download service runs.
        if (SystemUtils2.isDownloadServiceRunning(this)) {
            Toast.makeText(this, R.string.rootblock_clear_cache_tip_offline_downloading, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        this.clearCacheTask = new CacheCleanTask(this, null);
        this.clearCacheTask.setListener(this);
        this.clearCacheTask.execute();
    }

    @Override
    public void onTaskStart() {
        this.progressDialog = new LoadingDialog(this);
        this.progressDialog.showLoading();
        this.progressDialog.setLoadingTextResId(R.string.rootblock_clear_cache_starting_tip);
        // Cancelling only flags the task; the tip and finish() still wait for the task to call
        // onSuccess or onFailure.
        this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (clearCacheTask != null) {
                    clearCacheTask.setCancelled(true);
                }
            }
        });
    }

    @Override
    public void onProgress(long currentSize, long totalSize) {
        // Percent with two decimals: 3 MB of 8 MB gives 37.50, and a value under one prints
        // without a leading zero, as .50. A totalSize of 0 is a float division, giving NaN or
        // Infinity rather than an exception.
        String percent = new DecimalFormat("#.00").format(100.0f * currentSize / totalSize);
        // Progress arriving before onTaskStart or after close finds no dialog and is dropped.
        if (this.progressDialog != null) {
            this.progressDialog.setLoadingText(getString(R.string.rootblock_clear_cache_progress) + percent + "%");
        }
    }

    @Override
    public void onSuccess() {
        // Only a successful clean resets the stored size that the settings screen shows; a failure
        // or cancel leaves the old value.
        AppSettings2.getInstance(getApplicationContext()).saveString("cache_size_key", "0KB");
        close(R.string.rootblock_clear_cache_success_tip_finish);
    }

    @Override
    public void onFailure() {
        close(R.string.rootblock_clear_cache_success_tip_cancel);
    }

    /**
     * Shared end of both outcomes. The field is nulled so a late onProgress does nothing, then the
     * tip shows and the activity finishes.
     */
    private void close(int tipId) {
        if (this.progressDialog != null) {
            this.progressDialog.stopSpin();
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        Toast.makeText(this, tipId, Toast.LENGTH_SHORT).show();
        finish();
    }
}
