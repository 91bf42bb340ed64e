/*
 * Horizontal scrolling row of text tabs tied to a ViewPager. setViewPager registers an inner page
 * listener and builds one equally weighted tab for each adapter page. While forwarding every event
 * to an optional delegate, that listener keeps currentPosition and currentPositionOffset current.
 * onDraw reads those two fields to paint the underline, and updateTabColors paints the current tab
 * in the accent colour. Nothing is built until a pager with an adapter is set, and applySkin is
 * called again to switch themes.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;

/**
 * Tab strip over a ViewPager: one text tab a page, titled by the adapter, with an underline under
 * the current page that follows the swipe. Lists that slide the strip out of sight record it with
 * setTabHidden.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    /**
     * The scroll view's single child; the tabs go into it and share its width by weight.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private final int tabPadding;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private OnTabClickListener tabClickListener;
    /**
     * Index of the tab the underline starts from. During a swipe it is the left page of the pair,
     * which need not be the selected page.
     */
    private int currentPosition = 0;
    /**
     * Fraction from 0 to 1 of the way towards the next tab, as reported by onPageScrolled.
     */
    private float currentPositionOffset = 0f;
    private boolean tabHidden = false;
    private int textColor;
    private int selectedTextColor;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the container to the strip's width, so tabs with weight 1 split
        // the full width even when their text is narrow.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // A HorizontalScrollView skips onDraw by default; clearing this flag lets the underline be
        // painted.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // 2 dp in pixels, for example 6 pixels on a screen of density 3.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        applySkin();
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // The pager calls this inner listener, which reaches the delegate only after updating the
        // strip.
        pager.addOnPageChangeListener(new PageListener());
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }

    /**
     * Rebuilds the tabs from the pager's adapter titles.
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        // With no pager or no adapter the strip stays empty, and onDraw then draws nothing.
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied into a final local so each click handler keeps its own tab index.
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                    if (tabClickListener != null) {
                        tabClickListener.onTabClick(position);
                    }
                }
            });
            // A width of 0 with weight 1 gives each tab the same share: four tabs on a 1080-pixel
            // strip get 270 pixels each.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Takes the pager's current page so the right tab is coloured after a rebuild.
        currentPosition = pager.getCurrentItem();
        updateTabColors();
    }

    /**
     * Picks the day or night colours again and repaints the tabs.
     */
    public void applySkin() {
        boolean night = PersonalizeSettings.isNightMode(getContext());
        textColor = getResources().getColor(night ? R.color.post_tab_strip_text_night_color : R.color.post_tab_strip_text_color);
        // The selected text and the underline share one colour in day and night mode alike.
        selectedTextColor = getResources().getColor(R.color.post_tab_strip_indicator_color);
        indicatorPaint.setColor(selectedTextColor);
        updateTabColors();
        invalidate();
    }

    public void setTabHidden(boolean tabHidden) {
        this.tabHidden = tabHidden;
    }

    public boolean isTabHidden() {
        return tabHidden;
    }

    private void updateTabColors() {
        // The cast holds because notifyDataSetChanged adds only TextViews to the container.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == currentPosition ? selectedTextColor : textColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabsContainer.getChildCount() == 0) {
            return;
        }
        View current = tabsContainer.getChildAt(currentPosition);
        float left = current.getLeft();
        float right = current.getRight();
        // Between two pages the underline slides from the current tab towards the next one.
        if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            // Linear blend between the two tabs. At offset 0.25, with the current tab spanning 0
            // to 200 and the next 200 to 400, the underline runs from 50 to 250.
            left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
        }
        int height = getHeight();
        // The bar sits on the bottom edge, indicatorHeight pixels tall.
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Skips pages that have no tab, for instance when the adapter grew and the strip has
            // not been rebuilt yet; the delegate is still told.
            if (position < tabsContainer.getChildCount()) {
                currentPosition = position;
                currentPositionOffset = positionOffset;
                View tab = tabsContainer.getChildAt(position);
                // Centres the tab: a 200-pixel tab at left 900 in a 1080-pixel strip scrolls to
                // 900 - 440 = 460.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                invalidate();
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Tab colours change only on selection, while the underline follows the finger through
            // onPageScrolled.
            currentPosition = position;
            updateTabColors();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}
