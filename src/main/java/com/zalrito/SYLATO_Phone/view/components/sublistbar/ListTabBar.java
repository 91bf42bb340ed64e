/*
 * Shows a horizontally scrolling row of text tabs built from an ITabAdapter, with thin divider
 * views between them inside one LinearLayout container. setAdapter clears the row, creates a
 * TabTextView per adapter name and adds a divider after each tab except the last. TabWidthAdjuster
 * then measures the row: if it fits, the spare width is shared among the tabs, and if not, the bar
 * is marked overflowing. That flag drives both the edge fades and arrows painted in draw and the
 * auto-scroll in setCurrentTab. Clicks report the tab index through OnTabBarSelectorListener.
 */
package com.zalrito.SYLATO_Phone.view.components.sublistbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;

@SuppressLint("NewApi")
public class ListTabBar extends HorizontalScrollView implements View.OnClickListener
{
    public final String barName = "ArticleListBottomBar";

    public static interface OnTabBarSelectorListener
    {
        public void OnSelector(int position);
    }

    /**
     * Receives the index of a clicked tab; while it is null, clicks only scroll the bar.
     */
    OnTabBarSelectorListener tabBarSelectorListener;
    /**
     * Read only by getmITabAdapter; the tabs are built from the adapter once, in setAdapter.
     */
    ITabAdapter tabAdapter;

    public static interface ITabAdapter
    {
        public String getName(int i);

        public int getCount();

    }

