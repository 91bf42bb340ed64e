/*
 * Touch listener that makes a TextView's ClickableSpans respond to taps. It maps the touch point
 * into layout coordinates, finds the character offset under it and runs the first ClickableSpan
 * there on ACTION_UP. Returning true on both down and up over a span consumes the gesture.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class SpanClickTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The listener must be attached to a TextView; any other view fails this cast.
        TextView textView = (TextView) view;
        CharSequence text = textView.getText();
        if (!(text instanceof Spanned)) {
            return false;
        }

        Spanned spanned = Spanned.class.cast(text);

        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int)event.getX();
            int y = (int)event.getY();

            // Removing padding and adding scroll turns view coordinates into layout coordinates; a
            // touch at x 50 with 16 px left padding and no scroll lands at layout x 34.
            x -= textView.getTotalPaddingLeft();
            y -= textView.getTotalPaddingTop();

            x += textView.getScrollX();
            y += textView.getScrollY();

            Layout layout = textView.getLayout();
            if(layout == null){
                return false;
            }
            int line = layout.getLineForVertical(y);
            int offset = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] spans = spanned.getSpans(offset, offset, ClickableSpan.class);

            if (spans.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    spans[0].onClick(textView);
                }
                return true;
            }
        }

        // Moves, cancels and touches off any span return false, so the view handles them normally.
        return false;
    }

}
