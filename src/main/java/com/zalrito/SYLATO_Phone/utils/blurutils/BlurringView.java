/*
 * Draws a blurred, downscaled copy of another view (blurredView) under an overlay color,
 * optionally clipped to rounded corners. On each onDraw, prepareBlur sizes the shared bitmaps,
 * blurCanvas and RenderScript allocations to the target's size divided by downSampleFactor, and
 * reuses them until that size or the factor changes. The target is then drawn into inputBitmap
 * through the shrunk blurCanvas. blur() runs the intrinsic into blurredBitmap, and the result is
 * drawn scaled back up at the target's offset. Settings come from XML attributes or the setters,
 * and release() frees the RenderScript objects.
 */
package com.zalrito.SYLATO_Phone.utils.blurutils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;

/**
 * 这个View用来实现模糊处理，这里使用了RenderScript对 blurredView 进行模糊。
 * */
@SuppressWarnings("unused")
public class BlurringView extends View {
    //xml布局设置corner用
    private static final int INDEX_CORNER = 1;
    //xml布局设置BlurRadius用
    private static final int INDEX_BLUR_RADIUS = 0;
    //xml布局设置DownSampleFactor用
    private static final int INDEX_DOWN_SAMPLE_FACTOR = 2;
    //xml布局设置OverlayColor用
    private static final int INDEX_OVERLAY_COLOR = 3;

    //要进行模糊的View
    private View blurredView;
    //通过 blurredView 到最终输出模糊图像固定的缩放比例
    private int downSampleFactor;
    //在模糊后图像上，还要覆盖的颜色
    private int overlayColor;

    //输入图像，最后用于设置给RenderScript，进行模糊。
    private Bitmap inputBitmap;
    //输出图像，模糊后的图像到这个bitmap
    private Bitmap blurredBitmap;
    //和inputBitmap进行关联，以便获取到原图像
    private Canvas blurCanvas;

    // 和blurScript，以及Allocation关联起来，是处理图像的类
    private RenderScript renderScript;
    //模糊脚本
    private ScriptIntrinsicBlur blurScript;
    //输入和输出的Allocation
    private Allocation inputAllocation , outputAllocation;

    //是否需要重新分配blurCanvas
    // 当downSampleFactor发生变化时为true，就会重新分配
    private boolean needsResize;
    // 记录上一次宽高，当与当前宽高不一致时，就会重新分配内存
    private int lastWidth, lastHeight;

    //进行圆角剪裁
    private float cornerRadius;
    /**
     * Reused on every draw by clipToRoundedRect, so no path, rect or paint is allocated per frame;
     * all three are created at the end of init, after the attribute setters run.
     */
    private Path clipPath;
    private RectF rect;
    private Paint paint;

    public BlurringView(Context context) {
        this(context, null);
    }

    public BlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BlurringView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * xml布局设置属性
     */
    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Read first so it can serve as the fallback overlay color; without attrs, overlayColor
        // and downSampleFactor both stay 0, so prepareBlur returns false until setDownSampleFactor
        // is called.
        int colorDefalut = getResources().getColor(R.color.blur_default_color);
        // blurScript must exist before the attribute block, because setBlurRadius calls it
        // directly.
        initRenderScript(context);

