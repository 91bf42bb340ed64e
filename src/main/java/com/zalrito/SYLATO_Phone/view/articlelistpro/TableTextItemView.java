/*
 * Hand-draws an article item: a title in an auto-fitted font over several lines, then either a tag
 * image or one ellipsized author line below it, the whole block centered vertically. Setters only
 * store values; layoutText runs inside draw, on the first draw or after requestRelayout. Text
 * colors depend on night mode and on read state, which is looked up in ReadStateRecoder by
 * readStateId. While the view is attached, any ItemSpan event on the EventBus refreshes the read
 * state and redraws; tag loads are cancelled on hide or recycle.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.DensityUtils;
import com.zalrito.SYLATO_Phone.view.article.ArticleListScreenAdapterConstant;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.recommend.RecommendCardView;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * 文本ItemView
 */
 
public class TableTextItemView extends View implements ArticleListCallback {
    private TextPaint titlePaint;               //标题画笔
    private TextPaint timePaint;                //时间画笔
    private boolean fillWidth;                  //是否占满画布
    private boolean readState;                  //阅读状态
    private String readStateId;                 //获取阅读状态的依据ID
    private String title;                       //文章的标题
    private ArrayList<String> titleLines;
    private String authorEllipsized;            //省略后的作者名称
    private String tag;
    private Drawable tagDrawable;
    private String author;
    private int titleColor;                     //白天文件题底色
    private int titleReadColor;                 //白天已经读标题底色
    private int timeColor;                      //白天底色
    private int timeReadColor;                  //白天已读底色
    private int nightTitleColor;                //夜间文件题底色
    private int nightTitleReadColor;            //夜间已经读标题底色
    private int nightSubtitleColor;             //夜间底色
    private int nightSubtitleReadColor;         //夜间已读底色
    private int lineSpacing;                    //行间距
    private int tagWidth;
    private int tagHeight;
    private float adjustY;                      //文字上下的adjustY
    private int itemTemplateType;               //Item的模板类型
    private boolean needRelayout;               //是否需要重新布局
    private PointF textOrigin;                  //文字的起始点
    private ImageAware imageAware;

    public TableTextItemView(Context context) {
        super(context);
        this.fillWidth = false;
        this.readState = false;
        // Both constructors set the same defaults before building the paints.
        this.itemTemplateType = TemplateRegistry.defaultType.ratioValue;
        this.adjustY = 0.0f;
        this.needRelayout = false;
        this.textOrigin = null;
        initPaints();
    }

