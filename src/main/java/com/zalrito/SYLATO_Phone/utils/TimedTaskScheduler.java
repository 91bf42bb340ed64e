package com.zalrito.SYLATO_Phone.utils;

import androidx.annotation.NonNull;

import java.util.concurrent.TimeUnit;

public class TimedTaskScheduler {

    public interface TimedTaskCallback {
        void doTask(Long time);
    }

    @NonNull
    private final a.a.b.a_2 disposables = new a.a.b.a_2();

    /**
     * 开启定时器
     *
     * @param initialDelayMillis 初始延时
     * @param periodMillis       定时间隔
     * @param callback           回调
     */
    public void scheduleTask(long initialDelayMillis, long periodMillis, @NonNull TimedTaskCallback callback) {
        // Each call adds another timer without replacing earlier ones, so two calls give two
        // streams of callbacks until cancel(). The callback gets the emitted Long unchanged;
        // errors and completion are not passed on.
        a.a.f.b_2<Long> subscribe = a.a.l.a(initialDelayMillis, periodMillis, TimeUnit.MILLISECONDS)
                .b(a.a.i.a_2.b())
                .a(a.a.a.b.a_2.a())
                .c(new a.a.f.b_2<Long>() {
                    @Override
                    public void a_(Long aLong) {
                        callback.doTask(aLong);
                    }

                    @Override
                    public void a(Throwable e) {

                    }

                    @Override
                    public void a() {

                    }
                });
        // Keeping the handle in disposables is what lets cancel() reach it.
        disposables.a(subscribe);
    }

    /**
     * 取消定时器
     */
    public void cancel() {
        disposables.a();
    }
}
