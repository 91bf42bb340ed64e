package com.zalrito.SYLATO_Phone.view.emotionkeyboard.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.io.InputStream;
import java.lang.ref.WeakReference;

public class EmoticonSpan extends DynamicDrawableSpan {
    private Drawable drawable;
    private WeakReference<Drawable> drawableRef;
    private final Context context;
    private final String source;
    private final int size;
    private final TextView textView;

    EmoticonSpan(Context context, String sourcePath, @Nullable TextView textView) {
        this(context, sourcePath, textView, 1.25f);
    }

    public EmoticonSpan(Context context, String sourcePath, @Nullable TextView textView, float sizeMultiply) {
        // 1 is DynamicDrawableSpan.ALIGN_BASELINE; the overridden draw computes its own vertical
        // position.
        super(1);
        this.context = context;
        this.source = sourcePath;
        // The text size is cut to an int before the multiply and again after. Example: 40.7 px
        // becomes 40, then 40 * 1.25 = 50. A null TextView gives size 0.
        this.size = textView == null ? 0 : (int) (((int) textView.getTextSize()) * sizeMultiply);
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable() {
        if (this.drawable == null) {
            // Nothing is stored on this path, so a later call tries to load again.
            if (TextUtils.isEmpty(this.source) || this.context == null || this.textView == null) {
                return null;
            }
            if (this.source.startsWith("inner://")) {
                int drawableId = EmoticonUtils.getDrawableId(this.context, this.source.replace("inner://", ""));
                this.drawable = ContextCompat.getDrawable(this.context, drawableId);
                this.drawable.setBounds(0, 0, this.size, this.size);
                return this.drawable;
            }
            try {
                InputStream openInputStream = this.context.getContentResolver().openInputStream(Uri.parse(this.source));
                // setBounds scales the bitmap to the square size, whatever its pixel dimensions.
                this.drawable = new BitmapDrawable(this.context.getResources(), BitmapFactory.decodeStream(openInputStream));
                this.drawable.setBounds(0, 0, this.size, this.size);
                if (openInputStream != null) {
                    openInputStream.close();
                }
            } catch (Exception e) {
                // fall through and return whatever was loaded
            }
        }
        return this.drawable;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        Drawable resolveDrawable = resolveDrawable();
        if (resolveDrawable == null) {
            // Until an image loads, the span still takes up the square size, so the layout width
            // does not jump when the image arrives.
            return this.size;
        }
        Rect bounds = resolveDrawable.getBounds();
        // The font metrics argument is null when only the width is asked for; the metrics are then
        // left alone.
        if (fontMetricsInt != null) {
            Paint.FontMetricsInt paintMetrics = paint.getFontMetricsInt();
            int textHeight = paintMetrics.descent - paintMetrics.ascent;
            int imageHeight = bounds.bottom - bounds.top;
            int textMiddle = paintMetrics.ascent + (textHeight / 2);
            int halfImageHeight = imageHeight / 2;
            // Example: paint ascent -40 and descent 10 give textHeight 50 and textMiddle -15. A 50
            // px image gives ascent/top -40 and descent/bottom 10, centred on -15.
            fontMetricsInt.ascent = textMiddle - halfImageHeight;
            fontMetricsInt.top = fontMetricsInt.ascent;
            fontMetricsInt.bottom = halfImageHeight + textMiddle;
            fontMetricsInt.descent = fontMetricsInt.bottom;
        }
        // The bounds start at 0, so right equals the width, which is the square size.
        return bounds.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable resolveDrawable = resolveDrawable();
        if (resolveDrawable != null) {
            canvas.save();
            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            // y is the baseline, so y + descent - textHeight/2 is the text's middle, and
            // subtracting half the image height gives the image top. Example: y 100, ascent -40,
            // descent 10, image 50: 110 - 25 - 25 = 60, so the image spans 60 to 110.
            canvas.translate(x, (y + fontMetricsInt.descent) - ((fontMetricsInt.descent - fontMetricsInt.ascent) / 2) - ((resolveDrawable.getBounds().bottom - resolveDrawable.getBounds().top) / 2));
            resolveDrawable.draw(canvas);
            // The restore keeps the translation from affecting later drawing on the same canvas.
            canvas.restore();
        }
    }

    // Reuses the weakly cached drawable, loading it again once it was collected
    private Drawable resolveDrawable() {
        Drawable cachedDrawable;
        if (this.drawableRef != null) {
            cachedDrawable = this.drawableRef.get();
        } else {
            cachedDrawable = null;
        }
        if (cachedDrawable == null) {
            cachedDrawable = getDrawable();
            // When getDrawable returns null, the reference holds null, so the next call tries to
            // load again.
            this.drawableRef = new WeakReference<>(cachedDrawable);
        }
        return cachedDrawable;
    }
}
