/*
 * Lists the end-of-article recommendations: child 0 is the header made by addTitleView, and each
 * following child is one ArticleContentRecommendItemView in the same order as recommendItems.
 * setData rebuilds the whole list and then applies the theme. The two scroll callbacks turn a
 * scroll offset into per-item impressions or exits through RecommendStatReporter, using exposure
 * state held by the base class, and refresh sends what was recorded. Item and button clicks reach
 * onClick, which maps the view's Integer tag back to a position. An EventBus registration, made on
 * attach and removed on detach, lets an "article_recommend" event call show() while no items have
 * been built.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;
import com.zalrito.SYLATO_Phone.view.components.gdt.AdStringHolder;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 文章尾处推荐视图
 */
public class ArticleContentRecommendedView extends BaseRecommendView {
    /**
     * Kept parallel to recommendItems, index for index; clearData depends on the two sizes
     * matching.
     */
    private ArrayList<ArticleContentRecommendItemView> itemViews = new ArrayList<>();
    private View headDividerLine;

    public ArticleContentRecommendedView(Context context) {
        super(context);
    }

    public ArticleContentRecommendedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 根据滚动距离更新推荐项的曝光状态
     */
    @Override
    public void onItemClick(int scrollY) {
        // Despite the name, this computes exposure from a scroll offset. While scrollY is within
        // the header height every item counts as exposed. Otherwise an item is exposed only if its
        // bottom is below scrollY. Example: scrollY 300 and an item bottom at 250 means 250 < 300
        // is false, so onItemRemoved is called for it.
        if (scrollY <= this.titleView.getHeight()) {
            for (int i = 0; i < recommendItems.size(); i++) {
                onItemBind(i);//曝光并记录相关状态
            }
        } else {
            // Starts at 1 to skip the header, so child i maps to item i - 1. GONE or INVISIBLE
            // items get neither call.
            for (int i = 1; i < getChildCount(); i++) {
                View subView = getChildAt(i);
                int index = i - 1;// 减去header的index
                if (subView != null && subView.getVisibility() == View.VISIBLE) {
                    //item的底部大于滚动距离
                    if (scrollY < subView.getBottom()) {
                        onItemBind(index);
                    } else {
                        onItemRemoved(index);
                    }
                }
            }
        }
    }

    /**
     * recommendItem曝光计算规则：TOP < 浏览区域高度
     */
    @Override
    public void onItemExpose(int scrollY) {
        // Once scrollY reaches this view's own height, every item counts as exposed. Otherwise an
        // item is exposed when its top is above scrollY. Example: scrollY 200 exposes an item with
        // top 150 and removes one with top 260.
        if (scrollY >= this.getHeight()) {
            for (int i = 0; i < recommendItems.size(); i++) {
                onItemBind(i);//曝光并记录相关状态
            }
        } else {
            for (int i = 1; i < getChildCount(); i++) {
                View subView = getChildAt(i);
                int index = i - 1;// 减去header的index
                if (subView != null && subView.getVisibility() == View.VISIBLE) {
                    //item的顶部小于当前浏览view的高度
                    if (subView.getTop() < scrollY) {
                        onItemBind(index);
                    } else {
                        onItemRemoved(index);
                    }
                }
            }
        }
    }


    @Override
    protected void onItemBind(int position) {
        RecommendStatReporter.recordImpression(recommendItems, position, exposeTimes, exposedIds, dspStats, getContext());
    }


    /**
     * 提交已记录的曝光统计
     */
    @Override
    public void refresh() {
        RecommendStatReporter.flushStatUrls(exposedIds, dspStats, getContext());
    }

    @Override
    protected void onItemRemoved(int position) {
        RecommendStatReporter.reportItemExit(recommendItems, position, exposeTimes, exposedIds, dspStats, getContext());
    }

    @Override
    public void setData(List<RecommendItemModel> recommendItemModels) {
        // Empty or null data hides the view and returns before the existing children or items are
        // touched.
        if (recommendItemModels == null || recommendItemModels.isEmpty()) {
            this.setVisibility(View.GONE);
            return;
        }
        this.setVisibility(View.VISIBLE);
        //清空所有素材
        removeAllViews();
        this.recommendItems = recommendItemModels;
        addTitleView();

        itemViews.clear();
        for (int i = 0; i < recommendItems.size(); i++) {
            // Only the last item is flagged, which hides its separator.
            if (i == recommendItems.size() - 1) {
                setItemFollowed(i, true);
            } else {
                setItemFollowed(i, false);
            }

        }
        // Applies day or night colors to the new header and to every new item.
        updateTitleColor();
    }

