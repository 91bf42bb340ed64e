/*
 * Stacks three children in a FrameLayout: a TabLayout that fills the view, a subscribe view that
 * starts hidden, and a one-pixel line along the bottom edge. When the view comes from XML,
 * onMeasure adds up the measured widths of the tab strip's children. If those tabs would not fit
 * beside a visible subscribe view, it shifts the tab layout right with a left margin.
 * showSubscribe and hideSubscribe switch the subscribe view on and off and request a layout, so
 * the margin is worked out again.
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.view.components.TabLayout;

public class LiveTabLayoutView extends FrameLayout {
    private View bottomLine;
    /**
     * Set only in onFinishInflate, and it turns on the custom measurement.
     */
    private boolean inflated;
    private LiveSubscribeView subscribeView;
    /**
     * Size in pixels from a dimension resource. It is taken off the subscribe view's width, so the
     * tabs may overlap that much of the view.
     */
    private int subscribeRightSpace;
    private TabLayout tabLayout;

    public LiveTabLayoutView(Context context) {
        super(context);
        initViews(context);
    }

    public LiveTabLayoutView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews(context);
    }

    private void initViews(Context context) {
        this.subscribeRightSpace = getResources().getDimensionPixelSize(R.dimen.live_tab_subscribe_right_space);
        this.tabLayout = new TabLayout(context);
        // -1 is MATCH_PARENT, so the tab layout fills both width and height.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        this.tabLayout.setLive(true);
        this.tabLayout.setLayoutParams(layoutParams);
        this.tabLayout.setTabSelectedTextColor(ContextCompat.getColor(context, R.color.theme_red_color));
        this.tabLayout.setSelectedIndicatorHeight(BitmapUtils.dpToPx(context, 2.0f));
        this.tabLayout.setTabMode(0);
        this.tabLayout.setTabGravity(1);
        this.tabLayout.setAdjustWithTextWidth(true);
        this.tabLayout.setSelectedIndicatorMode(1);
        this.tabLayout.setIsSupportNightModel(false);
        this.tabLayout.setUnderlineColor(ContextCompat.getColor(getContext(), R.color.transparent));
        this.tabLayout.setTabPadding(getResources().getDimensionPixelSize(R.dimen.tablayout_tab_padding_left), 0, getResources().getDimensionPixelSize(R.dimen.tablayout_tab_padding_right), 0);
        addView(this.tabLayout);
        this.subscribeView = new LiveSubscribeView(context);
        // Wraps its width and fills the height. No gravity is set, so it sits in the FrameLayout's
        // default top-start corner, on the tabs' left side.
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(-2, -1);
        this.subscribeView.setLayoutParams(layoutParams2);
        // Stays hidden until showSubscribe is called.
        this.subscribeView.setVisibility(View.GONE);
        addView(this.subscribeView);
        this.bottomLine = new View(context);
        this.bottomLine.setBackgroundResource(R.color.live_tab_bottom_color);
        // The line is 1 px tall and pinned to the bottom edge.
        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(-1, 1);
        layoutParams3.gravity = Gravity.BOTTOM;
        addView(this.bottomLine, layoutParams3);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.inflated = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The custom measurement runs only after onFinishInflate has set the flag, which happens
        // when the view comes from XML; otherwise the default FrameLayout measurement is used.
        if (!this.inflated) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        measureChildWithMargins(this.bottomLine, widthMeasureSpec, 0, heightMeasureSpec, 0);
        // First pass with the tab layout's current margin, to get the tab widths below.
        measureChildWithMargins(this.tabLayout, widthMeasureSpec, 0, heightMeasureSpec, 0);
        TabLayout.TabStrip tabStrip = this.tabLayout.getTabStrip();
        int tabsWidth = 0;
        if (tabStrip != null) {
            // Adds up the strip children's current measured widths and skips null children; a null
            // strip leaves the total at 0.
            for (int index = 0; index < tabStrip.getChildCount(); index++) {
                View childAt = tabStrip.getChildAt(index);
                if (childAt != null) {
                    tabsWidth += childAt.getMeasuredWidth();
                }
            }
        }
        int subscribeOffset = 0;
        if (this.subscribeView.getVisibility() == View.VISIBLE) {
            // The last argument reserves 1 px of height, which keeps the row clear of the bottom
            // line.
            measureChildWithMargins(this.subscribeView, widthMeasureSpec, 0, heightMeasureSpec, 1);
            // Example: with a subscribe view 200 px wide and a right space of 24 px, the offset is
            // 176 px.
            subscribeOffset = this.subscribeView.getMeasuredWidth() - this.subscribeRightSpace;
        }
        // Shift the tabs only when they would not fit beside the subscribe button
        int leftMargin = tabsWidth <= (widthSize - this.subscribeView.getMeasuredWidth()) - this.subscribeRightSpace ? 0 : subscribeOffset;
        ((FrameLayout.LayoutParams) this.tabLayout.getLayoutParams()).setMargins(leftMargin, 0, 0, 0);
        // Measures again so the new margin narrows the tab layout; the 1 px of reserved height
        // again leaves room for the bottom line.
        measureChildWithMargins(this.tabLayout, widthMeasureSpec, 0, heightMeasureSpec, 1);
        // Takes the size straight from the specs and does not depend on the children's measured
        // sizes.
        setMeasuredDimension(widthSize, heightSize);
    }

    public TabLayout getTabLayout() {
        return this.tabLayout;
    }

    public TextView getSubscribeButton() {
        return this.subscribeView.getSubscribeButton();
    }

    public void hideSubscribe() {
        // requestLayout makes onMeasure run again so the tab margin goes back to 0.
        this.subscribeView.setVisibility(View.GONE);
        requestLayout();
    }

    public void showSubscribe() {
        this.subscribeView.setVisibility(View.VISIBLE);
        requestLayout();
    }
}
