/*
 * Resolves a dynamic article template to a local URI path, checking the client's stored templates
 * first and downloading only when that fails. call returns a Bundle that getTplUriPath reads back.
 * ArticleInitialLoadingPresenter runs it on an IO thread because the online step may block.
 */
package com.zalrito.SYLATO_Phone.view.article.content.tpl;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.article.content.ArticleTemplateUtil;

import java.util.concurrent.Callable;

public final class GetDynamicTplCallable implements Callable<Bundle> {
    private static final String LOG_TAG = "GetDynamicTplCallable";
    @NonNull
    private final String mTplUrl;
    @NonNull
    private final String mTplName;

    GetDynamicTplCallable(@NonNull String tplUrl, @NonNull String tplName) {
        this.mTplUrl = tplUrl;
        this.mTplName = tplName;
    }

    @Override
    public Bundle call() {
        //返回Bundle
        String tplUriPath;
        SYLATOApplication appContext = SYLATOApplication.getInstance();
        //根据模版的URL查找客户端的动态模版
        tplUriPath = ArticleTemplateUtil.getInstance().getArticleTemplate(appContext, this.mTplUrl, this.mTplName);
        if (!TextUtils.isEmpty(tplUriPath)) {
            printInfo("tplUriPath local -------> " + tplUriPath);
            return buildResult(tplUriPath, "tpl is from local");
        }
        boolean firstEnterTask = false;
        if (NetworkUtils.isNetworkConnected(appContext)) {
            firstEnterTask = ArticleTemplateUtil.getInstance().getArticleTemplateOnline(appContext, this.mTplUrl, this.mTplName);
        }
        if (firstEnterTask) {
            //在线请求动态模版成功后再次查找客户端的动态模版
            tplUriPath = ArticleTemplateUtil.getInstance().getArticleTemplate(appContext, this.mTplUrl, this.mTplName);
            printInfo("tplUriPath net -------> " + tplUriPath);
        }
        return buildResult(tplUriPath, "tpl is from net");
    }

    /**
     * Step flag 0 marks a template result, unlike the flag 2 full-content Bundle; the trace
     * message is only informational.
     */
    private static Bundle buildResult(@Nullable String tplUriPath, @Nullable String msg) {
        Bundle result = new Bundle();
        result.putInt("news_load_step_flag_key", 0);
        result.putString("news_web_uri_path_key", tplUriPath);
        result.putString("news_load_trace_logs_key", msg);
        return result;
    }

    @Nullable
    public static String getTplUriPath(@Nullable Bundle result) {
        if (result == null) {
            return null;
        }
        return result.getString("news_web_uri_path_key");
    }

    private static void printInfo(@NonNull String msg) {
    }
}
