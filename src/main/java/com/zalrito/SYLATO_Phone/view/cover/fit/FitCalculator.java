/*
 * Computes how one image is scaled, shifted and cropped to cover a view, leaving a band below the
 * image for a logo when needed. computeFit tries strategies in a fixed order and returns the first
 * that succeeds, so the order sets precedence. The order is exact aspect match (rank 2), then
 * cropping height or width within the cuttable gaps (rank 1), then width-fit with a logo band
 * (rank 0), and finally centering (rank -1 or -2). Each strategy builds a Matrix and wraps it in a
 * FitResult. Crop spans come from computeCropSpan, which only removes pixels lying inside the
 * gaps.
 */
package com.zalrito.SYLATO_Phone.view.cover.fit;

import android.graphics.Matrix;
import android.graphics.RectF;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 根据图片与容器尺寸计算图片的缩放与裁剪方式
 */
public final class FitCalculator {

    /**
     * 原图切割区：距离左边界的距离<br/>
     * 即切割区域左边界
     */
    private float leftGap = 0f;

    /**
     * 原图切割区：距离右边界的距离<br/>
     * 即切区域右边界
     */
    private float rightGap = 0f;

    /**
     * 原图切割区：距离上边界的距离
     */
    private float topGap = 0f;

    /**
     * 原图切割区：距离下边界的距离
     */
    private float bottomGap = 0f;

    /**
     * 作处理的输入参数
     */
    @NonNull
    private final FitParams params;

    /**
     * 图片的高度，该值应当 {@code >0}
     */
    @IntRange(from = 1)
    private final int drawableHeight;

    /**
     * 图片的宽度，该值应当 {@code >0}
     */
    @IntRange(from = 1)
    private final int drawableWidth;

    /**
     * parent控件的高度，该值应当 {@code >0}
     */
    @IntRange(from = 1)
    private final int totalViewHeight;

    /**
     * parent控件的宽度，该值应当 {@code >0}
     */
    @IntRange(from = 1)
    private final int viewWidth;

    /**
     * draw所在的parent控件中，代表有logo的区域的高度，即以parent为原点，<br/>
     * 在有logo部分，获取到的高度
     */
    @IntRange(from = 0)
    private final int minLogoAreaHeight;

    public FitCalculator(@NonNull FitParams params) {
        this.drawableHeight = params.drawableHeight;
        this.drawableWidth = params.drawableWidth;
        this.totalViewHeight = params.totalViewHeight;
        this.viewWidth = params.viewWidth;
        this.minLogoAreaHeight = params.minLogoAreaHeight;
        // computeGaps reads drawableWidth and drawableHeight for its defaults, so it must run
        // after they are set. With no cuttable area all gaps stay 0, and no strategy can crop
        // anything.
        computeGaps(params.cuttableArea);
        this.params = params;
    }

    private void computeGaps(@Nullable RectF cuttableArea) {
        if (cuttableArea != null) {
            // A negative gap falls back to half the dimension: a left gap of -1 on a 1000-wide
            // image becomes 500.
            this.leftGap = valueOrDefault(cuttableArea.left, drawableWidth * 0.5f);
            this.rightGap = valueOrDefault(cuttableArea.right, drawableWidth * 0.5f);
            this.topGap = valueOrDefault(cuttableArea.top, drawableHeight * 0.5f);
            this.bottomGap = valueOrDefault(cuttableArea.bottom, drawableHeight * 0.5f);
        }
    }

