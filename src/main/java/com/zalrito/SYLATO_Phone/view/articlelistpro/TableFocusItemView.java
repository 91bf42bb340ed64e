/*
 * Renders a list card as an ImageView whose background is a GIF, a static bitmap or a plain
 * colour, and draws the shade, tag picture, title lines and author text directly on the canvas in
 * onDraw. Binding calls setBackgroundUris or setBackgroundUriForce, which both end in
 * applyBackground: with no image or GIF URI the view becomes a colour fill, and otherwise
 * loadContent starts a GIF download and a static image load side by side. The shared imageLoaded
 * flag decides which result stays: a decoded GIF always sets it, while a bitmap sets it only when
 * no GIF URL is present, so a later GIF can still replace the bitmap. Text layout is cached behind
 * needsLayout and rebuilt on the next draw after setTitleText or refresh. onItemHidden and
 * onItemRecycled cancel queued runnables and loader tasks and reset the flags so the next bind
 * starts afresh.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalrito.SYLATO_Phone.GlideProvider;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.flock.FaceCropTransformation;
import com.zalrito.SYLATO_Phone.model.apimodel.FaceDataModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.utils.DensityUtils;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.FadeInBitmapDisplayer2;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.article.ArticleListScreenAdapterConstant;
import com.zalrito.SYLATO_Phone.view.article.tools.FontUtil;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BoxPromoteItemView;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.recommend.RecommendCardView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Image view for focus items that draws its title, author text and tag picture
 * directly on the canvas.
 *
 * Background sources:
 *   1. GIF
 *   2. Static image
 *   3. Plain colour fill when neither is set
 */
@SuppressLint("AppCompatCustomView")
public class TableFocusItemView extends ImageView implements ArticleListCallback {

    private static final String TAG = "TableFocusItemView";
    /**
     * Corner used until setTagPosition supplies a label; the default branch of the switch in
     * computeTagRect also yields the top-right rectangle.
     */
    private static final String defaultTagPosition = BoxPromoteItemView.TagPosition.RIGHT_TOP.label;
    /**
     * Fill colour for text-only items, also restored by the hex overload of setItemBackgroundColor
     * when it gets an empty or unparsable string.
     */
    private static final int defaultItemBackgroundColor = ArticleItemBinder.defaultColor;

    // Constructors

    public TableFocusItemView(Context context) {
        super(context);
        // Paints, colours and dimensions must exist before any setter or onDraw runs, so both
        // constructors set them up right after super.
        this.initView();
    }

    public TableFocusItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    // Visual appearance
    private int itemBackgroundColor = defaultItemBackgroundColor;
    /**
     * Looked up through TagPosition.fromLabel by computeTagRect, which runs only on a layout pass.
     */
    private String tagPosition = defaultTagPosition;
    /**
     * The colour fields below are read once from resources in initView; updateTextColors picks
     * among them by text-only state, night theme and read state.
     */
    private int titleColor;
    private int readedTitleColor;
    private int unreadTitleNightColor;
    private int readedTitleNightColor;
    private int time_model_color;
    private int time_readed_color;
    private int unreadSubtitleNightColor;
    private int readedSubtitleNightColor;
    private int focusPicTextNightColor;
    private int picTitleColor;

    // Text content and layout
    private TextPaint titlePaint;
    /**
     * Used only for the author line in text-only mode; its size is fixed in initView, while
     * titlePaint gets a new size on each layout pass.
     */
    private TextPaint authorPaint;

    /**
     * Both paddings are subtracted from the width when titles are split; the left one is also the
     * x origin of every text line.
     */
    private int textPaddingLeft;
    private int textPaddingRight;
    /**
     * Gap between the last image-mode title line and the bottom edge of the view.
     */
    private int imagePaddingBottom;
    /**
     * Size of the tag picture rectangle; starts from dimension resources and is replaced by
     * setPicture when a scaled size can be computed.
     */
    private int bigImageWidth;
    private int bigImageHeight;
    /**
     * Distance of the tag rectangle from the top or bottom edge, whichever its corner uses.
     */
    private int tagTopPadding;
    /**
     * Vertical space between consecutive text lines, 2 dp converted to pixels in initView.
     */
    private int lineGap;

    /**
     * Rebuilt by layoutTitles on each pass where needsLayout is set; null before the first pass.
     */
    private ArrayList<String> titleLines;
    private ArrayList<String> spareLines;

    /**
     * Size type passed to FontUtil together with the title when the title text size is computed.
     */
    private int titleSizeType = TemplateRegistry.defaultType.ratioValue;

    // Primary title / fallback subtitle / author text
    String title;
    /**
     * Drawn in text-only mode in place of the title when titleLines is null.
     */
    private String spareText;
    private String authorText;

    // Image sources and cached drawables
    private String imageUrl;
    /**
     * Static image URI that loader callbacks compare with the URI they captured, so a result for
     * an earlier value is dropped; empty together with gifUrl means text-only mode.
     */
    private String backgroundUri;
    private String gifUrl;

