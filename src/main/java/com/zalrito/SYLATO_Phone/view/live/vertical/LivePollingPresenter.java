/*
 * Runs the timers of a vertical live screen: a one-shot animation after 15 s, a shop animation
 * every 10 s, and URL polling whose results are broadcast on EventBus. Each polling tick runs on
 * the main thread and calls loadDataByTaskId, which submits a TaskCallable keyed by task id to
 * CancelableTaskExecutor. The callable loads comments or shops, and the callback packs the outcome
 * into a Bundle in notifyResult. For the bullet task, each good result stores next_url in liveUrl,
 * and the next tick requests it instead of the original URL. stopPolling cancels the repeating
 * timers but allows new ones, while release shuts everything down.
 */
package com.zalrito.SYLATO_Phone.view.live.vertical;

import io.reactivex.Flowable;

import android.os.Bundle;
import android.os.Looper;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.event.ArgumentsHolder;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppLiveCommentResult;
import com.zalrito.SYLATO_Phone.view.article.tools.task.CancelableTaskExecutor;
import com.zalrito.SYLATO_Phone.view.live.LiveCommentApi;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 轮询逻辑的管理，结果通过 EventBus 通知
 */
final class LivePollingPresenter {

    /**
     * Put into every posted Bundle so receivers can tell which presenter a result came from.
     */
    @NonNull
    private final String presenterId;

    @NonNull
    private final io.reactivex.disposables.CompositeDisposable pollingDisposables = new io.reactivex.disposables.CompositeDisposable();

    @Nullable
    private io.reactivex.disposables.Disposable timingDisposable;

    private CancelableTaskExecutor<AppBasicProResult> taskExecutor = new CancelableTaskExecutor<>();

    /**
     * Read on each bullet tick and written from the result callback.
     */
    private final AtomicReference<String> liveUrl = new AtomicReference<>(); // 记录下一次获取评论的链接

    LivePollingPresenter(@NonNull String presenterId) {
        this.presenterId = presenterId;
    }

    /**
     * 15s 后触发一次动画
     *
     * @param animationListener 动画触发器
     */
    void startTimingHide(@NonNull AnimationListener animationListener) {
        try {
            // interval(15, 15) with take(1) fires once, 15 s after the call. This timer is not in
            // pollingDisposables, so stopPolling leaves it running and only release cancels it.
            timingDisposable = Flowable.interval(15L, 15L, TimeUnit.SECONDS)
                    .take(1L)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .onBackpressureDrop()
                    .subscribe(tic -> playTimingAnimation(animationListener, tic));
        } catch (Exception ignore) {
        }
    }

    /**
     * 执行定时动画
     *
     * @param animationListener 动画触发器
     * @param tic               计时器的计数
     */
    private static void playTimingAnimation(@NonNull AnimationListener animationListener, @SuppressWarnings("unused") Long tic)
            throws Exception {
        VerticalLivePresenter.log("timingHide isMain?: " + (Looper.myLooper() == Looper.getMainLooper()));
        animationListener.onPlayAnimation();
    }

    /**
     * 每 10s 触发一次店铺动画
     *
     * @param animationListener 动画触发器
     */
    void startShopsPolling(@NonNull AnimationListener animationListener) {
        try {
            pollingDisposables.add(
                    Flowable.interval(0L, 10L, TimeUnit.SECONDS)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .onBackpressureDrop()
                            .subscribe(tic -> playShopsAnimation(animationListener, tic))
            );
        } catch (Exception ignore) {
        }
    }

    private static void playShopsAnimation(@NonNull AnimationListener animationListener, @SuppressWarnings("unused") Long tic) throws Exception {
        VerticalLivePresenter.log("pollingShopsAnimation isMain?: " + (Looper.myLooper() == Looper.getMainLooper()));
        animationListener.onPlayAnimation();
    }

    /**
     * 开启定时器轮询数据
     *
     * @param url            请求的 url
     * @param intervalSecond 间隔时间
     * @param pollingTaskId  轮询任务的 id
     */
    void startLivePolling(@Nullable String url, int intervalSecond, @NonNull String pollingTaskId) {
        // An invalid URL or an interval under one second schedules nothing.
        if (!URLUtil.isValidUrl(url) || intervalSecond < 1) {
            return;
        }
        assert url != null;
        try {
            pollingDisposables.add(
                    Flowable.interval(0L, intervalSecond, TimeUnit.SECONDS)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .onBackpressureDrop()
                            .subscribe(tic -> pollLiveData(pollingTaskId, url, tic))
            );
        } catch (Exception ignore) {
        }
    }

