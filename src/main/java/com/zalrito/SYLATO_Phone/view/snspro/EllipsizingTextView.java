/*
 * Trims its text to the maximum line count and appends a custom spannable suffix, with a link
 * movement method that reports whether a touch hit a span. Text changes, width changes and
 * setMaxLines mark the text dirty. onDraw then rebuilds StaticLayouts with the view's paint, width
 * and line spacing, and trims characters until the text plus suffix fits. It writes the result
 * back while a guard keeps that write from replacing the saved full text. onTouchEvent and
 * EllipsizeLinkMovementMethod share the linkClicked flag so that touches outside spans can be left
 * unconsumed.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.view.components.BaseTextView;
import com.zalrito.SYLATO_Phone.view.components.DrawableClickSpan;

import java.util.ArrayList;
import java.util.List;

public class EllipsizingTextView extends BaseTextView {
    private static String TAG = EllipsizingTextView.class.getName();
    private final List<OnEllipsizeChangeListener> listeners = new ArrayList<>();
    /**
     * The full text as last set from outside; every trim starts again from it, never from an
     * already trimmed string.
     */
    private CharSequence originalText;
    private boolean needsEllipsize;
    private boolean isEllipsized;
    private boolean ellipsizeFromStart;
    private SpannableString ellipsizeSuffix;
    private boolean isSettingText;
    /**
     * Field initializers run after the TextView constructor, so a limit stored by setMaxLines
     * during construction is kept; otherwise the value is -1, which init treats as no limit.
     */
    private int maxLines = this.maxLines != 0 ? this.maxLines : -1;
    private float lineSpacingMultiplier = 1.0F;
    private float lineSpacingExtra = 0.0F;
    boolean linkClicked;
    boolean consumeLinkTouch = true;

    public EllipsizingTextView(Context context) {
        super(context);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Does nothing, so the platform ellipsizing stays off; onDraw also clears it before trimming.
     */
    public void setEllipsize(TextUtils.TruncateAt where) {
    }

    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        this.maxLines = maxLines;
        this.needsEllipsize = true;
    }

    public int getMaxLines() {
        return this.maxLines;
    }

    public void setLineSpacing(float add, float mult) {
        // Stored so buildLayout measures with the same spacing the view draws with; otherwise the
        // fit check would count lines differently from what is drawn.
        this.lineSpacingExtra = add;
        this.lineSpacingMultiplier = mult;
        super.setLineSpacing(add, mult);
    }

    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Skipped while init writes the trimmed text, otherwise the trimmed copy would replace
        // originalText and be trimmed again.
        if (!this.isSettingText) {
            this.originalText = text;
            this.needsEllipsize = true;
        }

    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only width affects line breaks here, so height changes do not trigger a new trim.
        if (w != oldw) {
            this.needsEllipsize = true;
        }
    }

    protected void onDraw(Canvas canvas) {
        if (this.needsEllipsize) {
            super.setEllipsize(null);
            this.init();
        }

        super.onDraw(canvas);
    }

    public void setEllipsizeFromStart(boolean isEnabled) {
        this.ellipsizeFromStart = isEnabled;
    }

    private void init() {
        // Without a suffix or any text nothing is trimmed and needsEllipsize stays true, so the
        // check repeats on every draw.
        if (this.ellipsizeSuffix == null || this.originalText == null) {
            return;
        }

        CharSequence workingText = this.originalText;
        boolean ellipsized = false;
        int maxLines = this.getMaxLines();
        if (maxLines != -1) {
            Layout layout = this.buildLayout(workingText);
            int lineCount = layout.getLineCount();
            if (lineCount > maxLines) {
                // Starting point for the cut. Example: maxLines is 2, the suffix "...more" has
                // length 7, and the second line ends at offset 60. trimStart 7 gives lineEndIndex
                // 53, so the text becomes the first 53 characters plus the suffix. The loop then
                // drops one character before the suffix at a time until the layout shows at most 2
                // lines. With ellipsizeFromStart true the cut starts at 60 and the loop does all
                // the trimming. Math.max keeps the index from going negative.
                int trimStart = this.ellipsizeFromStart ? 0 : this.ellipsizeSuffix.length();
                int lineEndIndex = Math.max(0, layout.getLineEnd(maxLines - 1) - trimStart);
                SpannableStringBuilder ssb = new SpannableStringBuilder(this.originalText.subSequence(0, lineEndIndex));

                workingText = ssb.append(this.ellipsizeSuffix);

                // Remove characters before the suffix until the text fits
                while (lineEndIndex > 0 && this.buildLayout(workingText).getLineCount() > maxLines) {
                    ssb.delete(lineEndIndex - 1, lineEndIndex);

                    --lineEndIndex;
                }

                ellipsized = true;
            }
        }

        // Writing only when the text differs avoids a redundant setText and its relayout; the
        // finally block clears the guard even if setText throws.
        if (!workingText.equals(this.getText())) {
            this.isSettingText = true;

            try {
                this.setText(workingText);
            } finally {
                this.isSettingText = false;
            }
        }

        this.needsEllipsize = false;
        // Listeners hear only transitions between trimmed and untrimmed, not every pass.
        if (ellipsized != this.isEllipsized) {
            this.isEllipsized = ellipsized;
            for (OnEllipsizeChangeListener listener : this.listeners) {
                listener.onEllipsizeChanged(ellipsized);
            }

        }
    }

    public Layout buildLayout(CharSequence workingText) {
        // Measures against the width inside the horizontal padding.
        return this.buildLayout(workingText, this.getWidth() - this.getPaddingLeft() - this.getPaddingRight());
    }

    public Layout buildLayout(CharSequence workingText, int width) {
        return new StaticLayout(workingText, this.getPaint(), width, Layout.Alignment.ALIGN_NORMAL, this.lineSpacingMultiplier, this.lineSpacingExtra, false);
    }

    public void setSpannableEllipsize(@NonNull SpannableString spannableString) {
        this.ellipsizeSuffix = spannableString;
    }

    public boolean onTouchEvent(MotionEvent event) {
        this.linkClicked = false;
        // linkClicked is reset here, then set by EllipsizeLinkMovementMethod during
        // super.onTouchEvent if a span was hit. With consumeLinkTouch on, touches outside spans
        // return false so a parent can handle them.
        boolean res = super.onTouchEvent(event);
        return this.consumeLinkTouch ? this.linkClicked : res;
    }

    public boolean hasFocusable() {
        return false;
    }

    public interface OnEllipsizeChangeListener {
        void onEllipsizeChanged(boolean ellipsized);
    }

    public static class EllipsizeLinkMovementMethod extends LinkMovementMethod {
        static EllipsizeLinkMovementMethod instance;

        public EllipsizeLinkMovementMethod() {
        }

        public static EllipsizeLinkMovementMethod getInstance() {
            // Created lazily on first use and then shared by every view that installs it.
            if (instance == null) {
                instance = new EllipsizeLinkMovementMethod();
            }

            return instance;
        }

        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
                return Touch.onTouchEvent(widget, buffer, event);
            } else {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Converts the touch point to layout coordinates by subtracting padding and adding
                // scroll, so the offset lookup lands on the character under the finger.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();
                x += widget.getScrollX();
                y += widget.getScrollY();
                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, (float) x);
                ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
                DrawableClickSpan[] drawableClickSpans = buffer.getSpans(off, off, DrawableClickSpan.class);
                // ClickableSpan takes priority over DrawableClickSpan at the same offset. In both
                // cases ACTION_UP fires the first span's click and ACTION_DOWN selects its range.
                if (links.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        links[0].onClick(widget);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
                    }

                    if (widget instanceof EllipsizingTextView) {
                        EllipsizingTextView ellipsizingTextView = (EllipsizingTextView) widget;
                        ellipsizingTextView.linkClicked = true;
                    }

                    return true;
                } else if (drawableClickSpans.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        if (drawableClickSpans[0] != null) {
                            drawableClickSpans[0].onClick(widget);
                        }
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        Selection.setSelection(buffer, buffer.getSpanStart(drawableClickSpans[0]), buffer.getSpanEnd(drawableClickSpans[0]));
                    }

                    if (widget instanceof EllipsizingTextView) {
                        EllipsizingTextView ellipsizingTextView = (EllipsizingTextView) widget;
                        ellipsizingTextView.linkClicked = true;
                    }

                    return true;
                } else {
                    // A touch on plain text clears any span selection, falls back to the default
                    // scroll handling and reports the touch as not consumed.
                    Selection.removeSelection(buffer);
                    Touch.onTouchEvent(widget, buffer, event);
                    return false;
                }
            }
        }
    }
}