    @Override
    protected void addTitleView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        titleView = inflater.inflate(R.layout.content_recommand_title, this, false);
        titleTextView = (TextView) titleView.findViewById(R.id.comment_divider_tv);
        headDividerLine = titleView.findViewById(R.id.head_divider_line);
        //设置文字
        titleTextView.setText(getResources().getString(R.string.article_recommad));
        this.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void setItemFollowed(int position, boolean isLast) {
        RecommendItemModel recommendItemModel = null;
        // An out-of-range position gives a null model, and bind then leaves that item view empty,
        // but it is still added.
        if (position >= 0 && position < recommendItems.size()) {
            recommendItemModel = recommendItems.get(position);
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        ArticleContentRecommendItemView itemView = (ArticleContentRecommendItemView) inflater.inflate(R.layout.article_content_recommand_layout, this, false);
        //点击
        itemView.setOnClickListener(this);
        itemView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                dspMacroListener.onTouch(view, motionEvent);
                // Returning false lets the touch continue to the view's own handling, so the click
                // listener still fires after the macro listener sees the event.
                return false;
            }
        });

        itemView.bind(position, recommendItemModel, isLast);

        this.addView(itemView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        itemViews.add(itemView);
    }

    @Override
    public void clearData() {
        // Despite the name, this only refreshes the add-channel icons of block items from
        // BlockManager. It does nothing when the item views and items are out of step.
        if (recommendItems == null || itemViews == null) {
            return;
        }

        if (itemViews.size() != recommendItems.size()) {
            return;
        }

        for (int i = 0; i < recommendItems.size(); i++) {
            RecommendItemModel item = recommendItems.get(i);
            if (item.isBlock()) {
                ArticleContentRecommendItemView recommendItemView = itemViews.get(i);
                BlockInfoModel blockInfoModel = item.getBlock_info();
                String pk = null;
                if (blockInfoModel != null) {
                    pk = blockInfoModel.getPk();
                }
                if (!TextUtils.isEmpty(pk)) {
                    recommendItemView.setRecommendedBlockSubcribeState(BlockManager.getInstance().isBlocked(pk));
                }
            }
        }
    }

    @Override
    public void updateTitleColor() {
        // Returns before the header exists, so calling this before setData does nothing.
        if (titleView == null || titleTextView == null) {
            return;
        }
        for (ArticleContentRecommendItemView view : itemViews) {
            view.applyTheme();
        }

        super.updateTitleColor();
        if (PersonalizeSettings.isNightMode(this.getContext())) {
            //设置文字
            titleTextView.setTextColor(getResources().getColor(R.color.sylato_white_title_color_night));
            headDividerLine.setBackgroundColor(getResources().getColor(R.color.flock_item_divider_night_color));
        } else {
            //设置文字
            titleTextView.setTextColor(getResources().getColor(R.color.sylato_title_color));
            headDividerLine.setBackgroundColor(getResources().getColor(R.color.flock_item_divider_day_color));
        }
    }

    @Override
    public void onClick(View v) {
        // Both the item row and its add-channel button carry the position as an Integer tag set in
        // bind. Views without one are ignored.
        if (itemListener == null) {
            return;
        }
        Integer position = null;
        Object objTag = v.getTag();
        if (objTag instanceof Integer) {
            position = (Integer) objTag;
        }
        if (position == null) {
            return;
        }
        // Tracked before the id switch, so every tagged click counts, including ones that reach
        // the default branch.
        AnalyticsManager.getInstance().trackEvent(this.getContext(), "ArticleRecommendClick", "ArticleRecommendClick");

        switch (v.getId()) {
            //点击进入图集、视频、文章等列表界面
            case R.id.article_content_recommemd_parent: {
                // The item may be null for a bad position; it is still passed to the listener, and
                // the read-state pk is recorded only when it exists.
                RecommendItemModel recommendItem = getItem(position);
                if (recommendItem != null) {
                    ReadStateRecoder.getInstance().setPkList(v, recommendItem.getPk());
                }
                itemListener.jumpRecommendChannel(recommendItem, v);
                break;
            }
            case R.id.recommand_add_channel: {
                if (!(v instanceof ImageView)) {
                    return;
                }
                //订阅频道、收藏 etc
                itemListener.followChannel(getItem(position), (ImageView) v);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void release() {
        // Each item view cancels its image loads before the children are removed.
        super.release();
        if (itemViews != null) {
            for (ArticleContentRecommendItemView itemView : itemViews) {
                itemView.recycle();
            }
        }
        removeAllViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow so the bus holds this view only while
        // it is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called by greenrobot EventBus on the main thread. The "article_recommend" value triggers
     * show() only while no item views have been built yet, so a filled list is never rebuilt by
     * this event.
     */
    public void onEventMainThread(AdStringHolder holder) {
        if (holder == null || TextUtils.isEmpty(holder.getValue())) {
            return;
        }
        if ("article_recommend".equals(holder.getValue())) {
            if (itemViews != null && !itemViews.isEmpty()) {
                return;
            }
            show();
        }
    }
}
