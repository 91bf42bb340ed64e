/*
 * Shows the clear-cache confirmation dialog and starts the cleanup once the user agrees. The
 * dialog reports back through the YesNoDialogFragment listener methods, and only the yes path does
 * any work. That path builds a CacheCleanTask from the list given to setCacheFiles, wires it to
 * the ProgressListener passed at construction, runs it and clears FlockPreferences. Whether the
 * download service is running and the offline-downloading flag decide if anything happens and
 * whether the file list is dropped first.
 */
package com.zalrito.SYLATO_Phone.manager;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.flock.FlockPreferences;
import com.zalrito.SYLATO_Phone.utils.FileSizeUtil;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.view.boxview.CacheCleanIntentTask;
import com.zalrito.SYLATO_Phone.view.boxview.CacheCleanTask;
import com.zalrito.SYLATO_Phone.view.boxview.ProgressListener;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ClearCacheController implements YesNoDialogFragment.OnYesNoClickListener {

    private Context context;
    /**
     * Holds the task started by the last yes click so cancelClearTask can flag it. It is null when
     * no task was started or after cancelling.
     */
    private CacheCleanTask clearTask = null;
    private ProgressListener callback;
    private boolean offlineDownloading = false;
    /**
     * The files handed to the cleanup task. The list starts empty and may be replaced by
     * setCacheFiles or set to null by onYesButtonClick.
     */
    private List<File> cacheFiles = new ArrayList<>();

    public ClearCacheController(Context context, ProgressListener callback) {
        this.context = context;
        this.callback = callback;
    }

    public void setOfflineDownloading(boolean offlineDownload) {
        this.offlineDownloading = offlineDownload;
    }

    public void setCacheFiles(List<File> cacheFiles) {
        this.cacheFiles = cacheFiles;
    }

    /**
     * Only marks the task cancelled and drops the reference; stopping depends on the task checking
     * that flag.
     */
    public void cancelClearTask() {
        if (this.clearTask != null) {
            this.clearTask.setCancelled(true);
            this.clearTask = null;
        }

    }

    /**
     * Starts the intent-based cleanup only when the download service isn't running; otherwise the
     * call does nothing.
     */
    public void showRootBlockTip() {
        if (!SystemUtils2.isDownloadServiceRunning(this.context)) {
            CacheCleanIntentTask.start(this.context);
        }

    }

    public void showClearCacheDialog(FragmentManager fragmentManager) {
        if (fragmentManager != null) {
            YesNoDialogFragment yesNoDialogFragment = new YesNoDialogFragment();
            yesNoDialogFragment.setListener(this);

            String tipString = this.context.getString(R.string.rootblock_clear_cache_tip);
            // While the download service runs, the dialog shows one button with its own message
            // and label, so the user can only acknowledge.
            if (SystemUtils2.isDownloadServiceRunning(this.context)) {
                tipString = this.context.getString(R.string.rootblock_clear_cache_tip_offline_downloading);
                yesNoDialogFragment.setHideNo(true);
                yesNoDialogFragment.setYesText(this.context.getString(R.string.rootblock_clear_cache_offline_downloading_yes_text));
            }

            yesNoDialogFragment.setCenterMessage(true);
            yesNoDialogFragment.setMessageString(tipString);
            yesNoDialogFragment.show(fragmentManager, YesNoDialogFragment.YES_NO_DIALOG_TAG);
        }

    }

    @Override
    public void onYesButtonClick(View v) {
        // The service is checked again here because it may have started after the dialog appeared.
        // If it is running, the click does nothing, which matches the one-button text.
        if (!SystemUtils2.isDownloadServiceRunning(this.context)) {
            // When offline downloading is flagged, the size calculation is cancelled and the list
            // is emptied and nulled, so the task gets null instead of the collected files.
            // Clearing also empties the list object the caller passed to setCacheFiles, since the
            // same reference is held.
            if (this.offlineDownloading) {
                FileSizeUtil.cancel();
                if (this.cacheFiles != null) {
                    this.cacheFiles.clear();
                }

                this.cacheFiles = null;
            }

            this.clearTask = new CacheCleanTask(this.context, this.cacheFiles);
            this.clearTask.setListener(this.callback);
            this.clearTask.execute();
            // Preferences are cleared right after execute is called, without waiting for the task
            // to report back.
            FlockPreferences.create(this.context).clearAll();
        }

    }

    @Override
    public void onCloseButtonClick(View v) {
    }

    @Override
    public void onNoButtonClick(View v) {
    }
}
