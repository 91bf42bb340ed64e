package com.zalrito.SYLATO_Phone.view.featurepro;

import android.view.View;

import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;

/**
 * 功能流点击事件监听
 *
 */
public interface FeatureProClickListener {
    /**
     * 功能流item点击事件
     * @param view  item布局
     * @param item  功能流模型数据
     */
    void onItemClick2(View view, RecommendItemModel item);

    /**
     * 功能流点击链接事件
     * @param view  点击的view
     * @param url   链接地址
     */
    void onLinkClick(View view, String url);
}
