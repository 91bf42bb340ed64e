/*
 * Renders a fixed 630x504 share card as a Glide bitmap transformation. When content is empty, the
 * incoming bitmap is copied into a bitmap of the requested output size with rounded corners, then
 * drawn onto a white card 66 px below the top. Otherwise the bitmap is ignored and the content
 * text is laid out on a white card. Both paths draw the headline and subline along the top and the
 * two footers along the bottom, using the shared typeface and color. The disk cache key hashes all
 * label strings, the content and the color, so cards that differ in any of these are cached apart.
 */
package com.zalrito.SYLATO_Phone.modules.share.card;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zalrito.SYLATO_Phone.utils.StaticLayoutUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * 用glide来处理绘制
 */
public class ShareCardTransform extends BitmapTransformation {
    /**
     * Used for both corner radii in roundCrop; at 0 the rounded rect is drawn as a plain
     * rectangle.
     */
    private float cornerRadius = 0;
    @NonNull
    private String headline;
    @NonNull
    private String subline;
    @NonNull
    private String footerLeft;
    @NonNull
    private String footerRight;
    private int textColor;
    private Typeface typeface;
    @NonNull
    private String content;

    /**
     * 构造
     * @param headline 左上角显示的标题
     * @param subline 标题后显示的副标题
     * @param footerLeft 需要在左下端显示的内容
     * @param footerRight 需要在右下端显示的内容
     * @param content 文本内容
     * @param typeface 字体type
     * @param textColor 字体颜色
     */
    public ShareCardTransform(@NonNull String headline, @NonNull String subline, @NonNull String footerLeft, @NonNull String footerRight, @NonNull String content, Typeface typeface, int textColor) {
        this.headline = headline;
        this.subline = subline;
        this.footerLeft = footerLeft;
        this.footerRight = footerRight;
        this.textColor = textColor;
        this.typeface = typeface;
        this.content = content;
    }

    /**
     * 是文本 则displayBitmap 没有用
     * @return 返回最终绘制后的结果
     */
    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap displayBitmap, int outWidth, int outHeight) {
        //如果当前内容为空 则认定当前请求为图片请求
        if (TextUtils.isEmpty(content)) {
            //判断是否有图
            final Bitmap ret = roundCrop(pool, displayBitmap, outWidth, outHeight);
            if (ret != null) {
                return drawImageCard(pool, ret);
            } else {
                return null;
            }
        } else {
            return drawTextCard(pool, this.content);
        }
    }

    /**
     * 处理圆角
     */
    private Bitmap roundCrop(@NonNull BitmapPool pool, @NonNull Bitmap ret, int width, int height) {
        // The shader draws the source from the top-left at its own scale without scaling it; with
        // CLAMP, areas beyond a smaller source repeat its edge pixels.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(ret, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, width, height);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        return result;
    }

    /**
     * 绘制图片类型的卡片
     */
    @NonNull
    private Bitmap drawImageCard(@NonNull BitmapPool pool, @NonNull Bitmap displayBitmap) {
        //创建一个背景图
        Bitmap ret = pool.get(630, 504, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(ret);
        canvas.drawColor(Color.WHITE);
        Paint p = new Paint();
        p.setAntiAlias(true);
        // Drawn at its own size under the top label row; parts past the 630x504 card are clipped.
        canvas.drawBitmap(displayBitmap, 0, 66f, p);
        drawLabels(canvas);
        return ret;
    }

    /**
     * 绘制文字卡片
     */
    @NonNull
    private Bitmap drawTextCard(@NonNull BitmapPool pool, String content) {
        //创建一个背景图
        Bitmap ret = pool.get(630, 504, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(ret);
        canvas.drawColor(Color.WHITE);
        drawLabels(canvas);
        TextPaint textPaint = createTextPaint(36);
        StaticLayout staticLayout =
                StaticLayoutUtils.createStaticLayout(content, textPaint, 630, 1.3f, 5);
        // If StaticLayoutUtils returns null, the card keeps only the labels.
        if (staticLayout != null) {
            canvas.save();
            // Shifts the text 123 px down, below the label row; save and restore keep this shift
            // from reaching later drawing on the canvas.
            canvas.translate(0, (84f + 39f));
            staticLayout.draw(canvas);
            canvas.restore();
        }
        return ret;
    }

    /**
     * 绘制文字
     */
    private void drawLabels(@NonNull Canvas canvas) {
        TextPaint textPaint = createTextPaint(30);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float baseX = 0f;
        // Ascent is negative, so this is the full line height used as the top baseline; for ascent
        // -28 and descent 7 the baseline is 35.
        float baseY = fontMetrics.descent - fontMetrics.ascent;
        // Puts the footer baseline so that the lowest glyph parts end at the card's bottom edge.
        float baseY1 = 504f - fontMetrics.bottom;
        // 先绘制左上角信息，即标签信息
        canvas.drawText(headline, baseX, baseY, textPaint);
        // 文字描述位置，需要在标签后；因此尽量取标签宽度的大小之和
        int textWidth = headline.length() > 0 ? measureTextWidth(textPaint, headline) : 0;
        // 副标题绘制在标签之后，留出18像素的间隔
        baseX += textWidth;
        // A headline measuring 120 px puts the subline at x = 138; an empty headline puts it at x
        // = 18.
        baseX += 18;
        canvas.drawText(subline, baseX, baseY, textPaint);
        // 在卡片底部绘制文字信息
        canvas.drawText(footerLeft, 0f, baseY1, textPaint);
        // Set after footerLeft is drawn, so only footerRight is right-aligned, ending at x = 630.
        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(footerRight, 630f, baseY1, textPaint);
    }

    private TextPaint createTextPaint(float textSize) {
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(textSize);
        return textPaint;
    }


    /**
     * 将text中的每一个字符的宽度进行累加
     *
     * @return int 每个字符宽度向上取整后的总和
     */
    private int measureTextWidth(Paint paint, String text) {
        // Rounding each glyph up makes the total at least the exact width; two glyphs of 10.2 px
        // give 22, not 20.
        int width = 0;
        if (text != null && text.length() > 0) {
            int len = text.length();
            float[] widths = new float[len];
            paint.getTextWidths(text, widths);
            for (int j = 0; j < len; j++) {
                //进行进位计算
                width += (int) Math.ceil(widths[j]);
            }
        }
        return width;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The cache key is built from the class name, the label and content strings, and the text
        // color.
        messageDigest.update(getClass().getName().getBytes());
        // Each part is length-prefixed, so "ab" + "c" and "a" + "bc" produce different digests.
        updateKeyPart(messageDigest, headline);
        updateKeyPart(messageDigest, subline);
        updateKeyPart(messageDigest, footerLeft);
        updateKeyPart(messageDigest, footerRight);
        updateKeyPart(messageDigest, content);
        // The color is hashed as its four big-endian bytes.
        messageDigest.update(ByteBuffer.allocate(4).putInt(textColor).array());
    }

    private static void updateKeyPart(@NonNull MessageDigest messageDigest, @NonNull String part) {
        // The prefix counts encoded bytes, not characters, so multi-byte characters are measured
        // correctly.
        byte[] bytes = part.getBytes(Key.CHARSET);
        messageDigest.update(ByteBuffer.allocate(4).putInt(bytes.length).array());
        messageDigest.update(bytes);
    }
}
