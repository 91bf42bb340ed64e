/*
 * Renders one text-only article row: a serif title over either an author-and-time line or a
 * "special" icon, centred vertically inside the row's rectangle. The parent's doLayout sizes the
 * view to mRect before makeLayout runs, so every width, height and area used here comes from that
 * pass. makeLayout picks the title text, sizes its font from the space left after the time line
 * and side padding, then branches to one of two layout methods depending on whether the article
 * has a special type. Close and clear both reset the child views, but only Close drops them.
 */
package com.zalrito.SYLATO_Phone.view.article.old.list;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.config.DisplayConfig;
import com.zalrito.SYLATO_Phone.utils.DateUtils2;
import com.zalrito.SYLATO_Phone.utils.TextFormatUtils;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.view.article.ArticleListScreenAdapterConstant;
import com.zalrito.SYLATO_Phone.view.article.model.ArticleListCoordInfo;

public class ArticleListTextItemView extends BaseArticleListItemView {
    public static final int TIME_TEXT_SIZE = 12;
    String TAG = "ArticleListTextItemView";
    public static final int TITLE_TEXT_SIZE = 11;
    private TextView titleTextView;

    private TextView timeTextView;

    /**
     * Horizontal padding in pixels, read from the coordinate info in initView; it is applied on
     * the left, and the area maths subtracts it on both sides.
     */
    private int textPaddLR = 0;
    private int minSize = 0;
    private int maxSize = 0;

    public ArticleListTextItemView(Context context, AttributeSet attrs, ArticleListCoordInfo articleListCoordInfo) {
        super(context, attrs, articleListCoordInfo);
        minSize = articleListCoordInfo.getmArticleListMinFontSize();
        maxSize = articleListCoordInfo.getmArticleListMaxFontSize();
        titleTextView = new TextView(context, null);
        timeTextView = new TextView(context);
        speciaImageView = new ImageView(context);
        addView(titleTextView);
        addView(timeTextView);
        addView(speciaImageView);
        initView();
    }

    public void doLayout() {
        super.doLayout();
        makeLayout();

    }