    private void pollLiveData(@NonNull String pollingTaskId, @Nullable String url, @SuppressWarnings("unused") Long tic) throws Exception {
        VerticalLivePresenter.log("pollingLiveData isMain?: " + (Looper.myLooper() == Looper.getMainLooper()) + " taskId: " + pollingTaskId);
        loadDataByTaskId(url, pollingTaskId);
    }

    void stopPolling() {
        // CompositeDisposable.clear cancels the current timers but still accepts new ones, so
        // polling can be restarted. After release calls dispose, anything added is cancelled at
        // once.
        pollingDisposables.clear();
    }

    void release() {
        pollingDisposables.dispose();
        taskExecutor.clear();
        if (timingDisposable != null && !timingDisposable.isDisposed()) {
            timingDisposable.dispose();
            timingDisposable = null;
        }
    }

    private void loadDataByTaskId(@NonNull String urlParam, @NonNull String taskId) {
        // Example: once a bullet response has carried a valid next_url, every later bullet tick
        // fetches it. If the stored link is null or invalid, the URL given to startLivePolling is
        // used. Other task ids always use urlParam.
        final String url = "*.view.live.vertical-bullet".equals(taskId) && URLUtil.isValidUrl(liveUrl.get()) ? liveUrl.get() : urlParam;
        // 交给 taskExecutor 执行任务，得到执行结果
        boolean canNotStartNow = taskExecutor.execute(taskId, new TaskCallable(url, taskId), new CancelableTaskExecutor.Callback<AppBasicProResult>() {
            @Override
            public void onComplete(@Nullable AppBasicProResult result) {
                onResult(result);
            }

            public void onResult(@Nullable AppBasicProResult result) {
                notifyResult(taskId, result);
            }

            @Override
            public void onError(@NonNull String taskId) {
                // Errors still post an event, carrying a null result. Cancellations post nothing.
                notifyResult(taskId, (AppBasicProResult) null);
            }

            @Override
            public void onCancel(@NonNull String taskId) {
            }
        });
        VerticalLivePresenter.log("loadDataByTaskId taskId: " + taskId + " canNotStartNow: " + canNotStartNow);
    }

    private void notifyResult(@NonNull String taskId, @Nullable AppBasicProResult result) {
        // 任务 id，presenter 的 id
        Bundle args = new Bundle();
        args.putString("s_task_id_key", taskId);
        args.putString("s_presenter_id_key", presenterId);
        switch (taskId) {
            case "*.view.live.vertical-bullet": {
                // liveUrl changes only for a normal comment result that has info, so a failed poll
                // retries the same link.
                if (result instanceof AppLiveCommentResult && AppBasicProResult.isNormal(result)) {
                    AppLiveCommentResult listResult = (AppLiveCommentResult) result;
                    ChannelUrlModel info = listResult.getInfo();
                    if (info != null) {
                        // 记录新的获取评论的链接
                        liveUrl.set(info.getNext_url());
                        // 直接通知数据到UI界面
                        args.putParcelable("p_comment_url_info_obj_key", info);
                    }
                }
                // The raw result, which may be null or abnormal, is posted every time, so
                // receivers must check it themselves.
                args.putParcelable("p_bullet_list_result_key", result);
                break;
            }
            case "*.view.live.vertical-shops":
                args.putParcelable("p_cur_shop_result_key", result); // 通知当前加载结果
                break;
            default:
                break;
        }
        de.greenrobot.event.EventBus.getDefault().post(new ArgumentsHolder(args));
    }

    interface AnimationListener {
        /**
         * 播放属性动画
         */
        void onPlayAnimation();
    }

    private static class TaskCallable implements Callable {

        private final String url;
        @NonNull
        private final String taskId;

        @Override
        public Object call() throws Exception {
            return loadTask();
        }

        private TaskCallable(@NonNull String url, @NonNull String taskId) {
            this.url = url;
            this.taskId = taskId;
        }

        public AppBasicProResult loadTask() {
            switch (taskId) {
                case "*.view.live.vertical-bullet": {
                    // 获取评论数据
                    SYLATOApplication context = SYLATOApplication.getInstance();
                    LiveCommentApi api = new LiveCommentApi(context);
                    return api.loadComments(url);
                }
                // Any task id other than the bullet one, including the shops id, fetches shop
                // data.
                case "*.view.live.vertical-shops":
                default:
                    return VerticalLiveData.fetchShopsResult(url);
            }
        }
    }
}
