/*
 * Draws a text-only article entry directly on a canvas. The entry has a wrapped title and, below
 * it, either an author-and-date line or a special icon, with the whole block centred vertically.
 * inflateData stores the raw strings and read state and may start a background icon load. onDraw
 * wraps the text each frame through countText, centres the block through countCenter and then
 * draws it. Colours come from ArticleListCoordInfo according to the night mode and read state. The
 * paints are rebuilt by initPaint, so no text is drawn until setTextSize, a read-state change or a
 * theme switch has created them.
 */
package com.zalrito.SYLATO_Phone.view.article.list.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.config.DisplayConfig;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.utils.DateUtils2;
import com.zalrito.SYLATO_Phone.utils.DensityUtils;
import com.zalrito.SYLATO_Phone.utils.TextFormatUtils;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.view.article.ArticleListScreenAdapterConstant;
import com.zalrito.SYLATO_Phone.view.article.model.ArticleListCoordInfo;
import com.zalrito.SYLATO_Phone.view.article.tools.FontUtil;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadInfoUtil;

import java.util.List;

/**
 * 条目左侧为文字内容：标题，文字及文字下方图标区域
 */
public class TextItem extends View implements IBaseItem{
    /**
     * Wide items, over half the screen width, wrap the title to 2 lines and narrower ones to 3.
     */
    private int DEFAULT_LINE_NUMBER_NORMAL = 3;
    private int DEFAULT_LINE_NUMBER_LARGER = 2;
    private TextPaint paintTitle;// 根据夜间模式判断
    private Paint paintAuthor;// 根据夜间模式判断
    private float titleFontSize = 30;
    private float authorFontSize = 20;
    private String pk;
    private Drawable mIconDrawable;
    private String author, title;// 原始定义：附加-作者，xx分钟--默认是这样的。
    private List<String> displayTitles;// 显示在控件上面的标题
    private String displayAuthor;// 显示在控件上面的作者
    private int viewWidth;
    private int viewHeight;
    // 夜间标题颜色， 作者+时间颜色，要根据模式变化，正常情况下要根据已读未读状况变化
    private int paintTitleColor = 0xff000000;
    private int paintAuthorColor = 0xff888888;
    private int paddingLeft = 10;
    private int paddingRight = 10;
    protected ArticleListCoordInfo mArticleListCoordInfo = null;
    private boolean isRead;

    /**
     * No paints are created here; onDraw skips drawing until initPaint has run.
     */
    public TextItem(Context context) {
        super(context);
        initNight();
        init();
    }

    /**
     * Creates new paint objects from the current colour and size fields, so each caller updates
     * those fields first and then calls this.
     */
    private void initPaint(){
        paintTitle = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paintAuthor = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintTitle.setTextAlign(Paint.Align.LEFT);
        initPainColor();
        initPainSize();

    }

    private void initPainSize(){
        paintTitle.setTextSize(titleFontSize);
        paintAuthor.setTextSize(authorFontSize);
    }

    private void initPainColor(){
        paintTitle.setColor(paintTitleColor);
        paintAuthor.setColor(paintAuthorColor);
    }

    /**
     * 切换夜间，日间主题，需要修改paintText颜色。这个需要根据是否已读情况而定
     */
    @Override
    public void switchAppNightModel() {
        initNight();
        initPaint();
        invalidate();
    }

    /**
     * 在切换是否是已读状态下，根据颜色切换paint颜色。
     * 规则：未读时，标题正常，作者即时间也是正常色。
     * 如果已读，标题用readtext色，作者用 time read色
     */
    @Override
    public void switchItemIsRead(boolean isRead) {
        // Acts only on a real change, which avoids rebuilding the paints when the state is the
        // same. Because isRead starts false, an unread first bind does not create the paints.
        if(this.isRead != isRead){
            this.isRead = isRead;
            initTitleColor();
            initPaint();
            postInvalidate();
        }
    }

    public void initNight(){
        mArticleListCoordInfo = new ArticleListCoordInfo();
        initTitleColor();
    }

    /**
     * Only updates the colour fields; the paints pick them up on the next initPaint.
     */
    private void initTitleColor(){
        if(isRead){// 已读
            paintTitleColor = mArticleListCoordInfo.getItemReadedTextColor();
            paintAuthorColor = mArticleListCoordInfo.getItemTimeReadColor();
        }else{// 未读
            paintTitleColor = mArticleListCoordInfo.getItemTitltColor();
            paintAuthorColor = mArticleListCoordInfo.getItemTimeFromColor();
        }
    }

