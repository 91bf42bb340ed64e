/*
 * Wraps a focus fetch as a Callable so FocusLoader.load can run it on a background thread; both
 * call and fetch run the fetch synchronously on the calling thread.
 */
package com.zalrito.SYLATO_Phone.modules.hotdaily.task;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.modules.hotdaily.model.AppHotDailyFocusResult;

import java.util.concurrent.Callable;

public class FocusLoadTask implements Callable<AppHotDailyFocusResult> {

    @NonNull
    private final Context context;
    @Nullable
    private String focusId;

    public FocusLoadTask(@Nullable String focusId, @NonNull Context context) {
        this.context = context;
        this.focusId = focusId;
    }

    public AppHotDailyFocusResult fetch() {
        // Builds a fresh fetcher on each call, so repeated calls each make their own request.
        return new FocusResultFetcher(focusId, context).fetchResult();
    }

    @Override
    public AppHotDailyFocusResult call() throws Exception {
        return fetch();
    }
}
