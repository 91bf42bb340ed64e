package com.zalrito.SYLATO_Phone.launcher;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.Callable;

/**
 * Runs a Callable and passes its value, or null on error, to the callback. Each call replaces the
 * callback, so only the latest listener is notified.
 */
public class AsyncTaskRunner<T> {

    private CompleteCallback<T> resultCallback;
    @NonNull
    private final a.a.b.a_2 disposables = new a.a.b.a_2();
    private final long startTime = System.currentTimeMillis();

    public interface CompleteCallback<R> {
        @MainThread
        void onCompleteExecute(@Nullable R result);
    }

    public void execute(@NonNull final Callable<T> task, @NonNull final CompleteCallback<T> callback) {
        this.resultCallback = callback;
        final String tag = getClass().getName();
        final a.a.f.b_2<T> disposable = a.a.l.b(tag).a(new a.a.d.f<String, T>() {
            @Override
            public T apply(String tag) throws Exception {
                CoverRequestTask.logTrace(tag, "map-apply", "", startTime);
                return task.call();
            }
        }).b(a.a.i.a_2.a()).a(a.a.a.b.a_2.a())
        .c(new a.a.f.b_2<T>() {
            @Override
            public void a_(T o) {
                notifyComplete(o);
                CoverRequestTask.logTrace(tag, "onNext", o, startTime);
            }

            @Override
            public void a(Throwable e) {
                // An error reaches the callback as null, which looks the same as a task that
                // returned null.
                notifyComplete(null);
                CoverRequestTask.logTrace(tag, "onError", e.getMessage(), startTime);
            }

            @Override
            public void a() {
                CoverRequestTask.logTrace(tag, "onComplete", "", startTime);
            }
        });
        disposables.a(disposable);
    }

    @MainThread
    private void notifyComplete(T result){
        if(resultCallback != null){
            resultCallback.onCompleteExecute(result);
        }
    }

    /**
     * Disposes every run and drops the callback, so late results are discarded.
     */
    public void cancel(){
        disposables.a();
        resultCallback = null;
    }

}
