/*
 * Builds, in code, a vertical bar made of a top divider and a fixed-height frame that holds the
 * tab RecyclerView, with a ScrollBar over the frame's bottom centre. setTabs picks the layout from
 * the tab count. Up to four tabs fill a grid of three or four columns spaced by
 * GridSpacingItemDecoration. Five or more scroll sideways, with fixed-width items set by
 * TabSpacingDecoration and the ScrollBar attached and shown. Selection goes through
 * selectTabDeferred, which posts the key lookup to the RecyclerView. updateTheme rebinds all items
 * and recolours the divider and the background.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.sylato.support.imerssive.ImmersiveHelper;

import layout.LayoutListenerHelper;

import java.util.List;
import com.sylato.support.imerssive.WindowLayoutUtils;

/**
 * 用户中心页 Tabs 栏
 */
public class PersonalTabsView extends LinearLayout {

    private final View divider;
    private final FrameLayout container;
    private final RecyclerView recyclerView;
    private final PersonalTabsAdapter adapter;
    private final ScrollBar scrollBar;

    public PersonalTabsView(@NonNull Context context) {
        this(context, null);
    }

    public PersonalTabsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PersonalTabsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOrientation(LinearLayout.VERTICAL);

        // 顶部分割线
        divider = new View(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.dimens_1dp5));
        divider.setBackgroundColor(ContextCompat.getColor(context, R.color.pc_divider));
        addView(divider, params);

        // 内部容器
        container = new FrameLayout(context);
        // The container's height comes from a resource, so the grid rows and the overlaid scroll
        // bar share that fixed height.
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelOffset(R.dimen.pc_tabs_container_height)));

        // RecyclerView 和 适配器
        recyclerView = new RecyclerView(context);
        // With no item animator, the in-place rebinds for selection and theme redraw without
        // change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setHorizontalScrollBarEnabled(false);
        recyclerView.setVerticalScrollBarEnabled(false);
        adapter = new PersonalTabsAdapter();
        recyclerView.setAdapter(adapter);
        container.addView(recyclerView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // ScrollBar
        scrollBar = new ScrollBar(context);
        // Added after the RecyclerView, so the FrameLayout draws it on top of the list,
        // bottom-centred, with a fixed size and a bottom margin.
        FrameLayout.LayoutParams size = new FrameLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.pc_tabs_scroll_bar_width), getResources().getDimensionPixelOffset(R.dimen.dimens_3dp5), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        size.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.pc_tabs_scroll_bar_gap);
        // Stays hidden until setTabs picks the horizontal layout.
        scrollBar.setVisibility(GONE);
        container.addView(scrollBar, size);
    }

    private void configureGrid(int itemCount) {
        // Clamps the column count to 3 or 4: 0, 1, 2 or 3 tabs give 3 columns and 4 tabs give 4.
        // setTabs sends larger counts to configureLinear instead.
        int spanCount = Math.min(Math.max(itemCount, 3), 4);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        int rvHorizontalPadding = getResources().getDimensionPixelOffset(R.dimen.pc_tab_grid_horizontal_padding);
        // In grid mode the outer left and right space comes from this padding, because the
        // decoration added below gives the outer columns no edge offset.
        recyclerView.setPadding(rvHorizontalPadding, 0, rvHorizontalPadding, 0);
        int spacing;
        if (itemCount <= 3) {
            spacing = getResources().getDimensionPixelOffset(R.dimen.pc_tab_grid_item_margin_3);
        } else {
            spacing = getResources().getDimensionPixelOffset(R.dimen.pc_tab_grid_item_margin_4);
        }
        // false selects the mode that spaces only the inner gaps and the top of rows after the
        // first.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spacing, false));
    }

    private void configureLinear() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Padding is reset because in this mode TabSpacingDecoration supplies the edge spacing;
        // otherwise padding from an earlier grid setup would stay.
        recyclerView.setPadding(0, 0, 0, 0);
        recyclerView.addItemDecoration(new TabSpacingDecoration(getContext()));
    }

    /**
     * Sets up the layout manager and decoration for the new count before handing the list to the
     * adapter. onCommitCallback goes to submitList, which runs it once the list is committed.
     */
    public void setTabs(List<PersonalTabViewModel> tabs, @Nullable Runnable onCommitCallback) {
        // Removes the decoration added by the previous call, so the old spacing does not stack
        // with the new.
        for (int i = 0; i < recyclerView.getItemDecorationCount(); i++) {
            recyclerView.removeItemDecorationAt(i);
        }
        // For example, 5 tabs take this scrolling branch and 4 take the grid.
        if (tabs.size() > 4) {
            scrollBar.attach(recyclerView);
            configureLinear();
            scrollBar.setVisibility(VISIBLE);
        } else {
            // Unregisters the scroll listener and drops the reference, so the hidden bar no longer
            // follows the list.
            scrollBar.detach();
            configureGrid(tabs.size());
            scrollBar.setVisibility(GONE);
        }
        adapter.submitList(tabs, onCommitCallback);
    }

    public void updateTheme() {
        adapter.refreshItems();

        if (ThemeManager.NightModeHelper.isNightMode()) {
            // 夜间模式
            divider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pc_divider_night));
        } else {
            divider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pc_divider_light));
        }


        // ThemeManager.themeColor is used as a colour resource id and read at call time.
        setBackgroundColor(getResources().getColor(ThemeManager.themeColor));
    }

    // 间距设置，一屏最多显示4个，按屏幕宽度固定每项宽度
    static class TabSpacingDecoration extends RecyclerView.ItemDecoration {

        private final int itemSpacing;

        private final int edgeSpacing;

        /**
         * Sized so that four items fill the screen exactly. With a screen of 1080, edges of 48 and
         * gaps of 24: 1080 - 96 = 984, minus 72 is 912, divided by 4 gives 228. Any remainder from
         * the integer division is dropped.
         */
        private final int itemWidth;

        public TabSpacingDecoration(Context context) {
            itemSpacing = context.getResources().getDimensionPixelOffset(R.dimen.pc_tab_grid_item_margin_4);
            edgeSpacing = context.getResources().getDimensionPixelOffset(R.dimen.pc_tab_grid_horizontal_padding);
            // The screen width is measured once here. setTabs builds a new decoration on each
            // scrolling setup, so it is measured again then.
            int sw = WindowLayoutUtils.getScreenWidth(context);
            int availableWidth = sw - edgeSpacing * 2;
            itemWidth = (availableWidth - itemSpacing * 3) / 4;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            int adapterPosition = parent.getChildAdapterPosition(view);
            RecyclerView.Adapter adapter = parent.getAdapter();
            // 不处理状态异常的
            if (adapterPosition == RecyclerView.NO_POSITION) return;
            // 不处理没有 adapter 的
            if (adapter == null) return;

            // The first item gets the edge spacing on its left and every other item gets the gap
            // on its left. Only the last item gets edge spacing on its right.
            if (adapterPosition == 0) {
                outRect.left = edgeSpacing;
            } else {
                outRect.left = itemSpacing;
            }
            if (adapterPosition == adapter.getItemCount() - 1) {
                outRect.right = edgeSpacing;
            } else {
                outRect.right = 0;
            }
            // Passes applyWidth to LayoutListenerHelper.updateLayoutParams with the item view.
            // applyWidth writes itemWidth into the params it is given and returns that same
            // object.
            LayoutListenerHelper.updateLayoutParams(view, this::applyWidth);

        }

        private ViewGroup.LayoutParams applyWidth(ViewGroup.LayoutParams lp) {
            lp.width = this.itemWidth;
            return lp;
        }
    }

    private void selectTab(String tabKey, boolean animated) {
        adapter.selectByKey(tabKey, animated);
    }

    /**
     * Counts the list the adapter holds now, so it does not reflect a submitted list that has not
     * been committed yet.
     */
    public boolean isEmpty() {
        return adapter.getItemCount() == 0;
    }

    /**
     * Posting makes the lookup run on a later pass of the RecyclerView's message queue. If no item
     * has tabKey at that time, nothing is selected.
     */
    public void selectTabDeferred(String tabKey, boolean animated) {
        recyclerView.post(() -> selectTab(tabKey, animated));
    }
}
