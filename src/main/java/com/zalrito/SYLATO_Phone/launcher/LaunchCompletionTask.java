/*
 * Worker-thread cleanup run after launch: it reloads the app style from cache, reads stored read
 * states, deletes the LayoutInfo file, tidies the send queue and initialises ROM flags, in that
 * order.
 */
package com.zalrito.SYLATO_Phone.launcher;

import android.content.Context;

import androidx.annotation.WorkerThread;

import com.zalrito.SYLATO_Phone.manager.AppStyleManager;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.post.db.SendQueue;
import com.sylato.support.imerssive.RomImmersiveUtils;

import java.io.File;

/**
 * info 启动后在工作线程执行的加载与清理任务。
 */
public class LaunchCompletionTask implements Runnable {
    private final Context context;

    public LaunchCompletionTask(Context context) {
        // Keeps only the application context, so a task queued from an activity does not hold on
        // to that activity.
        this.context = context.getApplicationContext();
    }

    @WorkerThread
    @Override
    public void run() {
        clearCachedData();
        ReadStateRecoder.findAllData(context);
        deleteLayoutInfo();
        SendQueue.deleteSentTasks(context);
        SendQueue.failPendingTasks(context);
        RomImmersiveUtils.initRomFlags();
    }

    private void deleteLayoutInfo() {
        String basePath = FileStorage.getInstance().storageRoot(context).getPath();
        // The path is the storage root plus the separator and LayoutInfo, and the result of the
        // delete is not checked.
        File file = new File(basePath + File.separator + "LayoutInfo");
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Loads the app style from cache through a fresh AppStyleManager; nothing is cleared here.
     */
    private void clearCachedData() {
        AppStyleManager mAppStyleManager = new AppStyleManager(context);
        mAppStyleManager.loadAppStyleFromCache();
    }
}
