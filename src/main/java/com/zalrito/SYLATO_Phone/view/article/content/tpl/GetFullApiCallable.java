/*
 * Loads an article's full content for display and returns it inside a Bundle. call gets the
 * content from cache, then the network, then the article's own HTML. It then narrows the
 * recommendations to the resolved channel and rewrites apostrophes in the text before packing the
 * result. The constructor resolves the channel key, which is never empty; it is used both for the
 * full-content requests and for filtering recommendations.
 */
package com.zalrito.SYLATO_Phone.view.article.content.tpl;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetArticleFullContentResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetRecommendResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.utils.DensityUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.article.tools.RecommendUtil;

import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Callable;

public class GetFullApiCallable implements Callable<Bundle> {
    private static final String LOG_TAG = "GetFullApiCallable";
    /**
     * Used when neither the caller nor the article supplies a channel, so cache and request keys
     * still have a value.
     */
    private static final String DEFAULT_EMPTY_CHANNEL_PK = "unknown";
    private static final String REG_TAG = "\"(\\s*)height.*?;.*?overflow.*?;(\\s*)\"";
    private static final String REG_HOLDER = "ImageBoxHeightPlaceHolder";
    @NonNull
    private final String mChannelPk;
    @NonNull
    private final Context mAppContext;
    @Nullable
    private final ArticleModel mArticleModel;

    GetFullApiCallable(@Nullable ArticleModel articleModel, @Nullable String channelPk) {
        this.mArticleModel = articleModel;
        String tmpPk = getNotEmptyChannelPk(this.mArticleModel, channelPk);
        this.mChannelPk = tmpPk;
        this.mAppContext = SYLATOApplication.getInstance();
    }

