package com.zalrito.SYLATO_Phone.view.components;

import android.os.AsyncTask;

/**
 * Base of the app's background tasks: the platform AsyncTask, with its states under the names the
 * tasks compare getStatus() with.
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    public static final class TaskStatus {
        public static final Status RUNNING = Status.RUNNING;
    }
}
