/*
 * Loads the splash-screen cover by running three Flowable tasks at once. The first is a marker
 * that arrives after 400 ms, the second a local CoverDataTask, and the third a server
 * CoverDataTask, which runs only when CoverHelper.shouldShowCover allows it. Each result Bundle
 * reaches onQuickInitResult on the main thread, where it is stored by task id. That method then
 * either hands it to the one-shot InitCallback through onInitialResult or, after a default picture
 * was shown, to the one-shot RefreshCallback through onRefreshResult. dispatchIfValid checks every
 * Bundle by resource type before a callback runs. When the stream ends, a null result forces the
 * default picture if nothing was shown, then media preloading and a server prefetch start.
 */
package com.zalrito.SYLATO_Phone.view.cover.resources;

import io.reactivex.Flowable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverAdMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverAdPlayModel;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.components.gdt.AdReporter;
import com.zalrito.SYLATO_Phone.view.cover.CoverPreferences;

import org.reactivestreams.Publisher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 开屏资源加载：并行执行限时任务、本地任务与服务端任务，
 * 根据各任务结果分派初始化回调或刷新回调
 */
public final class CoverResourceLoader {
    /**
     * Elapsed-realtime mark taken when tryQuicklyInit starts; each result subtracts it only to log
     * how many milliseconds that task took.
     */
    private long startTime;
    /**
     * Holds the task subscription; created lazily by tryQuicklyInit, disposed and dropped by
     * release, so a later tryQuicklyInit builds a fresh one.
     */
    private CompositeDisposable disposables;
    /**
     * Monitor taken by the result handlers, startPreloadTask and release around the callbacks and
     * resultBundles.
     */
    private final Object lock = new Object();
    /**
     * One-shot receiver for the first cover to show; nulled once a cover or the default picture
     * was delivered, so later results cannot reach it.
     */
    private InitCallback initCallback;
    /**
     * One-shot receiver for a better cover after the default picture was shown; onRefreshResult
     * drops it after its single attempt.
     */
    private RefreshCallback refreshCallback;
    @NonNull
    private final SparseArray<Bundle> resultBundles = new SparseArray<>(3);
    /**
     * Delivers at most one initial cover. A null result or a Bundle that fails dispatchIfValid
     * yields the default picture, and the failing case also arms refreshAfterInit so the next task
     * result is offered to the refresh callback instead.
     */
    private void onInitialResult(@Nullable Bundle result) {
        synchronized (lock) {
            if (this.initCallback == null) {
                return;
            }
            if (result == null) {
                // 没任何数据返回，直接取默认图片
                showDefaultPic(this.initCallback);
            } else {
                // A true return means dispatchIfValid already ran the callback, so only the
                // effective-arrival report is left to send.
                if (dispatchIfValid(result, true)) {
                    // 有数据返回，分派
                    sendEffectiveArriveStat(result, "initialResult");
                } else {
                    showDefaultPic(this.initCallback);
                    // Consumed by the next non-null result in onQuickInitResult, which then tries
                    // the server Bundle and then the local one as a refresh.
                    this.refreshAfterInit.set(true);
                    log("---> shouldRefreshAfterInit true !_!");
                }
            }
            // Also needed on the default-picture paths, where runCallback never ran and the field
            // would otherwise stay set.
            this.initCallback = null;
        }
    }
    @NonNull
    private final AtomicBoolean refreshAfterInit = new AtomicBoolean(false);
    /**
     * 调用发起任务
     */
    public void tryQuicklyInit(@NonNull InitCallback callback) {
        initCallback = callback;
        if (disposables == null) {
            this.disposables = new CompositeDisposable();
        }
        startTime = SystemClock.elapsedRealtime();
        // parallel with runOn gives each task its own new thread, the identity flatMap flattens
        // each task Flowable into its Bundles, and sequential merges them back so
        // onQuickInitResult handles one result at a time on the main thread.
        disposables.add(
            Flowable.fromIterable(createTaskList())
                .parallel()
                .runOn(Schedulers.newThread())
                .flatMap(new Function<Flowable<Bundle>, Publisher<Bundle>>() {
                    @Override
                    public Publisher<Bundle> apply(Flowable<Bundle> bundleObservable) throws Exception {
                        return bundleObservable;
                    }
                })
                .sequential()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() {
                        // 任务全部结束：以空结果收尾，再做后处理
                        onQuickInitResult((Bundle) null);
                        // Runs after the final null result on completion, error or disposal; a
                        // preload failure is caught so the server prefetch after it still runs.
                        try {//预加载资源
                            startPreloadTask();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //试着刷新接口
                        refreshCoverApi();
                    }
                })
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(Bundle bundle) throws Exception {
                        // Every task Bundle, the 400 ms marker included, goes through
                        // onQuickInitResult; an error ends the stream and is only logged, after
                        // which doFinally still applies the null-result fallback.
                        onQuickInitResult(bundle);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable != null) {
                            throwable.printStackTrace();
                        }
                        log("tryQuicklyInitCallback task is error !!! message: ------->\n " + ((throwable != null) ? throwable.getMessage() : null));
                    }
                })
        );
    }

    /**
     * 试着刷新接口获取数据
     */
    private void refreshCoverApi() {
        // Does nothing without a network connection; the server is queried only when
        // CoverPreferences says a request is due.
        SYLATOApplication sylatoApplication = SYLATOApplication.getInstance();
        if (!NetworkUtils.isNetworkConnected(sylatoApplication)) return;

        CoverPreferences coverPreferences = CoverPreferences.create(sylatoApplication);
        boolean shouldRequestApi = coverPreferences.shouldRequestApi();
        log("tryRefreshCoverApi shouldRequestApi: " + shouldRequestApi);
        if (shouldRequestApi) {
            CoverHelper.prefetchCover(sylatoApplication, getCoverType());
        }
    }

    /**
     * 试着预加载资源
     */
    private void startPreloadTask() {
        // Needs a network connection. Under lock it takes the preload list from the successful
        // server Bundle, else from the successful local Bundle, and passes the items' media to the
        // shared ResourcePreloader.
        SYLATOApplication sylatoApplication = SYLATOApplication.getInstance();
        if (!NetworkUtils.isNetworkConnected(sylatoApplication)) return;

        synchronized (this.lock) {
            log("in --------> startPreloadTask");
            ArrayList<CoverAdMediaModel> list = null;

            Bundle first = resultBundles.get(COVER_SOURCE_TASK_BUNDLE_ID);
            Bundle second = resultBundles.get(COVER_LOCAL_TASK_BUNDLE_ID);
            if (isTaskSuccess(first)) {
                list = first.getParcelableArrayList(TASK_PARAM_PRELOAD_RESOURCES_KEY);
            } else if (isTaskSuccess(second)) {
                list = second.getParcelableArrayList(TASK_PARAM_PRELOAD_RESOURCES_KEY);
            }
            if (list != null && !list.isEmpty()) {
                boolean wifiConnected = NetworkUtils.isWifiConnected(sylatoApplication);
                for (CoverAdMediaModel coverAdMediaModel : list) {
                    Bundle mediaResourceParams = CoverResourceParams.getMediaResourceParams(coverAdMediaModel);
                    String videoUrl = mediaResourceParams.getString(TASK_PARAM_LINKAGE_AD_VIDEO_URL_KEY);
                    // Off Wi-Fi only items carrying a linkage video URL are preloaded; on Wi-Fi
                    // all are, and preloadVideo ignores an empty URL. Example: a picture item with
                    // no video URL is skipped off Wi-Fi, while on Wi-Fi only its picture is
                    // fetched.
                    if (!TextUtils.isEmpty(videoUrl) || wifiConnected) {
                        ResourcePreloader.getInstance().preloadVideo(videoUrl);
                        int resourcesType = mediaResourceParams.getInt(TASK_PARAM_RESOURCES_TYPE_KEY, -1);
                        String resourcesUrl = mediaResourceParams.getString(TASK_PARAM_RESOURCES_URL_KEY);
                        ResourcePreloader.getInstance().preloadResource(resourcesType, resourcesUrl);
                    }
                }
            }

        }


    }

    /**
     * Must be set before the refresh path fires; onRefreshResult drops the result while this is
     * null.
     */
    void setRefreshCallback(RefreshCallback refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    /**
     * True once createTaskList added the server task; then a local result alone is not shown until
     * the server result or the 400 ms marker arrives.
     */
    private boolean hasVideoTask = false;
    /**
     * Routes each arriving Bundle, checking in order: a pending refresh, the 400 ms marker, a
     * server success, then the local result when no server task exists. A null Bundle means the
     * stream ended and only triggers the initial fallback.
     */
    private void onQuickInitResult(@Nullable Bundle initialResultBundle) {
        synchronized (lock) {
            if (initialResultBundle != null) {
                long resumeMillisTime = SystemClock.elapsedRealtime() - startTime;

                int i = initialResultBundle.getInt(TASK_BUNDLE_TASK_ID_KEY, 0);
                log("tryQuicklyInitCallback result taskId: " + i + "  ---> " + "resumeMillisTime" + ": " + resumeMillisTime);
                // Stored before the lookups below so the current Bundle is among them.
                resultBundles.put(i, initialResultBundle);
                Bundle firstRecord = resultBundles.get(COVER_TIME_LIMIT_TASK_BUNDLE_ID);
                Bundle firstTaskBundle = resultBundles.get(COVER_SOURCE_TASK_BUNDLE_ID);
                Bundle secondTaskBundle = resultBundles.get(COVER_LOCAL_TASK_BUNDLE_ID);
                // Arrival statistics go out when the server Bundle itself arrives successful,
                // whether or not it ends up shown.
                if (i == COVER_SOURCE_TASK_BUNDLE_ID && isTaskSuccess(firstTaskBundle)) {
                    sendArriveStats(firstTaskBundle);
                }
                // 初始化未能展示有效资源，需要二刷
                if (refreshAfterInit.getAndSet(false)) {
                    // 优先取服务端结果，其次取本地结果
                    if (isTaskSuccess(firstTaskBundle)) {
                        onRefreshResult(firstTaskBundle);
                        return;
                    }
                    if (isTaskSuccess(secondTaskBundle)) {
                        onRefreshResult(secondTaskBundle);
                        return;
                    }
                    // Neither stored result succeeded; the flag is already cleared, so no later
                    // result attempts a refresh.
                    return;
                }
                // 限时任务已返回，说明已超时
                if (firstRecord != null) {
                    log("try runInitialCallback for limit time resumeMillisTime ---> " + resumeMillisTime);
                    // From 400 ms on, the best result is shown at once: server success, then local
                    // success, else the marker. The marker has no resource type, so
                    // dispatchIfValid reads -1, the default picture shows and refreshAfterInit is
                    // armed. Example: local fails at 100 ms, marker at 400 ms gives the default
                    // picture, server success at 900 ms becomes the refresh.
                    if (isTaskSuccess(firstTaskBundle)) {
                        onInitialResult(firstTaskBundle);
                    } else if (isTaskSuccess(secondTaskBundle)) {
                        onInitialResult(secondTaskBundle);
                    } else {
                        onInitialResult(firstRecord);
                    }
                    return;
                }
                // 服务端结果
                if (isTaskSuccess(firstTaskBundle)) {
                    log("try runInitialCallback for success get server cover info resumeMillisTime ---> " + resumeMillisTime);
                    onInitialResult(firstTaskBundle);
                    return;
                }
                // 本地结果，有服务端任务时等待其结果
                if (secondTaskBundle != null && !hasVideoTask) {
                    // Without a server task the local Bundle is offered even if it did not
                    // succeed; dispatchIfValid then chooses between its cover and the default
                    // picture.
                    log("try runInitialCallback for up to limit time and get local info resumeMillisTime ---> " + resumeMillisTime);
                    onInitialResult(secondTaskBundle);
                }

            } else {
                // Reached only from doFinally; it shows the default picture if no cover was shown
                // yet, otherwise onInitialResult returns because initCallback is already null.
                log("tryQuicklyInitCallback result is null ----> " + "!!!");
                onInitialResult((Bundle) null);
            }
        }
    }

    /**
     * 发起刷新后结果
     */
    private void onRefreshResult(@NonNull Bundle result) {
        // Runs at most once per refreshCallback: a valid result is dispatched and reported as
        // effectively arrived, an invalid one reports the ad's load-fail URL, and the callback is
        // dropped either way.
        synchronized (this.lock) {
            if (this.refreshCallback == null) {
                return;
            }

            if (dispatchIfValid(result, false)) {
                sendEffectiveArriveStat(result, "refreshResult");
            } else {
                reportLoadFail(result);
            }
            this.refreshCallback = null;
        }
    }

    /**
     * Task ids written into each task Bundle under TASK_BUNDLE_TASK_ID_KEY and used as keys in
     * resultBundles.
     */
    private static final int COVER_SOURCE_TASK_BUNDLE_ID = 3;
    private static final int COVER_LOCAL_TASK_BUNDLE_ID = 2;
    private static final int COVER_TIME_LIMIT_TASK_BUNDLE_ID = 1;
    /**
     * Builds a picture-type Bundle flagged to use the default picture and calls the callback
     * directly, so the caller must clear initCallback afterwards.
     */
    private void showDefaultPic(@NonNull InitCallback callback) {
        Bundle b = new Bundle();
        b.putInt(TASK_PARAM_RESOURCES_TYPE_KEY, 0);
        b.putBoolean("b_use_default_pic_key", true);
        callback.onInitCoverData(b);
    }

    /**
     * 按资源类型校验结果，有效则分派给对应回调
     *
     * @return 是否已分派
     */
    private boolean dispatchIfValid(@NonNull Bundle result, boolean initial) {
        // Returns true only after runCallback ran. Types 0 and 3 need a resource URL, 1 an H5
        // startup path and 2 a cached GIF path. Type 4 is always accepted and 5 only with the
        // resource-fail flag set. -1 and any other value are rejected. Example: a type 0 Bundle
        // with an empty URL returns false.
        String funName = initial ? "runInitialCallback" : "runRefreshCallback";
        int taskIDFlag = result.getInt(TASK_BUNDLE_TASK_ID_KEY);
        int resourcesFlag = result.getInt(TASK_PARAM_RESOURCES_TYPE_KEY, -1);
        log("good!!! ---> in " + funName + " taskFlag is ----> " + taskIDFlag + " resourcesType: " + resourcesFlag);
        switch (resourcesFlag) {
            case -1:
                // 不处理, 非指定类型资源任务
                log(funName + " is " + "unknown" + " -----> ");
                break;
            case 0:
                log(funName + " is " + "pic" + " -----> ");
                String pic = result.getString(TASK_PARAM_RESOURCES_URL_KEY);
                if (!TextUtils.isEmpty(pic)) {
                    runCallback(result, initial);
                    return true;
                }
                break;
            case 1:
                log(funName + " is " + "h5" + " -----> ");
                boolean b = !TextUtils.isEmpty(result.getString(TASK_RESULT_H5_STARTUP_PATH_KEY));
                if (b) {
                    runCallback(result, initial);
                    return true;
                }
                break;
            case 2:
                // 判断gif缓存
                log(funName + " is " + "gif" + " -----> ");
                if (!TextUtils.isEmpty(result.getString(TASK_RESULT_LOCATION_GIF_CACHE_PATH_KEY))) {
                    runCallback(result, initial);
                    return true;
                }
                break;
            case 3:
                log(funName + " is " + "video" + " -----> ");
                if (!TextUtils.isEmpty(result.getString(TASK_PARAM_RESOURCES_URL_KEY))) {
                    runCallback(result, initial);
                    return true;
                }
                break;
            case 4:
                log(funName + " is " + "gdt" + " -----> ");
                runCallback(result, initial);
                return true;
            case 5:
                if (result.getBoolean(CoverResourceLoader.TASK_RESULT_COVER_RESOURCE_FAILE_KEY, false)) {
                    log(funName + " is " + "resources_of_dsp" + " -----> ");
                    runCallback(result, initial);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Reports the ad's load-fail URL with default API parameters; a Bundle without a
     * CoverAdPlayModel sends nothing.
     */
    private void reportLoadFail(@NonNull Bundle result) {
        CoverAdPlayModel coverAdPlayModel = result.getParcelable(CoverResourceLoader.TASK_PARAM_COVER_AD_PLAY_MODEL_KEY);
        if (coverAdPlayModel == null) {
            //没有应答参数 —> 不上传
            return;
        }

        String loadFailUrl = coverAdPlayModel.getLoadFailUrl();
        HashMap<String, String> defaultParams = ApiParamsUtils.getDefaultParams(SYLATOApplication.getInstance());
        AdReporter.report(loadFailUrl, defaultParams);
    }

    /**
     * Reports each arrival URL with freshly built default parameters per request; a missing or
     * empty list sends nothing.
     */
    private void sendArriveStats(@NonNull Bundle firstTaskBundle) {
        ArrayList<String> arriveUrlList = firstTaskBundle.getStringArrayList(TASK_RESULT_STAT_ARRIVE_URL_KEY);
        if (arriveUrlList == null || arriveUrlList.isEmpty()) {
            return;
        }

        // 上传首达统计
        for (String url : arriveUrlList) {
            AdReporter.report(url, ApiParamsUtils.getDefaultParams(SYLATOApplication.getInstance()));
        }
    }

    /**
     * Reports the model's availability URL once a cover was actually dispatched; funName only tags
     * the log line.
     */
    private void sendEffectiveArriveStat(@NonNull Bundle result, @NonNull String funName) {
        CoverAdPlayModel coverAdModel = (CoverAdPlayModel) result.getParcelable(TASK_PARAM_COVER_AD_PLAY_MODEL_KEY);
        if (coverAdModel == null) {
            return;
        }
        String _g_avail_url = coverAdModel.getStatAvailUrl();
        HashMap<String, String> defaultParams = ApiParamsUtils.getDefaultParams(SYLATOApplication.getInstance());
        log("trySendEffectiveArriveStat" + " " + funName + " " + "arriveUrl" + ": " + _g_avail_url);
        AdReporter.report(_g_avail_url, defaultParams);
    }

    public static void log(@NonNull String msg) {
    }

    /**
     * Invokes the callback matching initial; the init callback is nulled here so it fires once,
     * while the refresh callback is left for onRefreshResult to clear.
     */
    private void runCallback(@NonNull Bundle result, boolean initial) {
        log("in" + " " + "-->" + " " + "onlyRunCallback");
        if (initial) {
            if (this.initCallback != null) {
                this.initCallback.onInitCoverData(result);
                this.initCallback = null;
                log("in and sure run" + " " + "onInitCoverData" + " " + "callback" + " " + "-->" + " " + "onlyRunCallback");
            }
        } else if (this.refreshCallback != null) {
            this.refreshCallback.onRefreshCoverData(result);
            log("in and sure run" + " " + "onRefreshCoverData" + " " + "callback" + " " + "-->" + " " + "onlyRunCallback");
        }
    }

    /**
     * Passed to both CoverDataTasks and to prefetchCover and checked by
     * CoverHelper.shouldShowCover; it must be set before tryQuicklyInit to affect the tasks.
     */
    private int coverType = 1;
    void setCoverType(int coverType) {
        this.coverType = coverType;
    }

    public interface InitCallback {
        void onInitCoverData(@NonNull Bundle result);
    }

    public interface RefreshCallback {
        void onRefreshCoverData(@NonNull Bundle result);
    }

    /**
     * A missing Bundle or one without the success flag counts as failed, which is why the 400 ms
     * marker never counts as success.
     */
    public static boolean isTaskSuccess(Bundle b) {
        return b != null && b.getBoolean("b_task_success_key", false);
    }

    private int getCoverType() {
        return coverType;
    }

    /**
     * 释放
     */
    public void release() {
        // Callbacks are dropped first so handlers that run later find none. Disposing stops the
        // tasks, and clearing the flag and stored results lets the loader start again.
        this.refreshCallback = null;
        this.initCallback = null;
        if (disposables != null) {
            this.disposables.dispose();
            this.disposables = null;
        }
        refreshAfterInit.set(false);
        synchronized (lock) {
            resultBundles.clear();
        }
    }

    /**
     * Always holds the 400 ms marker and the local task; the server task is added only when
     * CoverHelper.shouldShowCover(coverType) is true.
     */
    @NonNull
    private List<Flowable<Bundle>> createTaskList() {
        ArrayList<Flowable<Bundle>> tasks = new ArrayList<>();
        // 限时任务：400ms后返回，用于超时判断
        Bundle time = new Bundle();
        time.putInt(CoverResourceLoader.TASK_BUNDLE_TASK_ID_KEY, CoverResourceLoader.COVER_TIME_LIMIT_TASK_BUNDLE_ID);
        // The marker Bundle holds only a task id, so it carries no resource type and no success
        // flag.
        tasks.add(Flowable.just(time).delay(400L, TimeUnit.MILLISECONDS));
        // 本地任务
        CoverDataTask localCoverTask = new CoverDataTask(CoverResourceLoader.COVER_LOCAL_TASK_BUNDLE_ID, getCoverType());
        tasks.add(Flowable.fromCallable(localCoverTask));
        // 服务端任务
        if (CoverHelper.shouldShowCover(coverType)) {
            // List.add returns true, so adding the server task sets hasVideoTask.
            hasVideoTask = tasks.add(Flowable.fromCallable(new CoverDataTask(CoverResourceLoader.COVER_SOURCE_TASK_BUNDLE_ID, getCoverType())));
        }
        return tasks;
    }

    /**
     * Keys shared by the task producers and the code here; producers must write these exact names
     * for dispatchIfValid, startPreloadTask and the reporters to find the data.
     */
    public static final String TASK_PARAM_LINKAGE_AD_VIDEO_URL_KEY = "s_linkage_ad_video_url_key";                      // 联动广告视频地址
    public static final String TASK_PARAM_RESOURCES_URL_KEY = "s_resources_url_key";                                    // 资源地址
    public static final String TASK_PARAM_RESOURCES_TYPE_KEY = "i_resources_type_key";                                  // 资源类型
    public static final String TASK_PARAM_PRELOAD_RESOURCES_KEY = "p_array_preload_resources_obj_key";                 // 预加载资源列表
    public static final String TASK_PARAM_COVER_AD_PLAY_MODEL_KEY = "p_cover_ad_play_obj_key";                         // 开屏广告解析模型
    public static final String TASK_RESULT_STAT_ARRIVE_URL_KEY = "sa_statistics_arrive_url_key";                       // 上报首达地址
    public static final String TASK_RESULT_COVER_RESOURCE_FAILE_KEY = "b_cover_resource_fail_key";
    public static final String TASK_RESULT_H5_STARTUP_PATH_KEY = "s_h5_startup_page_path_key";                         // 开屏--H5启动页地址
    public static final String TASK_RESULT_LOCATION_GIF_CACHE_PATH_KEY = "s_gif_cache_path_key";                       // 本地gif文件缓存地址
    /**
     * Read with default 0 in onQuickInitResult, so a Bundle lacking it is stored under id 0 and
     * matches none of the three task ids.
     */
    public static final String TASK_BUNDLE_TASK_ID_KEY = "task_id_key";

}