    @Override
    public Bundle call() {
        if (this.mArticleModel == null) {
            return buildResult(null, null, "params is null");
        }
        //获得文章的全文请求的返回值，若是空，则使用新闻的全文内容标签
        ArticleFullContentModel articleFullContentModel = getArticleFullContent(this.mArticleModel);
        if (articleFullContentModel == null) {
            return buildResult(this.mArticleModel.getPk(), null, "can't get full");
        }
        AppGetRecommendResult recommendResult = articleFullContentModel.getmAppGetRecommendResult();
        // The recommendation list is replaced only when both the result and the filtered list
        // exist; a null filtered list keeps the original one.
        List<RecommendModel> modelList = RecommendUtil.findRecommendModelList(recommendResult, mChannelPk);
        if (recommendResult != null && modelList != null) {
            recommendResult.setmRecommendModelList(modelList);
            articleFullContentModel.setmAppGetRecommendResult(recommendResult);
        }

        String articleContent = articleFullContentModel.getContent();
        // Replaces the percent-encoded apostrophe %27 with the encoded right single quote
        // %E2%80%99. replaceAll takes a regex, but %27 holds no special characters. If encoding
        // throws, the content keeps its original text.
        if (!TextUtils.isEmpty(articleContent)) {
            try {
                //将'替换为’
                articleContent = articleContent.replaceAll(URLEncoder.encode("'", "utf-8"), URLEncoder.encode("\u2019", "utf-8"));
                articleFullContentModel.setContent(articleContent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return buildResult(this.mArticleModel.getPk(), articleFullContentModel, "finish get full");
    }

    /**
     * Step flag 2 marks a full-content result. The model is stored through putParcelable, under
     * the key the presenter reads back.
     */
    private Bundle buildResult(@Nullable String articlePk, @Nullable ArticleFullContentModel fullContentModel, @NonNull String msg) {
        Bundle result = new Bundle();
        result.putInt("news_load_step_flag_key", 2);
        result.putString("article_pk_key", articlePk);
        result.putParcelable("news_full_result_key", fullContentModel);
        result.putString("news_load_trace_logs_key", msg);
        return result;
    }

    @NonNull
    private static String getNotEmptyChannelPk(@Nullable ArticleModel articleModel, @Nullable String channelPk) {
        if (!TextUtils.isEmpty(channelPk)) {
            return channelPk;
        }
        if (articleModel != null) {
            channelPk = articleModel.getApp_ids();
        }
        if (!TextUtils.isEmpty(channelPk)) {
            return channelPk;
        }
        return DEFAULT_EMPTY_CHANNEL_PK;
    }

    @Nullable
    private ArticleFullContentModel getArticleFullContent(@NonNull ArticleModel article) {
        ArticleFullContentModel fullContentModel = null;
        String articlePk = article.getPk();
        if (TextUtils.isEmpty(articlePk))
            return null;

        AppService instance = AppService.getInstance();
        String channelPk = this.mChannelPk;

        //调用全文请求-读缓存
        //本地的数据确定为是全文的结果集，直接返回
        AppGetArticleFullContentResult full_result = instance.getFullContent(articlePk, channelPk);
        if (full_result != null && full_result.isNormal())
            return full_result.getmFullContentModel();

        //全文请求本地缓存为空或者不是全文
        String full_url = article.getFull_url();
        //获取全文api的arg字段值信息
        String full_arg = article.getFull_arg();
        SYLATOApplication applicationBase = SYLATOApplication.getInstance();
        if (applicationBase == null)
            return null;
        // Offline or with no full URL, full_result still holds the cache lookup, which the next
        // check rejects again.
        if (NetworkUtils.isNetworkConnected(applicationBase)) {
            if (!TextUtils.isEmpty(full_url)) {
                //全文请求远程
                full_result = instance.getFullContent_OL(full_url, articlePk, channelPk, full_arg);
            }
        }
        //全文请求远程回来的是正确的结果集
        if (full_result != null && full_result.isNormal())
            return full_result.getmFullContentModel();

        //全文请求远程失败
        //使用文章自带的内容,创建一个全文模型的新的对象
        String content_html = article.getContent();
        if (!TextUtils.isEmpty(content_html)) {
            fullContentModel = new ArticleFullContentModel();
            fullContentModel.setPk(articlePk);
            fullContentModel.setContent(content_html);
            fullContentModel.setMedias(article.getMedia_list());
        }
        return fullContentModel;
    }

    private void replaceAllImageHeight(ArticleFullContentModel contentModel) {
        if (contentModel == null) {
            return;
        }
        String content = contentModel.getContent();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        List<ArticleMediaModel> medias = contentModel.getMedias();
        if (medias == null || medias.isEmpty()) {
            return;
        }
        if (this.mArticleModel == null) {
            return;
        }
        String newContent = content.replaceAll(REG_TAG, REG_HOLDER);
        int height = 0;

        for (ArticleMediaModel image : medias) {
            //获取上端新闻拿到的图片资源数据
            int w = image.getW();
            int h = image.getH();
            if (w > 0 && h > 0) {
                //H5页面图片的高度
                height = getImageHeightInHtml(h, w);
            }
            if (height > 0) {
                newContent = newContent.replaceFirst(REG_HOLDER, "\"height:" + height + "px; overflow:hidden;\"");
            } else {
                newContent = newContent.replaceFirst(REG_HOLDER, "\"height:auto; overflow:hidden;\"");
            }
            contentModel.setContent(newContent);
        }
    }

    /**
     * 返回h5页面中图片的高度
     * Height of the image is made a uniform treatment
     * 这里对相对应的分辨率下所有图片的高度进行一个统一处理。
     */
    private int getImageHeightInHtml(@IntRange(from = 1) int h, @IntRange(from = 1) int w) {
        Object systemService = this.mAppContext.getSystemService(Context.WINDOW_SERVICE);
        if (!(systemService instanceof WindowManager)) {
            return 0;
        }
        WindowManager windowManager = (WindowManager) systemService;
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        //H5页面内容显示的文章屏幕宽度
        float screenWidth = (float) size.x - DensityUtils.dp2px(this.mAppContext, 30);
        //图片在文章内页中的实际显示大小
        int realHeight = (int) (screenWidth / w * h);
        //这个地方是需要转为dp进行统一处理
        return DensityUtils.px2dp(this.mAppContext, realHeight);
    }
}
