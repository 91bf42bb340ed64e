package com.zalrito.SYLATO_Phone.view.discover.channel;

import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;

import android.content.Context;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.view.discover.DiscoverDataManager;
import com.zalrito.SYLATO_Phone.view.discover.model.AppDiscoverChannelResult;

/**
 * 负责加载更多频道异步网络请求
 */

public class DiscoverChannelLoader {

    /**
     * The mode is handed back unchanged to ResultListener.onResult.
     */
    static final int MODE_REFRESH = 0;
    static final int MODE_RELOAD = 1;
    static final int MODE_LOAD_MORE = 2;

    @NonNull
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable(); // rx 容器
    private Context context;
    private ResultListener listener;
    private int mode = 0;

    /**
     * The url of the latest call to load; each request uses the url passed with it.
     */
    private String url; // 缓存当前请求的url

    DiscoverChannelLoader(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Each call overwrites listener, mode and url; a pending request still fetches its own url
     * and reports with its own mode.
     */
    public void load(@NonNull final ResultListener listener, String apiUrl, final int mode) {
        this.listener = listener;
        this.mode = mode;
        this.url = apiUrl;
        DisposableObserver subscriber = Observable.just(apiUrl)
                .map(new Function<String, AppDiscoverChannelResult>() {
                    @Override
                    public AppDiscoverChannelResult apply(String apiUrl) {
                        return fetchChannels(apiUrl);
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<AppDiscoverChannelResult>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // error result also dispatch result
                        dispatchResult(null, mode);
                    }

                    @Override
                    public void onNext(AppDiscoverChannelResult result) {
                        // return the channels to callback
                        dispatchResult(result, mode);
                    }
                });
        // Kept in disposables so cancel can dispose it.
        disposables.add(subscriber);
    }

    /**
     * fetch the channels from the target network API
     *
     * @return the channel result, or null without a context
     */
    private AppDiscoverChannelResult fetchChannels(String url) {
        // Without a context the result is null, which is dispatched like any other result.
        if (context == null) {
            // not init
            return null;
        }
        // 获取请求结果
        return new DiscoverDataManager(context).fetchDiscoverChannel(url);
    }

    /**
     * dispatch the result to target listener
     *
     * @param result result data to call back
     * @param mode   the mode passed with the request that made this result
     */
    @MainThread
    private void dispatchResult(AppDiscoverChannelResult result, int mode) {
        // After cancel the listener is null, so late results are dropped.
        if (listener != null) {
            listener.onResult(result, mode);
        }
    }

    public void cancel() {
        // free all disposables
        disposables.clear();
        // Cleared so anything still delivered after cancel is ignored.
        listener = null;
    }

    public interface ResultListener {
        /**
         * callback result
         *
         * @param channels the result of channels
         * @param mode     the mode passed to load
         */
        @MainThread
        void onResult(AppDiscoverChannelResult channels, int mode);
    }
}
