/*
 * Runs PushManager2 work on a BackgroundTask, chosen by the type_key extra of the first intent.
 * Type 1 syncs the push attributes, type 2 reads the cached ones, and any other value does
 * nothing.
 */
package com.zalrito.SYLATO_Phone.view.pushpro;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.manager.PushManager2;
import com.zalrito.SYLATO_Phone.storage.BackgroundTask;

/**
 * Background task that syncs or reloads the push attributes.
 */
public class PushIntentTask extends BackgroundTask<Intent, Void> {

    /**
     * A new instance is created from the application context on each doInBackground run.
     */
    PushManager2 pushManager;

    private PushIntentTask(@NonNull Context context, @NonNull Intent... params) {
        super(context, params);
    }

    public static void start(@NonNull Context context, @NonNull Intent intent) {
        new PushIntentTask(context, intent).execute();
    }

    @Override
    protected Void doInBackground(@NonNull Intent[] params) {
        // Only the first intent is read, and a missing type_key defaults to 1, the sync path.
        if (params.length <= 0) {
            return null;
        }
        // determine the type of the intent
        Intent intent = params[0];
        int intentType = intent.getIntExtra("type_key", 1);

        pushManager = new PushManager2(this.appContext.getApplicationContext());
        switch (intentType) {
            case 1:
                pushManager.syncPushAttributes();
                break;
            case 2:
                pushManager.readCachedPushAttributes();
                break;
        }
        return null;
    }
}