    public void initView() {
        titleTextView.setTypeface(Typeface.SERIF);
        setBackgroundResource(mArticleListCoordInfo.getItemBackgroundColor());
        textPaddLR = mArticleListCoordInfo.getItemTextPaddLR();
        timeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ArticleListScreenAdapterConstant.articleListItemTimeTextSize);
        timeTextView.setTextColor(mArticleListCoordInfo.getItemTimeFromColor());
        titleTextView.setTextColor(mArticleListCoordInfo.getItemTitltColor());
        speciaImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // On a screen exactly 320 pixels wide titles are limited to two lines; every other width
        // allows three.
        if (DisplayConfig.screenWidth != 320) {
            titleTextView.setMaxLines(3);
        } else {
            titleTextView.setMaxLines(2);
        }
        timeTextView.setSingleLine();
    }

    public void makeLayout() {
        if (mArticleModel != null) {
            titleTextView.setLineSpacing(3, 1);
            // Stops the title from running into the right-hand padding.
            titleTextView.setMaxWidth(getWidth() - textPaddLR * 2);

            if (isRead()) {
                titleTextView.setTextColor(mArticleListCoordInfo.getItemReadedTextColor());
            } else {
                titleTextView.setTextColor(mArticleListCoordInfo.getItemTitltColor());
            }

            // A trimmed thumbnail title, when present, wins over the HTML-unescaped article title;
            // the font size is computed from whichever string ends up in the view.
            String tmpArticleTitle = mArticleModel.getTitle();
            String titleText = TextFormatUtils.unescapeHtml(tmpArticleTitle);
            String thumbnail_title = mArticleModel.getThumbnail_title();
            if (thumbnail_title != null) {
                titleTextView.setText(thumbnail_title.trim());
            } else {
                titleTextView.setText(titleText);
            }
            float area = computeTestUseArea();
            float titleTextSize;
            titleTextSize = computeTitleTextSize(titleTextView.getText().toString(), this.mRect.width(), area);
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);

            // Articles with a special type show their icon under the title in place of the time
            // line.
            if (mArticleModel != null && mArticleModel.getSpecial_type() != null) {// 为特殊类型Item
                layoutSpeciaImageView(0);
            } else {
                layoutNoSpeciaImageView(0);
            }
        }
    }

    public void layoutSpeciaImageView(int ratioSize) {
        // A locally cached picture path is used straight away; otherwise the icon is fetched in
        // the background and the parent's handler sets it once the download ends.
        String iconURL = mArticleModel.getSpecial_info().getIcon_url();
        String speciaPath = AppService.getInstance().getPicPath(iconURL);
        if (speciaPath != null) {
            setSpeciaImage(speciaPath);
        } else {
            downloadSpeciaImage(iconURL);
        }
        titleTextView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        speciaImageView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        int top = 0;
        int titleHeight = titleTextView.getMeasuredHeight();
        speciaImageView.setVisibility(View.VISIBLE);
        timeTextView.setVisibility(View.GONE);
        int imageViewHeight = speciaImageView.getMeasuredHeight();
        // Centres the title and icon as one block, e.g. row height 100, title 40 and icon 20 give
        // top = (100 - 40 - 20) / 2 = 20.
        top = (mRect.height() - titleHeight - imageViewHeight) / 2;

        titleTextView.layout(textPaddLR, top, mRect.width(), top + titleTextView.getMeasuredHeight());
        // The icon's bounds come from the dimension resources, not from its measured size.
        speciaImageView.layout(textPaddLR, top + titleTextView.getMeasuredHeight(), (int) (textPaddLR + getContext().getResources().getDimension(R.dimen.SpeciaSmallImageWidth)),
                (int) (top + titleTextView.getMeasuredHeight() + getContext().getResources().getDimension(R.dimen.SpeciaSmallImageHight)));
    }

    public void layoutNoSpeciaImageView(int ratioSize) {
        titleTextView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        timeTextView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int top = 0;
        int titleHeight = titleTextView.getMeasuredHeight();
        int timeHeight = timeTextView.getMeasuredHeight();
        speciaImageView.setVisibility(View.GONE);
        timeTextView.setVisibility(View.VISIBLE);
        timeTextView.setMaxWidth(getWidth() - textPaddLR * 2);
        String timeStr = mArticleModel.getDate();
        // The date is turned into relative time, with hideTime passed as the threshold.
        String dateStr = DateUtils2.toRelativeTimeWithThreshold(timeStr, this.hideTime);

        timeTextView.setText(mArticleModel.getAuther_name() + " " + dateStr);

        // Centres title plus time line as one block, the same way as the icon layout.
        top = (mRect.height() - titleHeight - timeHeight) / 2;
        titleTextView.layout(textPaddLR, top, mRect.width(), top + titleTextView.getMeasuredHeight());
        // The time line runs from just under the title to the bottom edge of this view.
        timeTextView.layout(textPaddLR, top + titleTextView.getMeasuredHeight(), mRect.width() - textPaddLR, this.getHeight());
    }

    public float makeTitleText(float UseArea) {
        int vheight = getHeight();
        int vwidth = getWidth();
        int textStringLength = titleTextView.getText().toString().length();
        // Spreads the free area, the view area minus UseArea and both padding strips, over twice
        // the character count and takes the root as a square glyph size. E.g. 300x100 view,
        // UseArea 6000, padding 10 and 20 characters give sqrt((30000 - 6000 - 6000) / 40), about
        // 21.2, before clamping.
        float titleSize = (float) Math.sqrt((vheight * vwidth - UseArea - textPaddLR * 2 * vwidth) / (textStringLength * 2));
        if (titleSize < ArticleListScreenAdapterConstant.articleListItemTitleTexiSizeMin)// 最小
            titleSize = ArticleListScreenAdapterConstant.articleListItemTitleTexiSizeMin;
        else if (titleSize > ArticleListScreenAdapterConstant.articleListItemTitleTexiSizeMax)// 最大
            titleSize = ArticleListScreenAdapterConstant.articleListItemTitleTexiSizeMax;
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        return titleSize;
    }

    /**
     * Area left for the title: the whole view minus one time-line height across the row width,
     * minus both padding strips. E.g. 300x100, line height 20, padding 10: 30000 - 6000 - 6000 =
     * 18000.
     */
    private float computeTestUseArea() {
        int vheight = getHeight();
        int vwidth = getWidth();
        float allUseArea = textPaddLR * 2 * vwidth;
        return vheight * vwidth - (float) timeTextView.getLineHeight() * mRect.width() - allUseArea;
    }

    public void setTextIsRead() {
        if (titleTextView != null)
            titleTextView.setTextColor(mArticleListCoordInfo.getItemReadedTextColor());
    }

    /**
     * 根据字数来计算最大字号 area:可用面积，count：字数，row:行数
     */
    private float computeTitleTextSizeByUseArea(float area, int count, int row) {
        // Treats each character as a square and solves for its side, e.g. area 18000, 10
        // characters, 2 rows gives sqrt(900) = 30, then clamps to the list title limits.
        float textSize = (float) Math.sqrt((float) area / (count * row));
        if (textSize < ArticleListScreenAdapterConstant.articleListItemTitleTexiSizeMin)// 最小
            textSize = ArticleListScreenAdapterConstant.articleListItemTitleTexiSizeMin;
        else if (textSize > ArticleListScreenAdapterConstant.articleListTitleTextSizeMax)// 最大
            textSize = ArticleListScreenAdapterConstant.articleListTitleTextSizeMax;
        return textSize;
    }

    private float computeTitleTextSizeByUseArea_long(float area, int count, int row) {
        // Same square-glyph formula as computeTitleTextSizeByUseArea, but clamped to the limits
        // for full-width rows.
        float textSize = (float) Math.sqrt((float) area / (count * row));
        if (textSize < ArticleListScreenAdapterConstant.articleListItemTitleTexiSizeMin_long)// 最小
            textSize = ArticleListScreenAdapterConstant.articleListItemTitleTexiSizeMin_long;
        else if (textSize > ArticleListScreenAdapterConstant.articleListTitleTextSizeMax_long)// 最大
            textSize = ArticleListScreenAdapterConstant.articleListTitleTextSizeMax_long;
        return textSize;
    }

    private float computeTitleTextSize(String text, int width, float useArea) {
        float textSize = 0;

        // A null or empty title gives size 0.
        if (text == null || "".equals(text))
            return 0;
        int count = text.length();
        // A row exactly as wide as the screen is treated as a full-width row and uses the
        // full-width limits; short titles of up to 15 characters get the largest such size
        // outright.
        if (width == DisplayConfig.screenWidth) {
            if (count <= 15)// title 15字以内
                textSize = ArticleListScreenAdapterConstant.articleListTitleTextSizeMax_long;
            else {
                textSize = computeTitleTextSizeByUseArea_long(useArea, count, 2);
            }

        } else {
            // Narrower rows size titles by length bucket: up to 6 characters get the maximum, and
            // 7–10, 11–15 and 16–20 are sized as if they had 10, 15 and 19 characters. Only longer
            // titles use their real length, so titles in the same bucket share one size.
            if (count <= 6)// title 6字以内
                textSize = ArticleListScreenAdapterConstant.articleListTitleTextSizeMax;
            else if (count <= 10)// title 7~10字
                textSize = computeTitleTextSizeByUseArea(useArea, 10, 2);
            else if (count <= 15)// title 11~15字
                textSize = computeTitleTextSizeByUseArea(useArea, 15, 2);
            else if (count <= 20)// title 16~20字
                textSize = computeTitleTextSizeByUseArea(useArea, 19, 2);
            else {
                textSize = computeTitleTextSizeByUseArea(useArea, count, 2);
            }
        }

        return textSize;
    }

    public void setTimeSize(int textSize) {
        Context aContext = getContext();
        Resources r;
        if (aContext == null)
            r = Resources.getSystem();
        else
            r = aContext.getResources();
        // Converts the sp value to pixels with the display metrics; without a context it falls
        // back to the system resources.
        int themeSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, r.getDisplayMetrics());
        timeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, themeSize);
    }

    public int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so descent minus ascent is the full glyph height; it is rounded up
        // and two pixels are added.
        return (int) Math.ceil(fm.descent - fm.ascent) + 2;
    }

    @Override
    public void setCancelCollect(boolean isCancelCollect) {
        super.setCancelCollect(isCancelCollect);
        if (isCancelCollect()) {// 已经删除
            // setFlags replaces every paint flag, which is why anti-aliasing is switched back on
            // right after.
            titleTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            titleTextView.getPaint().setAntiAlias(true);// 设置画笔的锯齿效果
        }
    }

    /**
     * 清除数据，回收资源.
     */
    @Override
    public void Close() {
        super.Close();
        titleTextView.clearAnimation();
        titleTextView.clearComposingText();
        titleTextView.clearFocus();
        titleTextView.setText(null);

        titleTextView.setText(null);

        timeTextView.clearAnimation();
        timeTextView.clearComposingText();
        timeTextView.clearFocus();

        // After Close the child views are null, so only null-checking methods such as
        // setTextIsRead stay usable.
        titleTextView = null;
        timeTextView = null;
    }

    @Override
    public void clear() {
        super.clear();
        titleTextView.clearAnimation();
        titleTextView.clearComposingText();
        titleTextView.clearFocus();
        titleTextView.setText(null);

        timeTextView.clearAnimation();
        timeTextView.clearComposingText();
        timeTextView.clearFocus();
        timeTextView.setText(null);
    }
}
