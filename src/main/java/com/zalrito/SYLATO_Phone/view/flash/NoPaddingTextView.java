/*
 * Pulls text up so its visible glyphs, not the font's full ascent box, set the view's top edge.
 * onMeasure reads the font metrics and the pixel bounds of the laid-out text into two fields. It
 * then writes a top margin into the layout params from these values. onDraw later shifts the
 * canvas by the same values, so it depends on a measure pass having run first. setText forces a
 * new layout, so changing the text recomputes the bounds.
 */
package com.zalrito.SYLATO_Phone.view.flash;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.view.components.BaseTextView;

/**
 * 消除字体顶部额外 Margin 的TextView
 */
public class NoPaddingTextView extends BaseTextView {
    /**
     * 是否启用自定义的偏移绘制
     */
    private boolean offsetEnabled = true;

    public NoPaddingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoPaddingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Filled again from the paint on every measure pass and read by onDraw. It holds the top and
     * bottom extents of the font itself, not of the actual characters.
     */
    private Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();
    // 文字所占用的区域
    private final Rect textBounds = new Rect();
    // 每一行所占据的区域，会互相覆盖
    private final Rect lineBounds = new Rect();

    @Override
    protected void onDraw(Canvas canvas) {
        if (offsetEnabled) {
            // Shifts left by the text's left bearing and down by the gap between the font bottom
            // and the glyph bottom. Example: with textBounds.left 2, fontMetrics.bottom 10 and
            // textBounds.bottom 8, the canvas moves by (-2, 2).
            canvas.translate(-textBounds.left, fontMetrics.bottom - textBounds.bottom);
        }
        super.onDraw(canvas);
    }

    /** Stroke width of the text paint, 0 for plain filled text. */
    private int getStrokeSize() {
        // Rounds up, so a stroke of 0.5 becomes 1 and any non-zero stroke widens each line's
        // bounds by at least one pixel.
        return (int) Math.ceil(getPaint().getStrokeWidth());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        getPaint().getFontMetricsInt(fontMetrics);
        // Reset before the multi-line union below. That union starts from an all-zero rect, so the
        // result always contains the origin point.
        textBounds.setEmpty();
        final CharSequence s = getText();
        Layout layout = getLayout();
        int lineStart = layout.getLineStart(0);
        int lineEnd = layout.getLineEnd(0);
        int lineLength = lineEnd - lineStart;

        int line = getLineCount();
        if (line <= 1) {
            // 单行文字直接获取其占位
            getPaint().getTextBounds(getText().toString(), 0, getText().length(), textBounds);
        } else {
            // 多行文字需要逐行获取占位
            for (int i = 1; i <= line; i++) {
                int start = layout.getLineStart(i - 1);
                // Clamps the end to the text length so subSequence cannot run past the text.
                int end = Math.min(layout.getLineEnd(i - 1), s.length());
                CharSequence sequence = s.subSequence(start, end);
                getPaint().getTextBounds(sequence.toString(), 0, sequence.length(), lineBounds);
                int strokeWidth = getStrokeSize();
                // A negative inset grows the rect outward. With a stroke of 2, each side moves out
                // by 2 pixels, so the outline is included.
                lineBounds.inset(-strokeWidth, -strokeWidth);
                if (textBounds.top > lineBounds.top) {
                    textBounds.top = lineBounds.top;
                }
                if (textBounds.left > lineBounds.left) {
                    textBounds.left = lineBounds.left;
                }
                if (textBounds.right < lineBounds.right) {
                    textBounds.right = lineBounds.right;
                }
                if (textBounds.bottom < lineBounds.bottom) {
                    textBounds.bottom = lineBounds.bottom;
                }
            }
        }
        // This cast requires the parent to supply MarginLayoutParams; any other type throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        // Example: fontMetrics top -40 and bottom 10, textBounds top -30 and bottom 8 give -(10-8)
        // + (-40+30) = -12. The view is moved up 12 pixels.
        mlp.topMargin = -(fontMetrics.bottom - textBounds.bottom) + (fontMetrics.top - textBounds.top);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        // Schedules onMeasure again so both textBounds and the margin follow the new text.
        requestLayout();
    }

}
