/*
 * Gives article content display values, namely the font size, the background color and a JSON
 * description of the media. Each getter reads AppSettings2 when a Context is given and falls back
 * to 17 or white on null. ArticleContentJsScripts puts these values into the script that inserts
 * content.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoGsonBuilder;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 字体字号、颜色、媒体信息等偏好配置。
 */
public class ArticleContentSettings {

    private static boolean isInitialized;
    private static int fontSizeLevel = 17;
    private static int defaultColor = Color.WHITE;

    /**
     * 17 is the fallback size when there is no Context.
     */
    public static int getContentFontSize(@Nullable Context context) {
        return context != null
            ? AppSettings2.getInstance(context).getArticleFontSize()
            : 17;
    }

    /**
     * A non-zero theme shading index picks a fixed non-white color; an index of 0 or a null
     * Context gives white.
     */
    public static int getContentBackgroundColor(@Nullable Context context) {
        if (context == null) {
            return Color.WHITE;
        }
        return AppSettings2.getInstance(context).getThemeShadingIndex() != 0
            ? Color.rgb(0xff, 0xfe, 0xf5)
            : Color.WHITE;
    }

    /**
     * Clamps size to 17..27, so 30 gives 27, 12 gives 17 and 20 stays 20.
     */
    public static int logContentFontSize(int size) {
        if (size > 27) {
            size = 27;
        } else if (size < 17) {
            size = 17;
        }
        return size;
    }

    /**
     * Gives an empty string for a null or empty list, for a list of only null items, or when
     * serialization returns nothing, so a caller needs to check only for "".
     */
    public static String buildMediaJson(List<ArticleMediaModel> medias) {
        if (medias == null || medias.isEmpty()) {
            return "";
        }
        List<Map<String, Object>> mMediaList = new ArrayList<>();
        for (int i = 0; i < medias.size(); i++) {
            ArticleMediaModel media = medias.get(i);
            // Null entries are skipped, so two medias with one null give a one-element array.
            if (media != null) {
                Map<String, Object> mediaMap = new HashMap<>();
                mediaMap.put("article_content_media_width", media.getW());
                mediaMap.put("article_content_media_height", media.getH());
                // is_gif_key is true only when the media has a non-empty gif URL.
                mediaMap.put("is_gif_key", !TextUtils.isEmpty(media.getGif_url()));
                mMediaList.add(mediaMap);
            }
        }
        if (mMediaList.isEmpty()) {
            return "";
        }
        String mediaJSJsonStr = new SylatoGsonBuilder<List<Map<String, Object>>>().toJson(mMediaList);
        if (TextUtils.isEmpty(mediaJSJsonStr)) {
            return "";
        }
        return mediaJSJsonStr;
    }
}
