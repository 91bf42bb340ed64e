/*
 * Turns one article load into either a web-template URI or a full-content result for the article
 * page. A start method stores the caller's callback and article, then hands the article to
 * ArticleFullApiExecutor with this presenter as its callback. onComplete then routes the returned
 * Bundle to whichever callbacks are set. For the template path it picks, in order, a template path
 * already in the result, a server-described dynamic template looked up in the background with a
 * two-second limit, or a bundled asset template chosen from the article. The saved article and
 * content are later used by loadTplJsContent to build the page scripts.
 */
package com.zalrito.SYLATO_Phone.view.article.content.tpl;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleTplInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentLoadListener;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public final class ArticleInitialLoadingPresenter implements ArticleFullApiExecutor.Callback {
    private ArticleInnerTplType mInnerTplType = ArticleInnerTplType.INNER_TPL_NORMAL_TYPE;
    private IWebTplCallback mWebTplCallback;
    private IFullApiCallback mFullApiCallback;
    private ArticleModel mArticleModel;
    private ArticleFullContentModel mFullContentModel;
    /**
     * Both start methods share this executor; destroy sets it to null, so neither start method may
     * be called after that.
     */
    private ArticleFullApiExecutor mFullApiExecutor = new ArticleFullApiExecutor();
    /**
     * Holds the background template lookup so destroy can cancel it before its result reaches a
     * released callback.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public void startLoadingWebTpl(@NonNull ArticleModel model, @Nullable String channelPk, @NonNull IWebTplCallback callback) {
        this.mWebTplCallback = callback;
        this.mArticleModel = model;
        this.mFullApiExecutor.execute(model, channelPk, this);
    }

    public void startLoadingFullApi(@NonNull ArticleModel model, @Nullable String channelPk, @NonNull IFullApiCallback callback) {
        this.mFullApiCallback = callback;
        this.mArticleModel = model;
        this.mFullApiExecutor.execute(model, channelPk, this);
    }

    @Override
    public void onComplete(@Nullable Bundle result) {
        if (this.mWebTplCallback != null) {
            printInfo("onComplete ---> runInitialTplCallback--------------------------");
            this.runInitialTplCallback(result);
        }

        if (this.mFullApiCallback != null) {
            printInfo("onComplete ---> runFullApiCallback-----------------------------");
            this.runFullApiCallback(result);
        }
    }

    /**
     * The listener gets null both when the Bundle is missing and when it holds no model under
     * news_full_result_key.
     */
    private void runFullApiCallback(@Nullable Bundle fullResult) {
        if (fullResult == null) {
            this.mFullApiCallback.onFullApiLoadingFinish(null);
            return;
        }
        ArticleFullContentModel contentModel = fullResult.getParcelable("news_full_result_key");
        this.mFullApiCallback.onFullApiLoadingFinish(contentModel);
    }

    /**
     * A missing result or empty article text ends the load with a null URI. Content is kept for
     * loadTplJsContent only after this check passes.
     */
    private void runInitialTplCallback(@Nullable Bundle fullResult) {
        if (fullResult == null) {
            printInfo("onComplete ---> result is null");
            this.mWebTplCallback.onWebUriLoadingFinish(null, false);
            return;
        }
        //获得文章的全文内容
        ArticleFullContentModel contentModel = fullResult.getParcelable("news_full_result_key");
        if (contentModel == null || TextUtils.isEmpty(contentModel.getContent())) {
            printInfo("onComplete ---> contentModel is null");
            this.mWebTplCallback.onWebUriLoadingFinish(null, false);
            return;
        }
        this.mFullContentModel = contentModel;
        //查找客户端创建的自定义模版
        //没有客户端创建的自定义模版，则查找服务端的自定义模版
        //服务端也不存在自定义模版，则取应用定义的模版
        String dynamicTplUri = GetDynamicTplCallable.getTplUriPath(fullResult);
        if (!TextUtils.isEmpty(dynamicTplUri)) {//加载动态模版
            printInfo("onComplete ---> load 1 dynamicTpl: " + dynamicTplUri);
            this.loadDynamicTpl(dynamicTplUri);
            return;
        }
        //服务端返回的信息中是否有动态模版信息
        ArticleTplInfoModel tplInfo = contentModel.getTplInfo();
        if (tplInfo == null) {
            printInfo("onComplete ---> load 1 innerTpl");
            this.loadInnerTpl();
            return;
        }
        String tplUrl = tplInfo.getUrl();
        String tplName = tplInfo.getName();
        // A dynamic template lookup needs both name and URL, so if either is empty the bundled
        // template is used.
        if (TextUtils.isEmpty(tplName) || TextUtils.isEmpty(tplUrl)) {
            printInfo("onComplete ---> load 2 innerTpl");
            this.loadInnerTpl();
            return;
        }
        //查找服务端自定义模版（超时2000毫秒，后台线程执行，主线程回调）
        this.mCompositeDisposable.add(Flowable.fromCallable(new GetDynamicTplCallable(tplUrl, tplName))
                .timeout(2000L, TimeUnit.MILLISECONDS)
                .doFinally(new io.reactivex.functions.Action() {
                    @Override
                    public void run() {
                        printInfo("onComplete ---> doFinally");
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(Bundle t) {
                        String newDynamicTplUri = GetDynamicTplCallable.getTplUriPath(t);
                        if (TextUtils.isEmpty(newDynamicTplUri)) {
                            printInfo("onComplete ---> load 3 innerTpl");
                            loadInnerTpl();
                        } else {
                            //已获取到动态模版
                            printInfo("onComplete ---> load 2 dynamicTpl: " + newDynamicTplUri);
                            loadDynamicTpl(newDynamicTplUri);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        printInfo("onComplete ---> load 4 innerTpl");
                        //显示内置模版
                        loadInnerTpl();
                    }
                }));
    }

    /**
     * 显示内置的模版
     */
    private void loadInnerTpl() {
        // Both loaders check the callback because the asynchronous lookup may finish after destroy
        // has cleared it.
        if (this.mWebTplCallback == null) {
            return;
        }
        String webUriPath = getInnerTplUri();
        this.mWebTplCallback.onWebUriLoadingFinish(webUriPath, false);
    }

    private void loadDynamicTpl(@NonNull String dynamicTplUri) {
        if (this.mWebTplCallback == null) {
            return;
        }
        this.mWebTplCallback.onWebUriLoadingFinish(dynamicTplUri, true);
    }

    /**
     * Builds the scripts synchronously on the caller's thread. It uses the article from the last
     * start call and the content saved in runInitialTplCallback. If that content does not exist
     * yet, for example after an empty result, the listener gets a failure. A new callable is made
     * each time because it appends into its own list.
     */
    public void loadTplJsContent(@NonNull final ArticleContentLoadListener loadListener, boolean isDynamicTpl) {
        if (this.mArticleModel == null || this.mFullContentModel == null) {
            loadListener.onFailLoadContentEvent();
            return;
        }
        GetJsStatementsCallable callable = new GetJsStatementsCallable(this.mArticleModel, this.mFullContentModel, isDynamicTpl);
        ArrayList<String> jsStatements = callable.call();
        printInfo("loadTplJsContent isLoadingDynamicTpl: " + isDynamicTpl);
        loadListener.onFinishLoadContentEvent(this.mFullContentModel, jsStatements);
    }

    public ArticleInnerTplType getInnerTplType() {
        return this.mInnerTplType;
    }

    /**
     * Releases the executor and disposables once and nulls them, so a second call does nothing.
     * Clearing the callbacks keeps late results from reaching the view.
     */
    public void destroy() {
        if (this.mFullApiExecutor != null) {
            this.mFullApiExecutor.destroy();
            this.mFullApiExecutor = null;
        }
        if (this.mCompositeDisposable != null) {
            this.mCompositeDisposable.dispose();
            this.mCompositeDisposable = null;
        }
        this.mWebTplCallback = null;
        this.mFullApiCallback = null;
    }

    @NonNull
    private String getInnerTplUri() {
        ensureInnerTplType();
        boolean isNightMode = ThemeManager.currentTheme.isBlackTheme();
        return String.format("file:///android_asset/html/news_template_list/%s/news_template%s.html", this.mInnerTplType.mDirName, isNightMode ? "_night" : "");
    }

    /**
     * The title-lines layout takes precedence over the video open type. The field only moves away
     * from its normal default and is never set back.
     */
    private void ensureInnerTplType() {
        if (this.mArticleModel == null) {
            return;
        }
        if (this.mArticleModel.isTitleLinesTpl()) {
            this.mInnerTplType = ArticleInnerTplType.INNER_TPL_TITLE_LINES_TYPE;
            return;
        }
        SpecialInfoModel specialInfo = this.mArticleModel.getSpecial_info();
        if (specialInfo == null) {
            return;
        }
        String openType = specialInfo.getOpen_type();
        if (TextUtils.equals(openType, "article_video")) {
            this.mInnerTplType = ArticleInnerTplType.INNER_TPL_VIDEO_TYPE;
        }
    }

    private void printInfo(String msg) {
    }

    public enum ArticleInnerTplType {
        INNER_TPL_NORMAL_TYPE(1, "news_template_normal"),
        INNER_TPL_TITLE_LINES_TYPE(2, "news_template_title_lines"),
        INNER_TPL_VIDEO_TYPE(1002, "video");
        
        public String mDirName;
        public int mTypeId;

        ArticleInnerTplType(int typeId, String dirName) {
            this.mTypeId = typeId;
            this.mDirName = dirName;
        }

        /**
         * Searches the three constants in order and falls back to the normal template. For
         * example, 1002 gives the video type and 5 gives normal.
         */
        public static ArticleInnerTplType valueOfByType(int type) {
            for (int i = 0; i < values().length; i++) {
                if (values()[i].mTypeId == type) {
                    return values()[i];
                }
            }
            return INNER_TPL_NORMAL_TYPE;
        }
    }

    public interface IFullApiCallback {
        void onFullApiLoadingFinish(@Nullable ArticleFullContentModel fullContentModel);
    }

    public interface IWebTplCallback {
        void onWebUriLoadingFinish(@Nullable String url, boolean isDynamicTpl);
    }
}
