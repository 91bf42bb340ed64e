/*
 * Lets a text view react to taps on links in its text without swallowing other touches.
 * ClickableLinkMovement, used as the movement method, maps each touch to a character offset, fires
 * or highlights a ClickableSpan there and sets the view's linkClicked flag. The view's
 * onTouchEvent clears that flag, lets the base class run the movement method, and while
 * consumeTouch is true reports the touch as handled only if a link was hit.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.text.Html;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.view.components.BaseTextView;

public class TextViewFixTouchConsume extends BaseTextView {
    boolean linkClicked;

    public TextViewFixTouchConsume(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewFixTouchConsume(Context context) {
        super(context);
    }

    // when true, a touch counts as consumed only if it hit a link
    boolean consumeTouch = true;

    public static class ClickableLinkMovement extends LinkMovementMethod {

        /**
         * Created on the first getInstance call and then shared by all callers.
         */
        static ClickableLinkMovement instance;

        public static ClickableLinkMovement getInstance() {
            if (instance == null) {
                instance = new ClickableLinkMovement();
            }
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer,
                                    MotionEvent event) {

            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts view coordinates into text layout coordinates: a touch at x=50 with a
                // left padding of 10 and no scroll becomes x=40.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                ClickableSpan[] link = buffer.getSpans(off, off,
                        ClickableSpan.class);
                // Only the first span found at the offset acts: on UP it fires its click, and on
                // DOWN its text is selected to show it pressed.
                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(widget);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        Selection.setSelection(buffer,
                                buffer.getSpanStart(link[0]),
                                buffer.getSpanEnd(link[0]));
                    }
                    if (widget instanceof TextViewFixTouchConsume) {
                        ((TextViewFixTouchConsume) widget).linkClicked = true;
                    }
                    return true;
                } else {
                    // A touch off any link clears the highlight and still goes to Touch so the
                    // text can scroll, but returns false so the view does not count it.
                    Selection.removeSelection(buffer);
                    Touch.onTouchEvent(widget, buffer, event);
                    return false;
                }
            }
            // Moves and other actions are not checked for links and go straight to Touch.
            return Touch.onTouchEvent(widget, buffer, event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Resetting the flag before each event keeps a link hit from an earlier event from making
        // this one count.
        linkClicked = false;
        boolean res = super.onTouchEvent(event);

        if (consumeTouch) {
            return linkClicked;
        } else {
            return res;
        }
    }
    public void setTextViewHTML(String html){
	    Spanned strBuilder = Html.fromHtml(html);
	    // Copying the parsed HTML into a SpannableStringBuilder gives Spannable text, which the
	    // Selection calls in ClickableLinkMovement need.
	    SpannableStringBuilder builder=new SpannableStringBuilder(strBuilder);
	    setText(builder);
	}

}
