/*
 * Holds the image size, view size, minimum logo band height and optional cuttable area for one
 * FitCalculator run. Instances come only from Builder, whose build() checks the values once and
 * stores the outcome in legal. FitCalculator.computeFit returns null for illegal params.
 */
package com.zalrito.SYLATO_Phone.view.cover.fit;

import android.graphics.RectF;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

/**
 * 输入参数；<br/>
 * {@link #drawableWidth}, {@link #drawableHeight}, {@link #totalViewHeight}, {@link #viewWidth} 是必须传的，<br/>
 * 其他参数可空；<br/>
 * <p>
 * 内部会做参数的有效性检测，如果输入参数非法，{@link FitCalculator#computeFit()}返回结果恒为null
 */
public class FitParams {

    /**
     * 图片的高度，该值应当 {@code >0}
     */
    @IntRange(from = 1)
    public final int drawableHeight;
    /**
     * 图片的宽度，该值应当 {@code >0}
     */
    @IntRange(from = 1)
    public final int drawableWidth;
    /**
     * parent控件的高度，该值应当 {@code >0}
     */
    @IntRange(from = 1)
    public final int totalViewHeight;

    /**
     * parent控件的宽度，该值应当 {@code >0}
     */
    @IntRange(from = 1)
    public final int viewWidth;

    /**
     * draw所在的parent控件中，代表有logo的区域的高度，即以parent为原点，<br/>
     * 在有logo部分，获取到的高度
     */
    @IntRange(from = 0)
    public final int minLogoAreaHeight;

    /**
     * 图内容图片MediaCuttableArea
     */
    @Nullable
    public final RectF cuttableArea;

    /**
     * 是否合法的参数标识（仅内部使用）<br/>
     */
    private boolean legal = true;

    /**
     * Private; only Builder.build() calls it, and legal keeps its default until build() overwrites
     * it.
     */
    private FitParams(
            @IntRange(from = 1) int drawableHeight,
            @IntRange(from = 1) int drawableWidth,
            @IntRange(from = 1) int totalViewHeight,
            @IntRange(from = 1) int viewWidth,
            @IntRange(from = 0) int minLogoAreaHeight,
            @Nullable RectF cuttableArea
    ) {
        this.drawableHeight = drawableHeight;
        this.drawableWidth = drawableWidth;
        this.totalViewHeight = totalViewHeight;
        this.viewWidth = viewWidth;
        this.minLogoAreaHeight = minLogoAreaHeight;
        this.cuttableArea = cuttableArea;
    }

    boolean isLegal() {
        return legal;
    }

    @Override
    public String toString() {
        return "FitParams{\n" +
                "mDrawableHeight=" + drawableHeight +
                ",\nmDrawableWidth=" + drawableWidth +
                ",\nmTotalViewHeight=" + totalViewHeight +
                ",\nmViewWidth=" + viewWidth +
                ",\nmMinLogoAreaHeight=" + minLogoAreaHeight +
                ",\nmCuttableArea=" + cuttableArea +
                ",\nisLegal=" + legal +
                '}';
    }

    /**
     * Unset int fields stay 0, so omitting any of the four required sizes makes the result
     * illegal. An omitted cuttable area stays null, which FitCalculator treats as zero gaps.
     */
    public static class Builder {

        private int drawableHeight;
        private int drawableWidth;
        private int totalViewHeight;
        private int viewWidth;
        private int minLogoAreaHeight;
        @Nullable
        private RectF cuttableArea;


        public Builder setDrawableHeight(int drawableHeight) {
            this.drawableHeight = drawableHeight;
            return this;
        }

        public Builder setDrawableWidth(int drawableWidth) {
            this.drawableWidth = drawableWidth;
            return this;
        }

        public Builder setTotalViewHeight(int totalViewHeight) {
            this.totalViewHeight = totalViewHeight;
            return this;
        }

        public Builder setViewWidth(int viewWidth) {
            this.viewWidth = viewWidth;
            return this;
        }

        public Builder setMinLogoAreaHeight(int minLogoAreaHeight) {
            this.minLogoAreaHeight = minLogoAreaHeight;
            return this;
        }

        public Builder setCuttableArea(@Nullable RectF cuttableArea) {
            this.cuttableArea = cuttableArea;
            return this;
        }

        public FitParams build() {
            FitParams fitParams = new FitParams(drawableHeight, drawableWidth, totalViewHeight, viewWidth, minLogoAreaHeight, cuttableArea);
            // 非法参数：必须是最终的变量赋值后计算一次
            boolean legal = true;
            // Each of the four sizes must be at least 1. The loop stops at the first failure, so a
            // later valid size cannot reset legal to true.
            for (int i : new int[]{drawableHeight, drawableWidth, totalViewHeight, viewWidth}) {
                legal = i >= 1;
                if (!legal) {
                    break;
                }
            }
            // The logo height may be 0 but not negative, and &= keeps any earlier failure. For
            // example, view height 0 fails in the loop, while valid sizes with a logo height of -5
            // fail here.
            legal &= minLogoAreaHeight >= 0;
            // Assigned after construction because the constructor leaves legal at its default of
            // true.
            fitParams.legal = legal;
            return fitParams;
        }

    }
}
