/*
 * Decides whether an article turns off swipe paging. It does so only when the special info's open
 * type or the article's type equals the web3 flag and the web URL holds a no_slide flag, in plain
 * or URL-encoded form. A null article, null special info, or empty URL all give false.
 */
package com.zalrito.SYLATO_Phone.view.article.tools;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;

import java.net.URLEncoder;

/**
 * 音频等非图文类文章 数据类
 */
public final class AudioTypeArticleUtils {

    /**
     * 禁止滑动切换的标记
     */
    private static final String FORBID_SLIDE_FLAG1 = "no_slide=1";
    private static final String FORBID_SLIDE_FLAG2 = "no_slide=Y";
    private static final String WEB3_FLAG = "web3";

    public static boolean isForbidSlide(@Nullable ArticleModel articleModel) {
        boolean isForbidSlide = false;
        if (articleModel == null) {
            return false;
        }
        SpecialInfoModel specialInfoModel = articleModel.getSpecial_info();
        if (specialInfoModel == null) {
            return false;
        }
        // Either field equal to the flag is enough. TextUtils.equals treats two nulls as equal,
        // but never matches the non-null flag against null.
        if (TextUtils.equals(WEB3_FLAG, specialInfoModel.getOpen_type())
                || TextUtils.equals(WEB3_FLAG, articleModel.getType())) {
            String webUrl = specialInfoModel.getWeb_url();
            if (isForbidSlideUrl(webUrl, FORBID_SLIDE_FLAG1)
                    || isForbidSlideUrl(webUrl, FORBID_SLIDE_FLAG2)) {
                isForbidSlide = true;
            }
        }
        return isForbidSlide;
    }

    private static boolean isForbidSlideUrl(@Nullable String webUrl, @NonNull String forbidSlideFlag) {
        if (TextUtils.isEmpty(webUrl)) {
            return false;
        }
        try {
            // URLEncoder turns "=" into "%3D", so "no_slide=1" is first looked for as
            // "no_slide%3D1". If encoding fails, the exception is ignored and only the plain form
            // is checked.
            String utf8Flag = URLEncoder.encode(forbidSlideFlag, "utf-8");
            if (webUrl.contains(utf8Flag)) {
                return true;
            }
        } catch (Exception e) {}
        return webUrl.contains(forbidSlideFlag);
    }
}
