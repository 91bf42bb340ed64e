/*
 * Sizes a view to a fixed height, taken from a dimension resource, and a width that keeps the
 * image's aspect ratio. computeScaledSize does the arithmetic, and applyScaledSize writes the
 * result into the view's layout params.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;

public class RecommendCardView {

    public static void applyScaledSize(@NonNull Context context, @NonNull View targetView, int imageWidth, int imageHeight) {
        applyScaledSize(context, targetView, imageWidth, imageHeight, R.dimen.hot_daily_cardview_special_icon_height);
    }

    public static void applyScaledSize(@NonNull Context context, @NonNull View targetView, int imageWidth, int imageHeight, int originalHeightResId) {
        Pair<Integer, Integer> targetSize = computeScaledSize(context, imageWidth, imageHeight, originalHeightResId);
        // Non-positive image dimensions leave the view unchanged; the view must already have
        // layout params.
        if (targetSize == null) {
            return;
        }
        targetView.getLayoutParams().width = targetSize.first;
        targetView.getLayoutParams().height = targetSize.second;
        targetView.requestLayout();
    }

    public static Pair<Integer, Integer> computeScaledSize(@NonNull Context context, int imageWidth, int imageHeight, int originalHeightResId) {
        if (imageHeight <= 0 || imageWidth <= 0) {
            return null;
        }

        int originalHeight = context.getResources().getDimensionPixelOffset(
                originalHeightResId
        );
        // Example: a 60px height and a 300x200 image give ratio 1.5 and width 90; the int cast
        // truncates any fractional width.
        float ratio = (imageWidth * 1.0f / imageHeight) * 1.0f;
        Integer targetWidth = (int) (originalHeight * ratio);
        Integer targetHeight = originalHeight;
        return new Pair<>(targetWidth, targetHeight);
    }
}
