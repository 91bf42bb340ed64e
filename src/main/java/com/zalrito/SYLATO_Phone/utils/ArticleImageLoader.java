/*
 * Loads an article's list image into an ImageView, or hands the load back to the caller. Both
 * public entry points collect the picture URL, optional face-box corner points, an optional GIF
 * URL and an ad flag into a Bundle, mostly through buildImageBundle. loadImageWithBundle then
 * reads the same string keys back. When there is no GIF URL, both points exist and a picture URL
 * is set, it loads the image itself with Glide and a face crop. Otherwise it passes the whole
 * bundle to the caller's BundleCallback, so the key names written and read here must stay in step.
 */
package com.zalrito.SYLATO_Phone.utils;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalrito.SYLATO_Phone.GlideProvider;
import com.zalrito.SYLATO_Phone.flock.FaceCropTransformation;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FaceDataModel;
import com.zalrito.SYLATO_Phone.view.article.tools.ImageSelectUtil;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;

import java.util.List;

/**
 * <p>
 * Description: 列表图片加载工具类
 * </p>
 */

public final class ArticleImageLoader {
    /**
     * Called with the collected bundle only when the Glide face-crop path is not taken, so the
     * caller can render the image its own way.
     */
    public interface BundleCallback {
        void onBundleReady(@NonNull Bundle bundle);
    }

    /**
     * Returns silently, with no callback, when the view, the model or the view's context is null.
     */
    public static void loadMediaImage(@Nullable ImageView target, @Nullable ArticleMediaModel mediaModel, @NonNull BundleCallback callback) {
        if (target == null || mediaModel == null) {
            return;
        }
        Context context = target.getContext();
        if (context == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putAll(buildImageBundle(mediaModel, false, context));
        loadImageWithBundle(target, bundle, callback);
    }

    /**
     * Only the first thumbnail media is used; a null or empty list ends the call with no callback.
     */
    public static void loadArticleThumbnail(@Nullable ImageView target, @Nullable ArticleModel articleModel, @NonNull BundleCallback callback) {
        if (target == null || articleModel == null) {
            return;
        }
        List<ArticleMediaModel> thumbMedias = articleModel.getThumbnail_medias();
        if (thumbMedias == null || thumbMedias.isEmpty()) {
            return;
        }
        Context context = target.getContext();
        if (context == null) {
            return;
        }
        Bundle bundle = new Bundle();
        ArticleMediaModel mediaModel = thumbMedias.get(0);
        // A null first media leaves no picture URL or points in the bundle, which sends the load
        // to the callback.
        if (mediaModel != null) {
            bundle.putAll(buildImageBundle(mediaModel, true, context));
        }
        // Any non-empty GIF URL here forces the callback path, since the face-crop load requires
        // the GIF key to be empty.
        if (articleModel.isGifImage()) {
            String gifUrl = ImageSelectUtil.findShowImageUrl(articleModel.getThumbnail_gif_pic(), articleModel.getThumbnail_gif_mpic(), context);
            bundle.putString("s_gif_url_key", gifUrl);
        }
        // The ad flag is not read in this class; it only travels to the callback.
        bundle.putBoolean("b_is_ad_key", articleModel.isIs_ad());
        loadImageWithBundle(target, bundle, callback);
    }

    private static void loadImageWithBundle(@NonNull ImageView target, @NonNull Bundle bundle,
                                            @NonNull BundleCallback callback) {
        Context context = target.getContext();
        if (context == null) {
            return;
        }
        PointF p_left_point = bundle.getParcelable("p_left_point_key");
        PointF p_right_point = bundle.getParcelable("p_right_point_key");
        String s_pic_url = bundle.getString("s_pic_url_key");
        String s_gif_url = bundle.getString("s_gif_url_key");
        // Example: URL and both points set with no GIF gives Glide; a missing point, an empty URL
        // or any GIF URL gives the callback.
        boolean canUseGlide = TextUtils.isEmpty(s_gif_url) && p_left_point != null && p_right_point != null && !TextUtils.isEmpty(s_pic_url);
        if (canUseGlide) {
            target.setVisibility(View.VISIBLE);
            // The view is made visible before the request, because a callback path elsewhere may
            // have left it hidden or gone.
            ImageLoaderHelper.applyDefaults(context, GlideProvider.with(context).load(s_pic_url))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new FaceCropTransformation(p_left_point, p_right_point))
                    .into(target);
            return;
        }
        callback.onBundleReady(bundle);
    }

    /**
     * Thumbnails always use getUrl; other media use getMinUrl when isSnsAccountLinked is true and
     * getM_url otherwise. Points are written only when face data exists; if either getter yields
     * null, the loader treats it as missing and falls back to the callback.
     */
    @NonNull
    public static Bundle buildImageBundle(@NonNull ArticleMediaModel mediaModel, boolean isThumbnail, @NonNull Context context) {
        Bundle bundle = new Bundle();
        ArticleImageHelper articleImageHelper = ArticleImageHelper.getInstance(context);
        boolean loadMHeadImg = articleImageHelper.isSnsAccountLinked();
        String url;
        if (isThumbnail) {
            url = mediaModel.getUrl();
        } else {
            url = loadMHeadImg ? mediaModel.getMinUrl() : mediaModel.getM_url();
        }
        bundle.putString("s_pic_url_key", url);
        FaceDataModel faceData = mediaModel.getFaceData();
        if (faceData != null) {
            PointF leftPoint = faceData.getLeftTopPoint();
            PointF rightPoint = faceData.getRightBottomPoint();
            bundle.putParcelable("p_left_point_key", leftPoint);
            bundle.putParcelable("p_right_point_key", rightPoint);
        }
        return bundle;
    }
}
