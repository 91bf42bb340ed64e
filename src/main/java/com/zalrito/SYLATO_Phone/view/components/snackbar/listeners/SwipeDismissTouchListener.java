package com.zalrito.SYLATO_Phone.view.components.snackbar.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A {@link android.view.View.OnTouchListener} that lets a view be swiped sideways to dismiss it.
 */
public class SwipeDismissTouchListener implements View.OnTouchListener {
    // Cached ViewConfiguration and system-wide constant values
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private long animationDuration;

    // Transient properties
    private float downX;
    private float downY;
    private boolean swiping;
    private int swipeOffset;
    private VelocityTracker velocityTracker;
    private Object token;
    private float translationX;

    private DismissCallbacks callbacks;
    private int viewWidth = 1; // 1 and not 0 to prevent dividing by zero

    private View view;

    // width below which the view width is read again
    private static final int SWIPE_MIN_RANGE = 2;

    /**
     * The callback interface used by {@link SwipeDismissTouchListener} to inform its client
     * about swiping and dismissal of the view.
     */
    public interface DismissCallbacks {
        /**
         * Called to determine whether the view can be dismissed.
         */
        public boolean canDismiss(Object token);

        public void setSwiping(boolean swiping);

        /**
         * Called when the view should be dismissed.
         *
         * @param view The swiped view.
         * @param token The token passed to the listener.
         */
        public void onDismiss(View view, Object token);
    }

    /**
     * Constructs a new swipe-to-dismiss touch listener for the given view.
     *
     * @param view The view that should be dismissable.
     * @param token   The object handed back to the callbacks.
     * @param callbacks The callback to trigger when the user swipes the view away.
     */
    public SwipeDismissTouchListener(View view, Object token, DismissCallbacks callbacks) {
        ViewConfiguration vc = ViewConfiguration.get(view.getContext());
        touchSlop = vc.getScaledTouchSlop();
        // The platform minimum fling speed is multiplied by 16, so only a deliberate fling
        // dismisses without a half-width drag.
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        animationDuration = view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        this.view = view;
        this.token = token;
        this.callbacks = callbacks;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // offset because the view is translated during swipe
        motionEvent.offsetLocation(translationX, 0);

        // The width is 0 until layout, so it is re-read on each event until it reaches at least 2.
        // The starting value of 1 keeps the divisions below from dividing by zero.
        if (viewWidth < SWIPE_MIN_RANGE) {
            viewWidth = this.view.getWidth();
        }

        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                //record the touch point
                downX = motionEvent.getRawX();
                downY = motionEvent.getRawY();
                // can dismiss or not
                if (callbacks.canDismiss(token)) {
                    //notify that swiping started
                    callbacks.setSwiping(true);
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(motionEvent);
                }
                // Returning false lets the view still handle the press; the listener takes over
                // only once a horizontal swipe starts.
                return false;
            }

            case MotionEvent.ACTION_UP: {
                // No tracker means canDismiss refused at ACTION_DOWN, so the rest of the gesture
                // is ignored.
                if (velocityTracker == null) {
                    break;
                }
                //notify that swiping ended
                callbacks.setSwiping(false);
                //horizontal distance moved
                float deltaX = motionEvent.getRawX() - downX;
                //try to compute the speed
                velocityTracker.addMovement(motionEvent);
                // 1000 gives pixels per second, the same unit as the fling limits.
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                float absVelocityX = Math.abs(velocityX);
                float absVelocityY = Math.abs(velocityTracker.getYVelocity());
                // Either rule dismisses only while a swipe is in progress. On a 300 px view, a
                // drag past 150 px dismisses whatever the speed.
                boolean dismiss = false;
                boolean dismissRight = false;

                //swipe half width of view, dismiss view and swiping
                if (Math.abs(deltaX) > viewWidth / 2 && swiping) {
                    dismiss = true;
                    dismissRight = deltaX > 0;
                }
                //fling fast enough and more horizontal than vertical
                else if (minFlingVelocity <= absVelocityX
                        && absVelocityX <= maxFlingVelocity
                        && absVelocityY < absVelocityX
                        && absVelocityY < absVelocityX
                        && swiping) {
                    // Dismiss only if flinging in the same direction as dragging
                    dismiss = (velocityX < 0) == (deltaX < 0);

                    // Whenever dismiss is true, the fling direction equals the drag direction.
                    dismissRight = velocityTracker.getXVelocity() > 0;
                }

                //should dismiss to animation
                if (dismiss) {
                    // dismiss
                    this.view.animate()
                            .translationX(dismissRight ? viewWidth : -viewWidth)
                            .alpha(0)
                            .setDuration(animationDuration)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // Fires only after the slide-out ends, with the view a full
                                    // width aside and fully transparent.
                                    notifyDismissed();
                                }
                            });
                } else if (swiping) {
                    // cancel
                    this.view.animate()
                            .translationX(0)
                            .alpha(1)
                            .setDuration(animationDuration)
                            .setListener(null);
                }

                // reset
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                // Cleared so the offsetLocation at the top does not shift the next gesture.
                translationX = 0;
                downX = 0;
                downY = 0;
                swiping = false;
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                if (velocityTracker == null) {
                    break;
                }

                // A cancelled gesture always springs the view back, even mid-swipe.
                this.view.animate()
                        .translationX(0)
                        .alpha(1)
                        .setDuration(animationDuration)
                        .setListener(null);

                callbacks.setSwiping(false);
                velocityTracker.recycle();
                velocityTracker = null;
                translationX = 0;
                downX = 0;
                downY = 0;
                swiping = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker == null) {
                    break;
                }
                velocityTracker.addMovement(motionEvent);
                float deltaX = motionEvent.getRawX() - downX;
                float deltaY = motionEvent.getRawY() - downY;

                // A swipe starts once horizontal travel passes touch slop and is more than twice
                // the vertical travel. For example, 40 px across needs under 20 px down.
                if (Math.abs(deltaX) > touchSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    // swiping
                    swiping = true;
                    swipeOffset = 0;
                    // Cancel the view's own touch handling
                    if (this.view.getParent() != null) {
                        // Keeps a scrolling parent from intercepting the rest of the gesture.
                        this.view.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    // Sending the view a cancel clears its own pressed state so no click fires
                    // after the swipe began.
                    MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                            (motionEvent.getActionIndex()
                                    << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    this.view.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }

                if (swiping) {
                    translationX = deltaX;
                    this.view.setTranslationX(deltaX - swipeOffset);
                    // Alpha falls linearly to 0 at half the width; on a 300 px view, a 75 px drag
                    // gives 0.5.
                    this.view.setAlpha(Math.max(0f, Math.min(1f,
                            1f - 2f * Math.abs(deltaX) / viewWidth)));
                    // Consuming the move keeps the view from handling it while it is dragged.
                    return true;
                }
                break;
            }
        }
        return false;
    }

    private void notifyDismissed() {
        // Dismiss the swiped token
        callbacks.onDismiss(view, token);
    }
}