    /**
     * 确认图片处理策略
     */
    @Nullable
    public FitResult computeFit() {
        // Illegal params give null, which CoverFitter drops from its candidates.
        if (!params.isLegal()) {
            // 传入参数非法
            return null;
        }

        FitResult fitResult = tryExactFit();
        if (fitResult != null) {
            // [1] 满屏
            return fitResult;
        }

        // comp > 0 means the view is relatively wider, so width-fitting leaves spare image height.
        // comp < 0 means the image is relatively wider, so width-fitting leaves empty view space
        // below it. For example, a 1080x1920 view and a 1000x2500 image give 1080*2500 >
        // 1000*1920, so comp > 0.
        int comp = compareAspect(this.viewWidth, this.totalViewHeight, this.drawableWidth, this.drawableHeight);

        // 控件比图片更 <横长> ，所以可能缩放一次之后无法填满，还需要作顶部或底部的切割
        if (comp > 0) {
            // A relatively tall image only gets a vertical crop attempt. If that fails it goes
            // straight to centering and skips the logo strategies.
            fitResult = tryCropVertical();
            if (fitResult != null) {
                // [2] 裁剪高度后填满
                return fitResult;
            }
        }

        // 控件比图片更 <竖长> ，所以可能缩放一次之后无法填满，还需要作左右两侧的裁剪
        if (comp < 0) {
            fitResult = tryCropHorizontal();
            if (fitResult != null) {
                // [3] 裁剪宽度后填满
                return fitResult;
            }

            // 4. 无法填满，裁去左右可切割区后按宽缩放，留出logo区
            fitResult = tryMinLogoHorizontal();
            if (fitResult != null) {
                // [4] 裁剪宽度后留出logo区
                return fitResult;
            }

            // 5. 按宽缩放，必要时裁剪上下以留出最小logo区
            fitResult = tryMinLogoVertical();
            if (fitResult != null) {
                // [5] 按宽填满并留出logo区
                return fitResult;
            }
        }

        // 6. 以上都不满足时居中显示
        return fitCentered(comp);
    }

    @Nullable
    private FitResult tryExactFit() {
        // Both sides are int products, so a gap under 1 means the aspects match. Scaling by width
        // then fills the view exactly.
        if (isNearly(drawableHeight * viewWidth, drawableWidth * totalViewHeight)) {
            final Matrix matrix = new Matrix();
            float factor = viewWidth * 1f / drawableWidth;
            matrix.setScale(factor, factor);
            // 满屏 无需平移
            return new FitResult(matrix, 0f, 2); // perfect
        }
        return null;
    }

    @Nullable
    private FitResult tryCropVertical() {

        // Excess image height, in image pixels, after scaling to the view width. For example, a
        // 1000x2500 image in a 1080x1920 view keeps about 1777.8 rows, so 722.2 must go. With top
        // and bottom gaps of 400, 361.1 is cut from each side.
        float cropHeight = drawableHeight - drawableWidth * totalViewHeight * 1f / viewWidth;

        CropSpan cropSpan = computeCropSpan(cropHeight, this.topGap, this.bottomGap);

        if (cropSpan != null) {
            // 可以裁剪

            Matrix matrix = new Matrix();
            // 按照宽匹配缩放
            float factor = viewWidth * 1f / drawableWidth;
            matrix.setScale(factor, factor);
            // 预平移至切割部分
            matrix.preTranslate(0, -cropSpan.start);
            return new FitResult(matrix, 0f, 1);
        }

        return null;
    }

    @Nullable
    private FitResult tryCropHorizontal() {


        // 需要切割宽
        float cropWidth = drawableWidth - viewWidth * drawableHeight * 1f / totalViewHeight;

        // cropWidth is the excess width when scaling to the view height. A 2000x1920 image in a
        // 1080x1920 view must lose 920 columns, so the two side gaps must total at least 920.
        CropSpan cropSpan = computeCropSpan(cropWidth, this.leftGap, this.rightGap);

        if (cropSpan != null) {
            Matrix matrix = new Matrix();
            // 按照高匹配缩放
            float factor = viewWidth * 1f / (drawableWidth - cropWidth);
            matrix.setScale(factor, factor);
            // 预平移至左侧切割部分
            matrix.preTranslate(-cropSpan.start, 0);
            return new FitResult(matrix, 0f, 1);
        }
        return null;
    }

    @Nullable
    private FitResult tryMinLogoVertical() {
        float factor = viewWidth * 1f / drawableWidth;
        // offset is the empty view height below the width-scaled image, in view pixels. A
        // 1080x1500 image in a 1080x1920 view gives factor 1 and offset 420.
        float offset = this.totalViewHeight - viewWidth * drawableHeight * 1f / drawableWidth;

        if (offset > 0.8f * totalViewHeight) {
            // 留白超出80%了
            return null;
        }


        // With offset 420 and a minimum of 300, the image is only scaled and 420 is reported. With
        // a minimum of 500, 80/factor image pixels must come from the top and bottom gaps, and the
        // reported band is exactly the minimum.
        if (offset >= minLogoAreaHeight) {
            Matrix matrix = new Matrix();
            matrix.setScale(factor, factor);
            return new FitResult(matrix, offset, 0);
        } else if (offset < minLogoAreaHeight) {
            // 需要切割 minLogoAreaHeight - offset 的一段距离

            CropSpan cropSpan = computeCropSpan((minLogoAreaHeight - offset) / factor, this.topGap, this.bottomGap);
            if (cropSpan != null) {
                Matrix matrix = new Matrix();
                matrix.setScale(factor, factor);
                matrix.preTranslate(0, -cropSpan.start);
                return new FitResult(matrix, minLogoAreaHeight, 0);
            }
        }
        return null;
    }

