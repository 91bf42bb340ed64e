/*
 * Creates Universal Image Loader options. The avatar options use a placeholder and turn each
 * decoded bitmap into a circle. The default builder caches, clears the view before loading and
 * fades in on Lollipop and above. The decoder listener picks a sample size from the ratio of
 * source width to target width.
 */
package com.zalrito.SYLATO_Phone.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.sns.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ImageDecoderListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

public class ImageOptionsFactory {

    public static DisplayImageOptions createAvatarOptions(Context context){
        // Day placeholder; the night variant below differs only in its drawable.
        return createRoundedAvatarOptions(context, R.drawable.ic_circle_avatar);
    }

    public static DisplayImageOptions createNightAvatarOptions(Context context){
        return createRoundedAvatarOptions(context, R.drawable.ic_circle_avatar_night);
    }

    public static DisplayImageOptions createRoundedAvatarOptions(@NonNull final Context context, @DrawableRes int placeholderResId){
        // The placeholder shows while loading and for an empty URI, but no image is set for a
        // failed load.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(placeholderResId)
                .showImageForEmptyUri(placeholderResId);
        // Runs on each decoded bitmap with a new displayer. The circle radius is the
        // personal_center_header_radius dimension in pixels, with a white border taken from the
        // header spacing dimension.
        builder.postProcessor(new BitmapProcessor() {
            @Override
            public Bitmap process(Bitmap bitmap) {
                RoundedBitmapDisplayer displayer = new RoundedBitmapDisplayer(context);
                displayer.setShapeMode(RoundedBitmapDisplayer.ShapeMode.isPersonalCircle);
                displayer.setRadiusFromRes(R.dimen.personal_center_header_radius);
                displayer.setWhiteBorderWidthFromRes(R.dimen.personal_center_header_space);
                displayer.setScaleType(ImageView.ScaleType.FIT_XY);
                return displayer.makeCircleBitmap(bitmap,context.getResources().getDimensionPixelSize(R.dimen.personal_center_header_radius), false);
            }
        });
        return builder.build();
    }

    public static DisplayImageOptions.Builder createDefaultOptionsBuilder() {
        // Resetting the view before loading stops a reused view from showing its previous image.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true);
        // Below Lollipop no displayer is set here, so the library's default display is used with
        // no fade.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.displayer(new FadeInBitmapDisplayer2());
        }

        return builder;
    }

    public static ImageDecoderListener createDecodingListener() {
        return new ImageDecoderListener() {
            @Override
            @SuppressLint("NewApi")
            public BitmapFactory.Options onPrepareDecodingOptions(BitmapFactory.Options options, ImageSize imageSize, ImageSize targetSize) {
                // Example: a 1080-wide source into a 400-wide target gives 2.7, rounded to 3.
                // BitmapFactory rounds that down to 2, a power of two. Ratios under 0.5 round to
                // 0, which decodes at full size.
                if(imageSize != null && targetSize != null && targetSize.getWidth() > 0){
                    float atio = imageSize.getWidth()/((float)targetSize.getWidth());
                    options.inSampleSize = Math.round(atio);
                }
                // Clears the bounds-only flag so this decode returns real pixels.
                options.inJustDecodeBounds = false;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                    //inMutable只在Build.VERSION_CODES.HONEYCOMB才有
                    options.inMutable = true;
                }
                return options;
            }
        };
    }
}
