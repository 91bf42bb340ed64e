/*
 * Loads one article by running the full-content request in parallel on new threads. When the
 * article names a template, a template request and a 2 second timer run alongside it. Each task
 * emits a Bundle tagged with its step flag; on the main thread these are stored in allTaskResult
 * under mLockObj, and tryRunCallback decides whether the caller's callback can run. The callback
 * gets the full result merged with the template result, or the full result alone once the template
 * limit has passed, or null when the full request failed. Call execute per article, and destroy to
 * cancel pending work and drop all state.
 */
package com.zalrito.SYLATO_Phone.view.article.content.tpl;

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
import android.util.Pair;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleTplInfoModel;

import org.reactivestreams.Publisher;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * @Description: ArticleFullApiExecutor
 * 对稿件内容fullapi接口的调度，对内容进一步包装的控制
 */
public final class ArticleFullApiExecutor {

    /**
     * 稿件模板最大等待时长，单位毫秒
     */
    static final long MAX_DYNAMIC_TPL_MILLISECOND_TIMEOUT = 2000;
    /**
     * 全部任务等待回调的最大时间
     */
    private static final long MAX_TOTAL_MILLISECOND_TIMEOUT = MAX_DYNAMIC_TPL_MILLISECOND_TIMEOUT * 3;

    /**
     * 稿件加载过程中，流程中的标识。
     * 取值为：
     * 加载模板 LOAD_DYNAMIC_TPL、
     * 加载fullApi接口 LOAD_FULL_API。
     * 扩展性：
     * 定义了加载任务的时长限制 TASK_TIME_LIMIT_UP_FLAG
     */
    @Retention (RetentionPolicy.SOURCE)
    public @interface NewsLoadTraceStepFlag {
        /**
         * 加载模板
         */
        int LOAD_DYNAMIC_TPL = 0;
        /**
         * 加载fullApi接口
         */
        int LOAD_FULL_API = 2;
        /**
         * 定义了任务的时长限制
         */
        int TASK_TIME_LIMIT_UP_FLAG = 3;
    }

    /**
     * Guards allTaskResult and the decision made in tryRunCallback.
     */
    private final Object mLockObj = new Object();
    private long mStartingTime;
    /**
     * Created on the first execute and released by destroy, so an execute after destroy starts a
     * new one.
     */
    private CompositeDisposable mCompositeDisposable;

    /**
     * 用来存放多个任务的结果 item有 -> 模板任务、稿件fullApi任务
     */
    @NonNull private final SparseArray<Bundle> allTaskResult = new SparseArray<>();

    /**
     * 稿件回调信息
     */
    @NonNull private final ConcurrentHashMap<String, Pair<Callback, Boolean>> mCallbackInfo;

    ArticleFullApiExecutor() {
        printInfo("-------> create !!!");
        mCallbackInfo = new ConcurrentHashMap<>();
    }

    // ------------------------------------- public methods -------------------------------------

