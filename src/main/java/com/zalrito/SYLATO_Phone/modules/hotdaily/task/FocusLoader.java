package com.zalrito.SYLATO_Phone.modules.hotdaily.task;

import a.a.d.f;
import a.a.l;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.modules.hotdaily.model.AppHotDailyFocusResult;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class FocusLoader {

    @NonNull
    private final a.a.b.a_2 disposables = new a.a.b.a_2();

    /**
     * All loads share this field. A later load replaces it, so an earlier load that is still
     * running reports to the newest callback.
     */
    private ResultCallback callback;

    public void load(@NonNull Callable<AppHotDailyFocusResult> callable,
                     @NonNull final ResultCallback callback) {
        this.callback = callback;
        a.a.f.b_2 disposable = l.b("")
                .a(new f<String, AppHotDailyFocusResult>() {
                    @Override
                    public AppHotDailyFocusResult apply(String oldObject) throws Exception {
                        return callable.call();
                    }
                })
                .b(1000L, TimeUnit.MILLISECONDS)
                .b(a.a.i.a_2.a())
                .a(a.a.a.b.a_2.a())
                .c(new a.a.f.b_2<AppHotDailyFocusResult>() {

                    @Override
                    public void a_(AppHotDailyFocusResult appNavigationBarResult) {
                        deliver(appNavigationBarResult);
                    }

                    // Any Throwable reaches the callback as null, the same as a fetch that
                    // returned null.
                    @Override
                    public void a(Throwable e) {
                        deliver(null);
                    }

                    @Override
                    public void a() {

                    }
                });
        this.disposables.a(disposable);
    }

    @MainThread
    private void deliver(AppHotDailyFocusResult result) {
        if (this.callback != null) {
            this.callback.onResult(result);
        }
    }

    public void dispose() {
        this.disposables.a();
        // Cleared after the disposables so that deliver() drops anything that still arrives.
        this.callback = null;
    }

    public interface ResultCallback {
        @MainThread
        void onResult(@Nullable AppHotDailyFocusResult focusResult);
    }
}
