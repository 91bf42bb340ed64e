/*
 * Wraps one link-analysis request in a Callable so it can run off the main thread. call() only
 * delegates to analyze(), which builds a new PostLinkAnalyzer and returns its result, or null when
 * url or apiKey is empty.
 */
package com.zalrito.SYLATO_Phone.view.components.postlink;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.zalrito.SYLATO_Phone.model.appresult.AppLinkAnalysisResult;

import java.util.concurrent.Callable;

/**
 * 链接解析任务
 */
public class PostLinkAnalysisTask implements Callable {
    @NonNull
    private final Context context;
    private String url;
    private String apiKey;

    @WorkerThread
    @Override
    public Object call() throws Exception {
        return analyze();
    }

    PostLinkAnalysisTask(@NonNull final Context context, String url, String apiKey) {
        this.context = context;
        this.url = url;
        this.apiKey = apiKey;
    }

    /**
     * 链接解析逻辑，耗时操作，需要在异步线程
     * @return AppLinkAnalysisResult
     */
    @WorkerThread
    public AppLinkAnalysisResult analyze() {
        // A new analyzer is made on each run, so tasks share no analyzer state.
        PostLinkAnalyzer linkAnalyzer = new PostLinkAnalyzer(context);
        return linkAnalyzer.requestLinkAnalysis(url, apiKey);
    }
}
