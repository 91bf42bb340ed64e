/*
 * Span that draws an image inside text, taken from a content URI when one is set and otherwise
 * from a drawable resource id. getDrawable builds the drawable with bounds equal to its intrinsic
 * size. draw asks for it on every draw, shifts the canvas to the span's x and an
 * alignment-dependent y, and draws it there.
 */
package com.zalrito.SYLATO_Phone.view.recommend.goodcomment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.DynamicDrawableSpan;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import java.io.InputStream;

public class DrawableResourceSpan extends DynamicDrawableSpan {
    private Drawable drawable;
    private Uri uri;
    private Context context;
    private int resId;

    //构造函数，传入需要的资源
    public DrawableResourceSpan(Context context, @DrawableRes int resId, int verticalAlignment) {
        super(verticalAlignment);
        this.context = context;
        this.resId = resId;
    }

    @Override
    public Drawable getDrawable() {
        if (drawable != null) {
            return drawable;
        }
        // A new drawable is built on each call that reaches here; if any step throws, whatever was
        // assigned so far is returned, which may be null.
        Drawable drawable = null;
        try {
            //通过uri获取图片
            if (uri != null) {
                InputStream is = context.getContentResolver().openInputStream(uri);
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                drawable = new BitmapDrawable(context.getResources(), bitmap);
                // Bounds at intrinsic size set the span's width and the bounds.bottom that
                // baseline alignment uses in draw.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                //关闭数据流
                is.close();
            } else {
                //通过ResourceID获取图片
                drawable = ContextCompat.getDrawable(context, resId);
                // If the resource lookup yields null, the setBounds failure is swallowed and null
                // is returned.
                try {
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                }
                catch (Exception ignore){
                }
            }
        } catch (Exception e) {
            return drawable;
        }
        return drawable;

    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        // 底部对齐时，按文字大小相对底部向上偏移
        int transY = mVerticalAlignment == ALIGN_BASELINE ? y - drawable.getBounds().bottom : 0;
        // Example: bottom 60 and text size 40 draw the image from y 20. Baseline alignment sits the
        // image on the line's baseline; other alignments draw at canvas y 0.
        if (mVerticalAlignment == ALIGN_BOTTOM) {
            transY = (int) (bottom - paint.getTextSize());
        }

        // save and restore keep this translation from shifting whatever the canvas draws after the
        // span.
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
