/*
 * Custom view that draws one row of up to three text labels (author, issue and comment count)
 * followed by an optional tag image, all vertically centred, without child views. Each text setter
 * measures its text into a TextMetrics holder. computeSize and onDraw then lay the items out left
 * to right with fixed spacing, skipping empty texts. loadTagImage posts an image load through
 * ImageLoaderHelper and keeps the bitmap as a drawable, and onItemRecycled, which also runs on
 * detach, cancels the load and drops the drawable. initGesture recolours all three paints from the
 * current theme.
 */
package com.zalrito.SYLATO_Phone.view.newsitem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.DensityUtils;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ArticleListCallback;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.recommend.RecommendCardView;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Locale;

public class NewsListTagView extends View implements ArticleListCallback {
    /**
     * These are only initial colours; setTextColor, setIssueTextColor and initGesture replace
     * them.
     */
    private int textColor = Color.BLACK;
    private int issueTextColor = Color.BLACK;
    private String authorText;
    private String issueText;
    private String commentCountText;
    private Paint authorPaint;
    private Paint issuePaint;
    private Paint commentPaint;
    /**
     * This gap is added before the issue text, the comment count and the image whenever each is
     * shown, even if nothing precedes it.
     */
    private int spacing;
    /**
     * The image slot size starts from dimension resources and is replaced by the scaled size from
     * loadTagImage.
     */
    private int imageWidth;
    private int imageHeight;
    private String imageUrl;
    private Drawable tagDrawable;
    /**
     * Pending posted load, kept so that a newer loadTagImage call or recycling can remove it.
     */
    private Runnable loadTask;

    private int defaultTextSize;
    private int textSize;

    /**
     * Target handed to the image loader; it is kept so a display still in progress can be
     * cancelled.
     */
    private ImageAware imageAware;

    public NewsListTagView(Context context) {
        super(context);
        initPaints();
    }

