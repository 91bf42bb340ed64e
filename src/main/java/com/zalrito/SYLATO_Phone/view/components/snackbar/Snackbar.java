/*
 * A message bar built with make() and chained setters, then placed by showIn as a match-parent
 * child of the activity's android.R.id.content, at top or bottom with the set margins. Every path
 * that hides it goes through dismiss: the close button, a tap after the action runs, a finished
 * swipe, and the timer. A positive duration posts dismissRunnable once the bar is added. A swipe
 * cancels that timer and restarts it with the full duration when the swipe ends. dismiss cancels
 * the timer and detaches the bar from whatever parent holds it.
 */
package com.zalrito.SYLATO_Phone.view.components.snackbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.view.components.snackbar.layouts.SnackbarLayout;
import com.zalrito.SYLATO_Phone.view.components.snackbar.listeners.ActionCallback;
import com.zalrito.SYLATO_Phone.view.components.snackbar.listeners.ShowCallback;
import com.zalrito.SYLATO_Phone.view.components.snackbar.listeners.SwipeDismissTouchListener;

/**
 * A message bar laid over the activity's content, at its top or bottom, with an optional icon and
 * close button. A tap on it runs the action callback; it goes away after its duration, when
 * closed or swiped away, or when the SnackbarManager shows another one.
 */
public class Snackbar extends SnackbarLayout {

    public enum Gravity {
        TOP, BOTTOM
    }

    public enum Duration {
        /**
         * -1 means no timer: showIn and the swipe callback only post the dismiss when millis > 0.
         */
        LENGTH_SHORT(2000), LENGTH_LONG(3500), LENGTH_INDEFINITE(-1);

        private final long millis;

        Duration(long millis) {
            this.millis = millis;
        }
    }

    private final TextView textView;
    private final ImageView iconView;
    private final ImageView closeView;
    private Gravity position = Gravity.BOTTOM;
    private Duration duration = Duration.LENGTH_SHORT;
    private int marginHorizontal;
    private int marginVertical;
    private boolean swipeToDismiss = true;
    private ActionCallback actionCallback;
    private ShowCallback showCallback;
    /**
     * One instance, so removeCallbacks cancels exactly what postDelayed queued.
     */
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private Snackbar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(android.view.Gravity.CENTER_VERTICAL);
        int padding = dp(12);
        setPadding(padding, padding, padding, padding);
        // ARGB: a partly transparent dark background, replaced by setBackground.
        setBackgroundColor(0xE6323232);
        iconView = new ImageView(context);
        iconView.setVisibility(GONE);
        addView(iconView, new LayoutParams(dp(24), dp(24)));
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setPadding(dp(8), 0, dp(8), 0);
        // Width 0 with weight 1 gives the text all the space left between the icon and the close
        // button.
        addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        closeView = new ImageView(context);
        closeView.setVisibility(GONE);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        addView(closeView, new LayoutParams(dp(24), dp(24)));
        // A tap anywhere but the close button runs the action, if any, and then dismisses; with no
        // callback a tap still dismisses.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionCallback != null) {
                    actionCallback.onAction();
                }
                dismiss();
            }
        });
    }

    public static Snackbar make(Context context) {
        return new Snackbar(context);
    }

    private int dp(float value) {
        // The cast truncates: 12 dp at density 2.625 is 31.5 and becomes 31 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public Snackbar setText(CharSequence text) {
        textView.setText(text);
        return this;
    }

    public Snackbar setPosition(Gravity position) {
        this.position = position;
        return this;
    }

    /**
     * Used as pixels in showIn: horizontal for left and right, vertical for top and bottom.
     */
    public Snackbar setMargins(int horizontal, int vertical) {
        this.marginHorizontal = horizontal;
        this.marginVertical = vertical;
        return this;
    }

    public Snackbar setBackground(int drawableResId) {
        setBackgroundResource(drawableResId);
        return this;
    }

    public Snackbar setDuration(Duration duration) {
        this.duration = duration;
        return this;
    }

    public Snackbar setIcon(int drawableResId) {
        iconView.setImageResource(drawableResId);
        iconView.setVisibility(VISIBLE);
        return this;
    }

    /**
     * Only sets the image; the button stays hidden until setCloseable(true).
     */
    public Snackbar setCloseIcon(int drawableResId) {
        closeView.setImageResource(drawableResId);
        return this;
    }

    public Snackbar setCloseable(boolean closeable) {
        closeView.setVisibility(closeable ? VISIBLE : GONE);
        return this;
    }

    public Snackbar setSwipeToDismiss(boolean swipeToDismiss) {
        this.swipeToDismiss = swipeToDismiss;
        return this;
    }

    public Snackbar setActionCallback(ActionCallback actionCallback) {
        this.actionCallback = actionCallback;
        return this;
    }

    public Snackbar setShowCallback(ShowCallback showCallback) {
        this.showCallback = showCallback;
        return this;
    }

    /** Lays the bar over activity's content; false when the activity is gone. */
    boolean showIn(Activity activity) {
        // A finishing activity would take the bar down with it, so nothing is added.
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return false;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                position == Gravity.TOP ? android.view.Gravity.TOP : android.view.Gravity.BOTTOM);
        params.setMargins(marginHorizontal, marginVertical, marginHorizontal, marginVertical);
        // Position, margins, swipe and duration are read here, so setters called after showing do
        // not change the shown bar.
        if (swipeToDismiss) {
            setOnTouchListener(new SwipeDismissTouchListener(this, null, new SwipeDismissTouchListener.DismissCallbacks() {
                @Override
                public boolean canDismiss(Object token) {
                    return true;
                }

                @Override
                public void setSwiping(boolean swiping) {
                    // Dragging cancels the timer so the bar does not vanish mid-swipe. When the
                    // swipe ends without a dismiss the full duration restarts: a LENGTH_SHORT bar
                    // released after 1.5 s stays another 2000 ms.
                    removeCallbacks(dismissRunnable);
                    if (!swiping && duration.millis > 0) {
                        postDelayed(dismissRunnable, duration.millis);
                    }
                }

                @Override
                public void onDismiss(View view, Object token) {
                    // A finished swipe goes through the same dismiss as the timer and the close
                    // button.
                    dismiss();
                }
            }));
        }
        content.addView(this, params);
        // Posted after the bar is added, so the duration counts from the moment it is on screen.
        if (duration.millis > 0) {
            postDelayed(dismissRunnable, duration.millis);
        }
        // Called once the bar is attached and its timer is running.
        if (showCallback != null) {
            showCallback.onShow(this);
        }
        return true;
    }

    public void dismiss() {
        // The timer is cancelled first so it cannot fire for a bar already gone; a second dismiss
        // finds no parent and does nothing more.
        removeCallbacks(dismissRunnable);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
