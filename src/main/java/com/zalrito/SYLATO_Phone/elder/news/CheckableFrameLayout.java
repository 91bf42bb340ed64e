/*
 * A FrameLayout that wraps one list row, puts a check icon at its start edge and detects taps and
 * long presses itself. wrapContent moves an existing view inside and takes over its layout params,
 * background and foreground. setEditOn then shows or hides the icon and slides the content
 * sideways by editOffset. onInterceptTouchEvent records the press and posts LongPressTask. It
 * takes the gesture away from the children when edit mode is on, or when the long-press time has
 * passed while the finger stays still. onTouchEvent then chooses between a click and a long click.
 * The press fields are written by both touch handlers and read by the delayed task on the UI
 * thread.
 */
package com.zalrito.SYLATO_Phone.elder.news;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;

public class CheckableFrameLayout extends FrameLayout implements Checkable {

    private final ImageView checkIcon;
    private View contentView;
    private final int editOffset;
    private float downX, downY;
    private float curX, curY;
    private long downTime;
    private final int touchSlop;
    private final long longPressTimeout;
    private boolean pressed;
    private boolean longPressFired;

    private final LongPressTask longPressTask = new LongPressTask();

    public CheckableFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public CheckableFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CheckableFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();
        longPressTimeout = ViewConfiguration.getLongPressTimeout();
        Resources res = context.getResources();
        int checkWidth = res.getDimensionPixelOffset(R.dimen.elders_news_check_btn_width);
        int contentMarginStart = res.getDimensionPixelOffset(R.dimen.elders_news_list_margin_horizontal);
        // editOffset is how far the content shifts in edit mode. For example, with an edit margin
        // of 60 px and a list margin of 16 px, the content moves 44 px to clear the check icon.
        editOffset = res.getDimensionPixelOffset(R.dimen.elders_news_edit_item_margin_start) - contentMarginStart;

        // The icon is built with the container's own attrs and style. It keeps the default visible
        // state until setEditOn is called.
        checkIcon = new ImageView(context, attrs, defStyleAttr);
        checkIcon.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams checkLp = new LayoutParams(checkWidth, checkWidth);
        checkLp.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        checkLp.setMarginStart(contentMarginStart);
        addView(checkIcon, checkLp);
    }

    /**
     * A view can have only one parent, so the content is detached first; addView would throw
     * otherwise. The container then copies the content's layout params so it fills the same slot
     * the content had. The method returns this so create can use it inline.
     */
    public CheckableFrameLayout wrapContent(@NonNull View contentView) {
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }

        //设置LayoutParams
        setLayoutParams(contentView.getLayoutParams());

        //设置background和foreground
        Drawable background = contentView.getBackground();
        // The background is moved to the container rather than left on the content. This way it is
        // drawn once, by the container, and does not slide with the content's translationX in edit
        // mode.
        contentView.setBackground(null);
        setBackground(background);
        // View.getForeground and setForeground exist only from API 23, so older devices move the
        // background alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Drawable foreground = contentView.getForeground();
            contentView.setForeground(null);
            setForeground(foreground);
        }

        //把View添加到容器中
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        this.contentView = contentView;
        return this;
    }

    public boolean isEditOn() {
        return editOn;
    }

    /**
     * Called before wrapContent, this only records the flag and changes no view. translationX
     * moves the content visually without triggering a new layout pass.
     */
    public void setEditOn(boolean editOn) {
        this.editOn = editOn;
        if (contentView == null) return;
        if (editOn) {
            checkIcon.setVisibility(View.VISIBLE);
            contentView.setTranslationX(editOffset);
        } else {
            checkIcon.setVisibility(View.GONE);
            contentView.setTranslationX(0);
        }
    }

    /**
     * The checked state lives only in this field and the icon image. Keeping it in step with the
     * row's data is up to the caller.
     */
    private boolean checked;

    @Override
    public void setChecked(boolean checkValue) {
        if (checkValue) {
            checkIcon.setImageResource(R.drawable.select_checked);
        } else {
            checkIcon.setImageResource(R.drawable.select_not_checked);
        }
        checked = checkValue;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    /*长按和点击的处理*/
    private boolean editOn /*正在编辑*/;

    /**
     * Outside edit mode the children keep the gesture until the long-press time has passed with
     * the finger still inside the slop. At that point this view takes over, and the children
     * receive CANCEL.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                longPressFired = false;
                pressed = true;

                downX = ev.getX();
                downY = ev.getY();
                curX = ev.getX();
                curY = ev.getY();

                downTime = System.currentTimeMillis();
                longPressTask.setPressPosition(downX, downY);
                //长按超时后触发长按事件
                postDelayed(longPressTask, longPressTimeout);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                curX = ev.getX();
                curY = ev.getY();
                // Example: with a 500 ms timeout and an 8 px slop, a MOVE at 600 ms that is 3 px
                // from the down point is intercepted. A MOVE 10 px away is not, and stays with the
                // child.
                if (hasLongPressTimedOut() && isWithinTouchSlop()) {
                    intercept = true;
                }
                break;
            }
            // UP and CANCEL arrive here only while a child still owns the gesture. Removing the
            // task stops a long press from firing after release.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                pressed = false;
                //移除定时器
                removeCallbacks(longPressTask);
                break;
            }
        }

        // In edit mode even DOWN is intercepted, so children never receive taps and the whole row
        // acts as one check target.
        return intercept || editOn;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                pressed = true;
                longPressFired = false;
                downX = event.getX();
                downY = event.getY();
                curX = event.getX();
                curY = event.getY();

                setPressed(true);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                curX = event.getX();
                curY = event.getY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                pressed = false;
                //移除定时器
                removeCallbacks(longPressTask);
                // A click fires only if no long press fired and the finger ended within the slop
                // of the down point. For example, with an 8 px slop, a lift at dx 5 and dy 9 gives
                // no click.
                if (!longPressFired && isWithinTouchSlop()) {
                    //没有触发长按并且在触摸范围内响应点击事件
                    performClick();
                }
                setPressed(false);
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                pressed = false;
                //移除定时器
                removeCallbacks(longPressTask);
                setPressed(false);
                break;
            }
        }
        return true;
    }

    private boolean hasLongPressTimedOut() {
        return System.currentTimeMillis() - downTime > longPressTimeout;
    }

    /**
     * Each axis is checked on its own, so the allowed area is a square, not a circle. A move of 7
     * px on both axes passes an 8 px slop even though the straight-line distance is about 9.9 px.
     */
    private boolean isWithinTouchSlop() {
        float dx = Math.abs(downX - curX);
        float dy = Math.abs(downY - curY);
        return dx <= touchSlop && dy <= touchSlop;
    }

    /**
     * A single instance is reused for every press. postDelayed runs it on the UI thread, the same
     * thread as the touch handlers, so the shared fields need no locking.
     */
    private final class LongPressTask implements Runnable {

        private float pressX;
        private float pressY;

        @Override
        public void run() {
            // The conditions are checked again when the task runs, because the finger may have
            // lifted or moved since DOWN. From API 24 the press point is passed to
            // performLongClick as the anchor.
            if (pressed && !longPressFired && isWithinTouchSlop()) {
                boolean handled;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    handled = performLongClick(pressX, pressY);
                } else {
                    handled = performLongClick();
                }
                // If no listener handles the long click, longPressFired stays false, so releasing
                // the finger can still produce a click.
                if (handled) {
                    //移除长按任务
                    removeCallbacks(longPressTask);
                    //长按事件已经触发
                    longPressFired = true;
                }
            }
        }

        public void setPressPosition(float x, float y) {
            pressX = x;
            pressY = y;
        }
    }
}
