/*
 * Shows ViewPager page titles as a horizontal RecyclerView of tabs, with a rounded indicator bar
 * under the selected tab. Once a pager is bound, ViewPagerOnPageChangeListener forwards each
 * scroll frame to scrollIndicator. scrollIndicator scrolls the strip to keep the selected tab
 * centred and stores the offsets onDraw turns into the bar. Through updateScrollPosition it also
 * moves the highlight once a swipe passes positionThreshold. The Adapter base class holds the
 * highlighted position that onBindViewHolder reads. If the PagerAdapter implements
 * PositionProvider, tabs a cycle apart share the highlight and taps move the pager the short way
 * round.
 */
package com.zalrito.SYLATO_Phone.view.discover.recyclertablayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;

public class RecyclerTabLayout extends RecyclerView {

    public RecyclerTabLayout(Context context) {
      this(context,null);
    }

    public RecyclerTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * indicatorPaint must exist before initAttributes runs, because setIndicatorColor writes into
     * it.
     */
    public RecyclerTabLayout(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        this.indicatorPaint = new Paint();
        initAttributes(context, attrs, defStyle);
        this.layoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollHorizontally() {
                // With scrollable false the user cannot drag the strip, but
                // scrollToPositionWithOffset in scrollIndicator still moves it.
                return scrollable;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);
        setItemAnimator(null);
        // Fraction of a page swipe after which updateScrollPosition highlights the next tab; a
        // backward swipe falls back below 1 minus this value.
        this.positionThreshold = 0.6f;
    }

    /**
     * Reads the styled attributes by index, falling back to the RecyclerTabLayout style. The array
     * is recycled at the end.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RecyclerTabLayout, defStyle, R.style.RecyclerTabLayout);

        setIndicatorColor(typedArray.getColor(2, Color.TRANSPARENT));

        setIndicatorHeight(typedArray.getDimensionPixelSize(3, 0));
        tabTextAppearance = typedArray.getResourceId(14, R.style.RecyclerTabLayout_Tab);
        selectedTabTextAppearance = typedArray.getResourceId(12, R.style.RecyclerTabLayout_SelectedTab);

        // The shared padding seeds all four sides, and each side-specific attribute then overrides
        // it only when present.
        int tabPadding = typedArray.getDimensionPixelSize(7, 0);
        tabPaddingBottom = tabPadding;
        tabPaddingTop = tabPadding;
        tabPaddingEnd = tabPadding;
        tabPaddingStart = tabPadding;

        tabPaddingStart = typedArray.getDimensionPixelSize(10, tabPaddingStart);
        tabPaddingTop = typedArray.getDimensionPixelSize(11, tabPaddingTop);
        tabPaddingEnd = typedArray.getDimensionPixelSize(9, tabPaddingEnd);
        tabPaddingBottom = typedArray.getDimensionPixelSize(8, tabPaddingBottom);

        if (typedArray.hasValue(13)) {
            tabTextColor = typedArray.getColor(13, 0);
            hasTabTextColor = true;
        }
        mode = typedArray.getInteger(6, 0);
        // Outside mode 0 both widths stay 0, which turns off the equal-width estimate in
        // scrollIndicator.
        if (mode == 0) {
            minTabWidth = typedArray.getDimensionPixelSize(5, 0);
            maxTabWidth = typedArray.getDimensionPixelSize(4, 0);
        }
        styleResId = typedArray.getResourceId(1, 0);
        scrollable = typedArray.getBoolean(0, true);
        typedArray.recycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        // After reattaching, auto-selection stays off until setAutoSelectionMode(true) is called
        // again.
        if (autoSelectListener != null) {
            removeOnScrollListener(autoSelectListener);
            autoSelectListener = null;
        }
        super.onDetachedFromWindow();
    }

    public void setIndicatorColor(@ColorInt int color) {
        indicatorPaint.setColor(color);
    }

    public void setIndicatorHeight(@Dimension int height) {
        this.indicatorHeight = height;
    }

    public void setAutoSelectionMode(boolean autoSelect) {
        if (autoSelectListener != null) {
            removeOnScrollListener(autoSelectListener);
            autoSelectListener = null;
        }
        if (autoSelect) {
            autoSelectListener = new RecyclerOnScrollListener(this, layoutManager);
            addOnScrollListener(autoSelectListener);
        }
    }

    public void setPositionThreshold(float positionThreshold) {
        this.positionThreshold = positionThreshold;
    }

    /**
     * The default adapter is built on the first call only. Every call re-copies the current
     * padding, text styles, color and click listener into it, so set those before calling.
     */
    public void setUpWithViewPager(ViewPager viewPager) {
        if (defaultAdapter == null) {
            defaultAdapter = new DefaultAdapter(viewPager);
        }
        defaultAdapter.setPadding(tabPaddingStart, tabPaddingTop, tabPaddingEnd, tabPaddingBottom);
        defaultAdapter.setTextAppearance(tabTextAppearance);
        defaultAdapter.setSelectedTextAppearance(selectedTabTextAppearance);
        defaultAdapter.setTextColor(hasTabTextColor, tabTextColor);
        defaultAdapter.setTabItemClickListener2(tabItemClickListener);
        setUpWithAdapter(defaultAdapter);
    }