    private boolean isRead = false;
    private boolean isAd = false;
    /**
     * Until applyBackground sets this, onDraw returns right after super.onDraw.
     */
    private boolean contentReady = false;     // background set up for drawing?
    private boolean needsLayout = true;       // text lines need (re-)computation?
    private boolean hideShade = false;        // suppress gradient overlay?
    /**
     * Cleared whenever a new background is chosen; while set, the shade and bottom-aligned text
     * are used even without URIs, and a finished or failed load updates the traffic layout state.
     */
    private boolean usingPlaceholder = false;
    private boolean supportProvinceTraffic = true;

    private Drawable picDrawable;             // cached tag picture drawable
    private Drawable shadeDrawable;           // gradient overlay (text-over-image)
    private Drawable shadeColorDrawable;      // solid shade for night mode
    private GifDrawable gifDrawable;          // kept for pause/resume
    /**
     * Released if a newer GIF arrives before the posted swap runs, or when loads are cancelled.
     */
    private GifDrawable pendingGif;           // decoded GIF waiting for its posted update

    @Nullable
    private FaceDataModel faceData;

    /**
     * Once true, later bitmap and GIF results are ignored and loadGifBackground and
     * loadImageBackground start nothing new; the text-only path sets it at once.
     */
    private final AtomicBoolean imageLoaded = new AtomicBoolean(false);
    private ProvincialTrafficWrappedLayout provinceTrafficLayout;
    private GifLoadTask gifLoadTask;
    private PicPathLoadTask urlLoadTask;
    private ImageAware picAware;
    /**
     * Handles given to the image loader for the tag and background requests, kept so those tasks
     * can be cancelled later.
     */
    private ImageAware backgroundAware;

    /**
     * With clear-bits 0 and set-bits ANTI_ALIAS and FILTER_BITMAP, this turns on smoothing for all
     * canvas drawing, the scaled background bitmap included.
     */
    private PaintFlagsDrawFilter drawFilter;

    /**
     * Bounds for picDrawable, computed from the view size during a layout pass.
     */
    private Rect tagRect;

    // Pending async loaders
    private Runnable pendingBackgroundLoad = null;
    /**
     * Posted or pre-draw work held in fields so cancelPendingLoads can drop it with
     * removeCallbacks.
     */
    private Runnable pendingGifUpdate = null;
    private Runnable pendingPicLoad = null;

