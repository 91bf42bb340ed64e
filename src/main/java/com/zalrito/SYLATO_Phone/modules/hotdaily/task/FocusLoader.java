/*
 * Runs a focus-result Callable off the main thread and delivers its outcome to a callback on the
 * main thread. load stores the callback, wraps the callable in an Observable with a one-second
 * timeout, and keeps the subscription in a shared CompositeDisposable. dispose cancels every
 * pending load at once. Any failure reaches the callback as null, including a timeout or an
 * exception thrown by the callable.
 */
package com.zalrito.SYLATO_Phone.modules.hotdaily.task;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.modules.hotdaily.model.AppHotDailyFocusResult;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class FocusLoader {

    @NonNull
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * All loads share this field. Each load reports to its own callback, and only while this
     * field is set.
     */
    private ResultCallback callback;

    public void load(@NonNull Callable<AppHotDailyFocusResult> callable,
                     @NonNull final ResultCallback callback) {
        this.callback = callback;
        // Observable.just only supplies a single trigger item; the callable actually runs in the
        // map step, on the computation scheduler. If the callable returns null, as
        // FocusResultFetcher does for an empty id, RxJava 2's map throws, so that case also ends
        // in onError.
        io.reactivex.observers.DisposableObserver disposable = Observable.just("")
                .map(new Function<String, AppHotDailyFocusResult>() {
                    @Override
                    public AppHotDailyFocusResult apply(String oldObject) throws Exception {
                        return callable.call();
                    }
                })
                .timeout(1000L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.observers.DisposableObserver<AppHotDailyFocusResult>() {

                    @Override
                    public void onNext(AppHotDailyFocusResult appNavigationBarResult) {
                        if (FocusLoader.this.callback != null) {
                            callback.onResult(appNavigationBarResult);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (FocusLoader.this.callback != null) {
                            // Timeouts after 1000 ms and thrown exceptions are not told apart; the
                            // callback only ever sees null.
                            callback.onResult(null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        this.disposables.add(disposable);
    }

    public void dispose() {
        // Unlike dispose, clear leaves the composite usable, so load can be called again
        // afterwards.
        this.disposables.clear();
        // Cleared after the disposables so that anything that still arrives is dropped.
        this.callback = null;
    }

    public interface ResultCallback {
        @MainThread
        void onResult(@Nullable AppHotDailyFocusResult focusResult);
    }
}