    /**
     * Sets the horizontal padding from the coord info, so it must run after initNight.
     */
    protected void init(){
        paddingLeft = mArticleListCoordInfo.getItemTextPaddLR();
        paddingRight = mArticleListCoordInfo.getItemTextPaddLR();
        authorFontSize = ArticleListScreenAdapterConstant.articleListItemTimeTextSize;
    }

    @Override
    public void inflateData(ArticleModel oneArticle, int date_format) {
        if (oneArticle != null) {
            // 缩略图标题，没有时使用文章标题
            String mThumbnail_title = oneArticle.getThumbnail_title();
            // 设置文章标示
            setPk(oneArticle.getPk());
            // 显示标题
            if (mThumbnail_title != null) {// 有缩略图标题时，先显示缩略图标题
                setTitle(mThumbnail_title);
            } else {// 显示文章标题
                setTitle(TextFormatUtils.unescapeHtml(oneArticle.getTitle()));
            }
            // 格式化时间
            String mDate = DateUtils2.toRelativeTimeWithThreshold(oneArticle.getDate(), date_format);

            // 是否已读
            switchItemIsRead(ReadInfoUtil.isRead(oneArticle.getPk()));
            // Both branches clear the old icon first so that a recycled view never shows the
            // previous article's icon while a new one loads.
            if (oneArticle.getSpecial_type() == null) {// 没有特殊标识
                // 清除特殊icon
            	clearSpecialIcon();
                // 设置作者
                setAuthor(oneArticle.getAuther_name() + " " + mDate);
            } else {// 显示特殊icon
                // The author text is dropped for special items, so onDraw shows the icon area in
                // its place; getSpecial_info is dereferenced without a null check here.
                clearSpecialIcon();
                setAuthor(null);
                displayAuthor = null;
                setSpecialIconUrl(oneArticle.getSpecial_info().getIcon_url());
            }
        }
    }

    @Override
    public void close() {
        mIconDrawable = null;
        displayAuthor = null;

        if (displayTitles != null) {
            displayTitles.clear();
            displayTitles = null;
        }

        mArticleListCoordInfo = null;
        paintTitle = null;
        paintAuthor = null;

        pk = null;
        title = null;
        author = null;

        this.postInvalidate();
    }

    @Override
    public void clear() {
        mIconDrawable = null;
        displayAuthor = null;
        this.postInvalidate();
    }

    /*
     * 用来控制drawText时显示的内容.
     */
    protected void countText() {
        //显示文字-标题//作者
        if (title != null) {
            // For example, with a screen width of 1080, a viewWidth of 600 wraps the title to 2
            // lines and 400 wraps it to 3.
            if (viewWidth >DisplayConfig.screenWidth /2) {
                displayTitles = PaintDrawUtil.getMultiRowByText(paintTitle, title, DEFAULT_LINE_NUMBER_LARGER, true, viewWidth);
            } else {
                displayTitles = PaintDrawUtil.getMultiRowByText(paintTitle, title, DEFAULT_LINE_NUMBER_NORMAL, true, viewWidth);
            }
        }

        if (author != null) {
            displayAuthor = PaintDrawUtil.getSingleLineContext(paintAuthor, author, true, viewWidth);
        }

    }

