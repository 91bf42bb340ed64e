/*
 * Loads the recommend list for one discover channel off the main thread and delivers it to a
 * ResultCallback on the main thread, tagged with the tab index of the request. load() runs
 * fetchRecommendList on the RxJava io scheduler, and that method builds a RecommendListRequester
 * for the channel. cancel() disposes pending requests and drops the callback, so late results go
 * nowhere. call() reuses the channel id stored by the latest load().
 */
package com.zalrito.SYLATO_Phone.view.discover.recommend;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.zalrito.SYLATO_Phone.model.appresult.DiscoveryTabRecommendListResult;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

public class DiscoverTabTask implements Callable {
    private final String tag = "DiscoverTabTask";
    private Context context;
    private String channelId;
    private int tabIndex = 0;
    private ResultCallback callback;

    @NonNull
    private final io.reactivex.disposables.CompositeDisposable compositeDisposable = new io.reactivex.disposables.CompositeDisposable();

    DiscoverTabTask(@NonNull Context context) {
        this.context = new WeakReference<>(context).get();
    }

    /**
     * Each call starts a new request and replaces the stored callback. Earlier requests still in
     * flight then report through the new callback, each with its own tab index.
     */
    public void load(@NonNull ResultCallback callback, String channelId, int tabIndex) {
        this.callback = callback;
        this.channelId = channelId;
        this.tabIndex = tabIndex;
        final int requestTabIndex = tabIndex;
        io.reactivex.observers.DisposableObserver d = (io.reactivex.observers.DisposableObserver) Observable.just(channelId == null ? "" : channelId)
                .map(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        // In RxJava 2 a null returned from map is signalled as an error. An empty
                        // channel id or a null context therefore reaches onError, and the callback
                        // receives null.
                        return fetchRecommendList((String) o);
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.observers.DisposableObserver() {
                    @Override
                    public void onNext(Object o) {
                        // The index is the one passed to the load() call that made this request.
                        notifyResult((DiscoveryTabRecommendListResult) o, requestTabIndex);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failure is reported as a null result for the same tab, so unless
                        // cancel() ran, every request ends in one callback.
                        notifyResult(null, requestTabIndex);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        // Tracked here so cancel() can dispose it.
        compositeDisposable.add(d);
    }

    @WorkerThread
    @Override
    public Object call() throws Exception {
        // Uses the channel id from the latest load(); a null or empty id yields null.
        return fetchRecommendList();
    }

    @WorkerThread
    public DiscoveryTabRecommendListResult fetchRecommendList() {
        return fetchRecommendList(this.channelId);
    }

    @WorkerThread
    private DiscoveryTabRecommendListResult fetchRecommendList(String channelId) {
        if (context != null && !TextUtils.isEmpty(channelId)) {
            RecommendListRequester requester = new RecommendListRequester(this.context);
            return requester.requestRecommendList(channelId);
        }
        return null;
    }

    @MainThread
    private void notifyResult(DiscoveryTabRecommendListResult result, int tabIndex) {
        if (callback != null) {
            callback.onResult(result, tabIndex);
        }
    }

    public void cancel() {
        // clear() disposes the tracked subscriptions but keeps the container usable for later
        // load() calls.
        compositeDisposable.clear();
        callback = null;
    }

    public interface ResultCallback {
        @MainThread
        void onResult(DiscoveryTabRecommendListResult result, int tabIndex);
    }

}
