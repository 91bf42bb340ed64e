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
     * All loads share this field. A later load replaces it, so an earlier load that is still
     * running reports to the newest callback.
     */
    private ResultCallback callback;

    public void load(@NonNull Callable<AppHotDailyFocusResult> callable,
                     @NonNull final ResultCallback callback) {
        this.callback = callback;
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
                        deliver(appNavigationBarResult);
                    }

                    // Any Throwable reaches the callback as null, the same as a fetch that
                    // returned null.
                    @Override
                    public void onError(Throwable e) {
                        deliver(null);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        this.disposables.add(disposable);
    }

    @MainThread
    private void deliver(AppHotDailyFocusResult result) {
        if (this.callback != null) {
            this.callback.onResult(result);
        }
    }

    public void dispose() {
        this.disposables.clear();
        // Cleared after the disposables so that deliver() drops anything that still arrives.
        this.callback = null;
    }

    public interface ResultCallback {
        @MainThread
        void onResult(@Nullable AppHotDailyFocusResult focusResult);
    }
}
