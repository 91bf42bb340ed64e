/*
 * Abstract vertical base for article recommendation lists. It holds the item list, the item and
 * DSP listeners, and the exposure bookkeeping shared with subclasses, which supply data binding,
 * clicks and exposure handling. show adds the title row once, makes the view visible and colours
 * the title; updateTitleColor can be called again after a theme change. release drops the listener
 * and items, clears the DSP stats and removes every child view.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.DSPStatModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.components.dsp.DspTouchListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecommendView extends LinearLayout implements View.OnClickListener {


    protected View titleView;
    protected TextView titleTextView;

    // 推荐列表数据
    protected List<RecommendItemModel> recommendItems;
    protected OnRecommendItemListener itemListener;

    // DSP相关
    protected DspTouchListener dspMacroListener;
    /**
     * These three collections are final and created here, so they are never null; release clears
     * only dspStats, and clearExposeTimes clears only exposeTimes.
     */
    protected final List<DSPStatModel> dspStats = new ArrayList<>();
    protected final List<String> exposedIds = new ArrayList<>();
    /**
     * SparseArray keys are ints, so exposure times are kept per int key, such as a position,
     * without boxing the key.
     */
    protected final SparseArray<Long> exposeTimes = new SparseArray<>();

    public BaseRecommendView(Context context) {
        super(context);
        setupOrientation();
    }

    public BaseRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupOrientation();
    }

    /**
     * 设置布局方向
     */
    protected void setupOrientation() {
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * 添加标题视图
     */
    protected void addTitleView() {
        // Inflated with this view as parent so the layout's params resolve, but not attached,
        // since addView below adds it with explicit params.
        titleView = LayoutInflater.from(getContext()).inflate(R.layout.content_recommand_title, this, false);
        titleTextView = titleView.findViewById(R.id.comment_divider_tv);
        titleTextView.setText(getResources().getString(R.string.article_recommad));
        addView(titleView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setOnItemClickListener(OnRecommendItemListener listener) {
        this.itemListener = listener;
    }

    public void clearExposeTimes() {
        if (exposeTimes != null) {
            exposeTimes.clear();
        }
    }
    /**
     * 更新标题颜色
     */
    public void updateTitleColor() {
        // titleView is null until show has run, so nothing is coloured before then.
        if (titleView == null) {
            return;
        }
        if (PersonalizeSettings.isNightMode(getContext())) {
            titleTextView.setTextColor(getResources().getColor(R.color.list_title_unread_night_color));
        } else {
            titleTextView.setTextColor(getResources().getColor(R.color.sylato_title_color));
        }
    }

    /**
     * 获取推荐项
     */
    protected RecommendItemModel getItem(int position) {
        // Returns null for a null list or any position outside 0..size-1, so callers must handle
        // null.
        if (recommendItems == null || position < 0 || position >= recommendItems.size()) {
            return null;
        }
        return recommendItems.get(position);
    }

    /**
     * 设置DSP事件监听器
     */
    public void setItemOnDspMacroListener(DspTouchListener listener) {
        this.dspMacroListener = listener;
    }

    public void release() {
        this.itemListener = null;
        if (recommendItems != null) {
            // Clears the stored list object itself before dropping the reference.
            recommendItems.clear();
            recommendItems = null;
        }
        if (dspStats != null) {
            dspStats.clear();
        }
        // Removes the title row too, but titleView stays set, so a later show returns early and
        // does not add the title back.
        removeAllViews();
    }

    public void show() {
        if (titleView != null) {
            // Makes show idempotent: a second call neither adds a second title nor recolours it.
            return; // 已显示
        }
        addTitleView();
        setVisibility(View.VISIBLE);
        updateTitleColor();
    }

    public abstract void refresh();

    public abstract void onItemClick(int position);

    @Override
    public void onClick(View v) {
    }

    protected abstract void setItemFollowed(int position, boolean isFollowed);

    public abstract void setData(List<RecommendItemModel> models);

    public abstract void onItemExpose(int position);

    public abstract void clearData();

    protected abstract void onItemBind(int position);

    protected abstract void onItemRemoved(int position);

    /**
     * 推荐项点击监听器接口
     */
    public interface OnRecommendItemListener {
        /**
         * 推荐频道跳转
         */
        void jumpRecommendChannel(@Nullable RecommendItemModel model, View view);

        /**
         * 关注频道
         */
        void followChannel(@Nullable RecommendItemModel model, ImageView followButton);
    }
}
