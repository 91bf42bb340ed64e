/*
 * Lays out a group of article child views through a TemplateLayoutHelper, draws divider lines
 * between them, and shows a ripple clipped to a tapped child. onMeasure gets the separator lines
 * from the helper, which also redoes child layout in landscape, and dispatchDraw paints them and
 * any ripple over the children. A single tap goes to the first child under the finger: the DSP
 * listener receives the event in that child's coordinates, and the child gets a performClick.
 * While attached, each LoginEvent triggers initGesture, which recolours the dividers, forwards to
 * ArticleListCallback children, notifies the activity, and records the day/night state so that the
 * same state is not handled twice.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Property;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.LoginEvent;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.dsp.DspTouchListener;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * reusedTag and invalidatedTag are plain storage that is set and read from outside this class.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class TemplateFrameLayout extends DropOutFrameLayout implements DataSetInvalidatedTagHolder, ArticleListCallback {

    /**
     * 用于处理子 View 布局
     */
    private TemplateLayoutHelper layoutHelper;

    /**
     * 记录分割线数据
     */
    private ArrayList<TemplateLayoutHelper.TemplateSeparatorLine> dividerLines;

    /**
     * 记录分割线样式
     */
    private int dividerHeight;

    private int dividerColor;

    private int dividerColorNight;

    /**
     * 构造函数中初始化，防止渲染时重复 new
     */
    private Paint dividerPaint;

    /**
     * Applied to the canvas before the dividers are drawn. It clears no flags and sets
     * FILTER_BITMAP_FLAG, which turns on bitmap filtering.
     */
    private PaintFlagsDrawFilter drawFilter;

    /**
     * -1：未初始化，0：夜间模式，1：日间模式
     */
    private int lastOrientation = -1;

    /**
     * Optional. It receives each tap translated into child coordinates before the child's click
     * runs.
     */
    private DspTouchListener macroListener;

    /**
     * 当前类型
     */
    private String reusedTag;

    /**
     * DataSet 当前有效标签
     */
    private int invalidatedTag;

    /***
     * ClickRipple circle radius
     */
    private float rippleRadius = 0f;

    /**
     * Clip rect (by child view frames)
     */
    private Rect clipRect = null;

    /**
     * Current clicked center point
     */
    private PointF rippleCenter = null;

    private Paint ripplePaint;

    /**
     * With integer division, 255 * 20 / 100 is 51, the alpha the constructor gives ripplePaint.
     */
    private int rippleAlpha = 255 * 20 / 100; // 20%
    private int rippleStartAlpha = 75;
    private int rippleColor = 0xff000000;
    private int rippleDuration = 350; // ms

    private TargetRunnable rippleRunnable;

    /**
     * Read only in onMeasure, where it chooses between a full child relayout and computing
     * separators only.
     */
    private boolean inLandscape = false;

    public TemplateFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(false);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);
        dividerColorNight = getResources().getColor(R.color.sylato_list_divider_color_night);
        dividerColor = getResources().getColor(R.color.sylato_list_divider_color);
        dividerHeight = getResources().getDimensionPixelSize(R.dimen.sylato_list_divider_height);
        // Divider stroke width equals the divider-height resource, and lines are drawn without
        // antialiasing. The colour is chosen later by initGesture.
        dividerPaint.setStrokeWidth(dividerHeight);

        ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ripplePaint.setColor(rippleColor);
        ripplePaint.setAlpha(rippleAlpha);

        // lastOrientation is still -1 here, so this first call always sets the divider colour and
        // records the current day/night state.
        initGesture();

        gestureListener.setDelegate(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return super.onDown(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            // Finds the first child, in index order, whose hit rect contains the tap. The DSP
            // listener gets the event shifted by that child's left and top. For example, a tap at
            // (300, 120) on a child at (200, 100) arrives as (100, 20).
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Rect rect = new Rect();

                int ex = (int) e.getX();
                int ey = (int) e.getY();

                int count = getChildCount();
                for (int i = 0; i < count; i++) {
                    View target = getChildAt(i);
                    target.getHitRect(rect);
                    if (rect.contains(ex, ey)) {
                        if (null != macroListener) {
                            e.setLocation(ex - rect.left, ey - rect.top);
                            macroListener.onTouch(target, e);
                        }

                        // support ripple effect.
                        target.setClickable(true);
                        boolean consumed = target.performClick();
                        target.setClickable(false);

                        // Only a click that some listener handled records the child's bounds and
                        // the tap point. dispatchDraw shows the ripple only once rippleRadius is
                        // also non-zero.
                        if (consumed) {
                            clipRect = new Rect(rect);
                            rippleCenter = new PointF(ex, ey);
                        }

                        // Stops after the first hit, so among overlapping children the lowest
                        // index wins.
                        break;
                    }
                }

                return super.onSingleTapUp(e);
            }
        });
    }

    public void setDspMacroListener(DspTouchListener listener) {
        macroListener = listener;
    }

    @Override
    protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
        // Children added without their own params fill the whole layout.
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs on every measure pass, before super.onMeasure. Without a helper, nothing is
        // recomputed and the previous divider list stays in use.
        if (layoutHelper != null) {
            if (inLandscape) {
                dividerLines = layoutHelper.resetChildLayout(widthMeasureSpec, heightMeasureSpec);
            } else {
                dividerLines = layoutHelper.computeSeparators(widthMeasureSpec, heightMeasureSpec);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unregister in onDetachedFromWindow, so only attached layouts receive
        // LoginEvents.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Dividers and the ripple are drawn after the children so they sit on top of them.
        super.dispatchDraw(canvas);
        if (dividerLines != null && !dividerLines.isEmpty()) {
            canvas.setDrawFilter(drawFilter);
            for (TemplateLayoutHelper.TemplateSeparatorLine line : dividerLines) {
                // 判断是否需要绘制
                if (line.isBelongsToHeader()) {
                    continue;
                }
                canvas.drawLine(line.startX, line.startY, line.stopX, line.stopY, dividerPaint);
            }
        }

        // The ripple is clipped to the tapped child's bounds, and save/restore keeps that clip
        // from affecting later drawing.
        if (rippleRadius != 0 && clipRect != null && rippleCenter != null) {
            canvas.save();
            canvas.clipRect(clipRect);
            canvas.drawCircle(rippleCenter.x, rippleCenter.y, rippleRadius, ripplePaint);
            canvas.restore();
        }
    }

    public void setLayoutHelper(TemplateLayoutHelper helper) {
        layoutHelper = helper;
    }

    public void setReusedTag(String tag) {
        reusedTag = tag;
    }

    public String getReusedTag() {
        return reusedTag;
    }

    @Override
    public void setDataSetInvalidatedTag(int tag) {
        invalidatedTag = tag;
    }

    @Override
    public int getDataSetInvalidatedTag() {
        return invalidatedTag;
    }

    /**
     * Any LoginEvent reruns initGesture, which skips the work unless the day/night state has
     * changed since the last run.
     */
    public void onEventMainThread(LoginEvent event) {
        initGesture();
    }

    @Override
    public void initGesture() {
        if (!isStateValid()) {
            return;
        }

        if (ThemeManager.NightModeHelper.isNightMode()) {
            dividerPaint.setColor(dividerColorNight);
        } else {
            dividerPaint.setColor(dividerColor);
        }
        // Only children that implement ArticleListCallback are told to refresh.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            ArticleListCallback callback = null;
            if (child instanceof ArticleListCallback) {
                callback = (ArticleListCallback) child;
            }
            if (callback != null) {
                callback.initGesture();
            }
        }

        // 通知所在 Activity
        this.notifyActivity();
        // Redraws so the dividers pick up the new colour.
        invalidate();
        // Recorded last, so a repeated call in the same mode returns early at isStateValid.
        lastOrientation = ThemeManager.NightModeHelper.isNightMode() ? 0 : 1;
    }

    /**
     * Calls the activity's handler directly with a new LoginEvent rather than posting one on
     * EventBus.
     */
    private void notifyActivity() {
        if (getContext() instanceof BaseActivity) {
            ((BaseActivity) getContext()).onEventMainThread(new LoginEvent());
        }
    }

    /**
     * Returns true on the first call, or when the current night mode differs from the recorded
     * one. For example, recorded 1 (day) with night mode now on returns true.
     */
    private boolean isStateValid() {
        if (lastOrientation == -1) {
            return true;
        }
        if (lastOrientation == 0 && ThemeManager.NightModeHelper.isNightMode()) {
            return false;
        }

        if (lastOrientation == 1 && !ThemeManager.NightModeHelper.isNightMode()) {
            return false;
        }

        return true;
    }

    @Override
    public void onItemHidden() {
        // Only children that implement ArticleListCallback receive the hidden notice.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            ArticleListCallback callback = null;
            if (child instanceof ArticleListCallback) {
                callback = (ArticleListCallback) child;
            }
            if (callback != null) {
                callback.onItemHidden();
            }
        }
    }

    @Override
    public void onItemRecycled() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            ArticleListCallback callback = null;
            if (child instanceof ArticleListCallback) {
                callback = (ArticleListCallback) child;
            }
            if (callback != null) {
                callback.onItemRecycled();
            }
        }

        // Removes the ripple runnable from this view's message queue if one is held.
        if (rippleRunnable != null) {
            TemplateFrameLayout.this.removeCallbacks(rippleRunnable);
        }
    }

    /**
     * Holds the layout only through a WeakReference, so a queued runnable does not keep the view
     * alive; run returns once the view has been collected.
     */
    public static final class TargetRunnable implements Runnable {

        WeakReference<TemplateFrameLayout> targetRef;

        @Override
        public void run() {
            TemplateFrameLayout target = targetRef.get();
            if (null == target) {
                return;
            }
        }
    }

    float getRippleRadius() {
        return rippleRadius;
    }

    /**
     * Each change invalidates the view, so every new radius is redrawn.
     */
    void setRippleRadius(float radius) {
        rippleRadius = radius;
        invalidate();
    }

    int getRippleAlpha() {
        return rippleAlpha;
    }

    /**
     * The alpha is also pushed to ripplePaint, because dispatchDraw draws the ripple with that
     * paint.
     */
    void setRippleAlpha(int alpha) {
        rippleAlpha = alpha;
        ripplePaint.setAlpha(alpha);
        invalidate();
    }

    /**
     * Exposes rippleRadius and rippleAlpha by name as Property objects, boxed as Float and
     * Integer, routed through the getters and setters above.
     */
    private Property<TemplateFrameLayout, Float> rippleRadiusProperty
            = new Property<TemplateFrameLayout, Float>(Float.class, "rippleRadius") {
        @Override
        public Float get(TemplateFrameLayout object) {
            return object.getRippleRadius();
        }

        @Override
        public void set(TemplateFrameLayout object, Float value) {
            object.setRippleRadius(value);
        }
    };

    private Property<TemplateFrameLayout, Integer> rippleAlphaProperty
            = new Property<TemplateFrameLayout, Integer>(Integer.class, "rippleAlpha") {
        @Override
        public Integer get(TemplateFrameLayout object) {
            return object.getRippleAlpha();
        }

        @Override
        public void set(TemplateFrameLayout object, Integer value) {
            object.setRippleAlpha(value);
        }
    };

    public void setInLandScape(boolean inLandScape) {
        this.inLandscape = inLandScape;
    }
}
