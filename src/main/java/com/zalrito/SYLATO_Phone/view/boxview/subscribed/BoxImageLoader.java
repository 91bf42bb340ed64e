/*
 * Chooses picture URLs and loads channel and block icons into image views with color processing.
 * getLargePicUrl picks the large picture on screens wider than 720 pixels for non-flock items,
 * falling back to the normal one. displayBlockOrChannelImage sets the caller's options builder's
 * post-processor: none for flock or original icons, a centered crop plus tint for block images,
 * and a plain tint for channel images, all colored by getBlockColor. loadChannelIcon instead loads
 * through Glide, center-cropped, with no tint. In night mode a fixed grey replaces item colors and
 * tinting becomes darkening.
 */
package com.zalrito.SYLATO_Phone.view.boxview.subscribed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalrito.SYLATO_Phone.GlideProvider;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

public class BoxImageLoader {
    public static void displayBlockImage(@NonNull Context context, @NonNull BlockInfoModel blockInfoModel, @NonNull ImageView imageView, int width, int height, @NonNull DisplayImageOptions.Builder builder) {
        // Block images always use item colors and the border crop sized to width and height, with
        // no completion listener.
        displayBlockOrChannelImage(context, null, blockInfoModel, true, true, imageView, width, height, builder, null);
    }

    public static void displayChannelImage(@NonNull Context context, @NonNull ChannelModel channelModel, boolean enableBlockColor, @NonNull ImageView imageView, @NonNull DisplayImageOptions.Builder builder, ImageLoadingListener imageLoadingListener) {
        // Channel images use the tint processor, which ignores size, so 0 is passed for width and
        // height.
        displayBlockOrChannelImage(context, channelModel, null, enableBlockColor, false, imageView, 0, 0, builder, imageLoadingListener);
    }

    public static void displayBlockOrChannelImage(Context context, ChannelModel channelModel, BlockInfoModel blockInfoModel, boolean enableBlockColor, boolean showBorder, @NonNull ImageView imageView, int width, int height, @NonNull DisplayImageOptions.Builder builder, ImageLoadingListener imageLoadingListener) {
        String largePicUrl = getLargePicUrl(context, channelModel, blockInfoModel);
        // With no picture URL nothing is displayed and the listener is not called.
        if (TextUtils.isEmpty(largePicUrl)) {
            return;
        }
        // The original-icon flag comes from the channel model when present, otherwise from the
        // block model.
        boolean isUseOriginalIcon = false;
        if (channelModel != null) {
            isUseOriginalIcon = channelModel.isUse_original_icon();
        } else if (blockInfoModel != null) {
            isUseOriginalIcon = blockInfoModel.isUse_original_icon();
        }
        boolean isFlock = false;
        if (channelModel != null) {
            isFlock = channelModel.isFlock();
        }
        // A block model's flock flag also counts as flock.
        if (!isFlock && !isUseOriginalIcon && blockInfoModel != null && blockInfoModel.isFlock()) {
            isFlock = true;
        }
        if (isFlock || isUseOriginalIcon) {
            // The builder belongs to the caller and is reused, so the processor must be cleared
            // here or a previous call's tint would be applied to a flock or original icon.
            builder.postProcessor(null);
        } else {
            int blockColor = getBlockColor(channelModel, blockInfoModel, enableBlockColor);
            if (showBorder) {
                builder.postProcessor(new CircleBorderProcessor(width, height, blockColor));
            } else {
                builder.postProcessor(new TintProcessor(blockColor));
            }
        }
        ImageLoaderHelper.displayImage(largePicUrl, imageView, builder.build(), context, imageLoadingListener);
    }

    static void loadChannelIcon(@NonNull Context context, @NonNull ChannelModel channelModel, @NonNull ImageView imageView) {
        String largePicUrl = getLargePicUrl(context, channelModel, (BlockInfoModel) null);
        if (TextUtils.isEmpty(largePicUrl)) {
            return;
        }
        // DiskCacheStrategy.RESOURCE keeps the decoded, center-cropped result on disk rather than
        // the raw download.
        ImageLoaderHelper.prepareRequest(context, GlideProvider.with(context).load(largePicUrl))
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(imageView);
    }

    /**
     * The first screen-info entry is compared as the width. A non-flock channel on a 1080-wide
     * screen with an empty large_pic falls back to pic; on a 720-wide screen pic is used directly,
     * since the test is strictly greater. Returns null when both models are null.
     */
    public static String getLargePicUrl(@NonNull Context context, ChannelModel channelModel, BlockInfoModel blockInfoModel) {
        String picUrl = null;
        int[] screenInfo = SystemUtils2.getScreenInfo(context);
        int width = screenInfo[0];
        if (channelModel != null) {
            if (width > 720 && !channelModel.isFlock()) {
                picUrl = channelModel.getLarge_pic();
                if (TextUtils.isEmpty(picUrl)) {
                    picUrl = channelModel.getPic();
                }
            } else {
                picUrl = channelModel.getPic();
            }
        } else if (blockInfoModel != null) {
            if (width > 720 && !blockInfoModel.isFlock()) {
                picUrl = blockInfoModel.getLarge_pic();
                if (TextUtils.isEmpty(picUrl)) {
                    picUrl = blockInfoModel.getPic();
                }
            } else {
                picUrl = blockInfoModel.getPic();
            }
        }
        return picUrl;
    }

