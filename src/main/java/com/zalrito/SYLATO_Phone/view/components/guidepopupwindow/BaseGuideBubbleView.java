/*
 * Draws a filled red speech-bubble TextView with a pointing arrow, and leaves the body shape,
 * arrow path, padding and placement to subclasses. initView sets the paint, sizes and padding
 * once, at construction. onDraw then paints the body, then the arrow, then the text on top. A
 * caller runs positionBubble first, which sets the bubble's left margin and its arrow offset, and
 * then getVerticalOffset for the popup's y offset; pointOffsetX is the state shared between
 * placement and drawing. The measuring helpers return usable sizes even before the view has been
 * laid out.
 */
package com.zalrito.SYLATO_Phone.view.components.guidepopupwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;

@SuppressLint("AppCompatCustomView")
public abstract class BaseGuideBubbleView extends TextView {

    /**
     * 三角形平移量，调整位置时使用
     */
    protected int pointOffsetX = 0;
    private int orientation = 2;

    protected Paint paint;
    /**
     * Pixel sizes converted from dp once in initView. Subclasses inset the body by bubbleMargin on
     * each side and use arrowHeight both as the arrow's depth and as half its base width.
     */
    protected int cornerRadius;
    protected int arrowHeight;
    protected int bubbleMargin;
    protected RectF bubbleRect;
    protected Path arrowPath;

    public BaseGuideBubbleView(@NonNull Context context) {
        super(context);
        initView();
    }

    public BaseGuideBubbleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setGravity(Gravity.CENTER);
        setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        setTextSize(11f);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#FB4747"));
        paint.setStyle(Paint.Style.FILL);
        cornerRadius = BitmapUtils.dpToPx(getContext(), 5.0f);
        arrowHeight = BitmapUtils.dpToPx(getContext(), 4.0f);
        bubbleMargin = BitmapUtils.dpToPx(getContext(), 4.0f);

        bubbleRect = new RectF();
        arrowPath = new Path();

        // applyPadding runs from the base constructor, so a subclass version may rely only on the
        // fields set above; the subclass's own field initializers have not run yet at this point.
        applyPadding();
        //isolate shadow
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBubble(canvas);
        drawArrow(canvas);
        // The text is drawn last so it sits over the filled body and arrow.
        super.onDraw(canvas);
    }

    abstract void applyPadding();

    abstract void positionBubble(@NonNull View anchorView, @NonNull View windowContentView);

    abstract int getVerticalOffset(@NonNull View anchorView);

    /**
     * 画气泡
     * @param canvas canvas
     */
    protected void drawBubble(@NonNull Canvas canvas) {
        if (bubbleRect == null || paint == null) {
            return;
        }
        drawBody(canvas);
    }

    /**
     * 画气泡内容体（圆角矩形）
     * @param canvas canvas
     */
    abstract void drawBody(@NonNull Canvas canvas);

    /**
     * 画气泡箭头
     * @param canvas canvas
     */
    protected void drawArrow(@NonNull Canvas canvas) {
        if (arrowPath == null || paint == null) {
            return;
        }
        // The clamp uses getWidth at draw time, after layout has given the view its width.
        clampPointOffset();
        drawArrowPath(canvas);
    }

    abstract void drawArrowPath(@NonNull Canvas canvas);

    /**
     * Keeps the arrow's sideways shift on the straight part of the body edge: the limit is half
     * the width less the margin, the corner radius and the arrow's half-width. Example: width 200,
     * margin 8, radius 10 and arrow 8 give a limit of 74, so an offset of -102 becomes -74 and
     * keeps its sign.
     */
    private void clampPointOffset() {
        if (pointOffsetX == 0) {
            return;
        }
        //保证平移之后，在气泡范围内
        final int sign = pointOffsetX / Math.abs(pointOffsetX);
        pointOffsetX = Math.abs(pointOffsetX);
        final int maxOffset = getWidth() / 2 - bubbleMargin - cornerRadius - arrowHeight;
        if (Math.abs(pointOffsetX) > maxOffset) {
            pointOffsetX = maxOffset;
        }
        pointOffsetX *= sign;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setPointOffsetX(int pointOffsetX) {
        this.pointOffsetX = pointOffsetX;
    }

    /**
     * Falls back from the laid-out width to the measured width, and finally measures the view with
     * no constraints. A bubble not yet laid out then reports the width its text wants; that last
     * step changes the view's measured size.
     */
    protected int getViewWidth(@NonNull View view) {
        int width = view.getWidth();
        if (width <= 0) {
            width = view.getMeasuredWidth();
            if (width <= 0) {
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                view.measure(widthMeasureSpec, heightMeasureSpec);
                width = view.getMeasuredWidth();
            }
        }
        return width;
    }

    /**
     * Same three-step fallback as getViewWidth, applied to height.
     */
    protected int getViewHeight(@NonNull View view) {
        int height = view.getHeight();
        if (height <= 0) {
            height = view.getMeasuredHeight();
            if (height <= 0) {
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                view.measure(widthMeasureSpec, heightMeasureSpec);
                height = view.getMeasuredHeight();
            }
        }
        return height;
    }

    /**
     * Returns 0 when no context or display is available. Callers treat it as the popup's usable
     * width, because the popup window spans the full width.
     */
    protected int getScreenWidth() {
        Context context = getContext();
        if (context == null) {
            return 0;
        }
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        if (display == null) {
            return 0;
        }
        return display.getWidth();
    }
}
