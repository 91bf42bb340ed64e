/*
 * Static helpers for the hot-daily focus views. They run Glide image loads into a TextView's left
 * drawable, into caller-supplied targets and into an ImageView, and they log an analytics event
 * and send a view report. Every image load here skips both Glide's disk cache and its memory
 * cache, so each call decodes its source again. The two URL image loaders crop from the top before
 * rounding corners by 6 dp, and show a placeholder drawable while loading.
 */
package com.zalrito.SYLATO_Phone.modules.hotdaily.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.Transition;
import com.zalrito.SYLATO_Phone.GlideProvider;
import com.bumptech.glide.request.RequestOptions;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.DensityUtils;
import com.zalrito.SYLATO_Phone.view.components.image.NoOpTarget;

import java.util.HashMap;

public class FocusViewUtils {

    private static String TAG = "HotDailyFocusViewUtils";

    public static void loadTextDrawable(@NonNull Context context, @NonNull final TextView textView, final int size, String url) {
        // 不设置占位图和失败图
        RequestOptions options = new RequestOptions().transform(new RoundedCropTransformation(context));
        // A custom target receives the result instead of a view, because the image goes into the
        // TextView's compound drawable slot rather than an ImageView.
        NoOpTarget target = new NoOpTarget() {
            @Override
            public void onResourceReady(@NonNull Object resource,  @Nullable Transition transition) {
                showDrawable((Drawable)resource,transition);
            }
            public void showDrawable(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // setCompoundDrawables uses the drawable's own bounds, so they are set to size by
                // size first to match the override in the request below.
                resource.setBounds(0, 0, size, size);
                //drawableLeft、drawableTop、drawableRight、drawableBottom，则分别处于左、上、右、下（这四个值可以分开设置，也可同时设置，根据情况而定）
                textView.setCompoundDrawables(resource, null, null, null);
            }
        };
        // override(size, size) decodes at the same square size the bounds use.
        // RoundedCropTransformation then reduces the image to its centred square.
        GlideProvider.with(context).load(url)
                .apply(options)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .override(size, size)
                .into(target);
    }

    public static void loadRoundedImage(@NonNull Context context, @NonNull NoOpTarget<Drawable> target,
                                        String url, int width, int height) {
        int roundRadius = DensityUtils.dipToPx(context, 6);
        Transformation roundedCornersTransform = new RoundedCornersTransformation(roundRadius, 0);
        Transformation topCenterCropTransform = new TopCenterCropTransformation();
        // Transformations run in array order: the image is scaled and cropped first and its
        // corners are rounded after, so the 6 dp corners fall on the cropped edges.
        RequestOptions options = new RequestOptions()
                .transforms(new Transformation[]{topCenterCropTransform, roundedCornersTransform});
        GlideProvider.with(context).load(url)
                .apply(options)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .placeholder(ContextCompat.getDrawable(context, R.drawable.hot_daily_focus_placeholder))
                .override(height, width)
                .into(target);
    }

    public static void loadTopCroppedImage(@NonNull Context context, @NonNull NoOpTarget<Drawable> target,
                                           String url, int width, int height) {
        int roundRadius = DensityUtils.dipToPx(context, 6);
        Transformation roundedCornersTransform = new RoundedCornersTransformation(roundRadius, 0);
        Transformation topCenterCropTransform = new TopCenterCropTransformation();
        RequestOptions options = new RequestOptions()
                .transforms(new Transformation[]{topCenterCropTransform, roundedCornersTransform});
        GlideProvider.with(context).load(url)
                .apply(options)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .placeholder(ContextCompat.getDrawable(context, R.drawable.hot_daily_focus_placeholder))
                .override(height, width)
                .into(target);
    }

    public static void loadShadeBackground(@NonNull Context context, @NonNull ImageView imageView) {
        int roundRadius = DensityUtils.dipToPx(context, 6);
        Transformation roundedCornersTransform = new RoundedCornersTransformation(roundRadius, 0);
        // Loads a bundled drawable resource rather than a URL, rounded with the same 6 dp radius
        // and zero margin as the image loaders.
        GlideProvider.with(context).load(R.drawable.hot_daily_shade_bg)
                .transforms(new Transformation[]{roundedCornersTransform})
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(imageView);
    }

    public static void logFocusEvent(@NonNull Context context, String title) {
        AnalyticsManager.getInstance().trackEvent(context, title, "HOT_DAILY_FOCUS");
    }

    public static void reportFocusView(String objectReportUrl, Context context) {
        // Returns without sending when the URL is null or empty, or when there is no context to
        // build the default parameters from.
        if (TextUtils.isEmpty(objectReportUrl) || context == null) {
            return;
        }
        HashMap<String, String> paramsMap = ApiParamsUtils.getDefaultParams(context);
        EventStatManager.getInstance(context).sendLongDelayedWithParams(objectReportUrl, paramsMap);
    }
}
