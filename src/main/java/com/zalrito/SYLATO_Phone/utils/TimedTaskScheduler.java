/*
 * Runs a callback on a timer through RxJava. Each scheduleTask starts an independent interval
 * whose ticks reach the callback on the Android main thread, and cancel stops every timer started
 * so far.
 */
package com.zalrito.SYLATO_Phone.utils;

import androidx.annotation.NonNull;

import java.util.concurrent.TimeUnit;

public class TimedTaskScheduler {

    public interface TimedTaskCallback {
        void doTask(Long time);
    }

    @NonNull
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * 开启定时器
     *
     * @param initialDelayMillis 初始延时
     * @param periodMillis       定时间隔
     * @param callback           回调
     */
    public void scheduleTask(long initialDelayMillis, long periodMillis, @NonNull TimedTaskCallback callback) {
        // The callback receives the tick count: 0 after initialDelayMillis, then 1, 2, and so on
        // every periodMillis. Errors are ignored.
        io.reactivex.observers.DisposableObserver<Long> subscribe = io.reactivex.Observable.interval(initialDelayMillis, periodMillis, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.observers.DisposableObserver<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        callback.doTask(aLong);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        disposables.add(subscribe);
    }

    /**
     * 取消定时器
     */
    public void cancel() {
        // clear disposes the timers but leaves the container usable, so scheduleTask may be called
        // again afterwards.
        disposables.clear();
    }
}
