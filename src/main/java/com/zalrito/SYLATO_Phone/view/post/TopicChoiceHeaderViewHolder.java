/*
 * Looks up the selection-list header views once by id when the holder is built and exposes them as
 * public fields for whatever binds the header to set. The views are the banner loop, tip text,
 * no-content tip, grid area, divider and retry button inside the header container.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.components.AutoLoopSwitchView;

/**
 * function 精选帖子列表头部
 */

public class TopicChoiceHeaderViewHolder extends RecyclerView.ViewHolder {

    /**
     * 头部view
     */
    public LinearLayout headerContainer;
    /**
     * 精选轮播图
     */
    public AutoLoopSwitchView loopSwitchView;
    /**
     * 精选提示文字
     */
    public TextView headerTips;
    /**
     * 无内容提示
     */
    public LinearLayout noContentTip;
    /**
     * 头部内容区域
     */
    public AutoAdjustFrameLayout gridContainer;
    /**
     * 头部分割线
     */
    public View headerDivider;
    /**
     * 重试按钮
     */
    public TextView retryView;

    /**
     * Each lookup is cast to the field's type, so the layout must use these ids with matching view
     * types; an id missing from the layout leaves its field null.
     */
    public TopicChoiceHeaderViewHolder(View itemView) {
        super(itemView);
        this.headerContainer = (LinearLayout) itemView.findViewById(R.id.post_list_choice_header_view);
        this.loopSwitchView = (AutoLoopSwitchView) itemView.findViewById(R.id.post_list_choice_loop_switch_view);
        this.headerTips = (TextView) itemView.findViewById(R.id.post_list_choice_header_tips);
        this.noContentTip = (LinearLayout) itemView.findViewById(R.id.post_list_nocontent_tip);
        this.gridContainer = (AutoAdjustFrameLayout) itemView.findViewById(R.id.post_list_choice_grid_view);
        this.headerDivider = itemView.findViewById(R.id.post_list_header_divider);
        this.retryView = (TextView) itemView.findViewById(R.id.post_list_header_retry_view);
    }
}
