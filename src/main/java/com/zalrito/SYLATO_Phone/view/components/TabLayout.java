/*
 * Keeps a list of Tab objects and a TabStrip that holds one TabView per tab. The list and the
 * strip's children stay in step because tabs are only appended to both and only cleared from both
 * together. Selection goes through selectTab, which stores the new tab, updates every tab view,
 * scrolls the strip to centre the tab and then tells the listener. A pager drives the same path
 * through getPageChangeListener, while the indicator follows the page offset directly. Widths,
 * colours and indicator look are settings that are reapplied to all tab views whenever one of them
 * changes.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * The scrolling tab strip over the app's pagers. A tab can carry a bubble dot (new content) or an
 * update dot. Tapping the selected tab again sends message 7777 to the tab handler (refresh the
 * page); tapping a tab that shows its bubble clears it and sends 8888.
 */
public class TabLayout extends HorizontalScrollView {
    private static final int MSG_TAB_RESELECTED = 7777;
    private static final int MSG_BUBBLE_TAB_SELECTED = 8888;

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public interface OnScrollChangedListener {
        /** l: scroll offset, oldl: the last offset, maxl: the largest offset the strip allows. */
        void onScrollChanged(int l, int oldl, int maxl);
    }

    private final TabStrip tabStrip;
    private final List<Tab> tabs = new ArrayList<>();
    private Tab selectedTab;
    private OnTabSelectedListener onTabSelectedListener;
    private OnScrollChangedListener scrollChangedListener;
    private Handler tabHandler;
    /**
     * 1: tabs share the strip by weight; any other value leaves the width to setVisibleTabCount or
     * to the text.
     */
    private int tabMode = 0;
    /**
     * 1 centres the tabs in the strip; any other value starts them at the leading edge.
     */
    private int tabGravity = 0;
    /**
     * 0 means no fixed number of tabs per strip width.
     */
    private int visibleTabCount = 0;
    private boolean adjustWithTextWidth;
    private boolean needFirstTabSpace;
    private boolean supportNightMode = true;
    private boolean indicatorAnimated = true;
    private boolean useCustomBubbleColor;
    /**
     * The default bubble colour, restored when custom bubble colours are switched off.
     */
    private int bubbleColor = 0xFFD33A31;
    private int normalTextColor;
    private int selectedTextColor;
    /**
     * Padding applied to every tab view; left and right start at 12dp.
     */
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        int padding = dp(12);
        paddingLeft = paddingRight = padding;
        // Sets the day or night text and indicator colours, which needs the strip created just
        // above.
        resetTabColors(false);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private boolean isNight() {
        return supportNightMode && PersonalizeSettings.isNightMode(getContext());
    }

    // ---- tabs ----

    public Tab newTab() {
        return new Tab();
    }

    public Tab newTab(int groupId) {
        Tab tab = new Tab();
        tab.groupId = groupId;
        return tab;
    }

    public void addTab(Tab tab) {
        // The position is the tab's index in tabs and in the strip, and scrolling and the
        // indicator both use it.
        tab.position = tabs.size();
        tabs.add(tab);
        TabView view = new TabView(getContext(), tab);
        tab.view = view;
        tabStrip.addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        updateTabWidths();
        // The first tab added to an empty layout is selected without counting as a tap, so no
        // handler message is sent, though the listener still hears onTabSelected.
        if (selectedTab == null) {
            selectTab(tab, false);
        }
    }

    public void removeAllTabs() {
        tabs.clear();
        tabStrip.removeAllViews();
        // With no selected tab, the next addTab selects again.
        selectedTab = null;
    }

    public void clearTabs() {
        removeAllTabs();
    }

    public int getTabCount() {
        return tabs.size();
    }