    @Nullable
    private FitResult tryMinLogoHorizontal() {
        // Removes both side gaps entirely and scales the remaining width to the view width. This
        // fails when the gaps cover the whole image width.
        float hGap = this.leftGap + this.rightGap;
        if (hGap >= drawableWidth) {
            return null;
        }
        float offset = this.totalViewHeight - viewWidth * drawableHeight * 1f / (drawableWidth - hGap);
        // For example, a 1200x1000 image with gaps of 100 and 100 in a 1080x1920 view keeps width
        // 1000 and scales to height 1080. That leaves offset 840, which is accepted for a minimum
        // of 300 since it is under 1536.
        if (offset >= minLogoAreaHeight && offset <= totalViewHeight * 0.8f) {
            float factor = viewWidth * 1f / (drawableWidth - hGap);
            Matrix matrix = new Matrix();
            matrix.setScale(factor, factor);
            matrix.preTranslate(-this.leftGap, 0);
            return new FitResult(matrix, offset, 0);
        }
        return null;
    }

    @NonNull
    private FitResult fitCentered(int comp) {
        // Fallback that always returns a result. comp > 0 scales to the view height and centers
        // horizontally (rank -2). Otherwise, including comp 0, it scales to the view width and
        // centers vertically (rank -1). postTranslate applies the centering in view pixels, after
        // scaling.
        Matrix matrix = new Matrix();

        if (comp > 0) {
            // 横长的外形
            float factor = this.totalViewHeight * 1f / drawableHeight;
            matrix.setScale(factor, factor);
            float xOffset = (viewWidth - factor * drawableWidth) / 2f;
            matrix.postTranslate(xOffset, 0);
            return new FitResult(matrix, 0f, -2);
        }
        // 竖长的外形
        float factor = this.viewWidth * 1f / drawableWidth;
        float yOffset = (totalViewHeight - drawableHeight * factor) / 2f;
        matrix.setScale(factor, factor);
        matrix.postTranslate(0, yOffset);
        return new FitResult(matrix, 0f, -1);
    }


    private static class CropSpan {
        final float start;
        final float end;

        CropSpan(float start, float end) {
            this.start = start;
            this.end = end;
        }
    }

    @Nullable
    private static CropSpan computeCropSpan(float cropLength, float leftCutHeight, float rightCutHeight) {
        // Rejects negative lengths and lengths larger than both gaps together. start is removed
        // from the leading side (left or top) and end from the trailing side.
        if (cropLength > leftCutHeight + rightCutHeight || cropLength < 0) {
            // 至少合法的数值也不至于再无法切割时还要切割，所以这是不合法的数据
            return null;
        }
        float cropHeight = cropLength / 2f;
        // Splits evenly when half fits in both gaps; otherwise the smaller gap is used up and the
        // rest comes from the larger. Length 100 with gaps 30 and 200 gives start 30, end 70; gaps
        // 200 and 30 give start 70, end 30.
        if (cropHeight <= Math.min(leftCutHeight, rightCutHeight)) {
            // 两侧切割皆可
            return new CropSpan(cropHeight, cropHeight);
        }
        if (leftCutHeight > rightCutHeight) {
            // 选右边缩减
            // cropHeight >= rightCutHeight
            return new CropSpan(cropLength - rightCutHeight, rightCutHeight);
        }
        // 选左边缩减
        // cropHeight >= leftCutHeight
        return new CropSpan(leftCutHeight, cropLength - leftCutHeight);
    }

    private static int compareAspect(int viewWidth, int viewHeight, int drawableWidth, int drawableHeight) {
        return Integer.compare(viewWidth * drawableHeight, drawableWidth * viewHeight);
    }

    private static boolean isNearly(int v, float t) {
        return Math.abs(v - t) < 1f;
    }

    private static float valueOrDefault(float value, float defaultValue) {
        return value < 0f ? defaultValue : value;
    }
}
