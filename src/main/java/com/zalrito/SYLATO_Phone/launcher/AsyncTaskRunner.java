/*
 * Runs one Callable on the RxJava computation scheduler and passes its result to a callback on the
 * Android main thread. If the task throws, the callback gets null. Each execute call replaces the
 * stored callback, so results of earlier tasks that are still running reach the newest callback.
 * cancel disposes every pending subscription and drops the callback.
 */
package com.zalrito.SYLATO_Phone.launcher;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.Callable;

public class AsyncTaskRunner<T> {

    private CompleteCallback<T> resultCallback;
    @NonNull
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Taken once at construction, so trace times for every execute measure from when the runner
     * was created, not from each call.
     */
    private final long startTime = System.currentTimeMillis();

    public interface CompleteCallback<R> {
        @MainThread
        void onCompleteExecute(@Nullable R result);
    }

    public void execute(@NonNull final Callable<T> task, @NonNull final CompleteCallback<T> callback) {
        this.resultCallback = callback;
        final String tag = getClass().getName();
        final io.reactivex.observers.DisposableObserver<T> disposable = io.reactivex.Observable.just(tag).map(new io.reactivex.functions.Function<String, T>() {
            @Override
            public T apply(String tag) throws Exception {
                CoverRequestTask.logTrace(tag, "map-apply", "", startTime);
                return task.call();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribeWith(new io.reactivex.observers.DisposableObserver<T>() {
            @Override
            public void onNext(T o) {
                notifyComplete(o);
                CoverRequestTask.logTrace(tag, "onNext", o, startTime);
            }

            @Override
            public void onError(Throwable e) {
                // A failing task still completes the callback with null, so the callback cannot
                // tell a thrown exception from a null result.
                notifyComplete(null);
                CoverRequestTask.logTrace(tag, "onError", e.getMessage(), startTime);
            }

            @Override
            public void onComplete() {
                CoverRequestTask.logTrace(tag, "onComplete", "", startTime);
            }
        });
        disposables.add(disposable);
    }

    @MainThread
    private void notifyComplete(T result){
        if(resultCallback != null){
            resultCallback.onCompleteExecute(result);
        }
    }

    public void cancel(){
        // clear disposes pending subscriptions but leaves the container usable, so execute can run
        // again after cancel.
        disposables.clear();
        resultCallback = null;
    }

}
