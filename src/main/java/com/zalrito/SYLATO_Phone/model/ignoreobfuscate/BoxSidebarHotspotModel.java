/*
 * Sidebar entry of the hotspot type that holds one RecommendItemModel. The constructor fixes the
 * type to isContentHotspot, so isHotspot is true for every instance made with it.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import android.os.Parcel;

import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;

public class BoxSidebarHotspotModel extends BoxSidebarBaseModel {
    public BoxSidebarHotspotModel() {
        super(BoxSidebarMenuType.isContentHotspot);
    }

    /**
     * 孙菜单模型对应的推荐item模型
     */
    private  RecommendItemModel recommendItemModel;

    /**
     * 获取当前盒子孙菜单对应的推荐item模型
     */
    final public RecommendItemModel getRecommendItemModel() {
        return recommendItemModel;
    }

    /**
     * 设置孙菜单对应的推荐item模型
     * @param recommendItemModel 推荐item模型
     */
    final public void setRecommendItemModel(RecommendItemModel recommendItemModel) {
        this.recommendItemModel = recommendItemModel;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
