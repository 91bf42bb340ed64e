/*
 * Picks the ad item holder for a style name from the ad data and loads images for the holders.
 * createHolder maps the name to one of five style codes and builds the matching holder. For the
 * two big-image codes it passes the code on to DspBigImageHolder, which branches on 3 and 4.
 * loadImage is the shared loader the holders call with each URL.
 */
package com.zalrito.SYLATO_Phone.view.components.dsp;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalrito.SYLATO_Phone.GlideProvider;

/**
 * 原生 dsp 创建工厂类
 */

public class DspViewFactory {

    private static final int STYLE_RECOMMEND = 0;
    private static final int STYLE_TOP_IMAGE_BOTTOM_TEXT = 1;
    private static final int STYLE_THREE_IMAGE = 2;
    private static final int STYLE_BIG_IMAGE_WITHOUT_TEXT = 3;
    private static final int STYLE_BIG_IMAGE = 4;

    /**
     * Null, empty or unrecognized names fall back to STYLE_BIG_IMAGE_WITHOUT_TEXT. Example: "3_b"
     * gives 2, "1_x" gives 3.
     */
    private static int resolveStyleType(String styleName) {
        int result = STYLE_BIG_IMAGE_WITHOUT_TEXT;
        if (TextUtils.isEmpty(styleName)) {
            return result;
        }
        if ("1".equals(styleName)) {
            result = STYLE_RECOMMEND;
        } else if ("1_b".equals(styleName)) {
            result = STYLE_TOP_IMAGE_BOTTOM_TEXT;
        } else if ("3_b".equals(styleName)) {
            result = STYLE_THREE_IMAGE;
        } else if ("1_f".equals(styleName)) {
            result = STYLE_BIG_IMAGE_WITHOUT_TEXT;
        } else if ("1_m".equals(styleName)) {
            result = STYLE_BIG_IMAGE;
        }
        return result;
    }


    public static DspItemHolder createHolder(@NonNull Context context, String styleName) {
        DspItemHolder holder = null;
        // Every code resolveStyleType can return has a case below, so this method does not return
        // null for any input.
        int styleType = resolveStyleType(styleName);
        switch (styleType) {
            case STYLE_RECOMMEND:
                holder = new DspRecommendHolder(context);
                break;
            case STYLE_TOP_IMAGE_BOTTOM_TEXT:
                holder = new DspTopImageBottomTextView(context);
                break;
            case STYLE_THREE_IMAGE:
                holder = new DspThreeImageHolder(context);
                break;
            case STYLE_BIG_IMAGE_WITHOUT_TEXT:
            case STYLE_BIG_IMAGE:
                // Both big-image styles share one holder; the code tells it which icon placement
                // and ratio to use.
                holder = new DspBigImageHolder(context, styleType);
                break;
            default:
                break;
        }
        return holder;
    }

    /**
     * Skips empty URLs and Activities that are destroyed or finishing; a non-Activity context is
     * loaded without that check.
     */
    static void loadImage(@NonNull Context context, @NonNull ImageView imageView, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = ((Activity) context);
            // 图片加载前检测页面是否销毁
            if (activity.isDestroyed()) {
                return;
            }
            if (activity.isFinishing()) {
                return;
            }
        }
        // Glide skips the memory cache and keeps only the final decoded resource on disk.
        GlideProvider.with(context).load(url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(imageView);
    }

}