    /*
     * 根据标题高度，和特殊按钮，或者作者显示高度，返回当前高度的中间位置
     */
    protected float countCenter() {
        // Adds one title font height (bottom minus top) per displayed line, and one author font
        // height when an author line or an icon follows.
        float result = 0;
        if (displayTitles != null) {
            for (int i = 0; i < displayTitles.size(); i++) {
                Paint.FontMetrics fontMetricsTitle = paintTitle.getFontMetrics();
                result += (fontMetricsTitle.bottom - fontMetricsTitle.top);
            }
        }

        if (displayAuthor != null) {
            Paint.FontMetrics fontMetricsAuthor = paintAuthor.getFontMetrics();
            result += (fontMetricsAuthor.bottom - fontMetricsAuthor.top);
        } else if (mIconDrawable != null) {
            Paint.FontMetrics fontMetricsAuthor = paintAuthor.getFontMetrics();
            result += (fontMetricsAuthor.bottom - fontMetricsAuthor.top);
        }
        // The result is the top of a block centred in the view; for example, a height of 200 with
        // a 110-pixel block gives 100 - 55 = 45.
        result = (((viewHeight) / 2 - result / 2));
        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // viewWidth is the text width after both side paddings, while viewHeight is the full
        // height used for centring.
        viewWidth = w - paddingLeft - paddingRight;

        viewHeight = h;

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Returns early both before the first initPaint and after close, when the paints are null.
        if (paintTitle == null || paintAuthor == null) {
            return;
        }
        // The text is re-wrapped on every draw, so changes to the title, width or paint size take
        // effect at the next invalidate.
        countText();

        float base = countCenter();
        //显示标题
        if (displayTitles != null) {
            int fontHeight = PaintDrawUtil.getFontHeight(paintTitle);
            int fontFix = PaintDrawUtil.getFontFix(paintTitle);

            // Each line's baseline sits one font height below the previous one, starting from the
            // centred top returned by countCenter.
            for (String mCurString : displayTitles) {
            	base += fontHeight;
                canvas.drawText(mCurString, paddingLeft, base - fontFix, paintTitle);
            }
        }
        //显示特殊Icon//显示作者和时间
        if (mIconDrawable == null) {
            if (displayAuthor != null) {
                int fontHeight = PaintDrawUtil.getFontHeight(paintAuthor);
                int fontFix = PaintDrawUtil.getFontFix(paintAuthor);
                canvas.drawText(displayAuthor, paddingLeft, base + fontHeight - fontFix + DensityUtils.dip2px(getContext(), 2), paintAuthor);
            }
        } else {
            // The variable left holds the icon's right edge and right holds its bottom edge; the
            // icon is placed 2dp below the last title line at the dimension size.
            int left =paddingLeft + this.getResources().getDimensionPixelSize(R.dimen.SpeciaBigImageWidth);
            int right =(int) base+this.getResources().getDimensionPixelSize(R.dimen.SpeciaBigImageHight)+DensityUtils.dip2px(getContext(), 2);
            float top= base+DensityUtils.dip2px(getContext(), 2);
            mIconDrawable.setBounds(paddingLeft, (int)top, left,right );
            mIconDrawable.draw(canvas);

        }
    }

    public void setSpecialIconUrl(final String imageUrl) {
        // Captures the article key at request time so a result that arrives after the view has
        // been rebound to another article can be told apart.
        final String requestPk = pk;

        ThreadPoolManager.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                String picPath = AppService.getInstance().getPicPath(imageUrl);
                Bitmap bitmap = null;
                if (picPath != null) {
                    bitmap = BitmapFactory.decodeFile(picPath);
                } else {
                    String mPicPath = AppService.getInstance().getPicPath_OL(imageUrl, true);
                    if (mPicPath != null) {
                        bitmap = BitmapFactory.decodeFile(mPicPath);
                    }
                }
                // The icon is set only if a path was found or a bitmap was decoded and the view
                // still shows the same pk.
                if ((picPath != null || bitmap != null) && TextUtils.equals(requestPk, pk)) {
                    setSpecialIcon(bitmap);
                }
            }
        });
    }

    @Override
    public void setTextSize(int windowWidth, int gridWidth, int textWidth, boolean isSmallPhone) {
        // Passes 1 for grids wider than half the screen and 2 otherwise to the font helper; the
        // title used is the one set at call time.
        if(gridWidth > DisplayConfig.screenWidth /2){
            titleFontSize = FontUtil.computeTitleTextSizeForTextItem(title, 1, textWidth, isSmallPhone);
        }else {
            titleFontSize = FontUtil.computeTitleTextSizeForTextItem(title, 2, textWidth, isSmallPhone);
        }
        initPaint();
    }

    public void setSpecialIcon(Bitmap bitmap) {
        boolean isRefresh = mIconDrawable == null;// 如果为空，就要刷新。否则不需要刷新。这里刷新就是，显示等icon。
        mIconDrawable = new BitmapDrawable(getResources(), bitmap);
        if(isRefresh){
            postInvalidate();
        }
    }

    /**
     * Unlike setSpecialIcon, this calls invalidate directly and so expects to run on the UI
     * thread.
     */
    public void clearSpecialIcon(){
        mIconDrawable = null;
        invalidate();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    /**
     * Returns the key set by inflateData, which is null before the first bind and after close.
     */
    public String getPk() {
        return this.pk;
    }

}