    /**
     * Night mode always yields rgb(85, 85, 85), ignoring enableColor and item colors. By day the
     * default is rgb(87, 87, 87), returned as is when colors are disabled; otherwise the channel's
     * color string is tried first, then the block's, and a string Color.parseColor rejects, such
     * as "#12", leaves the default.
     */
    public static int getBlockColor(ChannelModel channelModel, BlockInfoModel blockInfoModel, boolean enableColor) {
        int color = Color.rgb(87, 87, 87);
        if (ThemeManager.NightModeHelper.isNightMode()) {
            color = Color.rgb(85, 85, 85);
        } else {
            if (!enableColor) {
                return color;
            }
            String strColor = null;
            if (channelModel != null) {
                strColor = channelModel.getBlock_color();
            }
            if (TextUtils.isEmpty(strColor) && blockInfoModel != null) {
                strColor = blockInfoModel.getBlock_color();
            }
            if (!TextUtils.isEmpty(strColor)) {
                try {
                    color = Color.parseColor(strColor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return color;
    }

    /**
     * Tints every loaded channel icon with one fixed color.
     */
    private static class TintProcessor implements BitmapProcessor {
        private int color;

        private TintProcessor(int color) {
            this.color = color;
        }

        @Override
        public Bitmap process(Bitmap bitmap) {
            return tintBitmap(bitmap, color);
        }
    }

    /**
     * Crops a band from the loaded image, fits it centered on a width by height canvas, then tints
     * it.
     */
    private static class CircleBorderProcessor implements BitmapProcessor {
        private float strokeWidth = 1.5f;
        private int width;
        private int height;
        private int color;

        public CircleBorderProcessor(int currWidth, int currHeight, int currColor) {
            width = currWidth;
            height = currHeight;
            color = currColor;
        }

        @Override
        public Bitmap process(Bitmap bitmap) {
            // Zero dimensions yield no bitmap.
            if (width == 0 || height == 0) {
                return null;
            }

            Bitmap circleBorderBp = cropToBorderedCircle(bitmap, width, height);
            if (circleBorderBp == null || circleBorderBp.isRecycled()) {
                return null;
            }

            return tintBitmap(circleBorderBp, this.color);
        }

        // Cuts out the middle part of the bitmap and draws it centered and scaled down on a width x height bitmap
        private Bitmap cropToBorderedCircle(Bitmap mBitmap, int width, int height) {

            if (mBitmap == null || mBitmap.isRecycled() || mBitmap.getWidth() == 0 || mBitmap.getHeight() == 0 || width == 0 || height == 0) {
                return null;
            }

            // The canvas diagonal, truncated, minus two stroke widths: for 100 by 100 that is 141
            // - 3 = 138.
            int borderRadius = (int) ((int) Math.sqrt(width * width + height * height) - strokeWidth * 2);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);

            int bitmapWidth = mBitmap.getWidth();
            int bitmapHeight = mBitmap.getHeight();
            // Takes the region starting one seventh across and one fifth down, five sevenths wide
            // and thirteen thirtieths high: a 140 by 150 bitmap gives x 20, y 30, width 100,
            // height 65.
            Bitmap sizedBp = Bitmap.createBitmap(mBitmap, bitmapWidth / 7, bitmapHeight / 5, bitmapWidth * 5 / 7, bitmapHeight * 13 / 30);


            int sizedBpWidth = sizedBp.getWidth();
            int sizedBpHeight = sizedBp.getHeight();
            // The crop's truncated diagonal over borderRadius, plus 0.1, sets the drawn size.
            // Continuing the example, 119 / 138 + 0.1 is about 0.962, so the crop is drawn 103 by
            // 67 at offset (-1, 16) on the 100 by 100 canvas, slightly wider than it.
            float scale = (float) ((int) Math.sqrt(sizedBpWidth * sizedBpWidth + sizedBpHeight * sizedBpHeight)) / borderRadius + 0.1f;

            int score_dx = (int) (sizedBpWidth / scale);
            int score_dy = (int) (sizedBpHeight / scale);

            int src_dx = (width - score_dx) / 2;
            int src_dy = (height - score_dy) / 2;
            Rect src = new Rect();
            src.set(src_dx, src_dy, src_dx + score_dx, src_dy + score_dy);

            Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            // Smooths the scaled bitmap draw with anti-aliasing and bitmap filtering.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            paint.setStyle(Paint.Style.FILL);

            canvas.drawBitmap(sizedBp, null, src, paint);
            return output;
        }
    }

    /**
     * Returns null for a missing or recycled source. Night mode darkens instead of tinting and
     * ignores tintColor.
     */
    public static Bitmap tintBitmap(Bitmap src, @ColorInt int tintColor) {
        if (src == null || src.isRecycled()) {
            return null;
        }

        if (ThemeManager.NightModeHelper.isNightMode()) {
            return BitmapUtils.darkenBitmap(src);
        } else {
            return BitmapUtils.tintBitmap(src, Color.red(tintColor), Color.green(tintColor), Color.blue(tintColor));
        }
    }
}
