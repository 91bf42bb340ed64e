/*
 * Lays out a hot-item title row with a title, a feedback icon and an author line, and turns taps
 * near the icon into a feedback event. Measuring and layout are handed to a RecommendItemLayout,
 * which calls back into layoutView and getDimen through the LayoutHelper interface. bindViews must
 * run before the first measure, because onMeasure passes the found views to the helper on every
 * pass. Touches go through handleTouch first. Those near the visible icon are consumed and, on
 * release, post an ArticleItemEvent carrying the models given through the setters.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ArticleItemEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;

import de.greenrobot.event.EventBus;

public class HotTitleLayout extends FrameLayout implements RecommendItemLayout.LayoutHelper {
    private ImageView feedbackImageView;
    private AuthorLineLayout authorLineLayout;
    private RecommendItemLayout layoutHelper;
    private TextView titleTextView;
    public HotTitleLayout(Context context) {
        super(context);
    }

    public HotTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called after inflation, and the author line must exist, since findViews is called on
     * it at once.
     */
    public void bindViews(){
        feedbackImageView = (ImageView)findViewById(R.id.feedback_iv);
        authorLineLayout = (AuthorLineLayout)findViewById(R.id.subtitle_ll);
        authorLineLayout.findViews();
        titleTextView = (TextView) this.findViewById(R.id.title);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The helper is made only once, but its views are set again on each pass, so views bound
        // after the first measure are still picked up.
        if (layoutHelper == null) {
            layoutHelper = new RecommendItemLayout();
        }
        layoutHelper.setLayoutHelper(this);
        layoutHelper.setContainer(this);
        layoutHelper.setTitleView(titleTextView);
        layoutHelper.setAvatarView(feedbackImageView);
        layoutHelper.setBottomContainer(authorLineLayout);
        layoutHelper.measure(widthMeasureSpec, heightMeasureSpec);
        // The helper's getTotalWidth value is used as the content height. resolveSize keeps it
        // under UNSPECIFIED, caps it under AT_MOST and replaces it with the spec size under
        // EXACTLY. The width is always the spec's size.
        int contentHeight = layoutHelper.getTotalWidth();
        int height = resolveSize(contentHeight, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int width = resolveSize(widthSize, widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Before the first measure there is no helper, so FrameLayout's own layout is used.
        if (layoutHelper != null) {
            layoutHelper.layout(changed, left, top, right, bottom);
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch consumed here never reaches the child views.
        boolean result= handleTouch(ev);
        if (result){
            return result;
        }
        return super.dispatchTouchEvent(ev);
    }

    private ArticleModel articleModel;
    public void setArticleModel(ArticleModel articleModel) {
        this.articleModel = articleModel;
    }
    
    /**
     * Sent as the position in the feedback event; nothing in this class assigns it, so events
     * carry -1.
     */
    private int position = -1;
    
    private BlockInfoModel blockInfoModel;
    public void setBlockInfoModel(BlockInfoModel blockInfoModel) {
        this.blockInfoModel = blockInfoModel;
    }

    private NewArticleListItemCardView parentCardView;
    public void setParentView(NewArticleListItemCardView parentView){
        this.parentCardView = parentView;
    }
    private boolean handleTouch(MotionEvent event){
        int x = (int)event.getX();
        int y = (int)event.getY();
        Rect headerRect = new Rect();
        // Without an author line the header rect stays all zero, so the icon rect is not shifted
        // and its bottom becomes 0.
        if (authorLineLayout != null){
            authorLineLayout.getHitRect(headerRect);
        }
        Rect feedbackIconRect = new Rect();
        boolean inFeedbackRect = false;
        if (feedbackImageView != null && feedbackImageView.getVisibility() == View.VISIBLE){
            feedbackImageView.getHitRect(feedbackIconRect);
            // The icon's hit rect is shifted by the author line's left and top, and its bottom is
            // stretched to the author line's bottom. For example, an author line at
            // (0,100,600,160) and an icon at (500,10,540,50) give (500,110,540,160), which
            // isPointInHitArea widens to (470,80,570,190).
            feedbackIconRect.left = headerRect.left + feedbackIconRect.left;
            feedbackIconRect.right = headerRect.left + feedbackIconRect.right;
            feedbackIconRect.top = headerRect.top + feedbackIconRect.top;
            feedbackIconRect.bottom = headerRect.bottom;
            inFeedbackRect = isPointInHitArea(feedbackIconRect,x,y);
        }
        // Every action inside the area is consumed, but only ACTION_UP posts the event, so one tap
        // posts one event.
        if (inFeedbackRect){
            int action = event.getAction();
            switch (action){
                case MotionEvent.ACTION_UP:
                    ArticleItemEvent itemEvent = new ArticleItemEvent(articleModel, blockInfoModel,getParentView(),position,false);
                    EventBus.getDefault().post(itemEvent);
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * Widens the given rect in place by 30 px on each side, changing the caller's rect, then tests
     * the point; a null rect never matches.
     */
    private boolean isPointInHitArea(Rect rect,int x,int y){
        if (rect == null){
            return false;
        }
        int edgeOffset =30;
        rect.left -= edgeOffset;
        rect.right += edgeOffset;
        rect.top -= edgeOffset;
        rect.bottom += edgeOffset;
        return rect.contains(x,y);
    }

    /**
     * Returns parentCardView, which is null until setParentView is called.
     */
    private View getParentView(){
        if (parentCardView != null){
            return parentCardView;
        }
        return null;
    }
    public void setAuthorLineVisibility(int visibility){
        if (authorLineLayout != null){
            authorLineLayout.setVisibility(visibility);
        }
    }

    /**
     * Called by the helper to measure a child with margins. The four values go to
     * measureChildWithMargins in its own order: width spec, width used, height spec, height used.
     */
    @Override
    public void layoutView(View child, int parentLeft, int parentTop, int parentRight, int parentBottom) {
        measureChildWithMargins(child, parentLeft, parentTop, parentRight, parentBottom);
    }

    /**
     * Converts the dimension to whole pixels with getDimensionPixelOffset, which truncates.
     */
    @Override
    public int getDimen(int id) {
        return getContext().getResources().getDimensionPixelOffset(id);
    }
}