    public NewsListTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float[] dimensions = new float[2];
        computeSize(dimensions);
        // Adding 0.5 before the cast rounds to nearest, so 147.6 becomes 148. resolveSize then
        // fits that value to the parent's constraints.
        setMeasuredDimension(resolveSize((int) (dimensions[0] + 0.5f), widthMeasureSpec),
                resolveSize((int) (dimensions[1] + 0.5f), heightMeasureSpec));
    }

    private boolean nightModeEnabled = true;

    /**
     * Width sums author, issue, comment count and image, with one spacing before each item after
     * the author. For example, 50 + (30 + 14) + (40 + 14) = 148 px. Height is the tallest item plus vertical
     * padding.
     */
    private void computeSize(float[] dimensions) {
        float textOffsetX = 0;
        float textOffsetY = 0;
        // Metrics are read only for non-empty texts, because the setters skip measuring empty ones
        // and the holders may hold stale values.
        if (!TextUtils.isEmpty(authorText)) {
            textOffsetX += authorMetrics.width;
            textOffsetY = authorMetrics.height;
        }
        if (!TextUtils.isEmpty(issueText)) {
            textOffsetX += issueMetrics.width + spacing;
            textOffsetY = Math.max(issueMetrics.height, textOffsetY);
        }
        if (!TextUtils.isEmpty(commentCountText)) {
            textOffsetX += commentMetrics.width + spacing;
            textOffsetY = Math.max(commentMetrics.height, textOffsetY);
        }

        // Space for the image is reserved as soon as a URL is set, even while the bitmap is still
        // loading. onDraw, by contrast, draws the image only once tagDrawable exists.
        if (!TextUtils.isEmpty(imageUrl)) {
            textOffsetX += imageWidth + spacing;
            textOffsetY = Math.max(imageHeight, textOffsetY);
        }

        dimensions[0] = textOffsetX;
        dimensions[1] = textOffsetY + getPaddingBottom() + getPaddingTop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int viewWidth = getWidth();
        // viewHeight excludes only the top padding, so items are centred in everything below it,
        // bottom padding included.
        int viewHeight = getHeight() - getPaddingTop();
        canvas.clipRect(0, 0, viewWidth, getHeight());

        float textOffsetX = 0.0f;
        float textOffsetY;
        if (!TextUtils.isEmpty(authorText)) {
            // Baseline = centre minus half the text height minus ascent (ascent is negative).
            // Example: height 40, top padding 4, ascent -16, descent 4 give viewHeight 36 and text
            // height 20. The baseline is 4 + 18 - 10 + 16 = 28, so the glyphs span 12 to 32 around
            // the centre 22.
            textOffsetY = getPaddingTop() + viewHeight / 2.0f - authorMetrics.height / 2.0f - authorMetrics.ascent;
            canvas.drawText(authorText,
                    textOffsetX,
                    textOffsetY,
                    authorPaint);
            textOffsetX += authorMetrics.width;
        }

        if (!TextUtils.isEmpty(issueText)) {
            textOffsetX += spacing;
            textOffsetY = getPaddingTop() + viewHeight / 2.0f - issueMetrics.height / 2.0f
                    - issueMetrics.ascent;
            canvas.drawText(issueText,
                    textOffsetX,
                    textOffsetY,
                    issuePaint);
            textOffsetX += issueMetrics.width;
        }

        if (!TextUtils.isEmpty(commentCountText)) {
            textOffsetX += spacing;
            textOffsetY = getPaddingTop() + viewHeight / 2.0f - commentMetrics.height / 2.0f
                    - commentMetrics.ascent;
            canvas.drawText(commentCountText,
                    textOffsetX,
                    textOffsetY,
                    commentPaint);
            textOffsetX += commentMetrics.width;
        }

        if (tagDrawable != null) {
            textOffsetX += spacing;
            // The image is centred the same way, with bounds truncated to whole pixels.
            textOffsetY = getPaddingTop() + (viewHeight - imageHeight) / 2.0f;
            tagDrawable.setBounds((int) textOffsetX,
                    (int) textOffsetY,
                    (int) textOffsetX + imageWidth,
                    (int) textOffsetY + imageHeight);
            tagDrawable.draw(canvas);
        }
    }

    private void initPaints() {
        authorPaint = new TextPaint(Paint.LINEAR_TEXT_FLAG | Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        issuePaint = new TextPaint(Paint.LINEAR_TEXT_FLAG | Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        commentPaint = new TextPaint(Paint.LINEAR_TEXT_FLAG | Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        spacing = DensityUtils.dpToPx(getContext(), 7);

        defaultTextSize = getResources().getDimensionPixelSize(R.dimen.sylato_minimal_text_size);
        textSize = defaultTextSize;

        authorPaint.setTextSize(defaultTextSize);
        issuePaint.setTextSize(textSize);
        commentPaint.setTextSize(defaultTextSize);

        authorPaint.setColor(textColor);
        issuePaint.setColor(issueTextColor);
        commentPaint.setColor(textColor);

        imageWidth = getResources().getDimensionPixelSize(R.dimen.SpecialBigImageWidth);
        imageHeight = getResources().getDimensionPixelSize(R.dimen.SpecialBigImageHeight);
    }

    /**
     * Only the author and comment paints change here; the issue colour has its own setter.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        authorPaint.setColor(this.textColor);
        commentPaint.setColor(this.textColor);
    }

    public void setIssueTextColor(int color) {
        issueTextColor = color;
        issuePaint.setColor(issueTextColor);
    }

    /**
     * This setter is the only place the author text is measured, and it requests neither a layout
     * nor a redraw.
     */
    public void setNewsAuthorText(String authorText) {
        this.authorText = authorText;

        if (TextUtils.isEmpty(authorText)) {
            return;
        }

        computeTextMetrics(authorText, authorPaint, authorMetrics);
    }

    /**
     * Returns whether an issue text is now set: false for null or empty.
     */
    public boolean setIssueText(String issueText) {
        this.issueText = issueText;

        if (TextUtils.isEmpty(issueText)) {
            return false;
        }

        computeTextMetrics(issueText, issuePaint, issueMetrics);
        return true;
    }

    public void setNewsCommentCountText(String commentCountText) {
        this.commentCountText = commentCountText;
        if (TextUtils.isEmpty(commentCountText)) {
            return;
        }

        computeTextMetrics(commentCountText, commentPaint, commentMetrics);
    }

    private void computeTextMetrics(@NonNull String text, Paint paint, TextMetrics textMetrics) {
        textMetrics.width = paint.measureText(text);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        textMetrics.top = fontMetrics.top;
        textMetrics.ascent = fontMetrics.ascent;
        textMetrics.descent = fontMetrics.descent;
        textMetrics.bottom = fontMetrics.bottom;
        // Height spans ascent to descent, and ascent is negative, so ascent -16 and descent 4 give
        // 20.
        textMetrics.height = fontMetrics.descent - fontMetrics.ascent;
    }

    public void loadTagImage(String url, int width, int height) {
        // A non-null pair replaces the image slot size; on null the previous size stays. The size
        // changes even when the URL is unchanged.
        Pair<Integer, Integer> pair = RecommendCardView.computeScaledSize(getContext(), width, height, R.dimen.SpecialBigImageHeight);
        if (pair != null) {
            imageWidth = pair.first;
            imageHeight = pair.second;
        }

        String oldUrl = imageUrl;
        imageUrl = url;
        // An empty URL clears the drawable and redraws only if one was shown.
        if (TextUtils.isEmpty(imageUrl)) {
            if (tagDrawable != null) {
                tagDrawable = null;
                invalidate();
            }
            return;
        }

        // The same URL with a bitmap already present needs no reload. The same URL still loading
        // is posted again.
        if (tagDrawable != null && TextUtils.equals(imageUrl, oldUrl)) {
            return;
        }

        // Only the latest request stays queued: an earlier posted load that has not run yet is
        // removed.
        if (loadTask != null) {
            removeCallbacks(loadTask);
        }
        loadTask = new Runnable() {
            @Override
            public void run() {
                loadImage(url);
            }
        };
        // post defers the load to a later pass of the UI thread's queue, after the current call
        // returns.
        post(loadTask);
    }

    private void loadImage(String url) {
        ImageSize targetSize = new ImageSize(imageWidth, imageHeight);
        // A NonViewAware of the slot size lets the loader decode to that size without binding to a
        // view.
        this.imageAware = new NonViewAware(targetSize, ViewScaleType.FIT_INSIDE);
        ImageLoaderHelper.display(url, this.imageAware, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Results for a URL that has since been replaced are dropped, so a slow earlier
                // load cannot overwrite a newer image.
                if (!TextUtils.equals(url, imageUrl)) {
                    return;
                }
                tagDrawable = new BitmapDrawable(getResources(), loadedImage);
                invalidate();
            }
        }, getContext());
    }

    @Override
    public void onItemRecycled() {
        // Cleanup cancels the display in flight, drops the pending post, then releases the
        // drawable; no redraw is requested.
        if (imageAware != null) {
            ImageLoaderHelper.cancelDisplay(imageAware, getContext());
            imageAware = null;
        }

        if (loadTask != null) {
            removeCallbacks(loadTask);
            loadTask = null;
        }

        if (tagDrawable != null) {
            tagDrawable = null;
        }
    }

    @Override
    public void initGesture() {
        int nightColor;
        // One theme colour goes to all three paints, replacing any colour set through setTextColor
        // or setIssueTextColor.
        if (ThemeManager.currentTheme.isBlackTheme() && nightModeEnabled) {
            nightColor = ResourcesCompat.getColor(getResources(), R.color.sylato_subtitle_color_night, null);
        } else {
            nightColor = ResourcesCompat.getColor(getResources(), R.color.sylato_subtitle_color, null);
        }
        authorPaint.setColor(nightColor);
        issuePaint.setColor(nightColor);
        commentPaint.setColor(nightColor);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching runs the same cleanup as recycling, so no load or posted task is left behind
        // once the view leaves the window.
        onItemRecycled();
    }

    /**
     * Filled by computeTextMetrics in the text setters; read by computeSize and onDraw.
     */
    private final TextMetrics authorMetrics = new TextMetrics();
    private final TextMetrics issueMetrics = new TextMetrics();
    private final TextMetrics commentMetrics = new TextMetrics();

    private static final class TextMetrics {
        public float width;
        public float height;

        public float top;
        public float ascent;
        public float descent;
        public float bottom;

        public String toString() {
            // Locale.CHINESE fixes the formatting locale, and each %s prints its float through
            // String.valueOf.
            return String.format(Locale.CHINESE,
                    "width: %s , height: %s , top: %s , ascent: %s , descent: %s , bottom: %s",
                    width, height, top, ascent, descent, bottom);
        }
    }

    @Override
    public void onItemHidden() {
        // Sub class could override this method
    }
}