    /**
     * One-time paint configuration: fonts, colours, padding and shade resources.
     */
    private void initView() {
        // The title's text size is left to layoutTitles because it depends on the title and on the
        // display mode.
        titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.LINEAR_TEXT_FLAG);
        // Subtle text shadow for readability over photos
        float radius = 1;
        float xOffset = 1;
        float yOffset = 1;
        int shadowColor = Color.BLACK;
        // drawColorItemText clears this shadow and drawImageItemText sets it again, since both
        // share titlePaint, so this value only lasts until the first draw.
        titlePaint.setShadowLayer(radius, xOffset, yOffset, shadowColor);
        authorPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        titlePaint.setTypeface(FontManager.getInstance(getContext()).getTraditionalTypeface());
        authorPaint.setTypeface(FontManager.getInstance(getContext()).getRegularTypeface());
        float textSize = ArticleListScreenAdapterConstant.articleListItemTimeTextSize;
        authorPaint.setTextSize(textSize);
        this.titleColor = this.getResources().getColor(R.color.article_item_title);
        this.readedTitleColor = this.getResources().getColor(R.color.article_item_title_readed);
        this.unreadTitleNightColor = this.getResources().getColor(R.color.list_title_unread_night_color);
        this.readedTitleNightColor = this.getResources().getColor(R.color.list_title_readed_night_color);
        this.time_model_color = this.getResources().getColor(R.color.article_item_time);
        this.time_readed_color = this.getResources().getColor(R.color.article_time_readed);
        this.unreadSubtitleNightColor = this.getResources().getColor(R.color.list_subtitle_unread_night_color);
        this.readedSubtitleNightColor = this.getResources().getColor(R.color.list_subtitle_readed_night_color);
        this.focusPicTextNightColor = this.getResources().getColor(R.color.focus_pic_text_night_color);
        this.picTitleColor = this.getResources().getColor(R.color.article_picitem_title);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        textPaddingLeft = ArticleListScreenAdapterConstant.articlelistTextPaddlrSize;
        textPaddingRight = ArticleListScreenAdapterConstant.articlelistTextPaddlrSize;
        imagePaddingBottom = ArticleListScreenAdapterConstant.articleListImageItemPaddingBottom;
        // Gradient drawn over the lower 60% of image items, under the bottom-aligned title.
        shadeDrawable = ResourcesCompat.getDrawable(this.getResources(), R.drawable.article_list_shade1, null);
        // Night overlay alpha is read from the brightness setting once, at construction; for
        // example a value of 128 gives a half-transparent black layer over the whole view, and
        // later changes to the setting do not reach existing views.
        int paint = AppSettings2.getInstance(getContext()).getBrightness();
        shadeColorDrawable = new ColorDrawable(Color.argb(paint, 0, 0, 0));
        bigImageWidth = this.getResources().getDimensionPixelSize(R.dimen.SpecialBigImageWidth);
        bigImageHeight = this.getResources().getDimensionPixelSize(R.dimen.SpecialBigImageHeight);
        tagTopPadding = this.getResources().getDimensionPixelSize(R.dimen.hotdaily_promote_tag_top_padding);
        int gapDp = 2;
        lineGap = DensityUtils.dpToPx(this.getContext(), gapDp);
        // FIT_XY holds until applyScaleMatrix switches to MATRIX for a loaded GIF or bitmap.
        this.setScaleType(ImageView.ScaleType.FIT_XY);
        // The view starts non-clickable, and the setOnClickListener override keeps it that way.
        this.setClickable(false);
    }

    /**
     * Keeps the current clickable state when a click listener is set.
     */
    @Override
    public final void setOnClickListener(View.OnClickListener l) {
        // super.setOnClickListener makes the view clickable, so the earlier flag is read first and
        // restored afterwards; only an explicit setClickable changes it.
        boolean flag = isClickable();
        super.setOnClickListener(l);
        setClickable(flag);
    }

    /**
     * Main rendering entry point.
     * <ul>
     *   <li>Applies anti-alias filter</li>
     *   <li>Draws the shade and the tag picture</li>
     *   <li>Draws pre-computed title lines and author text</li>
     * </ul>
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // super draws the image drawable (GIF or bitmap) first, so shade, tag and text are layered
        // above it.
        super.onDraw(canvas);
        canvas.setDrawFilter(this.drawFilter);
        // Before applyBackground has run, nothing beyond the image is drawn, so text from an
        // earlier bind does not appear after onItemHidden.
        if (!contentReady) return;
        // Recompute text layout only when content changed
        if (needsLayout) {
            // Colours, line breaks and tag bounds depend on getWidth, getHeight and the current
            // URIs, so they are computed here, where the size is known, rather than in the
            // setters.
            updateTextColors();
            layoutTitles();
            computeTagRect();
            needsLayout = false;
        }
        // Gradient shade for text-over-image mode
        if (shadeDrawable != null && !hideShade) {
            // The shade applies only to items with an image or GIF URI, or in placeholder mode.
            if (!isTextOnly() || usingPlaceholder) {
                canvas.save();
                // The shade band starts at 40% of the height; for a 300 px tall view it covers y
                // 120 to 300, and the clip limits drawing to that same band.
                int bottomBound = (int) (0.4F * getHeight());
                shadeDrawable.setBounds(0, bottomBound, getWidth(), getHeight());
                int left = 0;
                int top = (int) (0.4F * getHeight());
                int right = getWidth();
                int bottom = getHeight();

                canvas.clipRect(left, top, right, bottom);
                shadeDrawable.draw(canvas);
                canvas.restore();
            }
        }
        // Small tag picture in one of the corners
        if (picDrawable != null) {
            // tagRect is set by now, since computeTagRect runs on the first draw that gets past
            // the contentReady check.
            picDrawable.setBounds(tagRect);
            picDrawable.draw(canvas);
        }
        // Text layer: centred for text-only items, bottom-aligned over the image
        boolean colorItem = isTextOnly() && !usingPlaceholder;
        if (colorItem) {
            drawColorItemText(canvas);
        } else {
            drawImageItemText(canvas);
            // In the black theme the translucent overlay is drawn last, so it darkens picture,
            // shade, tag and text together.
            if (ThemeManager.currentTheme.isBlackTheme()) {
                if (shadeColorDrawable != null) {
                    shadeColorDrawable.setBounds(0, 0, getWidth(), getHeight());
                    shadeColorDrawable.draw(canvas);
                }
            }
        }
    }

    private void drawColorItemText(Canvas canvas) {
        // Flat colour items draw their text without the shadow.
        titlePaint.clearShadowLayer();
        ArrayList<String> lines = titleLines != null ? titleLines : spareLines;
        int count = lines == null ? 0 : lines.size();
        float lineH = lineHeight(titlePaint);
        boolean hasAuthor = !TextUtils.isEmpty(authorText);
        // Height counts every line, the gaps between lines, and one extra gap before the author
        // line, but not the author line itself; for example 2 lines of 40 px with a 6 px gap and
        // an author give 2*40 + 1*6 + 6 = 92.
        float contentH = count * lineH + (count - 1) * lineGap + (hasAuthor ? lineGap : 0);
        float startX = textPaddingLeft;
        // Centres the block vertically: a 300 px view with a 92 px block puts the first line's top
        // at 104.
        float top = (getHeight() - contentH) / 2F;
        for (int i = 0; i < count; i++) {
            // drawText takes a baseline, so subtracting the negative ascent moves from the line
            // top down to the baseline.
            canvas.drawText(lines.get(i), startX, top - titlePaint.getFontMetrics().ascent, titlePaint);
            top += lineGap + lineH;
        }
        if (hasAuthor) {
            canvas.drawText(authorText, startX, top - authorPaint.getFontMetrics().ascent, authorPaint);
        }
    }

    private void drawImageItemText(Canvas canvas) {
        titlePaint.setShadowLayer(1, 1, 1, Color.BLACK);
        ArrayList<String> lines = titleLines;
        // Only the title is drawn over images; spareText never appears in this mode.
        int count = lines == null ? 0 : titleLines.size();
        float lineH = lineHeight(titlePaint);
        float contentH = count * lineH + (count - 1) * lineGap;
        float startX = textPaddingLeft;
        // Bottom-aligned: the last line ends imagePaddingBottom above the bottom edge; for example
        // height 300, block 86 and padding 20 put the first line's top at 194.
        float top = getHeight() - contentH - imagePaddingBottom;
        for (int i = 0; i < count; i++) {
            canvas.drawText(titleLines.get(i), startX,  top - titlePaint.getFontMetrics().ascent, titlePaint);
            top += lineGap + lineH;
        }
    }

    /**
     * Read when the tag picture finishes loading, so it must be set before setPicture to affect
     * that picture's alpha.
     */
    public void setAdState(boolean isAd) {
        // Advertising item? Controls alpha applied to the tag picture
        this.isAd = isAd;
    }
    /**
     * Leaves gifUrl as it was, so a GIF URL from an earlier setBackgroundUris still loads
     * alongside this image.
     */
    public void setBackgroundUriForce(String backgroundUri) {
        // Load the given image, bypassing network checks
        contentReady = false;
        usingPlaceholder = false;
        this.backgroundUri = backgroundUri;
        applyBackground();
    }
    public void setBackgroundUris(String backupUri, String primaryUri, String gif) {
        // Background resolution: colour fill, direct load on WiFi or for ads,
        // otherwise resolve the picture path first
        contentReady = false;
        usingPlaceholder = false;
        this.gifUrl = gif;
        if (provinceTrafficLayout != null) {
            // Puts the traffic layout into state 2, the same state a successful image load sets.
            provinceTrafficLayout.setState(2);
        }
        // backgroundUri becomes null; applyBackground still loads a GIF when gif is non-empty, and
        // otherwise the item is a colour fill.
        if (TextUtils.isEmpty(backupUri) && TextUtils.isEmpty(primaryUri)) {
            backgroundUri = null;
            applyBackground();
        } else if (NetworkUtils.isWifiConnected(this.getContext())) {
            backgroundUri = backupUri;
            applyBackground();
        } else if (NetworkUtils.isNetworkConnected(this.getContext()) && isAd && !PersonalizeSettings.isLoadImages(this.getContext())) {
            backgroundUri = backupUri;
            applyBackground();
        } else {
            // Otherwise PicPathLoadTask resolves the URI asynchronously; contentReady stays false
            // until its listener calls applyBackground, so only the image drawable is drawn until
            // then.
            urlLoadTask = new PicPathLoadTask(backupUri, primaryUri);
            PicPathLoadTask.PicPathListener picPathCallback = new PicPathLoadTask.PicPathListener() {
                @Override
                public void onResult(String picUri) {
                    // When online, an empty result falls back to primaryUri and then backupUri;
                    // offline the result is used as is, and an empty one without a GIF URL makes
                    // the item a colour fill.
                    backgroundUri = picUri;
                    // Fall back to the given URIs when the task returns none
                    if (NetworkUtils.isNetworkConnected(TableFocusItemView.this.getContext())) {
                        if (TextUtils.isEmpty(backgroundUri)) {
                            backgroundUri = primaryUri;
                        }
                        if (TextUtils.isEmpty(backgroundUri)) {
                            backgroundUri = backupUri;
                        }
                        applyBackground();
                    } else {
                        applyBackground();
                    }
                }
            };
            urlLoadTask.setListener(picPathCallback);
            urlLoadTask.execute();
        }
    }

    /**
     * Read by the pre-draw listener that loadImageBackground registers, so it must be set before
     * that pass runs to affect cropping.
     */
    public void setFaceDataModel(@Nullable FaceDataModel model) {
        this.faceData = model;
    }

    /**
     * Only asks the traffic layout to unload this view; the field itself keeps its reference.
     */
    private void attachProvinceTraffic() {
        if (provinceTrafficLayout != null) {
            provinceTrafficLayout.unloadWrappedChildView(this);
        }
    }

    private void applyBackground() {
        // Route to text-only colour fill or GIF+image loader
        clearBackground();
        if (isTextOnly()) {
            this.setImageDrawable(null);
            // Text-only mode sets imageLoaded at once, so any late loader result is dropped.
            imageLoaded.set(true);
            // In the black theme no fill is set, leaving the cleared background.
            if (!ThemeManager.currentTheme.isBlackTheme()) {
                setBackgroundColor(itemBackgroundColor);
            }
        } else {
            this.setImageDrawable(null);
            // Reset so the loaders started by loadContent may apply their results.
            imageLoaded.set(false);
            loadContent();
        }
        // Set while loads may still be pending, so text and shade are drawn over the empty image
        // straight away.
        contentReady = true;
        invalidate();
    }

    private void loadContent() {
        // Kick off GIF first, then static image as fallback
        loadGifBackground();
        loadImageBackground();
    }

    private void clearBackground() {
        // setBackground exists from API 16; older versions use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(null);
        } else {
            setBackgroundDrawable(null);
        }
    }

    public void setAuthorText(String text) {
        // Read on every draw; it does not set needsLayout because the author text is never split.
        authorText = text;
    }

    public void setShouldHideShade(boolean hide) {
        // Checked on every draw; a view already drawn needs invalidate or refresh to show the
        // change.
        hideShade = hide;
    }

    public void setTagPosition(String position) {
        // computeTagRect reads this only when needsLayout is set, so a change shows after refresh
        // or a title change.
        tagPosition = position;
    }

    public void setPicture(String url, int width, int height) {
        // Compute scaled dimensions for the tag picture and store its URI
        Pair size = RecommendCardView.computeScaledSize(getContext(), width, height,
                R.dimen.SpecialBigImageHeight);
        // computeScaledSize may return null, and then the earlier tag size stays.
        if (size != null) {
            bigImageWidth = (Integer) size.first;
            bigImageHeight = (Integer) size.second;
        }
        String oldTagPic = imageUrl;
        imageUrl = url;
        // Reloads only when the URL changed or no drawable is cached; binding the same URL again
        // after a finished load keeps the drawable.
        if (TextUtils.isEmpty(url)) {
            picDrawable = null;
        } else if (!TextUtils.equals(oldTagPic, imageUrl) || picDrawable == null) {
            picDrawable = null;
            loadPicture();
        }
    }

    /**
     * Computes line height for a paint.
     */
    private float lineHeight(Paint paint) {
        // ascent is negative and descent positive, so ascent -30 and descent 8 give 38 px; leading
        // is not included.
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return metrics.descent - metrics.ascent;
    }

    private void releaseGif(GifDrawable gif) {
        if (gif != null) {
            // Stops playback and frees the GIF's bitmap; a recycled GifDrawable must not be drawn
            // or started again.
            gif.stop();
            gif.recycle();
        }
    }

    /* ------------------------------------------------------------------ */
    /*  Layout helpers                                                     */
    /* ------------------------------------------------------------------ */

    private boolean isTextOnly() {
        // Evaluated on each call from both URIs, so the mode follows whatever backgroundUri holds
        // now; onItemHidden nulls backgroundUri, which makes the view text-only unless gifUrl is
        // still set.
        return TextUtils.isEmpty(backgroundUri) && TextUtils.isEmpty(gifUrl);
    }

    private void layoutTitles() {
        float availWidth;
        float titleSize;
        // Text-only items and image items use separate size rules from FontUtil, both fed the same
        // title and size type.
        titleSize = isTextOnly() && !usingPlaceholder
                ? FontUtil.computeTitleTextSizeForColorItem(title, titleSizeType)
                : FontUtil.computeTitleTextSizeForImageItem(title, titleSizeType);
        titlePaint.setTextSize(titleSize);
        // For example a 1080 px wide view with 48 px padding on each side leaves 984 px per line.
        availWidth = getWidth() - textPaddingLeft - textPaddingRight;
        titleLines = TextEllipsizer.splitLines(titlePaint, title, 2, true, (int) availWidth);
        // spareText is split with the title's paint, so it uses the title's computed text size.
        spareLines = TextEllipsizer.splitLines(titlePaint, spareText, 2, true, (int) availWidth);
    }

    private void computeTagRect() {
        int w = getWidth();
        int h = getHeight();
        BoxPromoteItemView.TagPosition position = BoxPromoteItemView.TagPosition.fromLabel(tagPosition);
        // With w=1000, h=500, a 200x100 tag and 20 px padding, RIGHT_BOTTOM gives (800, 380, 1000,
        // 480), LEFT_TOP gives (0, 20, 200, 120).
        switch (position) {
            case LEFT_BOTTOM:
                tagRect = new Rect(0, h - tagTopPadding - bigImageHeight, bigImageWidth, h - tagTopPadding);
                break;
            case LEFT_TOP:
                tagRect = new Rect(0, tagTopPadding, bigImageWidth, tagTopPadding + bigImageHeight);
                break;
            case RIGHT_BOTTOM:
                tagRect = new Rect(w - bigImageWidth, h - tagTopPadding - bigImageHeight, w, h - tagTopPadding);
                break;
            // Any other position, RIGHT_TOP included, lands top-right.
            default:
                tagRect = new Rect(w - bigImageWidth, tagTopPadding, w, tagTopPadding + bigImageHeight);
                break;
        }
    }

    /**
     * Starts the GIF when the window gains focus and pauses it when focus is lost.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // A recycled GIF must not be restarted, so the isRecycled check guards both calls.
        if (gifDrawable != null && !gifDrawable.isRecycled()) {
            if (hasWindowFocus) {
                gifDrawable.start();
            } else {
                gifDrawable.pause();
            }
        }
    }

    private void loadGifBackground() {
        // Download the animated background and show it once decoded
        if (!TextUtils.isEmpty(gifUrl) && !imageLoaded.get()) {
            // Starts only while no result has been marked final and a GIF URL is present.
            gifLoadTask = new GifLoadTask(gifUrl, getContext());
            gifLoadTask.setCallback(new GifLoadTask.GifLoadCallback() {
                @Override
                public void onGifLoaded(GifDrawable gif) {
                    // A null GIF from the task is ignored, leaving the static image path to show
                    // the background.
                    if (gif != null) {
                        // A newer GIF supersedes one still waiting: the queued swap is removed and
                        // its drawable released before this one is queued.
                        if (pendingGifUpdate != null) {
                            removeCallbacks(pendingGifUpdate);
                        }
                        releaseGif(pendingGif);
                        pendingGif = gif;
                        // The swap is posted so it runs on the UI thread, where the view may be
                        // changed.
                        pendingGifUpdate = new Runnable() {
                            @Override
                            public void run() {
                                // The old GIF is released only after the new one is installed, and
                                // not at all when the same instance arrives again.
                                GifDrawable previous = gifDrawable;
                                pendingGif = null;
                                gifDrawable = gif;
                                applyScaleMatrix(gif);
                                setImageDrawable(gif);
                                if (previous != gif) {
                                    releaseGif(previous);
                                }
                                // Marks the result final, so a static bitmap arriving later is
                                // dropped.
                                imageLoaded.set(true);
                            }
                        };
                        post(pendingGifUpdate);
                    }
                }
            });
            gifLoadTask.execute(new Void[0]);
        }
    }

    private void loadImageBackground() {
        if (!imageLoaded.get() && !TextUtils.isEmpty(backgroundUri)) {
            if (pendingBackgroundLoad != null) {
                removeCallbacks(pendingBackgroundLoad);
            }
            // This runnable is run only by the pre-draw listener below, and only when no face
            // bounds are available.
            pendingBackgroundLoad = new Runnable() {
                @Override
                public void run() {
                    // The -1 by -1 size and CROP go to a NonViewAware, so the loader is not bound
                    // to this view and the bitmap is applied by hand below.
                    ImageSize size = new ImageSize(-1, -1);
                    // Captured now so a result for an earlier bind can be told apart by comparing
                    // with the current backgroundUri.
                    final String requestUri = backgroundUri;
                    backgroundAware = new NonViewAware(size, ViewScaleType.CROP);
                    ImageLoaderHelper.displayImage(backgroundUri, backgroundAware, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                            // Ignored once a GIF or another bitmap has been marked final, or when
                            // the view has moved on to another URI.
                            if (bitmap != null && !imageLoaded.get() && TextUtils.equals(requestUri, backgroundUri)) {
                                BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                                applyScaleMatrix(drawable);
                                setImageDrawable(drawable);
                                FadeInBitmapDisplayer2.fadeInFromDim(TableFocusItemView.this);
                                // A successful load ends placeholder mode and puts the traffic
                                // layout back in state 2.
                                if (provinceTrafficLayout != null && usingPlaceholder) {
                                    provinceTrafficLayout.setState(2);
                                    usingPlaceholder = false;
                                }
                                // While a GIF is still expected the flag stays false, so the GIF
                                // can replace this bitmap.
                                if (TextUtils.isEmpty(gifUrl)) {
                                    imageLoaded.set(true);
                                }
                            }
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                            // A failure sets state 0 and shows a toast only in placeholder mode;
                            // otherwise the item keeps its empty image.
                            if (provinceTrafficLayout != null && usingPlaceholder) {
                                provinceTrafficLayout.setState(0);
                                DialogUtils.showToastResId(R.string.image_load_fail, Gravity.BOTTOM, getContext());
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            super.onLoadingCancelled(imageUri, view);
                        }
                    }, getContext());
                }
            };
            // Waits for the next pre-draw pass so getMeasuredWidth and getMeasuredHeight are valid
            // for the Glide size override and the scale matrix.
            getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Crop around the face when its bounds are known, else use the image loader
                    PointF leftPoint;
                    PointF rightPoint;
                    if (faceData != null) {
                        leftPoint = faceData.getLeftTopPoint();
                        rightPoint = faceData.getRightBottomPoint();
                    } else {
                        leftPoint = null;
                        rightPoint = null;
                    }
                    // Face cropping needs both corners; if either is missing the plain loader
                    // runs.
                    if (leftPoint != null && rightPoint != null) {
                        final String requestUri = backgroundUri;
                        // Glide decodes at the measured view size and crops around the face
                        // points, caching on disk.
                        GlideProvider.with(getContext())
                                .asBitmap().load(backgroundUri).override(getMeasuredWidth(), getMeasuredHeight())
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .transform(new FaceCropTransformation(leftPoint, rightPoint))
                                .into(new CustomTarget() {
                                    @Override
                                    public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                                        // The untyped CustomTarget receives an Object, which is
                                        // cast to Bitmap because asBitmap was requested.
                                        onBitmapReady((Bitmap) resource, transition);
                                    }

                                    public void onBitmapReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                        // Same guards as the plain path: the bitmap is dropped
                                        // once a result is final or when backgroundUri has
                                        // changed.
                                        if (imageLoaded.get() || !TextUtils.equals(requestUri, backgroundUri)) {
                                            return;
                                        }
                                        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                                        applyScaleMatrix(drawable);
                                        setImageDrawable(drawable);
                                        FadeInBitmapDisplayer2.fadeInFromDim(TableFocusItemView.this);
                                        if (provinceTrafficLayout != null && usingPlaceholder) {
                                            provinceTrafficLayout.setState(2);
                                            usingPlaceholder = false;
                                        }
                                        if (TextUtils.isEmpty(gifUrl)) {
                                            imageLoaded.set(true);
                                        }
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {
                                    }
                                });
                    } else if (pendingBackgroundLoad != null) {
                        // Runs synchronously inside the pre-draw pass and clears the field, so
                        // cancelPendingLoads has nothing left to remove.
                        pendingBackgroundLoad.run();
                        pendingBackgroundLoad = null;
                    }
                    // Removed after one pass, so each call to loadImageBackground loads once;
                    // returning true lets the frame draw.
                    TableFocusItemView.this.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        }
    }

    private void applyScaleMatrix(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        int viewWidth = getMeasuredWidth();
        int viewHeight = getMeasuredHeight();
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        float vw = 1F;
        float vh;
        if (viewWidth * viewHeight != 0 && drawableWidth * drawableHeight != 0) {
            // Fill-style scale with no translation, anchored top-left: view 1000x500 and image
            // 800x600 give max(1.25, 0.833) = 1.25, so the image becomes 1000x750 and its bottom
            // 250 px fall outside the view.
            vw = Math.max((float) viewWidth / drawableWidth, (float) viewHeight / drawableHeight);
            vh = vw;
        } else {
            // If the view or the drawable has a zero dimension, the scale stays at 1.
            vh = 1F;
        }
        setScaleType(ImageView.ScaleType.MATRIX);
        // Build a transform matrix
        Matrix transformMatrix = new Matrix();
        transformMatrix.setScale(vw, vh);
        setImageMatrix(transformMatrix);
    }

    private void loadPicture() {
        if (picDrawable == null && !TextUtils.isEmpty(imageUrl)) {
            // Any queued runnable and running loader task for the previous tag URL are cancelled
            // before a new request is made.
            if (pendingPicLoad != null) {
                removeCallbacks(pendingPicLoad);
            }
            if (picAware != null) {
                ImageLoaderHelper.cancelDisplayTask(picAware, getContext());
                picAware = null;
            }
            pendingPicLoad = new Runnable() {
                @Override
                public void run() {
                    // Requested at the tag rectangle size with FIT_INSIDE.
                    ImageSize size = new ImageSize(bigImageWidth, bigImageHeight);
                    picAware = new NonViewAware(size, ViewScaleType.FIT_INSIDE);
                    ImageLoaderHelper.displayImage(ImageLoaderHelper.resolveUrl(imageUrl), picAware, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                            picDrawable = new BitmapDrawable(getResources(), bitmap);
                            // Ads draw the tag at half alpha, 127 of 255.
                            if (isAd) {
                                picDrawable.setAlpha(127);
                            } else {
                                picDrawable.setAlpha(255);
                            }
                            invalidate();
                        }
                    }, getContext());
                }
            };
            // Posted so the request runs after the current message, reading bigImageWidth and
            // bigImageHeight at that time.
            post(pendingPicLoad);
        }
    }

    // --- Public setters & listeners ---

    /**
     * Sets the headline, drawn in at most two lines.
     */
    public void setTitleText(String text) {
        // Title change invalidates the pre-computed layout
        title = text;
        needsLayout = true;
    }

    /**
     * Fallback text for text-only items when no title lines are available.
     */
    public void setSpareText(String text) {
        // Does not set needsLayout, so spare lines change only on the next layout pass.
        spareText = text;
    }

    /**
     * Setter for static colour value packed in 0xAARRGGBB format.
     */
    public void setItemBackgroundColor(int color) {
        // Applied by applyBackground or initGesture; setting it alone does not repaint.
        itemBackgroundColor = color;
    }

    public void setIsSupportProvinceTrafficIcon(boolean value) {
        // Whether this slot supports the "provincial traffic" badge
        supportProvinceTraffic = value;
    }

    public void setReadState(boolean read) {
        // Affects colours only for text-only items in night mode, and only once updateTextColors
        // runs again.
        isRead = read;
    }

    /**
     * Hex-string overload; silently falls back to the default on {@link Exception}.
     */
    public void setItemBackgroundColor(String colorHex) {
        // Color.parseColor throws IllegalArgumentException for strings it cannot read, such as
        // "#12", and the catch restores the default.
        try {
            if (!TextUtils.isEmpty(colorHex)) {
                itemBackgroundColor = Color.parseColor(colorHex);
            } else {
                itemBackgroundColor = defaultItemBackgroundColor;
            }
        } catch (Exception ignore) {
            itemBackgroundColor = defaultItemBackgroundColor;
        }
    }

    /**
     * Forces a full layout re-computation and repaint.
     */
    public void refresh() {
        needsLayout = true;
        invalidate();
    }

    @Override
    public void initGesture() {
        // Unlike applyBackground, this also sets the fill for image items when the black theme is
        // off; postInvalidate may be called off the UI thread.
        updateTextColors();
        if (ThemeManager.currentTheme.isBlackTheme()) {
            clearBackground();
        } else {
            setBackgroundColor(itemBackgroundColor);
        }
        postInvalidate();
    }

    private void updateTextColors() {
        int currentTitleColor;
        int currentReadedColor;
        // Only text-only items in the black theme vary by read state; day mode uses picTitleColor
        // for both paints, and image items at night use focusPicTextNightColor.
        if (isTextOnly()) {
            if (ThemeManager.currentTheme.isBlackTheme()) {
                if (isRead) {
                    currentTitleColor = readedTitleNightColor;
                } else {
                    currentTitleColor = unreadTitleNightColor;
                }
                if (isRead) {
                    currentReadedColor = readedSubtitleNightColor;
                } else {
                    currentReadedColor = unreadSubtitleNightColor;
                }
            } else {
                currentTitleColor = picTitleColor;
                currentReadedColor = picTitleColor;
            }
        } else {
            if (ThemeManager.currentTheme.isBlackTheme()) {
                currentTitleColor = focusPicTextNightColor;
                currentReadedColor = focusPicTextNightColor;
            } else {
                currentTitleColor = picTitleColor;
                currentReadedColor = picTitleColor;
            }
        }
        titlePaint.setColor(currentTitleColor);
        authorPaint.setColor(currentReadedColor);
    }

    // --- View lifecycle ---

    /**
     * Cancels all pending loads, releases the GIF and resets the loaded state
     * so that the next {@link #setBackgroundUris} starts from scratch.
     */
    @Override
    public void onItemHidden() {
        // Queued runnables go first, so none of them fires after the reset below.
        cancelPendingLoads();
        if (gifDrawable != null) {
            gifDrawable.stop();
            gifDrawable.recycle();
            gifDrawable = null;
        }
        if (gifLoadTask != null) {
            // Callbacks are detached before cancelling, so a task that finishes anyway cannot call
            // back into this view.
            gifLoadTask.setCallback(null);
            gifLoadTask.cancel(true);
            gifLoadTask = null;
        }
        if (urlLoadTask != null) {
            urlLoadTask.setListener(null);
            urlLoadTask.cancel(true);
            urlLoadTask = null;
        }
        if (picAware != null) {
            ImageLoaderHelper.cancelDisplayTask(picAware, getContext());
            picAware = null;
        }
        if (backgroundAware != null) {
            ImageLoaderHelper.cancelDisplayTask(backgroundAware, getContext());
            backgroundAware = null;
        }
        setImageDrawable(null);
        // Reset so the next bind's loaders are allowed to apply their results.
        imageLoaded.set(false);
        contentReady = false;
        usingPlaceholder = false;
        // Drop drawable to force fresh load on next bind
        picDrawable = null;
        needsLayout = true;
        // gifUrl and imageUrl are left as they are; since picDrawable is null, setPicture with the
        // same URL loads it again.
        backgroundUri = null;
    }

    private void cancelPendingLoads() {
        if (pendingBackgroundLoad != null) {
            removeCallbacks(pendingBackgroundLoad);
            pendingBackgroundLoad = null;
        }
        if (pendingGifUpdate != null) {
            removeCallbacks(pendingGifUpdate);
            pendingGifUpdate = null;
        }
        // A GIF decoded but never installed is released here, since no other field holds it.
        releaseGif(pendingGif);
        pendingGif = null;
        if (pendingPicLoad != null) {
            removeCallbacks(pendingPicLoad);
            pendingPicLoad = null;
        }
    }

    /**
     * Delegates to {@link #onItemHidden} plus unlinks the province-traffic layout
     * and nulls out image URIs so binding can set them fresh.
     */
    @Override
    public void onItemRecycled() {
        // imageUrl is cleared here, unlike in onItemHidden, so the next setPicture always counts
        // as a change.
        onItemHidden();
        attachProvinceTraffic();
        imageUrl = null;
        backgroundUri = null;
    }
}
