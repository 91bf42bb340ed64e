/*
 * Loads images for car banner views with Glide: a promotion mask into a banner item's shade view,
 * and a superposed background into a banner view. The superposed image is positioned by hand with
 * a Matrix rather than a scale type. The image is scaled so its width matches the screen width,
 * then shifted left and up by the banner's dimension margins. Both loaders return early when the
 * view or its context is missing.
 */
package com.zalrito.SYLATO_Phone.view.recommend.car;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalrito.SYLATO_Phone.GlideProvider;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BoxPromoteItemView;

/**
 * 用于banner背景图
 */
public final class CarBannerImages {

    /**
     * Null-safe check: a null model counts as not superposed.
     */
    public static boolean isSuperposedBanner(@Nullable RecommendItemModel itemModel) {
        return itemModel != null && itemModel.isSuperposedWidthBgOfBanner();
    }

    /**
     * Returns true only after starting a load. A null view, a null shade view, a null context, or
     * a null or malformed mask URL returns false, and the shade view is left as it was.
     */
    public static boolean loadPromotionMask(@Nullable BoxPromoteItemView boxPromoteItemView, @NonNull RecommendItemModel itemModel) {
        if (boxPromoteItemView == null) {
            return false;
        }
        ImageView shadeView = boxPromoteItemView.getShadeView();
        if (shadeView == null) {
            return false;
        }
        Context context = shadeView.getContext();
        if (context == null) {
            return false;
        }

        String promoMaskUrl = itemModel.getPromotionMaskImgUrl();

        if (!URLUtil.isValidUrl(promoMaskUrl)) {
            return false;
        }
        // Drops any earlier mask before showing the view, so a stale image is not visible while
        // the new one downloads.
        shadeView.setImageDrawable(null);
        shadeView.setVisibility(View.VISIBLE);
        GlideProvider.with(context).load(promoMaskUrl).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new CenterCrop()).into(shadeView);
        return true;
    }


    /**
     * Missing view or context returns silently. Otherwise the loaded drawable is scaled and offset
     * through the view's image matrix.
     */
    public static void loadSuperposedBanner(String promoMaskUrl, ImageView bannerView) {
        // 手动用Matrix做图片适配
        if (bannerView == null) return;
        Context context = bannerView.getContext();
        if (context == null) return;
        GlideProvider.with(context).load(promoMaskUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // The image matrix only takes effect under MATRIX scale type, so this must be set
                // before the matrix is applied.
                bannerView.setScaleType(ImageView.ScaleType.MATRIX);
                Matrix matrix = new Matrix();

                Context context = SYLATOApplication.getInstance();

                Resources resources = context.getResources();
                int bannerMarginStart = resources.getDimensionPixelSize(R.dimen.car_tab_banner_margin_start);
                int bannerMarginEnd = resources.getDimensionPixelSize(R.dimen.car_tab_banner_margin_end);
                int bannerMarginTop = resources.getDimensionPixelSize(R.dimen.car_tab_banner_margin_top);
                // 圆角半径
                int bannerRadius = resources.getDimensionPixelSize(R.dimen.car_tab_banner_corners_radius);

                float superposedTargetWidth = bannerView.getWidth() + bannerMarginStart + bannerMarginEnd + bannerRadius;

                int[] screenInfo = SystemUtils2.getScreenInfo(context);
                float dy = -bannerMarginTop;
                //实际需要缩放的倍数
                float scale = screenInfo[0] * 1F / resource.getIntrinsicWidth();

                CarTabThemeHelper.log("setSuperposedBannerImage fitCarTabCrop superposedTargetWidth: " + superposedTargetWidth + " screenSize-Width: " + screenInfo[0]);
                CarTabThemeHelper.log("setSuperposedBannerImage fitCarTabCrop xxx"
                        + "    dy: " + dy + " scale: " + scale
                        + " resource.getIntrinsicWidth(): " + resource.getIntrinsicWidth());


                // The scale is set first and the translation is added after it with postTranslate,
                // so the offsets are in view pixels and are not multiplied by the scale.
                matrix.setScale(scale, scale);

                // The shift moves the image left by the start margin and up by the top margin, so
                // it lines up with the screen edge behind the inset banner. The margins are whole
                // pixels, so a 42 px margin gives -42.
                int offsetX = -bannerMarginStart;
                int offsetY = (int) dy;
                matrix.postTranslate(offsetX, offsetY);
                bannerView.setImageMatrix(matrix);


                bannerView.setImageDrawable(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                // Glide is releasing the drawable, so the view shows the placeholder instead of
                // keeping a reference to the released resource.
                bannerView.setImageDrawable(placeholder);
            }
        });


    }


}
