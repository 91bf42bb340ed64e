/*
 * An ImageView that clips its content to a rectangle whose four corners each have their own
 * radius. The radii come from layout attributes, from the five-value constructor or from
 * setCornerRadii. onLayout records the view size, and onDraw rebuilds a clip path from the size
 * and radii before the image is drawn. Each constructor calls initAttributes, and because the
 * shorter constructors delegate to longer ones, that parsing repeats along the chain.
 */
package com.zalrito.SYLATO_Phone.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.zalrito.SYLATO_Phone.R;

/**
 * 支持定义任意方向圆角的ImageView
 */
public class CustomRoundAngleImageView extends AppCompatImageView {
    private float topLeftRadius;//左上角
    private float bottomLeftRadius;//左下角
    private float topRightRadius;//右上角
    private float bottomRightRadius;//右下角
    private Path clipPath;//裁剪区域的`Path`
    float viewWidth;
    float viewHeight;
    /**
     * Through delegation this runs initAttributes three times, each time with null attrs, which
     * only replaces clipPath.
     */
    public CustomRoundAngleImageView(@NonNull Context context) {
        this(context, null);
        initAttributes(context, null);
    }

    /**
     * initAttributes runs twice here with the same attrs, which gives the same radii as running it
     * once.
     */
    public CustomRoundAngleImageView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initAttributes(context, attrs);
    }

    public CustomRoundAngleImageView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * 代码中创建时使用
     * @param context
     * 参数顺序是 左(下、上)、右(下、上)
     */
    public CustomRoundAngleImageView(@NonNull Context context, float bottomLeftRadius, float topLeftRadius,
                                     float bottomRightRadius, float topRightRadius) {
        // The radii are assigned after this(context), so they replace the zero values left by the
        // attribute-less initialisation.
        this(context);
        this.topLeftRadius = topLeftRadius;
        this.bottomLeftRadius = bottomLeftRadius;
        this.topRightRadius = topRightRadius;
        this.bottomRightRadius = bottomRightRadius;
    }

    /**
     * 设置四个角的半径并重绘
     * 参数顺序是 左(上、下)、右(上、下)
     */
    public void setCornerRadii(float topLeftRadius, float bottomLeftRadius, float topRightRadius,
                               float bottomRightRadius) {
        this.topLeftRadius = topLeftRadius;
        this.bottomLeftRadius = bottomLeftRadius;
        this.topRightRadius = topRightRadius;
        this.bottomRightRadius = bottomRightRadius;
        // invalidate() schedules onDraw, which rebuilds the clip path from the new radii.
        invalidate();
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        clipPath = new Path();
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomRoundAngleImageView);
        // getDimensionPixelOffset truncates to whole pixels, so the radii hold integer values even
        // though the fields are floats.
        int radius = typedArray.getDimensionPixelOffset(2, 0);//四个角的半径
        topLeftRadius = typedArray.getDimensionPixelOffset(1, 0);//左上角的半径,没有设置的话采用四个角的半径
        topRightRadius = typedArray.getDimensionPixelOffset(4, 0);//右上角的半径
        bottomRightRadius = typedArray.getDimensionPixelOffset(3, 0);//右下角的半径
        bottomLeftRadius = typedArray.getDimensionPixelOffset(0, 0);//左下角的半径
        //如果左上角、右上角、右下角、左下角的半径没有设置的话，采用默认的半径值
        if (0 == topLeftRadius) {
            // A corner value of 0, whether unset or set to 0, takes the common radius; radius 8
            // with only the top-left set to 16 gives 16, 8, 8, 8.
            topLeftRadius = radius;
        }
        if (0 == topRightRadius) {
            topRightRadius = radius;
        }
        if (0 == bottomRightRadius) {
            bottomRightRadius = radius;
        }
        if (0 == bottomLeftRadius) {
            bottomLeftRadius = radius;
        }
        // The TypedArray is released here, after all values have been read.
        typedArray.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The size is kept for onDraw; before the first layout both values are 0, and the strict
        // height check then skips clipping.
        viewWidth = (float) getWidth();
        viewHeight = (float) getHeight();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        //圆角之和超过控件尺寸时不做裁剪
        float maxWidth = Math.max(topLeftRadius, bottomLeftRadius) + Math.max(topRightRadius, bottomRightRadius);
        float maxHeight = Math.max(topLeftRadius, topRightRadius) + Math.max(bottomLeftRadius, bottomRightRadius);
        // Example: radii of 20 on every corner need a width of at least 40 and a height above 40,
        // so a 30x30 view is drawn unclipped with square corners. Each corner is a quadratic curve
        // with the corner point as its control point, which approximates a circular arc rather
        // than tracing one.
        if (viewWidth >= maxWidth && viewHeight > maxHeight) {
            //顺时针依次绘制4个圆角
            clipPath.reset();
            clipPath.moveTo(topLeftRadius, 0);//左上角的指定半径的圆
            clipPath.lineTo(viewWidth - topRightRadius, 0);
            clipPath.quadTo(viewWidth, 0, viewWidth, topRightRadius);//右上角的指定半径的圆
            clipPath.lineTo(viewWidth, viewHeight - bottomRightRadius);
            clipPath.quadTo(viewWidth, viewHeight, viewWidth - bottomRightRadius, viewHeight);//右下角的指定半径的圆
            clipPath.lineTo(bottomLeftRadius, viewHeight);
            clipPath.quadTo(0, viewHeight, 0, viewHeight - bottomLeftRadius);//左下角的指定半径的圆
            clipPath.lineTo(0, topLeftRadius);
            clipPath.quadTo(0, 0, topLeftRadius, 0);
            // The clip stays on this canvas for the rest of this draw, so super.onDraw paints the
            // image only inside the path.
            canvas.clipPath(clipPath);//裁剪成clipPath形状的
        }
        super.onDraw(canvas);
    }

}