    public TableTextItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.fillWidth = false;
        this.readState = false;
        this.itemTemplateType = TemplateRegistry.defaultType.ratioValue;
        this.adjustY = 0.0f;
        this.needRelayout = false;
        this.textOrigin = null;
        initPaints();
    }

    private void initPaints() {
        this.titlePaint = new TextPaint(Paint.LINEAR_TEXT_FLAG | Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        int sdkInt = Build.VERSION.SDK_INT;
        this.timePaint = new TextPaint(Paint.LINEAR_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        this.titlePaint.setTypeface(FontManager.getInstance(getContext()).getTraditionalTypeface());
        this.timePaint.setTypeface(FontManager.getInstance(getContext()).getRegularTypeface());
        this.titleColor = getResources().getColor(R.color.article_item_title);
        this.titleReadColor = getResources().getColor(R.color.article_item_title_readed);
        this.nightTitleColor = getResources().getColor(R.color.list_title_unread_night_color);
        this.nightTitleReadColor = getResources().getColor(R.color.list_title_readed_night_color);
        this.timeColor = getResources().getColor(R.color.article_item_time);
        this.timeReadColor = getResources().getColor(R.color.article_time_readed);
        this.nightSubtitleColor = getResources().getColor(R.color.list_subtitle_unread_night_color);
        this.nightSubtitleReadColor = getResources().getColor(R.color.list_subtitle_readed_night_color);
        this.lineSpacing = DensityUtils.dpToPx(getContext(), 1);
        // Padding is horizontal only; layoutText subtracts it from the width available to the
        // text.
        setPadding(ArticleListScreenAdapterConstant.articlelistTextPaddlrSize, 0, ArticleListScreenAdapterConstant.articlelistTextPaddlrSize, 0);
        this.tagWidth = getResources().getDimensionPixelSize(R.dimen.SpecialBigImageWidth);
        this.tagHeight = getResources().getDimensionPixelSize(R.dimen.SpecialBigImageHeight);
        // Needs the paints and color fields above, because it applies colors to both paints.
        initGesture();
        setClickable(false);
    }

    @Override
    public final void setOnClickListener(View.OnClickListener listener) {
        // super.setOnClickListener makes the view clickable, so the earlier clickable state is put
        // back; the item stays non-clickable unless setClickable says otherwise.
        boolean state = isClickable();
        super.setOnClickListener(listener);
        setClickable(state);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Layout needs the final size, so it runs at draw time; setTitleText and setAuthorText
        // take effect only on the first layout or after requestRelayout.
        if (this.textOrigin == null || this.needRelayout) {
            layoutText();
        }
        canvas.clipRect(0, 0, getWidth(), getHeight());
        canvas.save();
        int lineCount = titleLines == null?0:titleLines.size();
        float lineHeight = measureLineHeight(this.titlePaint);
        float y = this.textOrigin.y;
        for (int i = 0; i < lineCount; ++i) {
            // Each line is trimmed; y is the top of the line, and subtracting the negative ascent
            // gives its baseline.
            canvas.drawText(titleLines.get(i).trim(), this.textOrigin.x, y - this.titlePaint.getFontMetrics().ascent, this.titlePaint);
            // Example: line height 50 and spacing 3 advance y by 53 per line.
            y += this.lineSpacing + lineHeight;
        }
        canvas.restore();
        canvas.save();
        // Leaves 2 px between the title block and the tag or author line.
        y += 2.0f;
        // A tag takes priority over the author; while its image is still loading, that slot is
        // drawn empty.
        if (!TextUtils.isEmpty(this.tag)) {
            if (tagDrawable != null) {
                int left = (int) this.textOrigin.x;
                int top = (int) y;
                int right = left + tagWidth;
                int bottom = top + tagHeight;
                this.tagDrawable.setBounds(left, top, right, bottom);
                this.tagDrawable.draw(canvas);
            }
        } else if (!TextUtils.isEmpty(this.authorEllipsized)) {
            canvas.drawText(this.authorEllipsized, this.textOrigin.x, y - this.timePaint.getFontMetrics().ascent, this.timePaint);
        }
        canvas.restore();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ItemSpan itemSpan) {
        // Runs for every ItemSpan event, whatever its content, because the read state may have
        // changed.
        refreshReadState();
        invalidate();
    }

    public void setTagImage(String url, int width, int height) {
        Pair<Integer, Integer> size = RecommendCardView.computeScaledSize(getContext(), width, height, R.dimen.SpecialBigImageHeight);
        if (size != null) {
            tagWidth = size.first;
            tagHeight = size.second;
        }
        String old = this.tag;
        this.tag = url;
        if (TextUtils.isEmpty(this.tag)) {
            tagDrawable = null;
        } else {
            // On a URL change the old image stays on screen until the new one arrives.
            if (!TextUtils.equals(old, this.tag) || tagDrawable == null) {
                loadTagImage(this.tag);
            }
        }
    }

    private void loadTagImage(String imageUrl) {
        // A non-positive size falls back to the default dimension resources.
        int width = tagWidth > 0 ? tagWidth : getResources().getDimensionPixelSize(R.dimen.SpecialBigImageWidth);
        int height = tagHeight > 0 ? tagHeight : getResources().getDimensionPixelSize(R.dimen.SpecialBigImageHeight);
        ImageSize size = new ImageSize(width, height);
        // Cancels the previous request so its completion does not replace a newer tag.
        if (imageAware != null) {
            ImageLoaderHelper.cancelImage(imageAware, getContext());
        }
        imageAware = new NonViewAware(size, ViewScaleType.FIT_INSIDE);
        ImageLoaderHelper.loadImage(imageUrl, imageAware, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                tagDrawable = new BitmapDrawable(getResources(), loadedImage);
                invalidate();
            }
        }, getContext());
    }

    public void setAdjustY(float adjustY) {
        // layoutText adds it before halving, so it moves the text block by adjustY / 2; 20 shifts
        // it down 10 px.
        this.adjustY = adjustY;
    }

    public void setAuthorText(String text) {
        author = text;
    }

    public void setTitleText(String text) {
        title = text;
    }

    public void setItemTemplateType(int itemTemplateType) {
        this.itemTemplateType = itemTemplateType;
    }

    public void setFillWidth(boolean fillWidth) {
        this.fillWidth = fillWidth;
    }

    public void setReadState(String readStateId) {
        this.readStateId = readStateId;
        refreshReadState();
    }

    public void refreshReadState() {
        // Recolors the paints right away without invalidating; onEventMainThread invalidates
        // itself, other callers must do so.
        this.readState = ReadStateRecoder.getInstance().isRead(this.readStateId);
        initGesture();
    }

    public void setReadState(boolean readState) {
        // Sets the flag without recoloring; the colors change only on the next initGesture.
        this.readState = readState;
    }

    public void requestRelayout() {
        // Before the first layout there is nothing to redo, because draw will lay out anyway.
        if (this.textOrigin != null) {
            this.needRelayout = true;
            invalidate();
        }
    }
    
    public void clearTag() {
        this.tag = null;
        this.tagDrawable = null;
    }

    /* 布局文字内容 */
    private void layoutText() {
        // The author paint is sized first, because its line height is reserved below the title.
        float textSize = ArticleListScreenAdapterConstant.articleListItemTimeTextSize;
        this.timePaint.setTextSize(textSize);
        float timeHeight = measureLineHeight(this.timePaint);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (!TextUtils.isEmpty(title)) {
            // The title is fitted into the height left after one author line; if the title is
            // empty, the previous lines and text size are kept.
            AutoSizeResult bestFit = new AutoSizeTextHelper(this.titlePaint, title, width, (int) (getHeight() - timeHeight), lineSpacing, getPaddingLeft(), this.fillWidth, getContext()).findBestFit();
            this.titlePaint.setTextSize(bestFit.textSize);
            this.titleLines = bestFit.lines;
        }
        // The author line is ellipsized to the padded width even when a tag will be drawn in its
        // place.
        this.authorEllipsized = TextEllipsizer.ellipsize(this.timePaint, author, true, width);
        int lineCount = titleLines == null ? 0 : titleLines.size();
        // Example: 2 title lines of height 50, spacing 3 and an author line of 30 give 136; in a
        // 200 px view with adjustY 0 the block starts at y 32.
        float totalHeight = measureLineHeight(this.titlePaint) * lineCount + timeHeight + (float) (this.lineSpacing * lineCount);
        this.textOrigin = new PointF();
        this.textOrigin.x = getPaddingLeft();
        this.textOrigin.y = (getHeight() - totalHeight + this.adjustY) / 2.0f;
    }

    /**
     * 测量一行实际的空间
     */
    private float measureLineHeight(Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The ascent is negative, so this is the full glyph box height without the extra leading.
        return metrics.descent - metrics.ascent;
    }

    @Override
    public void initGesture() {
        int tc, pgc;
        if (ThemeManager.NightModeHelper.isNightMode()) {
            // Night colors are chosen when night mode is on; within each mode, read items use the
            // read variants.
            tc = this.readState ? this.nightTitleReadColor : this.nightTitleColor;
            pgc = this.readState ? this.nightSubtitleReadColor : this.nightSubtitleColor;
        } else {
            tc = this.readState ? this.titleReadColor : this.titleColor;
            pgc = this.readState ? this.timeReadColor : this.timeColor;
        }
        this.titlePaint.setColor(tc);
        this.timePaint.setColor(pgc);
    }

    @Override
    public void onItemHidden() {
        if (this.imageAware != null) {
            ImageLoaderHelper.cancelImage(imageAware, getContext());
            imageAware = null;
        }
    }

    @Override
    public void onItemRecycled() {
        // Recycling does the same as hiding: it only cancels the tag load and keeps the tag text
        // and drawable.
        onItemHidden();
    }
}
