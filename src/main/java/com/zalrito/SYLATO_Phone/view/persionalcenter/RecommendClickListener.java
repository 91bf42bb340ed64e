/*
 * Callback for a click on a promoted item in the sidebar list, given that item's model.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;

/**
 * 侧边栏中刊物推广列表条目点击监听
 */
public interface RecommendClickListener {
    void onRecommendClick(RecommendItemModel recommendItemModel);
}
