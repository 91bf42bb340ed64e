/*
 * Builds a CreditStatTask for the given action type and share platform, attaches the pk, and
 * starts it with execute. The caller gets no result back, and nothing here waits for the task to
 * finish.
 */
package com.zalrito.SYLATO_Phone.manager.stat;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.view.boxview.CreditStatTask;

/**
 * Launch a credit report task.
 */
public class BoxTaskLauncher {

    public static void launch(@NonNull Context context, String pk,
                              CreditStatTask.SharePlatform platform,
                              CreditStatTask.CreditActionType type) {
        CreditStatTask creditStatTask = new CreditStatTask(context, type, platform);
        creditStatTask.setPk(pk);
        creditStatTask.execute();
    }
}
