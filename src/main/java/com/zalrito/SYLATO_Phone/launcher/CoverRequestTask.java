/*
 * Decides at cold start whether a cover screen is needed. fetchCover loads cover data from the
 * network on a worker thread and returns true only when the cover carries an ad or has a show type
 * of "1". requestCover answers false at once on the first cover show or when there is no network.
 * Otherwise it runs fetchCover on the IO scheduler with a 3-second timeout and reports to the
 * ResultCallback on the main thread. The class is also a Callable, so fetchCover can run through
 * any Callable-based runner.
 */
package com.zalrito.SYLATO_Phone.launcher;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.zalrito.SYLATO_Phone.model.apimodel.CoverModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCoverResult;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.cover.CoverDataLoader;
import com.zalrito.SYLATO_Phone.view.cover.CoverManager;
import com.zalrito.SYLATO_Phone.view.cover.linkage.LinkageAdHandler;
import com.zalrito.SYLATO_Phone.view.cover.resources.CoverResourceParams;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class CoverRequestTask implements Callable<Object>  {

    private Context context;
    @NonNull
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private final long startTime = System.currentTimeMillis();
    private ResultCallback resultCallback;

    public interface ResultCallback {
        @MainThread
        void onResult(boolean hasCover);
    }

    public CoverRequestTask(@NonNull Context context) {
        this.context = context;
    }

    @WorkerThread
    @Override
    public Object call() throws Exception {
        return fetchCover();
    }

    public void requestCover(@NonNull final Context context, @NonNull final ResultCallback resultCallback) {

        // isFirstCoverShow also clears its stored flag, so this early false happens only on the
        // very first request; later requests go on to the network.
        if (LaunchPreferences.getInstance(context).isFirstCoverShow()) {
            resultCallback.onResult(false);
            return;
        }

        if (!NetworkUtils.isNetworkConnected(context)) {
            resultCallback.onResult(false);
            return;
        }

        // Both start markers are recorded because the outcome is not yet known: success gets its
        // end time in onNext, failure in the timeout fallback, and the error path ends neither.
        CoverManager.getInstance().recordStartTime("cold_request_cover_success");
        CoverManager.getInstance().recordStartTime("cold_request_cover_failed");

        final String tag = CoverRequestTask.class.getSimpleName();
        this.resultCallback = null;
        this.resultCallback = resultCallback;

        io.reactivex.observers.DisposableObserver<Boolean> disposable = io.reactivex.Observable.just(tag)
                .map(new io.reactivex.functions.Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String tag) throws Exception {
                        logTrace(tag,"map-apply", "", startTime);
                        return fetchCover();
                    }
                })
                .timeout(3000L, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), new ObservableSource<Boolean>() {
                    @Override
                    public void subscribe(Observer<? super Boolean> observer) {
                        if (observer != null) {
                            observer.onComplete();
                        }
                        logTrace(tag, "timeout-subscribe", "false", startTime);
                        notifyResult(false);
                        CoverManager.getInstance().recordEndTime("cold_request_cover_failed");
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.observers.DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean resultCode) {
                        logTrace(tag,"subscribeWith-onNext", resultCode, startTime);
                        // Unboxing here does not throw, because map returns fetchCover's Boolean
                        // and fetchCover only ever returns true or false.
                        notifyResult(resultCode.booleanValue());
                        CoverManager.getInstance().recordEndTime("cold_request_cover_success");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A thrown fetch reports false, like a timeout, but records no end time
                        // for either timer.
                        logTrace(tag,"subscribeWith-onError", e.getMessage(), startTime);
                        notifyResult(false);
                    }

                    @Override
                    public void onComplete() {
                        logTrace(tag,"subscribeWith-onComplete", "", startTime);
                    }
                });
        disposables.add(disposable);
    }

    @MainThread
    private void notifyResult(boolean hasCover){
        if(resultCallback != null) {
            resultCallback.onResult(hasCover);
        }
    }

    @WorkerThread
    public Boolean fetchCover() {
        final CoverDataLoader coverDataLoader = new CoverDataLoader();
        if (context == null) {
            return false;
        }

        final AppGetCoverResult result = coverDataLoader.loadCoverFromNet(context, 1);
        if (result != null && result.isNormal()) {

            CoverModel coverModel = result.getCover();

            if(coverModel == null){
                return false;
            }

            // 有广告或 showType 为 "1" 时才需要进入UI初始化
            boolean hasAd = coverModel.getCoverAdModel() != null ;
            String showType = coverModel.getShowType() ;
            // Example: an ad model with showType "0" gives true; no ad with showType "1" gives
            // true; no ad with a null showType gives false, since TextUtils.equals treats null as
            // unequal to "1".
            boolean needInitUi = hasAd || TextUtils.equals("1", showType);

            if(needInitUi){
                // When UI is needed, the linkage-ad limit comes from the built cover params;
                // otherwise it is forced to false, so every normal result overwrites the "launch"
                // limit.
                CoverResourceParams params = new CoverResourceParams(coverModel, 0, 1);
                final Bundle bundle = params.buildParams();
                LinkageAdHandler handler = new LinkageAdHandler(bundle);
                LinkageAdHandler.setHasLinkageAdLimit(handler.hasLinkageAd(), "launch");
            } else {
                LinkageAdHandler.setHasLinkageAdLimit(false, "launch");
            }
            return needInitUi;
        }
        // A null or abnormal result returns false and leaves the linkage-ad limit untouched.
        return false;
    }

    public void disposeRequest() {
        // Disposing cancels a pending fetch together with its timeout; clearing the callback also
        // silences notifyResult.
        disposables.clear();
        resultCallback = null;
    }


    static void logTrace(@NonNull String tag, @NonNull String tracePoint, Object resultCode, long startTime){
    }
}
