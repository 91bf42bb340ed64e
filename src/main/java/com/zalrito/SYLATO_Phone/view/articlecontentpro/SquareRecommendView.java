/*
 * Recommendation block that lays its items out in a two-column AutoAdjustFrameLayout under a title
 * supplied by BaseRecommendView. setData rebuilds the whole block on each call, and each item view
 * is tagged with its position so clicks can look its item up. onItemExpose and onItemClick walk
 * the grid one row at a time and mark whole rows as bound or removed. Binding, removal and refresh
 * pass the shared exposeTimes, exposedIds and dspStats to RecommendStatReporter. release recycles
 * each item view and empties the container.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.post.AutoAdjustFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SquareRecommendView extends BaseRecommendView {
    private AutoAdjustFrameLayout itemContainer;
    /**
     * Holds only the item views from the latest setData, so theming and recycling reach the
     * current items.
     */
    private ArrayList<SquareRecommendItemView> itemViews = new ArrayList<>();
    private View headDividerView;

    public SquareRecommendView(Context context) {
        super(context);
    }

    public SquareRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setItemFollowed(int position, boolean follow) {
        // A position outside the list gives a null item, and bind then leaves that card empty.
        RecommendItemModel item = position >= 0 && position < this.recommendItems.size() ? this.recommendItems.get(position) : null;
        SquareRecommendItemView squareRecommendItemView = new SquareRecommendItemView(this.getContext());
        // onClick reads this tag back to find the item.
        squareRecommendItemView.setTag(position);
        squareRecommendItemView.setOnClickListener(this);
        squareRecommendItemView.bind(position, item);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemContainer.addView(squareRecommendItemView, params);
        itemViews.add(squareRecommendItemView);
    }

    @Override
    public void setData(List<RecommendItemModel> items) {
        // An empty or null list hides the block and returns before the views built earlier are
        // removed.
        if (items == null || items.isEmpty()) {
            this.setVisibility(View.GONE);
            return;
        }
        this.setVisibility(VISIBLE);
        // Each call drops the old children and builds a new container, so items never pile up
        // across calls.
        this.removeAllViews();

        itemContainer = new AutoAdjustFrameLayout(this.getContext());
        itemContainer.setColumnLimit(2);
        itemContainer.setColumnMargin(this.getResources().getDimensionPixelOffset(R.dimen.list_default_horizontal_margin));
        itemContainer.setDrawDivider(false);
        // The list must be stored before the loop below, because setItemFollowed reads items from
        // it.
        this.recommendItems = items;

        addTitleView();
        if (titleView != null) {
            headDividerView = titleView.findViewById(R.id.head_divider_line);
        }
        itemViews.clear();
        for (int i = 0; i < this.recommendItems.size(); i++) {
            // Only the last index is passed true; every other index gets false.
            if (i == this.recommendItems.size() - 1) {
                this.setItemFollowed(i, true);
            } else {
                this.setItemFollowed(i, false);
            }
        }
        int margin = this.getResources().getDimensionPixelSize(R.dimen.list_default_horizontal_margin);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = margin;
        params.rightMargin = margin;
        this.addView(itemContainer, params);
        // Also themes each item view, because updateTitleColor calls applyTheme on them.
        updateTitleColor();
    }

    @Override
    public void onClick(View v) {
        // Without a listener, clicks are ignored and no read state is recorded.
        if (itemListener == null) {
            return;
        }
        Object nlId = v.getTag();

        Integer position = null;
        if (nlId instanceof Integer) {
            position = (Integer) nlId;
        }
        if (position == null) {
            return;
        }
        // The item may still be null here. In that case the read state is skipped, but the jump is
        // still forwarded.
        RecommendItemModel item = getItem(position.intValue());
        // 记录阅读状态
        if (item != null) {
            ReadStateRecoder.getInstance().setPkList(v, item.getPk());
        }

        // 点击跳转
        itemListener.jumpRecommendChannel(item, v);
    }

    @Override
    public void clearData() {

    }
    @Override
    public void updateTitleColor() {
        // With no title view, this returns before theming the items too.
        if (this.titleView == null) {
            return;
        }
        for (SquareRecommendItemView squareRecommendItemView : itemViews) {
            squareRecommendItemView.applyTheme();
        }
        super.updateTitleColor();
        if (this.headDividerView == null) {
            return;
        }

        if (PersonalizeSettings.isNightMode(getContext())) {
            this.headDividerView.setBackgroundColor(this.getResources().getColor(R.color.flock_item_divider_night_color));
        } else {
            this.headDividerView.setBackgroundColor(this.getResources().getColor(R.color.flock_item_divider_day_color));
        }
    }

    @Override
    public void onItemExpose(int top) {
        if (itemContainer == null){
            return;
        }

        int childCountAll = itemContainer.getChildCount();
        if (childCountAll==0){
            return;
        }

        int viewHeight = this.getMeasuredHeight();
        if (top >= viewHeight) {//超过屏幕也要展示所有item
            int allCount = recommendItems.size();
            for (int index = 0; index < allCount; index++) {
                onItemBind(index);
            }
            return;
        }

        int currentTop = 0;
        int columnLimit = itemContainer.getColumnLimit();
        View currentView = null;
        boolean reachBottom = false;
        for (int i = 0; i < childCountAll; i++) {
            // A new row starts at every multiple of columnLimit, so the row's first child decides
            // for the whole row.
            if(currentView==null || i%columnLimit==0) {
                currentView = itemContainer.getChildAt(i);
                reachBottom = false;
            }
            if(currentView!=null && !reachBottom) {
                currentTop = itemContainer.getTop() + currentView.getTop();
                if(currentTop < top) {
                    // item 绑定
                    int startIndex = (i/columnLimit)*columnLimit;
                    for (int index = startIndex; index < startIndex+columnLimit; index++) {
                        onItemBind(index);
                    }
                } else {
                    // 每组item有view显示在屏幕底，item移除
                    int startIndex = (i/columnLimit)*columnLimit;
                    for (int index = startIndex; index < startIndex+columnLimit; index++) {
                        onItemRemoved(index);
                    }
                }
                // Stops the other children of the same row from deciding again.
                reachBottom =true;
            }
        }
    }

    /**
     * 每组item有view显示在屏幕底，item移除
     *
     * @param bottom
     */
    @Override
    public void onItemClick(int bottom) {
        if (itemContainer == null){
            return;
        }

        int childCountAll = itemContainer.getChildCount();
        if (childCountAll==0){
            return;
        }

        if (bottom <= titleView.getMeasuredHeight()) {
            int allCount = recommendItems.size();
            for (int index = 0; index < allCount; index++) {
                onItemBind(index);
            }
        }

        int currentBottom = 0;
        int columnLimit = itemContainer.getColumnLimit();
        View currentView = null;
        boolean reachBottom = false;
        for (int i = 0; i < childCountAll; i++) {
            if(currentView==null || i%columnLimit==0) {
                currentView = itemContainer.getChildAt(i);
                reachBottom = false;
            }
            if(currentView!=null && !reachBottom) {
                currentBottom = itemContainer.getTop() + currentView.getBottom();
                if(bottom < currentBottom) {
                    // item 绑定
                    int startIndex = (i/columnLimit)*columnLimit;
                    for (int index = startIndex; index < startIndex+columnLimit; index++) {
                        onItemBind(index);
                    }
                } else {
                    // 每组item有view显示在屏幕底，item移除
                    int startIndex = (i/columnLimit)*columnLimit;
                    for (int index = startIndex; index < startIndex+columnLimit; index++) {
                        onItemRemoved(index);
                    }
                }
                reachBottom =true;
            }
        }
    }

    @Override
    protected void onItemBind(int position) {
        // Impressions are recorded into the shared exposure collections that refresh and
        // onItemRemoved also use.
        RecommendStatReporter.recordImpression(this.recommendItems, position, this.exposeTimes, this.exposedIds, this.dspStats, this.getContext());
    }

    @Override
    public void refresh() {
        // Sends out whatever stat URLs have built up in the shared collections.
        RecommendStatReporter.flushStatUrls(this.exposedIds, this.dspStats, this.getContext());
    }

    @Override
    protected void onItemRemoved(int position) {
        RecommendStatReporter.reportItemExit(this.recommendItems, position, this.exposeTimes, this.exposedIds, this.dspStats, this.getContext());
    }

    @Override
    public void release() {
        // The base class is released first. Then each item view cancels its image load before the
        // container and this view are emptied.
        super.release();
        if (itemViews != null) {
            for (SquareRecommendItemView squareRecommendItemView : itemViews) {
                squareRecommendItemView.recycle();
            }
            itemViews.clear();
        }
        if (itemContainer != null) {
            itemContainer.clearChildren();
        }
        this.removeAllViews();
    }
}
