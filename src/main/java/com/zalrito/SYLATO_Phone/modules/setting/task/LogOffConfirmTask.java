/*
 * Callable that sends the log-off confirmation from a worker thread, using the sign set beforehand
 * through setSign. call delegates to requestConfirm and returns the AppLogOffConfirmResult, which
 * may be null.
 */
package com.zalrito.SYLATO_Phone.modules.setting.task;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.zalrito.SYLATO_Phone.modules.setting.LogOffRequest;
import com.zalrito.SYLATO_Phone.modules.setting.model.AppLogOffConfirmResult;

import java.util.concurrent.Callable;

public class LogOffConfirmTask implements Callable {
    @NonNull
    private final LogOffRequest logOffRequest;
    /**
     * Must be set before the task runs; a null or empty sign makes the request return null without
     * any network call.
     */
    private String sign;

    @WorkerThread
    public AppLogOffConfirmResult requestConfirm() {
        return logOffRequest.requestConfirmation(sign);
    }

    public LogOffConfirmTask(@NonNull Context context) {
        this.logOffRequest = new LogOffRequest(context);
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    @WorkerThread
    @Override
    public Object call() throws Exception {
        return requestConfirm();
    }
}
