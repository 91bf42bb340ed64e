/*
 * Runs work on the RxJava io scheduler and delivers results on the Android main thread. Keyed
 * tasks go in a concurrent map so that one id runs only once at a time and can be cancelled. Every
 * subscription is held in one CompositeDisposable. clear cancels all tracked ids and disposes that
 * container, after which no new keyed task is accepted.
 */
package com.zalrito.SYLATO_Phone.view.article.tools.task;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

public class CancelableTaskExecutor<T> {
    private static final String LOG_TAG = "CancelableTaskExecutor";
    @NonNull
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    @NonNull
    private Map<String, Disposable> mDisposableMap = new ConcurrentHashMap<>();
    @NonNull
    private Map<String, Callback> mCallbackMap = new ConcurrentHashMap<>();

    /**
     * This is fire-and-forget: the task goes into no map, so cancel cannot reach it. Only clear
     * disposes it. Completion and errors are passed only to TaskPrinter, using the key's string
     * form.
     */
    public void execute(@NonNull final TaskKey taskKey, @NonNull final Runnable task) {
        mCompositeDisposable.add(Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                task.run();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        TaskPrinter.print(taskKey + " is onComplete");
                    }

                    @Override
                    public void onError(Throwable e) {
                        TaskPrinter.print(taskKey + " is onError");
                    }
                }));
    }

    public boolean execute(@NonNull final String taskId, @NonNull final Callable<T> task, @Nullable final Callback<T> callback) {
        // A second call with an id that is still running is rejected. The id is freed once its
        // task ends or is cancelled.
        if(mDisposableMap.containsKey(taskId)) {
            return false;
        }

        final DisposableSubscriber<T> disposable = new DisposableSubscriber<T>() {
                    @Override
                    public void onNext(T result) {
                        if(callback != null) {
                            // The callback is removed before it is invoked, so a later cancel does
                            // not also call onCancel. A Callable that returns null ends in
                            // onError, because RxJava does not allow null values.
                            mCallbackMap.remove(taskId, callback);
                            callback.onComplete(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(callback != null) {
                            mCallbackMap.remove(taskId, callback);
                            callback.onError(taskId);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                };
        // add() returns false once the container is disposed by clear(). The new subscriber is
        // then disposed, never subscribed, and nothing is recorded.
        boolean result = mCompositeDisposable.add(disposable);
        if(result) {
            // Both maps are filled before subscribing, so a task that finishes quickly cannot run
            // its doFinally removal ahead of this put.
            mDisposableMap.put(taskId, disposable);
            // ConcurrentHashMap does not accept null values
            if(callback != null) {
                mCallbackMap.put(taskId, callback);
            }
            Flowable.fromCallable(task)
                    .doFinally(new Action() {
                        @Override
                        public void run() throws Exception {
                            mDisposableMap.remove(taskId);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(disposable);
        }
        return result;
    }


    public void cancel(@NonNull String taskKey) {
        // CompositeDisposable.remove also disposes the subscriber, which stops delivery. onCancel
        // is called on the caller's thread, and only if no result or error was delivered first.
        Disposable old = mDisposableMap.remove(taskKey);
        if(old != null) {
            mCompositeDisposable.remove(old);
        }

        Callback callback = mCallbackMap.remove(taskKey);
        if(callback != null) {
            callback.onCancel(taskKey);
        }
    }

    public void clear() {
        // cancel removes entries while this loop runs. ConcurrentHashMap iteration allows that.
        for(Map.Entry<String, Disposable> entry : mDisposableMap.entrySet()) {
            if(entry == null) {
                continue;
            }

            String key = entry.getKey();
            if(TextUtils.isEmpty(key)) {
                continue;
            }

            cancel(key);
        }

        mDisposableMap.clear();
        mCompositeDisposable.clear();
        mCompositeDisposable.dispose();
    }

    static class TaskPrinter {
        private static final String LOG_TAG = "TaskExecutor";
        static void print(@NonNull String logMsg) {
        }
    }

    /**
     * onError receives only the task key, not the Throwable.
     */
    public interface Callback<Result> {
        void onComplete(@Nullable Result result);
        void onError(@NonNull String taskKey);
        void onCancel(@NonNull String taskKey);
    }
}
