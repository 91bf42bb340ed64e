/*
 * A RelativeLayout row that draws a one-pixel underline in a theme-dependent color and handles
 * touch itself. It intercepts every touch, so child views never receive one. When the finger lifts
 * close to where it went down, it reports a click to its ClickItemListener.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;

public class HotDailyPromoteItem extends RelativeLayout {

    final String tag = "HotDailyPromoteItem";

    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    boolean needUnderLine = true;

    public void setNeedUnderLine(boolean needUnderLine) {
        this.needUnderLine = needUnderLine;
    }

    public HotDailyPromoteItem(Context context) {
        this(context, null);
    }

    public HotDailyPromoteItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // The line color is set only here; call applyTheme again after the theme changes.
        applyTheme();

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (height > 0 && needUnderLine) {
            // The line is drawn at height - 1 so it stays inside the view's bounds, and it is
            // drawn after the children so it sits on top of them.
            canvas.drawLine(0, height - 1, width, height - 1, paint);
        }
    }

    public void applyTheme() {
        if (PersonalizeSettings.isNightMode(getContext())) {
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(getResources().getColor(R.color.sylato_list_divider_color_night));
        } else {
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(getResources().getColor(R.color.sylato_list_divider_color));
        }
    }

    /**
     * 触点坐标 用来识别click
     */
    float downX, upX;
    float downY, upY;
    int touchSlop;
    ClickItemListener clickItemListener = null;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends every gesture to onTouchEvent, so children cannot handle taps.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                upX = event.getX();
                upY = event.getY();
                if (isClick() && clickItemListener != null) {
                    clickItemListener.onClick(this);
                }
                break;
            default:
                break;
        }
        // Returning true for ACTION_DOWN keeps the view receiving the rest of the gesture,
        // including ACTION_UP.
        return true;
    }

    public ClickItemListener getmOnClickItemListener() {
        return clickItemListener;
    }

    public void setmOnClickItemListener(ClickItemListener l) {
        this.clickItemListener = l;
    }

    public interface ClickItemListener {
        void onClick(View v);
    }

    /**
     * Only the down and up points are compared, and both axes must move less than touchSlop. With
     * a slop of 24, moving 10 px across and 30 px down is not a click. A drag that ends near its
     * start still counts as a click.
     */
    protected boolean isClick() {
        boolean isClickX = Math.abs(downX - upX) < touchSlop;
        boolean isClickY = Math.abs(downY - upY) < touchSlop;
        return isClickX && isClickY;
    }

}
