/*
 * A text view whose clickable spans respond to taps and which, by default, claims a touch only
 * when it hit a span, so other touches fall through to its parent. ClickSpanMovementMethod, when
 * installed as the view's movement method, finds the span under a down or up event. It selects the
 * span on down, clicks it on up, and sets the view's linkClicked flag. onTouchEvent reads that
 * flag once TextView has passed the event along.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;

public class SylatoClickSpanTextView extends SylatoTextView {
    /**
     * When true, onTouchEvent reports only link hits as handled.
     */
    boolean consumeTouch = true;
    boolean linkClicked;
    private boolean boldFont;

    public SylatoClickSpanTextView(Context context) {
        super(context);
        this.boldFont = false;
    }

    public SylatoClickSpanTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.boldFont = false;
    }

    public SylatoClickSpanTextView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.boldFont = false;
    }

    @Override // android.widget.TextView, android.view.View
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Cleared first, so only the movement method's handling of this event can set it.
        this.linkClicked = false;
        boolean onTouchEvent = super.onTouchEvent(motionEvent);
        return this.consumeTouch ? this.linkClicked : onTouchEvent;
    }

    @Override // com.zalrito.SYLATO_Phone.view.components.SylatoTextView
    protected void applyTypeface() {
        if (this.boldFont) {
            setTypeface(FontManager.getInstance(getContext()).getTraditionalTypeface());
        } else {
            setTypeface(FontManager.getInstance(getContext()).getRegularTypeface());
        }
        invalidate();
    }

    /**
     * Only stores the choice; it takes effect the next time applyTypeface runs.
     */
    public void setIsBoldFont(boolean boldFont) {
        this.boldFont = boldFont;
    }

    /**
     * Reports no focusable content, so containers that check for focusable children do not treat
     * this view as one.
     */
    @Override
    public boolean hasFocusable() {
        return false;
    }

    public static class ClickSpanMovementMethod extends LinkMovementMethod {
        static ClickSpanMovementMethod instance;

        /**
         * Lazily creates a single shared instance.
         */
        public static ClickSpanMovementMethod getInstance() {
            if (instance == null) {
                instance = new ClickSpanMovementMethod();
            }
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent motionEvent) {
            int action = motionEvent.getAction();
            // Action 1 is ACTION_UP and 0 is ACTION_DOWN; moves and other actions get only the
            // default scrolling handling.
            if (action != 1 && action != 0) {
                return Touch.onTouchEvent(textView, spannable, motionEvent);
            }
            // Converts the touch into text-layout coordinates: a tap at x 50 with 10 px left
            // padding and no scroll lands at x 40.
            int x = ((int) motionEvent.getX()) - textView.getTotalPaddingLeft();
            int y = ((int) motionEvent.getY()) - textView.getTotalPaddingTop();
            int scrollX = x + textView.getScrollX();
            int scrollY = y + textView.getScrollY();
            Layout layout = textView.getLayout();
            int offsetForHorizontal = layout.getOffsetForHorizontal(layout.getLineForVertical(scrollY), scrollX);
            ClickableSpan[] clickableSpans = spannable.getSpans(offsetForHorizontal, offsetForHorizontal, ClickableSpan.class);
            if (clickableSpans.length != 0) {
                // Only the first span at that offset acts.
                if (action == 1) {
                    clickableSpans[0].onClick(textView);
                } else if (action == 0) {
                    Selection.setSelection(spannable, spannable.getSpanStart(clickableSpans[0]), spannable.getSpanEnd(clickableSpans[0]));
                }
                if (textView instanceof SylatoClickSpanTextView) {
                    ((SylatoClickSpanTextView) textView).linkClicked = true;
                }
                return true;
            }
            // A miss clears any selection left by an earlier down.
            Selection.removeSelection(spannable);
            Touch.onTouchEvent(textView, spannable, motionEvent);
            return false;
        }
    }
}
