/*
 * Loads a flock entry from an API off the main thread, binds it into a FlockEntryItemView, wires
 * its click handling and reports exposure. loadFlock runs requestFlock on the IO scheduler, which
 * builds default parameters and calls FlockEntryFetcher, and delivers the result to showFlock on
 * the main thread; errors are dropped. showFlock makes the view visible and stores the model,
 * which handleEntryClick and checkExposure both need before they act. checkExposure takes the
 * host's screen height and scroll offset, and dispose releases the view and cancels pending
 * requests.
 */
package com.zalrito.SYLATO_Phone.view.flockentry;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.manager.preload.ChannelRouter;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppFlockResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;

import java.util.HashMap;

public class FlockEntryPresenter {

    /**
     * Whether a view report has been scheduled since the card last came on screen; cleared when it
     * leaves or on reset.
     */
    private boolean reported = false;
    /**
     * Time in milliseconds of the last scheduled view report; starting at -1 lets the first check
     * pass the 3000 ms gap.
     */
    private long lastReportTime = -1L;

    private FlockEntryItemView entryItemView;
    private FlockModel flockModel;
    private Context context;
    @NonNull
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    public FlockEntryPresenter(@NonNull Context context, @NonNull FlockEntryItemView entryItemView) {
        this.context = context;
        this.entryItemView = entryItemView;
    }

    public void loadFlock(final String api) {
        if (TextUtils.isEmpty(api)) {
            return;
        }

        // If requestFlock returns null, RxJava 2 treats it as an error, which reaches the empty
        // onError, so nothing is shown.
        io.reactivex.observers.DisposableObserver disposable = (io.reactivex.observers.DisposableObserver) Observable.just(api).map(new Function() {
            @Override
            public Object apply(Object o) throws Exception {
                return requestFlock((String) o);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.observers.DisposableObserver() {
                    @Override
                    public void onNext(Object o) {
                        showFlock((AppFlockResult) o);
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

        // Kept so dispose can cancel a request still in flight before its result reaches the view.
        disposables.add(disposable);
    }

    @WorkerThread
    private AppFlockResult requestFlock(String api) {

        if (context == null || TextUtils.isEmpty(api)) {
            return null;
        }

        HashMap<String, String> paramMap = ApiParamsUtils.getDefaultParams(context);
        FlockEntryFetcher flockEntryFetcher = new FlockEntryFetcher();
        return flockEntryFetcher.fetch(api, paramMap);

    }

    private void showFlock(AppFlockResult appFlockResult) {
        // Results that are not normal or carry no flock leave the view untouched, including its
        // visibility.
        if (!AppFlockResult.isNormal(appFlockResult)) {
            return;
        }
        if(appFlockResult.getFlock()==null){
            return;
        }

        final FlockModel flock = appFlockResult.getFlock();
        flockModel = flock;

        entryItemView.setVisibility(View.VISIBLE);
        entryItemView.setItemValue(flock);
        // Turns on ratio-based height so the card takes its height from the proportions of the
        // media just bound.
        entryItemView.setFixedHeightWidthScale(true);
        entryItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleEntryClick(flock);
            }
        });

    }

    private static void trackEvent(Context context,String feature){
        if (context == null || TextUtils.isEmpty(feature)) {
            return;
        }

        AnalyticsManager.getInstance().trackEvent(context,feature,"FlockEntry");

    }


    private void handleEntryClick(FlockModel flockModel) {

        if (entryItemView == null || context == null || flockModel == null) {
            return;
        }

        HashMap<String, String> paramMap = ApiParamsUtils.getDefaultParams(context);
        // The click stat URL comes from the media the view picked, so no stat, tracking or
        // navigation happens until one was bound.
        ArticleMediaModel articleMediaModel = entryItemView.getArticleMediaModel();
        if (articleMediaModel == null) {
            return;
        }
        EventStatManager.getInstance(context).sendWithParams(articleMediaModel.getStatClickUrl(), paramMap);
        trackEvent(context,"ZhaduiEntryCardClick");
        ChannelRouter.openFlock(context, flockModel.getBlockInfo(), "article");
    }

    public boolean checkExposure(int screenHeight, int scrollY, boolean reset) {

        if (entryItemView == null || flockModel == null || context == null) {
            return false;
        }

        int top = entryItemView.getTop();
        int bottom = entryItemView.getBottom();

        ArticleMediaModel articleMediaModel = entryItemView.getArticleMediaModel();
        if (articleMediaModel == null) {
            return false;
        }

        // The card is off screen when its top lies below the bottom edge or its bottom above the
        // top edge; e.g. with scrollY 1000 and screenHeight 800, a card from 1900 to 2100 is off
        // screen. Leaving cancels the pending read stat and allows a new report later.
        if (scrollY + screenHeight < top || scrollY > bottom) {//处于屏幕之外
            reported = false;
            EventStatManager.getInstance(context).cancel(articleMediaModel.getStatReadUrl());
            return false;
        }

        // Setting the last time to 0 puts it far enough in the past that the next check can report
        // again at once.
        if (reset) {
            reported = false;
            lastReportTime = 0;
        }

        long currentTime = System.currentTimeMillis();

        // Reports at most once per visit and never within 3000 ms of the previous report; e.g. a
        // card that leaves and returns after 2 seconds waits until the gap has passed. The read
        // stat is scheduled with a delay of 1000.
        if (!reported && Math.abs(currentTime - lastReportTime) >= 3000) {
            reported = true;
            lastReportTime = System.currentTimeMillis();
            HashMap<String, String> paramMap = ApiParamsUtils.getDefaultParams(context);
            EventStatManager.getInstance(context).scheduleSend(articleMediaModel.getStatReadUrl(), paramMap, 1000);
            trackEvent(context,"ZhaduiEntryCardView");
            return true;
        }

        // True whenever the card is on screen, whether or not a report was made.
        return true;
    }


    public void dispose() {

        if (entryItemView != null) {
            entryItemView.release();
        }

        // clear, unlike dispose, leaves the container usable, so loadFlock still works after
        // dispose.
        if (disposables != null) {
            disposables.clear();
        }

    }
}