    public ListTabBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // The container is created first and becomes the scroll view's single child; tabs are
        // added to it rather than to this view.
        initContainer();
        currentTab = 0;
        setSmoothScrollingEnabled(true);
        setFillViewport(true);
        setFadingEdgeLength(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
        {
            setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
        }
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabViews = new SparseArray<TabTextView>();
        dividers = new SparseArray<View>();

        // The gradients keep the stop colours given here, which is why setFadeColor rebuilds them.
        leftFade = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, getColor());
        rightFade = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, getColor());

    }

    /**
     * Builds six gradient stops from fadeColor's RGB: four opaque, one at alpha 95 and one fully
     * transparent. Drawn from the bar's edge inward, the strip stays solid for most of its width
     * and fades out only at its inner end.
     */
    protected int[] getColor()
    {
        int[] color = {Color.argb(255, Color.red(fadeColor), Color.green(fadeColor), Color.blue(fadeColor)),
                Color.argb(255, Color.red(fadeColor), Color.green(fadeColor), Color.blue(fadeColor)),
                Color.argb(255, Color.red(fadeColor), Color.green(fadeColor), Color.blue(fadeColor)),
                Color.argb(255, Color.red(fadeColor), Color.green(fadeColor), Color.blue(fadeColor)),
                Color.argb(95, Color.red(fadeColor), Color.green(fadeColor), Color.blue(fadeColor)),
                Color.argb(0, Color.red(fadeColor), Color.green(fadeColor), Color.blue(fadeColor))};
        return color;
    }

    final int paddingDp = 15;
    final float fadeRatio = 0.05F;
    final int dividerWidth = 1;
    final int dividerHeightDp = 14;
    /**
     * Bottom padding in pixels from a dimension resource; it is kept when TabWidthAdjuster drops
     * the side padding.
     */
    private int footHeight;

    int currentTab = 0;

    int selectLineColor = 0xFFFB4747;
    int fadeColor = 0xFFFFFFFF;
    int dividerColor = 0xFF888888;
    int textColor = 0xFF000000;



    /**
     * Starts true, so until TabWidthAdjuster has run the bar draws its fades and setCurrentTab
     * scrolls as if the row were too wide.
     */
    boolean overflowing = true;

    protected void initContainer()
    {
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setWillNotDraw(false);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        footHeight = getResources().getDimensionPixelSize(R.dimen.articlelist_foot_white);
        // Side padding is 15 dp on each side; at density 3, dpToPx gives 46 px.
        container.setPadding(dpToPx(paddingDp, getContext()), 0, dpToPx(paddingDp, getContext()), footHeight);
        // addViewInLayout adds the child without going through the emptied addView overloads below
        // and without requesting a new layout.
        addViewInLayout(container, -1, lp);
    }

    /**
     * These stay -1 until the first onSizeChanged; setAdapter uses that to decide whether it can
     * measure at once.
     */
    int width = -1;
    int height = -1;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // Posted rather than run here, so it runs after the current layout pass, once child views
        // have their widths.
        post(new TabWidthAdjuster());
    }

    /**
     * Each tab counts as its text width plus the padding on both sides, and other children count
     * at their laid-out width. The sum is compared with the bar width minus the container's side
     * padding. Example: with a 1080 px bar and 46 px padding the room is 988 px. Tabs with 100,
     * 120 and 80 px of text plus two 1 px dividers need 578 px, so each tab gains (988 - 578) / 3
     * ≈ 136.7 px.
     */
    class TabWidthAdjuster implements Runnable
    {
        @Override
        public void run()
        {
            int childCount = container.getChildCount();
            if (childCount > 0)
            {
                float totalWidth = 0;
                for (int i = 0; i < childCount; i++)
                {
                    View v = container.getChildAt(i);
                    if (v instanceof TextView)
                    {
                        String text = ((TextView) v).getText().toString();
                        int padding = dpToPx(paddingDp, getContext());
                        totalWidth += Math.round(((TextView) v).getPaint().measureText(text) + padding + padding);
                    }
                    else
                    {
                        // Dividers count at their current laid-out width, which is 0 before their
                        // first layout.
                        totalWidth += v.getWidth();
                    }
                }
                float width = ListTabBar.this.width - container.getPaddingLeft() - container.getPaddingRight();
                if (totalWidth > width)
                {
                    overflowing = true;
                    // With too-wide content the side padding is removed so the row runs to the
                    // bar's edges; the bottom foot padding stays.
                    container.setPadding(0, 0, 0, footHeight);
                }
                else
                {
                    overflowing = false;
                    // Spare width is shared only among tabs; dividers keep their size.
                    float per = (width - totalWidth) / tabViews.size();
                    for (int i = 0; i < childCount; i++)
                    {
                        View v = container.getChildAt(i);
                        if (v instanceof TextView)
                        {
                            String text = ((TextView) v).getText().toString();
                            int padding = dpToPx(paddingDp, getContext());
                            ViewGroup.LayoutParams lp = v.getLayoutParams();
                            // The width is rebuilt from the measured text rather than the current
                            // width, so repeated runs do not keep adding spare space.
                            lp.width = Math.round(((TextView) v).getPaint().measureText(text) + padding + padding + per);
                            v.setLayoutParams(lp);
                        }
                    }
                }
            }
        }
    }

    /**
     * Multiplies by the display density, adds 0.5 and then rounds, so 15 dp gives round(45.5) = 46
     * px at density 3 and round(30.5) = 31 px at density 2.
     */
    protected int dpToPx(int dp, Context ctx)
    {
        float scale = ctx.getResources().getDisplayMetrics().density;
        return Math.round(dp * scale + 0.5f);
    }

    LinearLayout container;
    /**
     * Keyed 0..n-1 in adding order, matching each tab's tag, so the index lookups and the setter
     * loops line up.
     */
    SparseArray<TabTextView> tabViews;
    /**
     * Also keyed 0..n-1 in adding order; setAdapter builds one fewer divider than tabs.
     */
    SparseArray<View> dividers;


    GradientDrawable leftFade;
    GradientDrawable rightFade;

    /**
     * Makes a 1 px wide, 14 dp tall line, centred vertically and coloured with the current
     * dividerColor.
     */
    protected void addDivider()
    {
        View divider = new View(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dividerWidth, dpToPx(dividerHeightDp, getContext()));
        lp.gravity = Gravity.CENTER_VERTICAL;
        divider.setBackgroundColor(dividerColor);
        container.addView(divider, lp);
        dividers.append(dividers.size(), divider);
    }

    private void addTabView(TabTextView view, LinearLayout.LayoutParams lp, boolean isLast)
    {
        view.setOnClickListener(this);
        // The tag holds the same index used as the tabViews key, and onClick reads it back to
        // report which tab was hit.
        view.setTag(Integer.valueOf(tabViews.size()));
        tabViews.append(tabViews.size(), view);
        container.addView(view, lp);
        // A tab passed with isLast true gets no divider after it, so dividers sit only between
        // tabs.
        if (!isLast)
        {
            addDivider();
        }
    }

    public void addTab(TabTextView view, boolean isLast)
    {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        int padding = dpToPx(paddingDp, getContext());
        view.setPadding(padding, 0, padding, 0);
        addTabView(view, lp, isLast);
    }

    public void setTextColor(int color)
    {
        // Stored for tabs that createTab makes later, and applied here to the tabs already
        // present.
        textColor = color;
        int count = tabViews.size();
        for (int i = 0; i < count; i++)
        {
            tabViews.get(i).setTextColor(textColor);
        }
    }

    public void setFadeColor(int color)
    {
        fadeColor = color;
        // postInvalidate lets the new fades be drawn even when this is called off the UI thread.
        leftFade = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, getColor());
        rightFade = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, getColor());
        postInvalidate();
    }

    public void setSelectLineColor(int color)
    {
        // Same pattern as setTextColor, for the underline each TabTextView draws while selected.
        selectLineColor = color;
        int count = tabViews.size();
        for (int i = 0; i < count; i++)
        {
            tabViews.get(i).setLineColor(selectLineColor);
        }
    }

    public void setDividerColor(int color)
    {
        // Repaints the existing dividers; the arrows in draw pick up the new colour the next time
        // the bar is drawn.
        dividerColor = color;
        int count = dividers.size();
        for (int i = 0; i < count; i++)
        {
            dividers.get(i).setBackgroundColor(dividerColor);
        }
    }

    public void clearTabs()
    {
        // Resetting both arrays makes new tabs and dividers start again at key 0.
        container.removeAllViews();
        tabViews.clear();
        dividers.clear();
    }

    /**
     * Indexes with no tab are ignored. The tab's on-screen x position picks the case: if the left
     * edge lies within the bar's width, the tab may be clipped on one side; otherwise it is
     * scrolled into view.
     */
    protected void scrollToTab(int tabIndex)
    {
        TabTextView tabView = tabViews.get(tabIndex);
        if (tabView == null)
        {
            return;
        }
        Rect rect = new Rect();
        tabView.getGlobalVisibleRect(rect);
        int[] location = new int[2];
        tabView.getLocationOnScreen(location);
        if (location[0] >= 0 && location[0] <= getWidth())
        {
            // This is zero or negative. Example: a 200 px tab showing 150 px gives -50.
            int space = rect.width() - tabView.getWidth();
            // Partly hidden tab: scroll by the hidden part plus the container padding
            if (rect.width() <= tabView.getWidth())
            {
                // A visible part starting in the right half is cut on the right, so the bar
                // scrolls right by 50 plus the right padding in the example; otherwise it scrolls
                // left by 50 plus the left padding.
                if (rect.left >= getWidth() / 2)
                {
                    smoothScrollBy(-space + container.getPaddingRight(), 0);
                }
                else
                {
                    smoothScrollBy(space - container.getPaddingLeft(), 0);
                }
            }
        }
        else if (tabIndex <= tabViews.size() / 2)
        {
            smoothScrollTo(tabView.getLeft() - container.getPaddingLeft(), getScrollY());
        }
        else
        {
            smoothScrollTo(tabView.getLeft() - container.getPaddingLeft(), getScrollY());
        }

    }

    /**
     * Updates the highlight on every tab, selecting only the one at ci; an out-of-range ci leaves
     * all tabs unselected.
     */
    public void setCurrentTab(int ci)
    {
        int count = tabViews.size();
        currentTab = ci;
        for (int i = 0; i < count; i++)
        {
            if (i != ci)
            {
                tabViews.get(i).unselectTab();
            }
            else
            {
                tabViews.get(i).selectTab();
            }
        }
        // When the row is too wide, the scroll is posted so that it uses tab positions from any
        // pending layout.
        if (overflowing)
        {
            final int tab = ci;
            post(new Runnable()
            {
                @Override
                public void run()
                {
                    scrollToTab(tab);
                }
            });
        }
    }

    @Override
    public void onClick(View v)
    {
        // Reads the index from the tag, scrolls and notifies the listener; the highlight is not
        // changed here, only by setCurrentTab.
        if (v instanceof TabTextView)
        {
            TabTextView tab = (TabTextView) v;
            int index = (Integer) tab.getTag();
            scrollToTab(index);
            if (tabBarSelectorListener != null)
                tabBarSelectorListener.OnSelector(index);
        }
    }

    @Override
    public void draw(Canvas canvas)
    {
        // The overlay is drawn after the content. Its positions add getScrollX so it stays at the
        // visible edges, and each side shows only while there is more content that way.
        super.draw(canvas);
        if (overflowing)
        {
            if (leftFade != null && getScrollX() != 0)
            {
                // The fade is 5% of the bar width plus half the padding, with the half taken in
                // whole pixels: a 1080 px bar with 46 px padding gives 54 + 23 = 77 px.
                leftFade.setBounds(getScrollX(), 0, getScrollX() + Math.round(getWidth() * fadeRatio + dpToPx(paddingDp, getContext()) / 2), getHeight());
                leftFade.draw(canvas);
                float leftWidth = Math.round(getWidth() * fadeRatio + dpToPx(paddingDp, getContext()) / 2);
                Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                linePaint.setStyle(Paint.Style.STROKE);
                linePaint.setAntiAlias(true);
                linePaint.setColor(dividerColor);
                linePaint.setStrokeWidth(2.0f);
                // The two strokes meet at a quarter of the fade width at mid-height and open to
                // half the fade width, an eighth of the height above and below, forming a
                // left-pointing arrow.
                canvas.drawLine(getScrollX() + leftWidth / 4, getHeight() / 2, getScrollX() + leftWidth / 2, getHeight() / 2 + getHeight() / 8, linePaint);
                canvas.drawLine(getScrollX() + leftWidth / 4, getHeight() / 2, getScrollX() + leftWidth / 2, getHeight() / 2 - getHeight() / 8, linePaint);
            }
            // This is the furthest scroll position; the right fade is hidden only when the bar is
            // scrolled exactly there.
            int max = container.getMeasuredWidth() - getWidth();
            if (rightFade != null && getScrollX() != max)
            {
                rightFade.setBounds(getWidth() + getScrollX() - Math.round(getWidth() * fadeRatio) - dpToPx(paddingDp, getContext()) / 2, 0, getWidth() + getScrollX(), getHeight());
                rightFade.draw(canvas);
                float rightWidth = Math.round(getWidth() * fadeRatio + dpToPx(paddingDp, getContext()) / 2);
                int leftEdge = getWidth() + getScrollX();
                Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                linePaint.setStyle(Paint.Style.STROKE);
                linePaint.setAntiAlias(true);
                linePaint.setColor(dividerColor);
                linePaint.setStrokeWidth(2.0f);
                // The tip sits one pixel less than a quarter fade width in from the right edge,
                // and the strokes open inward into a right-pointing arrow.
                canvas.drawLine(leftEdge - rightWidth / 4 + 1, getHeight() / 2, leftEdge - rightWidth / 2, getHeight() / 2 + getHeight() / 8, linePaint);
                canvas.drawLine(leftEdge - rightWidth / 4 + 1, getHeight() / 2, leftEdge - rightWidth / 2, getHeight() / 2 - getHeight() / 8, linePaint);
            }
        }
    }

    /**
     * Styles a new tab at 14 sp, centred, with the current text and line colours; addTab sets its
     * padding and layout.
     */
    protected TabTextView createTab(String name)
    {
        TabTextView tab = new TabTextView(getContext());
        tab.setTextSize(14);
        tab.setTextColor(textColor);
        tab.setLineColor(selectLineColor);
        tab.setText(name);
        tab.setGravity(Gravity.CENTER);
        return tab;
    }

    public void setAdapter(ITabAdapter adapter)
    {
        // A null adapter only clears the tabs, and getmITabAdapter keeps returning the previous
        // adapter; a count of 0 adds nothing.
        clearTabs();
        if (adapter != null)
        {
            this.tabAdapter = adapter;
            int count = adapter.getCount();
            for (int i = 0; i < count; i++)
            {
                addTab(createTab(adapter.getName(i)), i == count - 1);
            }
            if (width != -1)
            {
                // Runs at once when the size is already known; otherwise the run posted by
                // onSizeChanged measures later.
                new TabWidthAdjuster().run();
            }
        }
    }

    /**
     * @category 不能手動去add
     */
    @Override
    @Deprecated
    public void addView(View child)
    {
    }

    /**
     * @category 不能手動去add
     */
    @Override
    @Deprecated
    public void addView(View child, int index)
    {
    }

    public ITabAdapter getmITabAdapter()
    {
        return tabAdapter;
    }

    public OnTabBarSelectorListener getmOnTabBarSelectorListener()
    {
        return tabBarSelectorListener;
    }

    public void setmOnTabBarSelectorListener(OnTabBarSelectorListener tabBarSelectorListener)
    {
        // The listener is called from onClick; passing null stops the notifications.
        this.tabBarSelectorListener = tabBarSelectorListener;
    }

}
