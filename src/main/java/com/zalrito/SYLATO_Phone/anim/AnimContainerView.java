/*
 * Base frame for page turning: a subclass supplies the shown page and its neighbours, touches on
 * the frame go first to the AnimController, and the ScreenAnimView overlay stays hidden until a
 * turn starts, then draws the turn above the pages.
 */
package com.zalrito.SYLATO_Phone.anim;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 翻页容器：显示当前页，手势交给 AnimController，翻页过程画在 ScreenAnimView 上。
 */
public abstract class AnimContainerView extends FrameLayout {
    protected AnimController animController;
    protected ScreenAnimView screenAnimView;

    public AnimContainerView(Context context) {
        super(context);
    }

    public void setAnimController(AnimController animController) {
        this.animController = animController;
    }

    public void setScreenAnimView(ScreenAnimView screenAnimView) {
        // A replaced overlay is removed, so only one is ever attached.
        if (this.screenAnimView != null) {
            removeView(this.screenAnimView);
        }
        this.screenAnimView = screenAnimView;
        screenAnimView.setVisibility(View.GONE);
        addView(screenAnimView);
    }

    public ScreenAnimView getScreenAnimView() {
        return screenAnimView;
    }

    public abstract BaseColorView getCurrentView();

    /**
     * direction 1 为下一页，-1 为上一页；到头时为 null。
     */
    public abstract BaseColorView getSiblingView(int direction);

    public abstract void showView(int direction);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the controller consumes the event, the frame's own handling is skipped; with no
        // controller set, touches fall through to FrameLayout.
        if (animController != null && animController.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
