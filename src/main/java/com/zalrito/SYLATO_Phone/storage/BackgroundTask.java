/*
 * Runs a job off the main thread and reports back on it through RxJava. execute wraps the task
 * itself in Flowable.fromCallable, so call runs doInBackground with the constructor arguments on
 * the io scheduler, and the value or error is delivered on the Android main thread to
 * onPostExecute or onError2. The CompositeDisposable is created lazily by execute and cleared by
 * onPreExecute, which the doFinally hook invokes once the stream terminates or is cancelled.
 */
package com.zalrito.SYLATO_Phone.storage;

import io.reactivex.Flowable;

import android.content.Context;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.util.concurrent.Callable;

/**
 * 后台任务包装：AsyncTask 式的封装。
 *
 */

public abstract class BackgroundTask<Params, Result> implements Callable<Result> {
    @NonNull
    private final Params[] params;
    @NonNull
    protected final Context appContext;
    private io.reactivex.disposables.CompositeDisposable disposables = null;

    @SafeVarargs
    public BackgroundTask(@NonNull Context context, @NonNull Params... args) {
        params = args;
        // Keeps the application context rather than the one passed in, so a pending task does not
        // hold on to an Activity.
        appContext = context.getApplicationContext();
    }

    @MainThread
    public final void execute() {
        // 只会在主线程调用，不会存在多线程问题。
        if (disposables == null) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }
        // A null result is not emitted: RxJava 2 fromCallable signals it as a
        // NullPointerException, which reaches onError2 instead of onPostExecute.
        disposables.add(Flowable.fromCallable(this)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally(new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        onPreExecute();
                    }
                })
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<Result>() {
                    @Override
                    public void onNext(Result result) {
                        onPostExecute(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        onError2(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    @CallSuper
    @MainThread
    protected void onPreExecute() {
        // Overrides must call super so the container is cleared; clear disposes every subscription
        // it holds, including one from a later execute still running.
        if (disposables != null) {
            disposables.clear();
            disposables = null;
        }
    }

    @Nullable
    @WorkerThread
    protected abstract Result doInBackground(@NonNull Params[] args);

    @Override
    @Nullable
    @WorkerThread
    public final Result call() {
        return doInBackground(params);
    }

    @CallSuper
    @MainThread
    protected void onError2(@Nullable Throwable e) {
    }

    @CallSuper
    @MainThread
    protected void onPostExecute(@Nullable Result result) {
    }
}
