/*
 * A RelativeLayout that watches the touch events passing to its children and calls an
 * OnPullDownListener in two cases. The first is a long, mostly vertical downward swipe that begins
 * and ends with the descendant of id 33298 scrolled to its top. The second is a double tap while
 * PersonalizeSettings reports photo mode. onInterceptTouchEvent hands every event to a
 * GestureDetector built in the constructor and records positions on down and up. It then returns
 * the superclass result.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;

public class SimpleWebViewArea extends RelativeLayout {
    /**
     * May stay null; both the swipe test and the double-tap handler check it before calling.
     */
    OnPullDownListener listener;
    private int endX;
    private int endY;
    private int screenHeight;
    private int startX;
    private int startY;

    public interface OnPullDownListener {
        void onPullDown();
    }

    public class GestureListener implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        /**
         * The only gesture callback with an effect; its return value has no influence on the
         * intercept decision.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (PersonalizeSettings.isPhotoMode(SimpleWebViewArea.this.getContext()) && SimpleWebViewArea.this.listener != null) {
                SimpleWebViewArea.this.listener.onPullDown();
            }
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }
    }

    public SimpleWebViewArea(Context context) {
        this(context, null);
    }

    public SimpleWebViewArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.startY = 0;
        this.startScrollY = 0;
        this.startX = 0;
        this.endX = 0;
        // Element 1 of the screen info array, used only to scale the swipe distance threshold.
        this.screenHeight = SystemUtils2.getScreenInfo(context)[1];
        this.gestureDetector = new GestureDetector(getContext(), new GestureListener());
    }


    GestureDetector gestureDetector;
    private int startScrollY;

    void setmOnSimpleWebViewAreaEvent(OnPullDownListener listener) {
        this.listener = listener;
    }

    OnPullDownListener getmOnSimpleWebViewAreaEvent() {
        return this.listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The detector sees each event before the switch, so double taps are recognised whether or
        // not the swipe test fires.
        if (this.gestureDetector != null) {
            this.gestureDetector.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.startY = (int) event.getY();
                this.startX = (int) event.getX();
                // The scroll position is taken at the start, so a swipe begun below the top fails
                // even if the content reaches the top by the time the finger lifts.
                this.startScrollY = findViewById(33298).getScrollY();
                break;
            case MotionEvent.ACTION_UP:
                this.endY = (int) event.getY();
                this.endX = (int) event.getX();
                int offsetY = this.endY - this.startY;
                int offsetX = this.endX - this.startX;
                // Integer division happens before the cast: 1920 gives 4.0 and a 400 px threshold,
                // 1000 gives 2.0, and any height under 480 gives 0. offsetY / 3 is also integer,
                // so an offsetY of 300 requires |offsetX| under 100. An upward swipe has a
                // negative offsetY and fails the distance test.
                float height = (float) (this.screenHeight / 480);
                // A mostly vertical downward swipe started and ended at the top of the content
                if (this.startScrollY == 0 && Math.abs(offsetX) < Math.abs(offsetY / 3) && ((float) offsetY) > 100.0f * height && findViewById(33298).getScrollY() < 1 && this.listener != null) {
                    this.listener.onPullDown();
                    break;
                }
                break;
            default:
                break;
        }
        // The events are only observed here, and the interception decision is left to
        // RelativeLayout.
        return super.onInterceptTouchEvent(event);
    }
}