        if (attrs != null) {
            //在xml布局中设置的属性，就在这取出来，
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BlurringView);
            // Defaults are radius 15, factor 8 and the resource color as overlay; the corner
            // radius defaults to 0, which turns clipping off.
            setBlurRadius(a.getInt(INDEX_BLUR_RADIUS, 15));
            setDownSampleFactor(a.getInt(INDEX_DOWN_SAMPLE_FACTOR, 8));
            setOverlayColor(a.getColor(INDEX_OVERLAY_COLOR, colorDefalut));
            cornerRadius = a.getDimension(INDEX_CORNER, 0);
            // Returns the TypedArray to the framework; it must not be read after this call.
            a.recycle();
        }

        clipPath = new Path();
        rect = new RectF();
        paint = new Paint();
    }

    public void setBlurredView(View blurredView) {
        this.blurredView = blurredView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clipping comes first so the blurred bitmap and overlay drawn below are also confined to
        // the rounded shape.
        clipToRoundedRect(canvas);
        super.onDraw(canvas);
        //如果需要进行模糊的View存在，就做模糊
        if (blurredView != null) {
            //prepareBlur()是做一些准备工作
            if (prepareBlur()) {//返回true，说明准备就绪
                //首先从模糊的背景获取到颜色，把该颜色和 inputBitmap 关联起来，也就说，
                //这句话的意思是把要模糊的目标背景颜色，复制到inpuBitmap中
                if (blurredView.getBackground() != null
                        && blurredView.getBackground() instanceof ColorDrawable) {
                    // inputBitmap is cleared on every frame so the previous frame's pixels do not
                    // show through; a ColorDrawable background fills it with that color, and
                    // anything else leaves it fully transparent.
                    inputBitmap.eraseColor(((ColorDrawable) blurredView.getBackground()).getColor());
                } else {
                    inputBitmap.eraseColor(0x00000000);
                }
                //然后把目标View绘制到 blurCanvas ，这个并不是屏幕Canvas，而是用来设置给RenderScript模糊处理的View
                //而 blurCanvas 和 inputBitmap 是关联起来的，所以，在blurredView这个View内容 绘制到  blurCanvas，
                //也就是可以看做是，把blurredView 这个View的内容绘制到 inputBitmap
                blurredView.draw(blurCanvas);
                //进行模糊处理。这里获取到的 blurredBitmap 就是一个模糊后的 bitmap
                blur();
                //用同样的offset，把目标View在自身偏移量，给到模糊后的View（就是BlurredView），并以缩小倍数作为scale，
                //这样就实现了，盖住目标View
                canvas.save();
                // Moves the origin to where blurredView sits relative to this view, e.g. target at
                // x=0 and this view at x=100 gives -100; getX is measured in each view's own
                // parent.
                canvas.translate(blurredView.getX() - getX(), blurredView.getY() - getY());
                //scale可以放大或者缩小
                canvas.scale(downSampleFactor, downSampleFactor);
                //绘制模糊后的View
                canvas.drawBitmap(blurredBitmap, 0, 0, null);
                // Restore drops the translate and scale so the overlay below covers this whole
                // view; the overlay is drawn even when prepareBlur returned false.
                canvas.restore();
            }
            //在模糊层覆盖上颜色
            canvas.drawColor(overlayColor);
        }
    }

    private void clipToRoundedRect(@NonNull Canvas canvas) {
        //判断是否设置了圆弧
        if (cornerRadius <= 0 || clipPath == null || rect == null || paint == null) {
            // A zero or negative radius means no rounding, so the view draws unclipped.
            return;
        }

        //四个角各自的x、y半径
        float[] corners = {cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        // The rectangle is rebuilt from the current size on every draw, so a resize needs no extra
        // bookkeeping.
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(rect, corners, Path.Direction.CW);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The path is filled with overlayColor before clipping, which gives the rounded area a
        // base of that color under the blurred bitmap.
        paint.setColor(overlayColor);

        //用拿到的clipPath绘制圆角
        canvas.drawPath(clipPath, paint);
        //剪裁边角
        canvas.clipPath(clipPath);
    }

    /**
     * 设置模糊半径
     */
    public void setBlurRadius(int radius) {
        // The radius goes straight to ScriptIntrinsicBlur, which accepts values above 0 up to 25
        // and throws otherwise; it takes effect on the next blur().
        blurScript.setRadius(radius);
    }

    /**
     * 设置模糊倍数
     */
    public void setDownSampleFactor(int factor) {

        // Zero and negative factors are ignored, so a factor that has been set is always positive.
        if (factor <= 0) {
            return;
        }
        // Setting the same factor again forces no reallocation; a change sets needsResize so the
        // next prepareBlur rebuilds everything.
        if (downSampleFactor != factor) {
            downSampleFactor = factor;
            needsResize = true;
        }
    }

    /**
     * 设置在模糊层上覆盖的颜色
     */
    public void setOverlayColor(int color) {
        overlayColor = color;
    }

    /**
     * 初始化RenderScript
     */
    private void initRenderScript(Context context) {
        renderScript = RenderScript.create(context.getApplicationContext());
        // U8_4 means four 8-bit channels per pixel, matching the ARGB_8888 bitmaps created in
        // prepareBlur.
        blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
    }

    /**
     * 准备工作，有两种情况会重新分配：
     * 1：首次调用的准备工作。
     * 2：当宽高或缩放倍数发生变化，重新进行准备工作
     */
    protected boolean prepareBlur() {
        // Returning false skips the blur but not the overlay when there is no target or no factor
        // yet.
        if (blurredView == null || downSampleFactor <= 0) {
            return false;
        } else {
            int width = blurredView.getWidth();
            int height = blurredView.getHeight();

            //blurCanvas 尚未初始化，或者缩放倍数、宽高发生变化，就需要重新进行设置
            if (blurCanvas == null || needsResize || lastWidth != width || lastHeight != height) {
                // A rebuild happens on first use, after a factor change, or when the target's size
                // differs from the one recorded here.
                needsResize = false;
                lastWidth = width;
                lastHeight = height;
                //按设置的缩小倍数缩小宽高，再向上取为4的倍数，得到最终宽高
                int scaledWidth = width / downSampleFactor;
                int scaledHeight = height / downSampleFactor;
                // Drops the remainder and adds 4, giving the next multiple of 4 above the scaled
                // size: 1080/8=135 becomes 132+4=136, an exact 128 becomes 132, and a zero-size
                // target still gets 4. At factor 8, 136 pixels scale back to 1088, slightly over
                // 1080.
                scaledWidth = scaledWidth - scaledWidth % 4 + 4;
                scaledHeight = scaledHeight - scaledHeight % 4 + 4;

                //blurredBitmap 也有可能已经初始化过，尺寸一致时不再重新创建
                if (blurredBitmap == null
                        || blurredBitmap.getWidth() != scaledWidth
                        || blurredBitmap.getHeight() != scaledHeight) {

                    //inputBitmap 和 blurredBitmap 按最终的宽高进行初始化，两者尺寸相同
                    inputBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                    if (inputBitmap == null) {
                        return false;
                    }
                    blurredBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                    if (blurredBitmap == null) {
                        return false;
                    }
                }

                //因为后面，我们通过 blurredView 这个View，通过 blurCanvas 绘制到 inputBitmap
                // 所以，这里要设置缩放，以便绘制的时候，元素都缩放到更小。
                //绘制时再以同样的倍数放大，就可以完全盖住要模糊的View。
                blurCanvas = new Canvas(inputBitmap);
                // Shrinks by the factor so blurredView, drawn at full size, fits the smaller
                // inputBitmap; onDraw scales by the same factor to undo it.
                blurCanvas.scale(1.0f / downSampleFactor, 1.0f / downSampleFactor);
                // The old allocations match the previous bitmap size, so they are destroyed before
                // new ones are made; the canvas is rebuilt even when the bitmaps are kept, because
                // a factor change alters its scale.
                if (inputAllocation != null) {
                    inputAllocation.destroy();
                }
                if (outputAllocation != null) {
                    outputAllocation.destroy();
                }
                //设置RenderScript要模糊的内容
                inputAllocation = Allocation.createFromBitmap(renderScript, inputBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
                //设置RenderScript把处理好的数据，放到输出Allocation。也就是outputAllocation这个数据中。
                outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
            }
            return true;
        }
    }

    /**
     * 最终的模糊处理。
     */
    protected void blur() {
        // Does nothing unless prepareBlur has built every object; inputBitmap is copied in on each
        // call so the allocation holds this frame's drawing.
        if (inputAllocation != null && inputBitmap != null && blurScript != null && outputAllocation != null && blurredBitmap != null) {
            //把要处理的内容，经RenderScript处理后。存放到
            // blurredBitmap 这个bitmap中
            inputAllocation.copyFrom(inputBitmap);
            blurScript.setInput(inputAllocation);
            blurScript.forEach(outputAllocation);
            // The blurred pixels land in blurredBitmap, which onDraw then paints.
            outputAllocation.copyTo(blurredBitmap);
        }
    }

    /**
     * 当注销的时候，做些RenderScript资源回收工作
     */
    public void release() {
        // Only the RenderScript context and script are destroyed here, and nothing in this class
        // recreates them, so the view cannot blur again after this.
        if (renderScript != null) {
            renderScript.destroy();
        }
        if (blurScript != null) {
            blurScript.destroy();
        }
    }
}