    public Tab getTabAt(int index) {
        // Null for an index outside the tabs.
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public Tab getTab(int index) {
        return getTabAt(index);
    }

    public TabStrip getTabStrip() {
        return tabStrip;
    }

    /** One tab for each page of adapter, titled by its page title. */
    public void setTabsFromPagerAdapter(PagerAdapter adapter) {
        removeAllTabs();
        addTabsFromAdapter(adapter);
    }

    public void addTabsFromAdapter(PagerAdapter adapter) {
        if (adapter == null) {
            return;
        }
        // Each page title becomes a tab in page order; an adapter with no pages leaves the strip
        // empty.
        for (int i = 0; i < adapter.getCount(); i++) {
            addTab(newTab().setText(adapter.getPageTitle(i)));
        }
    }

    public void setTabAdapter(PagerAdapter adapter) {
        setTabsFromPagerAdapter(adapter);
    }

    public void setupWithAdapter(PagerAdapter adapter) {
        setTabsFromPagerAdapter(adapter);
    }

    /**
     * visibleCount tabs share the width; with more tabs than that the strip scrolls, with fewer
     * they fill it.
     */
    public void setVisibleTabCount(int visibleCount, int totalCount) {
        // The count is capped at the total when a total is given: 5 visible of 3 tabs gives 3, so
        // the 3 tabs fill the width. A total of 0 keeps the count as given.
        this.visibleTabCount = totalCount > 0 ? Math.min(visibleCount, totalCount) : visibleCount;
        updateTabWidths();
    }

    public void setTabRange(int visibleCount, int totalCount) {
        setVisibleTabCount(visibleCount, totalCount);
    }

    public void adjustTabWidth(int visibleCount, int totalCount) {
        setVisibleTabCount(visibleCount, totalCount);
    }

    /**
     * Picks each tab's width. Mode 1 shares by weight. With a visible count and no fitting to text
     * width, each tab gets an equal slice of the inner width, so 1080 px over 4 tabs makes 270.
     * Before the view has a width this falls back to weight, and otherwise a tab wraps its text.
     */
    private void updateTabWidths() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View child = tabStrip.getChildAt(i);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
            boolean fill = tabMode == 1 || (visibleTabCount > 0 && !adjustWithTextWidth);
            if (fill && visibleTabCount > 0 && width > 0 && tabMode != 1) {
                lp.width = width / visibleTabCount;
                lp.weight = 0;
            } else if (fill) {
                lp.width = 0;
                lp.weight = 1;
            } else {
                lp.width = LayoutParams.WRAP_CONTENT;
                lp.weight = 0;
            }
            // Only the first tab gets the optional 8dp leading space.
            lp.leftMargin = needFirstTabSpace && i == 0 ? dp(8) : 0;
            child.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
        tabStrip.setGravity(tabGravity == 1 ? Gravity.CENTER_HORIZONTAL : Gravity.START);
        tabStrip.requestLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Slices depend on the width, so a width change recomputes them; the work is posted so it
        // runs after the current layout pass rather than inside it.
        if (w != oldw && visibleTabCount > 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    updateTabWidths();
                }
            });
        }
    }

    // ---- selection ----

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.onTabSelectedListener = listener;
    }

    public void setTabHandler(Handler handler) {
        this.tabHandler = handler;
    }

    void selectTab(Tab tab, boolean byUser) {
        // Selecting the same tab again only matters on a tap: it sends the reselect message and
        // calls onTabReselected. A programmatic reselect does nothing.
        if (tab == selectedTab) {
            if (tab != null && byUser) {
                if (tabHandler != null) {
                    tabHandler.sendEmptyMessage(MSG_TAB_RESELECTED);
                }
                if (onTabSelectedListener != null) {
                    onTabSelectedListener.onTabReselected(tab);
                }
            }
            return;
        }
        Tab old = selectedTab;
        // Stored before refreshing, so each tab view's update sees the new selection.
        selectedTab = tab;
        // Only a tap clears a bubble and sends 8888; selecting from the pager or from code leaves
        // the bubble showing.
        if (byUser && tab != null && tab.bubbleVisible) {
            tab.setBubbleVisible(false);
            if (tabHandler != null) {
                tabHandler.sendEmptyMessage(MSG_BUBBLE_TAB_SELECTED);
            }
        }
        refreshTabViews();
        if (tab != null) {
            setScrollPosition(tab.position, 0f);
        }
        // The old tab hears onTabUnselected before the new one hears onTabSelected.
        if (onTabSelectedListener != null) {
            if (old != null) {
                onTabSelectedListener.onTabUnselected(old);
            }
            if (tab != null) {
                onTabSelectedListener.onTabSelected(tab);
            }
        }
    }

    /** Selects the tab of the pager's page without counting it as a tap. */
    public void updateSelectedTab() {
        // Redraws the tab views and scrolls to the stored selection; it does not change which tab
        // is selected.
        refreshTabViews();
        if (selectedTab != null) {
            scrollToTab(selectedTab.position);
        }
    }

    public void scrollToTab(int position) {
        setScrollPosition(position, 0f);
    }

    /** Moves the indicator to position + offset (0..1 towards the next tab) and keeps it in view. */
    public void setScrollPosition(int position, float offset) {
        // Out-of-range positions are ignored, including every position before any tab is added.
        if (position < 0 || position >= tabStrip.getChildCount()) {
            return;
        }
        tabStrip.setIndicatorPosition(position, offset);
        View tabView = tabStrip.getChildAt(position);
        // Scroll that centres the point in the view: a tab at left 600 and 200 wide in a 1080 view
        // gives 600 - 440 = 160. HorizontalScrollView clamps the result, so a negative target
        // stays at 0.
        int target = tabView.getLeft() + (int) (offset * tabView.getWidth()) - (getWidth() - tabView.getWidth()) / 2;
        if (indicatorAnimated) {
            smoothScrollTo(target, 0);
        } else {
            scrollTo(target, 0);
        }
    }

    /** The listener a ViewPager tells of its pages: the indicator follows, a settled page selects its tab. */
    public ViewPager.OnPageChangeListener getPageChangeListener() {
        // Created once and reused, so the same instance can be both added to and removed from a
        // pager.
        if (pageChangeListener == null) {
            pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Only the indicator follows the drag; the strip does not scroll until a page
                    // is selected.
                    tabStrip.setIndicatorPosition(position, positionOffset);
                }

                @Override
                public void onPageSelected(int position) {
                    Tab tab = getTabAt(position);
                    if (tab != null) {
                        // Counts as programmatic: no reselect or bubble message is sent, and any
                        // bubble stays.
                        selectTab(tab, false);
                    }
                }
            };
        }
        return pageChangeListener;
    }

    public void setTabLayoutScrollChanged(OnScrollChangedListener listener) {
        this.scrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangedListener != null) {
            // Largest scroll offset: a 1500 px strip in a 1080 px view gives 420, and a strip
            // narrower than the view gives 0.
            int max = Math.max(0, tabStrip.getWidth() - getWidth());
            scrollChangedListener.onScrollChanged(l, oldl, max);
        }
    }

    // ---- looks ----

    public void setTabMode(int mode) {
        this.tabMode = mode;
        updateTabWidths();
    }

    public void setTabGravity(int gravity) {
        this.tabGravity = gravity;
        updateTabWidths();
    }

    public void setAdjustWithTextWidth(boolean adjust) {
        this.adjustWithTextWidth = adjust;
        updateTabWidths();
    }

    public void setTabPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
        updateTabWidths();
    }

    public void setNeedFirstTabSpace(boolean need) {
        this.needFirstTabSpace = need;
        updateTabWidths();
    }

    /** 0: the indicator spans the tab; 1: it spans the tab's text. */
    public void setSelectedIndicatorMode(int mode) {
        tabStrip.indicatorMode = mode;
        tabStrip.invalidate();
    }

    public void setSelectedIndicatorHeight(int height) {
        tabStrip.indicatorHeight = height;
        tabStrip.invalidate();
    }

    public void setTabSelectedIndicatorColor(int color) {
        tabStrip.indicatorPaint.setColor(color);
        tabStrip.invalidate();
    }

    /** The thin line along the strip's bottom, under the indicator (none until a colour is set). */
    public void setUnderlineColor(int color) {
        tabStrip.underlinePaint.setColor(color);
        tabStrip.invalidate();
    }

    public void setIndicatorAnimated(boolean animated) {
        this.indicatorAnimated = animated;
    }

    public void setTabTextColors(int normalColor, int selectedColor) {
        this.normalTextColor = normalColor;
        this.selectedTextColor = selectedColor;
        refreshTabViews();
    }

    public void setTabSelectedTextColor(int color) {
        setTabTextColors(normalTextColor, color);
    }

    /** Theme colours: the tab text, and the selected text with its indicator. */
    public void applyTabColors(int normalColor, int selectedColor) {
        setTabTextColors(normalColor, selectedColor);
        setTabSelectedIndicatorColor(selectedColor);
    }

    public void setTabColors(int normalColor, int selectedColor) {
        applyTabColors(normalColor, selectedColor);
    }

    public void setUseCustomBubbleColor(boolean use) {
        this.useCustomBubbleColor = use;
        // Switching off brings the default colour back; switching on keeps the current colour
        // until setBubbleColors.
        if (!use) {
            bubbleColor = 0xFFD33A31;
        }
        refreshTabViews();
    }

    public void setBubbleColors(int bubbleColor, int borderColor) {
        // The colour is taken only while custom bubble colours are on; otherwise the current one
        // stays.
        if (useCustomBubbleColor) {
            this.bubbleColor = bubbleColor;
        }
        refreshTabViews();
    }

    /** Back to the app's own colours for day or night. */
    public void resetTabColors(boolean keepIndicator) {
        // Night mode counts only while supportNightMode is set.
        boolean night = isNight();
        normalTextColor = night ? 0xFF8C8C8C : 0xFF666666;
        selectedTextColor = night ? 0xFFFFFFFF : 0xFF222222;
        // With keepIndicator, the indicator keeps whatever colour it already has.
        if (!keepIndicator) {
            tabStrip.indicatorPaint.setColor(night ? 0xFFFF7070 : 0xFFD33A31);
        }
        refreshTabViews();
    }

    public void applySkin(boolean keepIndicator) {
        resetTabColors(keepIndicator);
    }

    public void switchSkin(boolean keepIndicator) {
        resetTabColors(keepIndicator);
    }

    public void refreshSkin(boolean keepIndicator) {
        resetTabColors(keepIndicator);
    }

    public void refreshStyle(boolean keepIndicator) {
        resetTabColors(keepIndicator);
    }

    /** The day or night colours the flag calls for; the selected text colour a caller set before (LiveTabLayoutView) stays. */
    public void setIsSupportNightModel(boolean support) {
        this.supportNightMode = support;
        // The selected text colour is saved before resetTabColors overwrites it and is put back
        // afterwards; the indicator colour is still reset.
        int selected = selectedTextColor;
        resetTabColors(false);
        setTabSelectedTextColor(selected);
    }

    /** Feature and live pages use the same strip with bold selected titles. */
    public void setFeature(boolean feature) {
        // setFeature and setLive write the same flag, so the later call decides.
        tabStrip.boldSelected = feature;
        refreshTabViews();
    }

    public void setLive(boolean live) {
        tabStrip.boldSelected = live;
        refreshTabViews();
    }

    /**
     * Redraws every tab from the current state; every colour, selection and bold change ends here.
     */
    public void refreshTabViews() {
        for (Tab tab : tabs) {
            if (tab.view != null) {
                tab.view.update();
            }
        }
        tabStrip.invalidate();
    }

    // ---- parts ----

    public class Tab {
        private CharSequence text;
        private int groupId;
        /**
         * -1 until addTab gives the tab its place.
         */
        private int position = -1;
        private boolean bubbleVisible;
        private boolean hasUpdate;
        private TabView view;

        public Tab setText(CharSequence text) {
            this.text = text;
            if (view != null) {
                view.update();
            }
            return this;
        }

        public CharSequence getText() {
            return text;
        }

        public int getGroupId() {
            return groupId;
        }

        public int getPosition() {
            return position;
        }

        public void select() {
            // A programmatic select: no reselect message is sent and no bubble is cleared.
            selectTab(this, false);
        }

        public void setBubbleVisible(boolean visible) {
            // Only the dot is redrawn; the text is unchanged.
            this.bubbleVisible = visible;
            if (view != null) {
                view.invalidate();
            }
        }

        public boolean hasBubble() {
            return bubbleVisible;
        }

        public void setHasUpdate(boolean hasUpdate) {
            this.hasUpdate = hasUpdate;
            if (view != null) {
                view.invalidate();
            }
        }

        public boolean hasUpdate() {
            return hasUpdate;
        }
    }

    private class TabView extends TextView {
        private final Tab tab;
        private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        TabView(Context context, final Tab tab) {
            super(context);
            this.tab = tab;
            setGravity(Gravity.CENTER);
            setSingleLine();
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap selects as a user action, which is the path that sends the handler
                    // messages.
                    selectTab(tab, true);
                }
            });
            update();
        }

        void update() {
            // Text colour and bold face follow whether this tab is the layout's selected tab, so
            // every tab has to be updated after the selection changes.
            boolean selected = tab == selectedTab;
            setText(tab.text);
            setTextColor(selected ? selectedTextColor : normalTextColor);
            getPaint().setFakeBoldText(selected && tabStrip.boldSelected);
            setSelected(selected);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The bubble and the update mark are the same dot in the same colour.
            if (tab.bubbleVisible || tab.hasUpdate) {
                dotPaint.setColor(bubbleColor);
                float radius = dp(3);
                // Places the dot just past the right end of the centred text but inside the view.
                // With a 3dp radius of 6 px, a 200 px tab holding 80 px of text has its text end
                // at 140, so the dot's centre is min(194, 152) = 152, a quarter of the way down.
                float textRight = (getWidth() + getPaint().measureText(String.valueOf(getText()))) / 2f;
                canvas.drawCircle(Math.min(getWidth() - radius, textRight + radius * 2), getHeight() / 4f, radius, dotPaint);
            }
        }
    }

    /** The row of tab views, drawing the selected tab's indicator under it. */
    public class TabStrip extends LinearLayout {
        final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Paint underlinePaint = new Paint();
        /**
         * Indicator thickness, 2dp by default; a value of 0 or less hides the indicator.
         */
        int indicatorHeight;
        int indicatorMode;
        boolean boldSelected;
        /**
         * The tab index and the fraction of the way towards the next tab, set by setScrollPosition
         * and by the pager.
         */
        private int indicatorPosition;
        private float indicatorOffset;

        TabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            // A LinearLayout skips its own onDraw by default; this lets onDraw paint the underline
            // and the indicator.
            setWillNotDraw(false);
            indicatorHeight = dp(2);
            underlinePaint.setColor(Color.TRANSPARENT);
        }

        void setIndicatorPosition(int position, float offset) {
            indicatorPosition = position;
            indicatorOffset = offset;
            invalidate();
        }

        private float[] span(int index) {
            View child = getChildAt(index);
            // The text's width centred in the tab: a tab spanning 100..300 with 80 px of text
            // gives 160..240.
            if (indicatorMode == 1 && child instanceof TextView) {
                TextView text = (TextView) child;
                float width = text.getPaint().measureText(String.valueOf(text.getText()));
                float center = (child.getLeft() + child.getRight()) / 2f;
                return new float[]{center - width / 2, center + width / 2};
            }
            return new float[]{child.getLeft(), child.getRight()};
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // One pixel tall and drawn across the whole strip before the indicator, so the
            // indicator covers it.
            canvas.drawRect(0, getHeight() - 1, getWidth(), getHeight(), underlinePaint);
            if (indicatorPosition < 0 || indicatorPosition >= getChildCount() || indicatorHeight <= 0) {
                return;
            }
            float[] from = span(indicatorPosition);
            // Between tabs both edges move linearly: moving from 0..200 towards 200..380 at offset
            // 0.5 gives 100..290.
            if (indicatorOffset > 0 && indicatorPosition + 1 < getChildCount()) {
                float[] to = span(indicatorPosition + 1);
                from[0] += (to[0] - from[0]) * indicatorOffset;
                from[1] += (to[1] - from[1]) * indicatorOffset;
            }
            canvas.drawRect(from[0], getHeight() - indicatorHeight, from[1], getHeight(), indicatorPaint);
        }
    }
}