    public void execute(@NonNull final ArticleModel articleModel,
                        @Nullable final String app_id,
                        @NonNull final Callback callback) {
        //如果articleModel没有pk，用当前时间作为替代pk，用作稿件内容回调的唯一标识
        if (TextUtils.isEmpty(articleModel.getPk())) {
            articleModel.setPk(String.valueOf(SystemClock.elapsedRealtime()));
        }
        final String articlePk = articleModel.getPk();
        final Map<Flowable<Bundle>, Integer> allTasks = composeAllTasks(articleModel, app_id);
        // The callback waits for the template only when a template task was added.
        boolean waitForAll = allTasks.containsValue(NewsLoadTraceStepFlag.LOAD_DYNAMIC_TPL);
        mCallbackInfo.put(articlePk, new Pair<>(callback, waitForAll));
        if (waitForAll) {
            synchronized (mLockObj) {
                // Drops the template result of an earlier execute so it is not merged into this
                // article.
                allTaskResult.remove(NewsLoadTraceStepFlag.LOAD_DYNAMIC_TPL);
            }
        }
        mStartingTime = SystemClock.elapsedRealtime();
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(Flowable.fromIterable(allTasks.keySet())
                .parallel()
                .runOn(Schedulers.newThread())
                .flatMap(new Function<Flowable<Bundle>, Publisher<Bundle>>() {
                    @Override
                    public Publisher<Bundle> apply(Flowable<Bundle> task) {
                        Integer flag = allTasks.get(task);
                        if (flag == null) {
                            return task;
                        }
                        Bundle stepFlagBundle = new Bundle();
                        stepFlagBundle.putInt(ArticleEntitiesKeys.NEWS_LOAD_STEP_FLAG_KEY, flag);
                        stepFlagBundle.putString(ArticleEntitiesKeys.ARTICLE_PK_KEY, articlePk);
                        // Any task error, including no item within 6000 ms (three times the
                        // template limit), becomes a bundle holding only the step flag and pk. For
                        // the full-content task this means tryRunCallback finds no content and
                        // calls back with null.
                        return task.timeout(MAX_TOTAL_MILLISECOND_TIMEOUT, TimeUnit.MILLISECONDS).onErrorReturnItem(stepFlagBundle);
                    }
                })
                .sequential()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() {
                        printInfo("!!!doFinally ------>");
                        // Runs once more after the tasks end or fail, so a waiting callback gets
                        // one last check.
                        tryRunCallback();
                    }
                })
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(Bundle message) {
                        //结果1，如果结果存在则把结果添加到allTaskResult,如果有这个元素则覆盖原来的元素
                        putResult(message);
                        //结果2，尝试回调稿件结果
                        tryRunCallback();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Errors are only logged here; doFinally still gives the callback its last
                        // check.
                        printInfo("Consumer<Throwable> -----> " + (throwable != null ? throwable.getMessage() : null));
                    }
                }));
    }

    /**
     * 释放资源
     */
    public void destroy() {
        // Disposing cancels running tasks and the pending timer; stored results and callbacks are
        // cleared after that.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
            mCompositeDisposable = null;
        }
        allTaskResult.clear();
        mCallbackInfo.clear();
        printInfo("-----------> destroy!!!");
    }

    // ------------------------------------- private methods -------------------------------------

    /**
     * 设置多个请求任务，将结果回调
     * 主要有两个网络请求，一个是稿件模板获取，另一个则为稿件内容获取
     *
     * @param articleModel 稿件对象
     * @return 多个任务的容器
     */
    private Map<Flowable<Bundle>, Integer> composeAllTasks(@NonNull final ArticleModel articleModel,
                                                           @Nullable final String app_id) {
        printInfo("composeAllTasks --------------> pk: " + articleModel.getPk() + " - title: " + articleModel.getTitle());
        Map<Flowable<Bundle>, Integer> allTasks = new HashMap<>();
        //1. 动态模板任务，如果存在的情况下
        ArticleTplInfoModel tplInfo = articleModel.getArticleTplInfo();
        if (tplInfo != null) {
            final String tplUrl = tplInfo.getUrl();
            final String tplName = tplInfo.getName();
            // Both the template name and the url must be non-empty; otherwise only the
            // full-content task runs and the callback does not wait.
            if (!TextUtils.isEmpty(tplName) && !TextUtils.isEmpty(tplUrl)) {
                allTasks.put(Flowable.fromCallable(new GetDynamicTplCallable(tplUrl, tplName)),
                        NewsLoadTraceStepFlag.LOAD_DYNAMIC_TPL);
                //如果加载模板的超时时间已超过，则发送超时信息
                Bundle stepFlagBundle = new Bundle();
                stepFlagBundle.putInt(ArticleEntitiesKeys.NEWS_LOAD_STEP_FLAG_KEY, NewsLoadTraceStepFlag.TASK_TIME_LIMIT_UP_FLAG);
                // This marker arrives 2000 ms after subscription and triggers a tryRunCallback. It
                // carries no pk, so it is stored only under its own flag.
                allTasks.put(Flowable.just(stepFlagBundle).delay(MAX_DYNAMIC_TPL_MILLISECOND_TIMEOUT,
                                TimeUnit.MILLISECONDS),
                        NewsLoadTraceStepFlag.TASK_TIME_LIMIT_UP_FLAG);
            }
        }
        //2. 稿件获取任务
        allTasks.put(Flowable.fromCallable(new GetFullApiCallable(articleModel, app_id)), NewsLoadTraceStepFlag.LOAD_FULL_API);
        return allTasks;
    }

    /**
     * put 任务结果到缓存中
     */
    private void putResult(@Nullable Bundle message) {
        synchronized (mLockObj) {
            if (message == null || message.isEmpty()) {
                return;
            }
            // Bundles without a step flag are dropped, and a later bundle with the same flag
            // replaces the earlier one.
            int flag = message.getInt(ArticleEntitiesKeys.NEWS_LOAD_STEP_FLAG_KEY, - 1);
            if (flag != - 1) {
                allTaskResult.put(flag, message);
            }
        }
    }

    private void tryRunCallback() {
        synchronized (mLockObj) {
            Bundle fullResult = allTaskResult.get(NewsLoadTraceStepFlag.LOAD_FULL_API);
            if (fullResult == null) {// 此时，一定拿不到稿件内容
                printInfo("tryRunCallback-------> 1");
                return;
            }
            // The pk that picks the callback comes from the full-content bundle itself, so a
            // result is matched to the article that requested it.
            String articlePk = fullResult.getString(ArticleEntitiesKeys.ARTICLE_PK_KEY);
            if (TextUtils.isEmpty(articlePk)) {
                printInfo("tryRunCallback-------> is error !");
                return;
            }
            Pair<Callback, Boolean> callbackPair = mCallbackInfo.get(articlePk);
            Callback callback = callbackPair != null ? callbackPair.first : null;
            // A missing callback entry, for example after the callback already ran, means nothing
            // is called and nothing waits.
            boolean waitForAll = callbackPair != null && callbackPair.second;
            ArticleFullContentModel fullResultModel = fullResult.getParcelable(ArticleEntitiesKeys.NEWS_FULL_RESULT_KEY);
            if (fullResultModel == null){// 此时，依然拿不到稿件内容
                printInfo("tryRunCallback-------> 2");
                // The full request finished without content, so the caller is told with null and
                // no template wait happens.
                runCallback(callback, articlePk, null);
                return;
            }
            if (!waitForAll) {
                printInfo("tryRunCallback-------> 3");
                runCallback(callback, articlePk, fullResult);
                return;
            }
            Bundle dynamicResult = allTaskResult.get(NewsLoadTraceStepFlag.LOAD_DYNAMIC_TPL);
            if (dynamicResult != null) {
                printInfo("tryRunCallback-------> 4");
                // Template keys are copied into the full-content bundle, replacing any key that
                // both share.
                fullResult.putAll(dynamicResult);
                runCallback(callback, articlePk, fullResult);
                return;
            }
            // Example: full content arrives at 500 ms with no template yet, so 500 < 2000 and no
            // call is made. The 2000 ms marker then calls in again and this branch fires with the
            // full result alone. A template arriving later is not delivered, because the callback
            // entry was removed.
            long elapsedRealtime = SystemClock.elapsedRealtime() - mStartingTime;
            if (elapsedRealtime >= MAX_DYNAMIC_TPL_MILLISECOND_TIMEOUT) {
                printInfo("tryRunCallback-------> 5");
                runCallback(callback, articlePk, fullResult);
            }
        }
    }

    /**
     * Removing the entry after onComplete makes each registered callback run at most once; a null
     * callback is skipped and leaves the entry in place.
     */
    private void runCallback(@Nullable Callback callback, @NonNull String ArticlePk, @Nullable Bundle bundle) {
        if (callback != null) {
            callback.onComplete(bundle);
            try {
                mCallbackInfo.remove(ArticlePk);
                printInfo("-------> runCallback articlePk: " + ArticlePk);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    private void printInfo(String message) {
    }

    // ------------------------------------- inner class -------------------------------------

    public interface Callback {
        /**
         * Receives the merged result bundle, or null when no article content could be loaded.
         */
        void onComplete(@Nullable Bundle bundle);
    }

}
