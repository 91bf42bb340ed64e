/*
 * Maps a card wrapper to view type 1 when it has a normal model (even with a more-category model),
 * to 2 with only a more-category model, else 1.
 */
package com.zalrito.SYLATO_Phone.view.discover.recommend;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.DiscoverTabRecommendItemModel;

/**
 * 用于判断推荐分类中的item类型
 */
public class RecommendItemTypes {
    public static int getItemViewType(@NonNull DiscoverTabRecommendItemModel itemModel) {
        if (itemModel.getDiscoveryTabRecommendNormalModel() != null) {
            return 1;
        } else if (itemModel.getMoreCategoryRecommendModel() != null) {
            return 2;
        }
        return 1;
    }
}
