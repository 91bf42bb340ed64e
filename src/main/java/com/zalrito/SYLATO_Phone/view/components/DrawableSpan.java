/*
 * Replaces a stretch of text with an icon drawn inline. Each measure and draw pass resolves the
 * drawable through getDrawable. That is either the drawable passed in or one loaded from the
 * resource id, scaled to iconSize in height with its width kept in proportion. getSize reports
 * that scaled width plus the paddings, and draw places the icon vertically from the line's top and
 * baseline. The context is held weakly. If it is gone, or none was given, the span takes no width
 * and draws nothing.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.style.ReplacementSpan;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.utils.DensityUtils;

import java.lang.ref.WeakReference;

/**
 * 文字中加入icon
 */
public class DrawableSpan extends ReplacementSpan {

    private int iconResId;
    private int leftPadding;
    private int rightPadding;
    /**
     * Package-visible and set to 1 dp by the constructors; it is added to the vertical position
     * only when centerVertically is true.
     */
    int baselineOffset;
    private int topOffset;
    private boolean centerVertically = true;
    private WeakReference<Context> contextRef;

    /**
     * Target height in pixels; the constructors convert it from dp, while setIconSize stores its
     * argument as given.
     */
    private int iconSize;
    private Drawable drawable;

    public DrawableSpan(Context context, @DrawableRes int iconResId) {
        this.iconResId = iconResId;
        if (context != null) {
            contextRef = new WeakReference<>(context);
            this.iconSize = DensityUtils.dp2px(context, 11);
            this.baselineOffset = DensityUtils.dp2px(context, 1);
        }
    }

    public DrawableSpan(Context context, Drawable drawable) {
        if (context != null) {
            contextRef = new WeakReference<>(context);
            this.iconSize = DensityUtils.dp2px(context, 11);
            this.baselineOffset = DensityUtils.dp2px(context, 1);
        }
        this.drawable = drawable;
    }

    /**
     * Here iconSize is in dp, for example 16 becomes dp2px(context, 16).
     */
    public DrawableSpan(Context context, Drawable drawable, int iconSize) {
        if (context != null) {
            contextRef = new WeakReference<>(context);
            this.iconSize = DensityUtils.dp2px(context, iconSize);
            this.baselineOffset = DensityUtils.dp2px(context, 1);
        }
        this.drawable = drawable;
    }

    /**
     * 返回图标占据的宽度
     *
     * @param paint 画笔
     * @param text  整体的文字
     * @param start 从第几个开始
     * @param end   到第几个结束
     * @param fm    当前画笔的metrics
     * @return 占据的空间
     */

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {

        // Font metrics are left untouched, so the icon does not change the line height. Example: a
        // 40x20 drawable at an iconSize of 22 px gets bounds 44 wide, so with paddings 3 and 2 the
        // span reports 49.
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return 0;
        }

        //矩形的实际尺寸
        Rect bounds = drawable.getBounds();

        return bounds.right + leftPadding + rightPadding;
    }

    /**
     * @param canvas 画布
     * @param text   整体的文字
     * @param start  开始的地方
     * @param end    结束的地方
     * @param x      x开始的坐标
     * @param top    最上面
     * @param y      调用ImageSpan时传进来的y
     * @param bottom 最下面
     * @param paint  画笔
     */
    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = getDrawable();
        if (b == null) {
            return;
        }

        float drawableX = x + leftPadding;
        // The int sum is divided as an integer before widening to float. Example: top 0, y 30,
        // iconSize 22, baselineOffset 2 gives (30+0-22+2)/2 = 5; without centering it is (30-22)/2
        // = 4. The topOffset in the bounds shifts the icon further down.
        float drawableY = centerVertically ? ((y + top - iconSize + baselineOffset) / 2) : (y + top - iconSize) / 2;
        // On M and above, a centered icon that would pass the canvas width is skipped. The check
        // uses the scaled bounds set in getDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && centerVertically) {
            float maxX = drawableX + b.getBounds().right;
            if (canvas.getWidth() < maxX) {
                return;
            }
        }
        canvas.save();
        canvas.translate(drawableX, drawableY);
        b.draw(canvas);
        canvas.restore();
    }


    public Drawable getDrawable() {
        Drawable drawable = null;
        if (contextRef == null) {
            return null;
        }
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }

        if (this.drawable != null) {
            drawable = this.drawable;
        } else {
            drawable = ContextCompat.getDrawable(context, iconResId);
        }

        if (drawable == null) {
            return null;
        }
        int drawableWidth = 0;
        // An intrinsic height of zero or less, or no iconSize, leaves the width at 0, and the
        // drawable falls back to its intrinsic bounds.
        if (drawable.getIntrinsicHeight() > 0 && iconSize > 0) {
            drawableWidth = (int) (1.0f * drawable.getIntrinsicWidth() / (drawable.getIntrinsicHeight() * 1.0f) * iconSize);
        }

        if (drawableWidth > 0) {
            // topOffset moves the icon down within the translated canvas without changing the
            // width reported by getSize.
            drawable.setBounds(0, topOffset, drawableWidth, topOffset + iconSize);
            return drawable;
        } else {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }

        return drawable;
    }

    public void setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
    }

    public void setRightPadding(int rightPadding) {
        this.rightPadding = rightPadding;
    }

    public void setCenterVertically(boolean centerVertically) {
        this.centerVertically = centerVertically;
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }

    public void setIconSize(int size) {
        this.iconSize = size;
    }
}
