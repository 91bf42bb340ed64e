/*
 * Measures and lays out a one-line row of author text, comment count, special text, several icons
 * and a hot-daily tag by handing its child views to a shared RecommendItemLayout helper. findViews
 * must run after the children exist, because onMeasure passes whatever references it holds to the
 * helper. The helper is created on the first measure pass, and onLayout delegates to it from then
 * on. The helper calls back through layoutView to measure each child and through getDimen to read
 * sizes.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;

public class AuthorLineLayout extends FrameLayout implements RecommendItemLayout.LayoutHelper {
    private TextView authorView;
    private TextView specialView;
    private TextView commentCountView;
    private ImageView specialIconView;
    private ImageView authorTagIconView;
    private ImageView feedbackIconView;
    private RecommendItemLayout measureHelper;
    private TextView hotDailyTagView;

    public AuthorLineLayout(Context context) {
        super(context);
    }

    public AuthorLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void findViews() {
        authorView = findViewById(R.id.author);
        specialView = findViewById(R.id.special);
        commentCountView = findViewById(R.id.comment_count);
        specialIconView = findViewById(R.id.special_icon);
        authorTagIconView = findViewById(R.id.author_tag_icon);
        feedbackIconView = findViewById(R.id.feedback_iv);
        hotDailyTagView = findViewById(R.id.hot_daily_tag_tv);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The helper is built lazily and then reused, so the same instance carries measure results
        // into onLayout.
        if (this.measureHelper == null) {
            this.measureHelper = new RecommendItemLayout();
        }
        // Every view reference is passed again on each pass, so views found by a later findViews
        // call are still picked up.
        this.measureHelper.setLayoutHelper((RecommendItemLayout.LayoutHelper) this);
        this.measureHelper.setContainer((ViewGroup) this);
        this.measureHelper.setAuthorView(authorView);
        this.measureHelper.setTagView(commentCountView);
        this.measureHelper.setCommentView(specialView);
        this.measureHelper.setIconView(specialIconView);
        this.measureHelper.setIcon2View(authorTagIconView);
        this.measureHelper.setAvatarView(feedbackIconView);
        this.measureHelper.setHotDailyTagView(hotDailyTagView);
        this.measureHelper.measure(widthMeasureSpec,heightMeasureSpec);
        int height = this.measureHelper.getTotalWidth();
        // resolveSize keeps the helper's value under UNSPECIFIED, caps it at the spec size under
        // AT_MOST, and uses the spec size under EXACTLY.
        height = resolveSize(height,heightMeasureSpec);
        // The width always comes from the incoming spec size, whatever the helper measured.
        int width = resolveSize(MeasureSpec.getSize(widthMeasureSpec),widthMeasureSpec);
        this.setMeasuredDimension(width,height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Before the first measure there is no helper, so the plain FrameLayout layout is used.
        if (this.measureHelper != null) {
            this.measureHelper.layout(changed,l,t,r,b);
        }else{
            super.onLayout(changed,l,t,r,b);
        }
    }

    @Override
    public void layoutView(View view, int width, int wPadding, int height, int hPadding) {
        // This only measures the child, honouring its margins and the given used padding; it does
        // not position it.
        measureChildWithMargins(view,width,wPadding,height,hPadding);
    }

    @Override
    public int getDimen(int dimenId) {
        // getDimensionPixelOffset truncates the scaled value to a whole pixel count.
        return getContext().getResources().getDimensionPixelOffset(dimenId);
    }

}
