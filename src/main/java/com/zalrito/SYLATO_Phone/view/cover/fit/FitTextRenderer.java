/*
 * Draws a list of text lines as stacked labels at a fixed canvas position, each over a background
 * rectangle.
 */
package com.zalrito.SYLATO_Phone.view.cover.fit;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public final class FitTextRenderer {

    private List<String> lines;
    private TextPaint textPaint;
    private Paint backgroundPaint;

    public void drawLines(Canvas canvas) {
        if (lines == null || lines.isEmpty()) {
            return;
        }
        // 固定的起始位置
        float baseLine = 300;
        // The first baseline is at y 300 and text starts at x 100. Each rectangle spans the font's
        // top to bottom around the baseline and the measured text width. The baseline then
        // advances by that same height, so consecutive backgrounds touch without overlapping.
        float left = 100;
        float right;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();

        for (String line : lines) {
            right = textPaint.measureText(line);
            canvas.drawRect(left, baseLine + metrics.top, left + right, baseLine + metrics.bottom, backgroundPaint);
            canvas.drawText(line, left, baseLine, textPaint);
            baseLine += metrics.bottom - metrics.top;
        }
    }

    @Nullable
    public static FitTextRenderer create(@NonNull final FitParams fitParams, @NonNull final FitResult fitResult, @NonNull Resources resources, @NonNull Context context) {
        return null;
    }
}