    /**
     * Unhooks the listener from any previously bound pager, then binds the pager carried by the
     * adapter. That pager must already have a PagerAdapter, or IllegalArgumentException is thrown.
     */
    public void setUpWithAdapter(Adapter<?> adapter) {
        if (viewPager != null && pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.adapter = adapter;
        this.viewPager = adapter.getViewPager();
        if (viewPager.getAdapter() == null) {
            throw new IllegalArgumentException("ViewPager does not have a PagerAdapter set");
        }
        // Each call registers one page listener; the previous one is removed above.
        pageChangeListener = new ViewPagerOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(pageChangeListener);
        setAdapter(adapter);
        updateSelection(viewPager.getCurrentItem());
    }

    public void selectTab(int position, boolean scroll) {
        if (viewPager != null) {
            // ViewPager may clamp the position, so the selection follows its current item instead
            // of the argument.
            viewPager.setCurrentItem(position, scroll);
            updateSelection(viewPager.getCurrentItem());
        } else {
            // Without a bound ViewPager, the requested position is taken as selected
            if (scroll && position != selectedPosition) {
                animateToTab(position);
            } else {
                updateSelection(position);
            }
        }
    }

    public void setTabItemClickListener(OnTabClickListener listener) {
        this.tabItemClickListener = listener;
    }

    /**
     * Animates the offset down to 0 over 200 ms, starting from the target's distance to the strip
     * centre measured in target widths. Example: a strip 1000 wide and a target at x 700 that is
     * 200 wide; centre 800, |500 - 800| / 200 = 1.5, so a move right runs from -1.5 to 0. A target
     * that is not laid out starts from 1.
     */
    protected void animateToTab(final int position) {
        View targetView = layoutManager.findViewByPosition(position);
        float offsetScroll = 1f;
        if (targetView != null) {
            float targetScrollX = targetView.getX() + (targetView.getMeasuredWidth() / 2f);
            offsetScroll = Math.abs((getMeasuredWidth() / 2f) - targetScrollX) / (float) targetView.getMeasuredWidth();
        }
        ValueAnimator valueAnimator;
        if (position < selectedPosition) {
            valueAnimator = ValueAnimator.ofFloat(offsetScroll, 0);
        } else {
            valueAnimator = ValueAnimator.ofFloat(-offsetScroll, 0);
        }
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollIndicator(position, (float) animation.getAnimatedValue(), true);
            }
        });
        valueAnimator.start();
    }

    /**
     * Jumps to the position with zero offset, then makes it the highlighted tab and rebinds every
     * tab so the old highlight clears. Without an adapter only the scroll happens.
     */
    protected void updateSelection(int position) {
        scrollIndicator(position, 0, false);
        if (adapter == null) return;
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs for each pager scroll frame, each animation step and each selection. It computes
     * newScrollX, the left edge that centres the selected tab, shifted toward the next tab by
     * positionOffset. It also computes indicatorLeft and indicatorRight, which onDraw adds to the
     * selected view's edges.
     */
    protected void scrollIndicator(int position, float positionOffset, boolean smooth) {
        View selectedView = layoutManager.findViewByPosition(position);
        View nextView = layoutManager.findViewByPosition(position + 1);
        int newScrollX = 0;
        if (selectedView != null) {
            int width = getMeasuredWidth();

            // Tab 0 stays flush with the start edge instead of being centred.
            float selectedLeft = (position == 0) ? 0f : (width / 2f) - (selectedView.getMeasuredWidth() / 2f);
            float selectedRight = selectedLeft + selectedView.getMeasuredWidth();

            if (nextView != null) {
                float nextLeft = (width / 2f) - (nextView.getMeasuredWidth() / 2f);

                // Example: width 1000, tab 2 is 200 wide, the next tab is 300 wide, offset 0.5.
                // selectedLeft is 400, selectedRight 600, nextLeft 350, so indicatorOffset is 250
                // * 0.5 = 125 and newScrollX is 275.
                float indicatorOffset = (selectedRight - nextLeft) * positionOffset;

                newScrollX = (int)(selectedLeft - indicatorOffset) ;

                if (position == 0) {
                    // The width difference is halved with integer division before scaling. With
                    // widths 200 and 300 at offset 0.5, v is 50, indicatorLeft 25 and
                    // indicatorRight 125.
                    float v = (nextView.getMeasuredWidth() - selectedView.getMeasuredWidth()) / 2;
                    indicatorLeft = (int) (v * positionOffset);
                    indicatorRight = (int) ((v + selectedView.getMeasuredWidth()) * positionOffset);
                } else {
                    // Same example at tab 2: indicatorLeft is 25 and indicatorRight is 125, so
                    // onDraw moves the bar's left edge by 100 and its right edge by 150.
                    indicatorLeft = (int) ((nextView.getMeasuredWidth() - selectedView.getMeasuredWidth()) / 2 * positionOffset);
                    indicatorRight = (int) indicatorOffset;
                }
            } else {
                newScrollX = (int) selectedLeft;
                indicatorLeft = indicatorRight = 0;
            }
            // While animateToTab runs, the bar sits on the selected tab's own edges without
            // stretching.
            if (smooth) {
                indicatorLeft = indicatorRight = 0;
            }
        } else {
            // The selected view is not laid out yet; onDraw finishes the update later
            if (getMeasuredWidth() > 0 && maxTabWidth > 0 && minTabWidth == maxTabWidth) {
                // All tabs have the same width, so shift by that width times the current offset
                int tabWidth = minTabWidth;
                // Example: width 1000, tabs 200 wide, offset 0.5. scrollAmount is -100, plus (1000
                // - 200) / 2 = 400 gives 300. With unequal widths newScrollX stays 0.
                int scrollAmount = (int) (positionOffset * -tabWidth);
                newScrollX = scrollAmount + (int) ((getMeasuredWidth() - tabWidth) / 2.f);
            }
            pendingScroll = true;
        }
        // Passes the change in offset since the previous call, so updateScrollPosition can tell
        // the swipe direction. This is why this.positionOffset is only updated at the end.
        updateScrollPosition(position, positionOffset - this.positionOffset, positionOffset);
        this.selectedPosition = position;
        stopScroll();

        // Skips a repeated scroll request when neither the position nor the offset changed.
        if (position != lastPosition || newScrollX != lastScrollOffset) {
            layoutManager.scrollToPositionWithOffset(position, newScrollX);
        }
        if (indicatorHeight > 0) {
            invalidate();
        }
        lastPosition = position;
        lastScrollOffset = newScrollX;
        this.positionOffset = positionOffset;
    }

    /**
     * Moves the highlight during a swipe. Going forward with offset at least threshold - 0.001
     * highlights position + 1. Going backward with offset at most 1 - threshold + 0.001, or not
     * moving at all, highlights position. Anything else changes nothing. With threshold 0.6 at tab
     * 3: forward at 0.65 highlights 4, backward at 0.3 highlights 3, forward at 0.5 leaves the
     * highlight unchanged.
     */
    protected void updateScrollPosition(int position, float deltaPositionOffset, float positionOffset) {
        if (adapter == null) return;
        if (deltaPositionOffset > 0 && (positionOffset >= (positionThreshold + -0.001f))) {
            position += 1;
        } else if ((deltaPositionOffset < 0 && (positionOffset <= (1 - positionThreshold) + 0.001f)) || deltaPositionOffset == 0) {
            // keep the current position
        } else {
            position = -1;
        }
        // Rebinds only on a real change, because notifyDataSetChanged rebinds every tab.
        if (position >= 0 && position != adapter.getSelectedPosition()) {
            adapter.setSelectedPosition(position);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Paints the bar from the selected tab's current edges plus the offsets left by
     * scrollIndicator, inset 15 px from the tab edges and from the bottom.
     */
    @Override
    public void onDraw(Canvas canvas) {
        View selectedView = layoutManager.findViewByPosition(selectedPosition);
        if (selectedView == null) {
            // Finish a selection update that was waiting for the view
            if (pendingScroll && viewPager != null) {
                // Cleared before the retry so it runs once; updateSelection sets it again if the
                // view is still missing.
                pendingScroll = false;
                updateSelection(viewPager.getCurrentItem());
            }
            return;
        }
        pendingScroll = false;

        int indicatorLeft = -1;
        int indicatorRight = -1;

        if (isRtl()) {
            // In RTL the tab's padding is not subtracted and the offsets shift the bar the
            // mirrored way.
            indicatorLeft = selectedView.getLeft() - this.indicatorRight - this.indicatorLeft + 15;
            indicatorRight = selectedView.getRight() - this.indicatorRight + this.indicatorLeft - 15;
        } else {
            indicatorLeft = selectedView.getLeft() + selectedView.getPaddingLeft() + this.indicatorRight - this.indicatorLeft + 15;
            indicatorRight = selectedView.getRight() - selectedView.getPaddingRight() + this.indicatorRight + this.indicatorLeft - 15;
        }

        int indicatorTop = getHeight() - indicatorHeight - 15;
        int indicatorBottom = getHeight() - 15;
        if (this.indicatorRect == null) {
            this.indicatorRect = new RectF();
        }
        indicatorRect.left = indicatorLeft;
        indicatorRect.right = indicatorRight;
        indicatorRect.top = indicatorTop;
        indicatorRect.bottom = indicatorBottom;
        // A corner radius of half the bar height gives fully rounded ends.
        float radius = Math.abs(indicatorTop - indicatorBottom) / 2f ;
        canvas.drawRoundRect(indicatorRect,radius,radius,indicatorPaint);
    }

    protected boolean isRtl() {
        return ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Builds one tab per page of the bound pager, showing the page title. Padding and color
     * settings are read when a tab is created; text appearances are read again on every bind.
     */
    public class DefaultAdapter extends Adapter<ViewHolder> {
        private int paddingStart;
        private int paddingTop;
        private int paddingEnd;
        private int paddingBottom;
        private int textAppearanceRes;
        private int selectedTextAppearanceRes;
        private boolean hasTextColor;
        private int textColor;
        private OnTabClickListener tabItemClickListener;

        DefaultAdapter(ViewPager viewPager) {
            super(viewPager);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ConstraintLayout layout = new ConstraintLayout(parent.getContext());
            layout.setLayoutParams(createLayoutParams());
            RecyclerTabLayoutItemViewHolder viewHolder = new RecyclerTabLayoutItemViewHolder(layout);
            RecyclerTabLayoutItemViewHolder.TabTextView textView = viewHolder.titleView;
            textView.setTextAppearance(parent.getContext(), textAppearanceRes);
            textView.setGravity(Gravity.CENTER);
            textView.setMaxLines(2);
            textView.setEllipsize(TextUtils.TruncateAt.END);

            if (hasTextColor) {
                // The selected state gets textColor, and the color from the text appearance stays
                // as the default.
                textView.setTextColor(textView.createColorStateList(textView.getCurrentTextColor(), textColor));
            }

            ViewCompat.setPaddingRelative(layout, paddingStart, paddingTop, paddingEnd, paddingBottom);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            final CharSequence title = getViewPager().getAdapter().getPageTitle(position);
            if (holder instanceof RecyclerTabLayoutItemViewHolder) {
                RecyclerTabLayoutItemViewHolder viewHolder = (RecyclerTabLayoutItemViewHolder) holder;
                RecyclerTabLayoutItemViewHolder.TabTextView textView = viewHolder.titleView;
                textView.setText(title);
                int dynamicPosition = getSelectedPosition2();
                boolean selected = getSelectedPosition() == position;
                // Tabs in the same cycle slot as the highlighted one are highlighted too. Example:
                // cycle 5, highlighted 7, position 2; 7 % 5 == 2 % 5, so tab 2 is selected as
                // well.
                if (dynamicPosition > 0 && !selected) {
                    selected = (getSelectedPosition() % dynamicPosition) == (position % dynamicPosition);
                }
                if (selected) {
                    textView.setTextAppearance(textView.getContext(), selectedTextAppearanceRes);
                    textView.setBoldText(true);

                } else {
                    textView.setTextAppearance(textView.getContext(), textAppearanceRes);
                    textView.setBoldText(false);
                }
                // Runs after the appearance, so the theme colors override its text color.
                applyTabStyle(textView, selected);
                final int finalDynamicPosition = dynamicPosition;
                viewHolder.layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // selectPage moves the pager only when a cycle length is known; otherwise
                        // the tap only reaches the listener.
                        selectPage(position, finalDynamicPosition);
                        if (tabItemClickListener != null) {
                            tabItemClickListener.onTabClick(position);
                        }
                    }
                });
            }
        }

        /**
         * Moves the pager by the shortest equivalent step within a cycle instead of the raw
         * distance, by rounding distance / cycle and removing whole cycles. Example: cycle 5,
         * highlighted 2, tap 9. The distance is 7, 1.4 rounds to 1, and the step is 7 - 5 = 2. A
         * distance of exactly half a cycle, such as 2 with cycle 4, keeps the raw distance.
         */
        private void selectPage(int position, int dynamicPosition) {
            if (position == -1 || (dynamicPosition <= 0)) return;

            int currentPageScrollPosition = getSelectedPosition();
            int distance = position - currentPageScrollPosition;
            if((distance % dynamicPosition) == 0) return; // same page in another cycle, nothing to move
            float distanceToDynamicPositionScrollRatio = (float)distance / (float)dynamicPosition;
            float absDistanceToDynamicPositionScrollRatio = Math.abs(distanceToDynamicPositionScrollRatio);

            int finalPosition = distance;
            if(absDistanceToDynamicPositionScrollRatio != 0.5f) {
                int multiplyBy = Math.round(distanceToDynamicPositionScrollRatio);
                finalPosition = position - ((currentPageScrollPosition + (multiplyBy * dynamicPosition)));
            }
            // The step is relative, so it is added to the pager's current item, which mid-swipe
            // may differ from the highlighted index.
            finalPosition = getViewPager().getCurrentItem() + finalPosition;
            getViewPager().setCurrentItem(finalPosition, true);
        }

        @Override
        public int getItemCount() {
            return getViewPager().getAdapter().getCount();
        }

        /**
         * Returns 0 when the pager adapter is not a PositionProvider, which turns off cycle
         * matching and tap paging.
         */
        public int getSelectedPosition2() {
            PagerAdapter adapter = getViewPager().getAdapter();
            if (adapter instanceof PositionProvider) {
                return ((PositionProvider) adapter).getSelectedPosition();
            }
            return 0;
        }

        RecyclerView.LayoutParams createLayoutParams() {
            return new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        void setPadding(int start, int top, int end, int bottom) {
            this.paddingStart = start;
            this.paddingTop = top;
            this.paddingEnd = end;
            this.paddingBottom = bottom;
        }

        void setTextAppearance(int textAppearanceRes) {
            this.textAppearanceRes = textAppearanceRes;
        }

        void setSelectedTextAppearance(int selectedTextAppearanceRes) {
            this.selectedTextAppearanceRes = selectedTextAppearanceRes;
        }

        void setTextColor(boolean hasTextColor, int textColor) {
            this.hasTextColor = hasTextColor;
            this.textColor = textColor;
        }

        void setTabItemClickListener2(OnTabClickListener listener) {
            this.tabItemClickListener = listener;
        }
    }

    /**
     * Sets text color by theme on every bind and recolors the indicator paint too. After the first
     * bind, the indicator color from the attributes is replaced.
     */
    public void applyTabStyle(@NonNull RecyclerTabLayoutItemViewHolder.TabTextView textView, boolean selected) {
        if (PersonalizeSettings.isNightMode(getContext())) {
            if (selected) {
                textView.setTextColor(getResources().getColor(R.color.column_title_select_night_color));
            } else {
                textView.setTextColor(getResources().getColor(R.color.column_title_unselected_night_color));
            }
            indicatorPaint.setColor(getResources().getColor(R.color.column_title_select_night_color));
        } else {
            if (selected) {
                textView.setTextColor(getColorCompat(R.color.discover_tab_layout_indicator_color));
            } else {
                textView.setTextColor(getColorCompat(R.color.discover_tab_layout_title_normal_color));
            }
            indicatorPaint.setColor(getColorCompat(R.color.discover_tab_layout_indicator_color));
        }

    }

    @ColorInt
    private int getColorCompat(@ColorRes int colorRes) {
        return getResources().getColor(colorRes);
    }

    /**
     * Rebinds every tab of the default adapter, which reapplies applyTabStyle; an adapter passed
     * straight to setUpWithAdapter is not refreshed.
     */
    public void refreshAdapter(){
        if(defaultAdapter != null){
            defaultAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Carries the pager the tab layout binds to and the highlighted position. updateSelection and
     * updateScrollPosition write that position, and binding reads it.
     */
    public abstract static class Adapter<T extends ViewHolder> extends RecyclerView.Adapter<T> {

        private int selectedPosition;

        private ViewPager viewPager;

        Adapter(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        ViewPager getViewPager() {
            return viewPager;
        }

        void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        int getSelectedPosition() {
            return selectedPosition;
        }
    }


    /**
     * When the user stops dragging the strip, selects a tab near its centre. The direction comes
     * from the horizontal scroll summed since the last idle state.
     */
    protected static class RecyclerOnScrollListener extends OnScrollListener {

        private int scrollDistance;
        private RecyclerTabLayout tabLayout;
        private LinearLayoutManager layoutManager;

        RecyclerOnScrollListener(RecyclerTabLayout tabLayout, LinearLayoutManager layoutManager) {
            this.tabLayout = tabLayout;
            this.layoutManager = layoutManager;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            scrollDistance += dx;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Zero movement counts as a backward snap.
                if (scrollDistance > 0) {
                    snapToNextTab();
                } else {
                    snapToPreviousTab();
                }
                scrollDistance = 0;
            }
        }

        private void snapToNextTab() {
            int firstVisibleItemPos = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPos = layoutManager.findLastVisibleItemPosition();
            int midTabLayout = tabLayout.getWidth() / 2;

            // Scans left to right and picks the first visible tab whose right edge reaches the
            // centre line.
            for(int pos = firstVisibleItemPos; pos <= lastVisibleItemPos; pos++) {
                View currentChild = layoutManager.findViewByPosition(pos);
                int viewRight = currentChild.getLeft() + currentChild.getWidth();

                if(viewRight >= midTabLayout) {
                    tabLayout.selectTab(pos, false);
                    break;
                }
            }
        }

        private void snapToPreviousTab() {
            int firstVisibleItemPos = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPos = layoutManager.findLastVisibleItemPosition();
            int midTabLayout = tabLayout.getWidth() / 2;

            // Scans right to left and picks the last visible tab whose left edge is at or before
            // the centre line.
            for(int pos = lastVisibleItemPos; pos >= firstVisibleItemPos; pos--) {
                View currentChild = layoutManager.findViewByPosition(pos);
                if(currentChild.getLeft() <= midTabLayout) {
                    tabLayout.selectTab(pos, false);
                    break;
                }
            }
        }
    }

    /**
     * Feeds pager movement into the strip. Each scroll frame goes to scrollIndicator, and
     * selections made while idle, such as setCurrentItem without smooth scroll, go to
     * updateSelection.
     */
    protected static class ViewPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

        private final RecyclerTabLayout tabLayout;
        private int scrollState;

        ViewPagerOnPageChangeListener(RecyclerTabLayout tabLayout) {
            this.tabLayout = tabLayout;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            tabLayout.scrollIndicator(position, positionOffset, false);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
        }

        @Override
        public void onPageSelected(int position) {
            // During a drag or settle, onPageScrolled already keeps the strip and highlight in
            // step. The selectedPosition check skips pages that are already shown.
            if ((scrollState == ViewPager.SCROLL_STATE_IDLE) && (tabLayout.selectedPosition != position)) {
                tabLayout.updateSelection(position);
            }
        }
    }

    protected int tabTextAppearance;
    protected int selectedTabTextAppearance;
    protected int tabPaddingStart;
    protected int tabPaddingEnd;
    protected int tabPaddingTop;
    protected int tabPaddingBottom;
    protected int mode;
    protected int maxTabWidth;
    protected int minTabWidth;
    protected int indicatorHeight;
    /**
     * Page the strip is positioned on, set by scrollIndicator; during a swipe it can differ from
     * the highlight kept in the adapter.
     */
    protected int selectedPosition;
    protected int tabTextColor;
    protected boolean hasTabTextColor;
    protected int styleResId;
    protected boolean scrollable;
    protected float positionThreshold;
    /**
     * Offset from the previous scrollIndicator call, used to derive the swipe direction.
     */
    protected float positionOffset;
    protected boolean pendingScroll;
    protected ViewPager viewPager;
    protected Adapter<?> adapter;
    protected Paint indicatorPaint;
    private DefaultAdapter defaultAdapter;
    /**
     * Last position and offset sent to scrollToPositionWithOffset, used to skip repeats.
     */
    private int lastPosition;
    private int lastScrollOffset;
    protected LinearLayoutManager layoutManager;
    protected RecyclerOnScrollListener autoSelectListener;
    /**
     * Edge offsets from scrollIndicator that onDraw adds to the selected tab's edges.
     */
    protected int indicatorLeft;
    protected int indicatorRight;
    private RectF indicatorRect;
    private OnTabClickListener tabItemClickListener;
    private ViewPagerOnPageChangeListener pageChangeListener;

}
