/*
 * Loads the discover-page result off the main thread and hands it to a listener on the main
 * thread. load stores the listener and a caller-supplied position, runs fetchDiscoverResult on the
 * RxJava io scheduler and passes the outcome, or null on any error, to deliverResult. The URL
 * comes from the cached common API result, with a default model's URL as fallback. Subscriptions
 * sit in a CompositeDisposable so cancel drops pending work and the listener together.
 */
package com.zalrito.SYLATO_Phone.view.discover;

import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.view.discover.model.AppDiscoverResult;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

/**
 * des: "发现" 数据加载器
 */
public class DiscoverDataLoader {

    @NonNull
    private final io.reactivex.disposables.CompositeDisposable disposable = new io.reactivex.disposables.CompositeDisposable();

    private Context context;
    private ResultListener listener;
    /**
     * Passed back unchanged to onResult; each load call overwrites it, as it does the listener.
     */
    private int position = 0;

    /**
     * 结果监听
     */
    public interface ResultListener {
        @MainThread void onResult(AppDiscoverResult result, int position);
    }

    DiscoverDataLoader(@NonNull Context context) {
        this.context = context;
    }

    public void load(@NonNull ResultListener listener, int position) {
        this.listener = listener;
        this.position = position;
        //保证线程
        DisposableObserver observer = Observable.just("").map(new Function<String, AppDiscoverResult>() {
            @Override
            public AppDiscoverResult apply(String s) throws Exception {
                return fetchDiscoverResult();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<AppDiscoverResult>() {
            @Override
            public void onError(Throwable throwable) {
                // A null from fetchDiscoverResult, for example when context is null, is rejected
                // by RxJava 2 map and arrives here, so the listener also sees null.
                deliverResult(null);
            }

            @Override
            public void onNext(AppDiscoverResult result) {
                deliverResult(result);
            }

            @Override
            public void onComplete() {
            }
        });
        disposable.add(observer);
    }

    private AppDiscoverResult fetchDiscoverResult() {
        if (context == null) {
            return null;
        }
        //获取 Url
        String discoverUrl = "";
        try {
            // A failure anywhere in this chain is printed and leaves the URL empty, so the default
            // below is used.
            discoverUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getDiscover_url();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //兜底
        if (TextUtils.isEmpty(discoverUrl)) {
            discoverUrl = new AppCommonApiModel().getDiscover_url();
        }

        return new DiscoverDataManager(context).fetchDiscover(discoverUrl);
    }

    @MainThread
    private void deliverResult(AppDiscoverResult result) {
        if (listener != null) {
            listener.onResult(result, position);
        }
    }

    public void cancel() {
        // clear disposes the current loads but leaves the container usable for later load calls.
        disposable.clear();
        this.listener = null;
    }
}
