/*
 * Callable that wraps the blocking log-off info fetch so it can run off the main thread; call
 * returns the AppLogOffResult or null.
 */
package com.zalrito.SYLATO_Phone.modules.setting.task;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.zalrito.SYLATO_Phone.modules.setting.LogOffRequest;
import com.zalrito.SYLATO_Phone.modules.setting.model.AppLogOffResult;

import java.util.concurrent.Callable;

public class LogOffTask implements Callable {
    @NonNull
    private final LogOffRequest logOffRequest;

    @WorkerThread
    public AppLogOffResult requestLogOff() {
        return logOffRequest.fetchLogOffInfo();
    }

    /**
     * One LogOffRequest is created per task and reused on every run.
     */
    public LogOffTask(@NonNull Context context) {
        this.logOffRequest = new LogOffRequest(context);
    }

    @WorkerThread
    @Override
    public Object call() throws Exception {
        return requestLogOff();
    }
}
