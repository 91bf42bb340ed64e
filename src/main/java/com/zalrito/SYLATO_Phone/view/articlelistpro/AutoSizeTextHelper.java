/*
 * Chooses a text size from a per-screen table so that the text fits a given width, line limit and
 * height, and returns that size with the text split into lines. The constructor picks the sp table
 * and line limit from the display metrics and converts the table to whole pixels. findBestFit then
 * binary-searches those pixel sizes, building a StaticLayout for each probe through
 * createFitLayout. All probes share one working TextPaint, copied from the caller's paint before
 * each size is applied. extractLines reads the winning layout back into strings.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import java.util.ArrayList;

public class AutoSizeTextHelper {
    @NonNull
    private TextPaint basePaint;
    /**
     * Height left for the layout after reserving lineHeight for each allowed line and the vertical
     * padding; createFitLayout compares StaticLayout.getHeight against it.
     */
    private int availableHeight;
    private int maxWidth;
    private TextPaint workPaint;
    @NonNull
    private CharSequence text;
    @IntRange(from = 1)
    private int maxLines = 2;
    /**
     * Candidate sizes in whole pixels, kept in the table's ascending order, which findBestFit's
     * binary search depends on.
     */
    private final int[] presetSizes;

    AutoSizeTextHelper(@NonNull TextPaint textPaintOrigin, @NonNull CharSequence charSequence, int textMaxWidth, int maxHeight, int lineHeight, int paddingVertical, boolean needEllipsize, @NonNull Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // An Activity reads metrics from its window's default display; any other Context falls
        // back to its resources' metrics.
        if (context instanceof Activity) {
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        } else {
            displayMetrics = context.getResources().getDisplayMetrics();
        }
        float[] sizes = TextSizeTables.selectSizes(displayMetrics, needEllipsize);
        // Ellipsizing caps the text at two lines; otherwise tall screens (see
        // TextSizeTables.isTallScreen) allow four lines and other screens three.
        if (TextSizeTables.isTallScreen(displayMetrics)) {
            this.maxLines = needEllipsize ? 2 : 4;
        } else {
            this.maxLines = needEllipsize ? 2 : 3;
        }
        this.basePaint = textPaintOrigin;
        this.text = charSequence;
        this.maxWidth = textMaxWidth;
        // Example: maxHeight 300, maxLines 2, lineHeight 40 and paddingVertical 20 leave 300 - 80
        // - 20 = 200 px.
        this.availableHeight = (maxHeight - (this.maxLines * lineHeight)) - paddingVertical;
        int sizesLength = sizes.length;
        this.presetSizes = new int[sizesLength];
        StringBuilder sb = new StringBuilder();
        sb.append(">>>>AutoSize-----------------------------------------");
        sb.append("displayMetrics.scaledDensity: ").append(displayMetrics.scaledDensity).append(" displayMetrics.density: ").append(displayMetrics.density).append(" displayMetrics.densityDpi: ").append(displayMetrics.densityDpi).append("\n").append("displayMetrics.widthPixels: ").append(displayMetrics.widthPixels).append(" displayMetrics.heightPixels: ").append(displayMetrics.heightPixels).append("\n").append("usable text size: ");
        for (int i = 0; i < sizesLength; i++) {
            // This converts sp to whole pixels. For example, 16 sp
            // at scaledDensity 3 gives 48 px.
            this.presetSizes[i] = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizes[i], displayMetrics));
            sb.append(" - ").append(this.presetSizes[i]);
        }
    }

    // Binary search for the largest preset size whose layout still fits.
    @NonNull
    AutoSizeResult findBestFit() {
        // Index 0 is never probed, because low starts at 1. After a fitting probe, low moves past
        // that index, so presetSizes[low - 1] is the last size that fit. If nothing fit, low stays
        // 1 and the smallest size is used untested. Example with six sizes: index 3 fits (low
        // becomes 4), index 4 fails (high becomes 3), the loop ends, and index 3 is chosen.
        int low = 1;
        int high = this.presetSizes.length - 1;
        int middleIndex = 0;
        StaticLayout bestFitLayout = null;
        int temp = -1;
        while (low <= high) {
            middleIndex = (low + high) / 2;
            temp = this.presetSizes[middleIndex];
            LayoutFit layoutFit = createFitLayout(temp);
            if (layoutFit.fits) {
                low = middleIndex + 1;
                bestFitLayout = layoutFit.layout;
                middleIndex = low;
            } else {
                high = middleIndex - 1;
                middleIndex = low;
            }
            // Both branches set middleIndex to low, so this keeps low as the branch computed it.
            low = middleIndex;
        }
        int resultSize = this.presetSizes[low - 1];
        // temp is the last size probed. If that probe failed, its layout is not the winner's, so
        // the winning size is laid out again. With a one-entry table the loop never runs and temp
        // stays -1, which forces this layout.
        if (temp != resultSize) {
            bestFitLayout = createFitLayout(resultSize).layout;
        }
        if (bestFitLayout == null) {
            return new AutoSizeResult(resultSize, new ArrayList<>(0));
        }
        return new AutoSizeResult(resultSize, extractLines(bestFitLayout, resultSize));
    }

    @NonNull
    private LayoutFit createFitLayout(int currentSize) {
        // A fit needs at most maxLines lines, a last line that ends exactly at the end of the
        // text, no ellipsis on the last line, and a height within availableHeight.
        applyTextSize(currentSize);
        StaticLayout staticLayout = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? createLayoutApi23(this.text, this.workPaint, Math.round((float) this.maxWidth), this.maxLines, true) : createLegacyLayout(this.text, this.workPaint, Math.round((float) this.maxWidth), true);
        int lineCount = staticLayout.getLineCount();
        int lastLine = lineCount - 1;
        int lastLineEnd = staticLayout.getLineEnd(lastLine);
        int lastLineEllipsizedStart = staticLayout.getEllipsisStart(lastLine);
        // The layout is built with end ellipsizing, so cut-off text shows up as a nonzero ellipsis
        // start or as a last line ending early. The legacy layout has no line cap, and for it the
        // line-count test catches overflow.
        if (lineCount > this.maxLines || lastLineEnd != this.text.length() || lastLineEllipsizedStart != 0) {
            return new LayoutFit(staticLayout, false);
        }
        if (staticLayout.getHeight() > this.availableHeight) {
            return new LayoutFit(staticLayout, false);
        }
        return new LayoutFit(staticLayout, true);
    }

    private void applyTextSize(int size) {
        // One work paint is created and then reused. Resetting it and copying basePaint means a
        // size from an earlier probe never carries over, and basePaint itself is never changed.
        // The size is in pixels.
        if (this.workPaint == null) {
            this.workPaint = new TextPaint();
        } else {
            this.workPaint.reset();
        }
        this.workPaint.set(this.basePaint);
        this.workPaint.setTextSize((float) size);
    }

    /**
     * Public entry for callers outside the size search; it picks the builder or the legacy
     * constructor by API level, in the same way as createFitLayout.
     */
    public static StaticLayout createStaticLayout(@NonNull CharSequence text, @NonNull TextPaint paint, int textWidth, @IntRange(from = 1) int maxLines, boolean ellipsizeEnd) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return createLayoutApi23(text, paint, Math.round((float) textWidth), maxLines, ellipsizeEnd);
        }
        return createLegacyLayout(text, paint, Math.round((float) textWidth), ellipsizeEnd);
    }

    @TargetApi(23)
    private static StaticLayout createLayoutApi23(@NonNull CharSequence text, @NonNull TextPaint workPaint, int maxWidth, @IntRange(from = 1) int maxLines, boolean ellipsize) {
        // Break strategy 0 and hyphenation frequency 1 are the platform's simple break strategy
        // and normal hyphenation. includePad adds font padding to the height that createFitLayout
        // measures.
        StaticLayout.Builder layoutBuilder = StaticLayout.Builder.obtain(text, 0, text.length(), workPaint, maxWidth).setAlignment(Layout.Alignment.ALIGN_NORMAL).setLineSpacing(0.0f, 1.0f).setIncludePad(true).setBreakStrategy(0).setHyphenationFrequency(1).setMaxLines(maxLines).setTextDirection(TextDirectionHeuristics.FIRSTSTRONG_LTR);
        if (ellipsize) {
            layoutBuilder.setEllipsize(TextUtils.TruncateAt.END);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Mode 1 is inter-word justification, available from API 26.
            layoutBuilder.setJustificationMode(1);
        }
        return layoutBuilder.build();
    }

    /**
     * Before API 23 this path sets no line cap, and the ellipsize width equals the layout width.
     */
    private static StaticLayout createLegacyLayout(@NonNull CharSequence text, @NonNull TextPaint workPaint, int maxWidth, boolean ellipsize) {
        int len = text.length();
        if (ellipsize) {
            return new StaticLayout(text, 0, len, workPaint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true, TextUtils.TruncateAt.END, maxWidth);
        }
        return new StaticLayout(text, 0, len, workPaint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true, null, 0);
    }

    @NonNull
    private ArrayList<String> extractLines(@NonNull StaticLayout staticLayout, int currentSize) {
        // Returns up to maxLines strings. Rows that come out empty, or that throw while being
        // read, are left out, so the list can be shorter.
        ArrayList<String> lines = new ArrayList<>(3);
        // Ellipsizing here applies only when the layout holds more lines than allowed.
        boolean needEllipsize = staticLayout.getLineCount() > this.maxLines;
        for (int i = 0; i < this.maxLines; i++) {
            try {
                int lineStart = staticLayout.getLineStart(i);
                CharSequence lineText = null;
                if (needEllipsize && i == this.maxLines - 1) {
                    // The last allowed row takes text through the visible end of the next row.
                    // TextUtils.ellipsize then trims it to maxWidth with a trailing ellipsis,
                    // measured after the result size is applied again to the work paint.
                    CharSequence lastLine = staticLayout.getText().subSequence(lineStart, staticLayout.getLineVisibleEnd(this.maxLines));
                    applyTextSize(currentSize);
                    lineText = TextUtils.ellipsize(lastLine, this.workPaint, (float) this.maxWidth, TextUtils.TruncateAt.END);
                } else {
                    int lineEnd = staticLayout.getLineVisibleEnd(i);
                    if (lineStart <= lineEnd) {
                        lineText = staticLayout.getText().subSequence(lineStart, lineEnd);
                    }
                }
                if (!TextUtils.isEmpty(lineText)) {
                    lines.add(lineText.toString());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return lines;
    }

    /**
     * Pairs a probe's layout with its verdict, so findBestFit can keep a fitting layout without
     * building it again.
     */
    private class LayoutFit {
        final StaticLayout layout;
        final boolean fits;

        private LayoutFit(StaticLayout layout, boolean fits) {
            this.layout = layout;
            this.fits = fits;
        }
    }
}
