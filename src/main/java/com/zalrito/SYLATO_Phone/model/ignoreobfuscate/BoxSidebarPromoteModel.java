/*
 * Sidebar entry of the header type that holds one RecommendItemModel. The constructor fixes the
 * type to isHeader, so isAdHeader is true for instances made with it.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;

public class BoxSidebarPromoteModel extends BoxSidebarBaseModel {
    public BoxSidebarPromoteModel(){
        super(BoxSidebarMenuType.isHeader);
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

}
