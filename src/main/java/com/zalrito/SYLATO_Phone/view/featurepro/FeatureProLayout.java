/*
 * Maps a recommend item to a layout flag plus the thumbnail list that layout needs.
 * fromRecommendItem reads the article's item type and takes thumbnails from the article or, when
 * it has none, from the item. It then switches on the type. Image types go through buildLayout,
 * which falls back to a layout with fewer images when too few thumbnails exist. Flag 8 with null
 * medias is the fallback for unknown or empty types.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;

import java.util.List;

public class FeatureProLayout {
    public final int layoutFlag;
    public final List<ArticleMediaModel> medias;

    FeatureProLayout(int layoutFlag, List<ArticleMediaModel> medias) {
        this.layoutFlag = layoutFlag;
        this.medias = medias;
    }

    public static @Nullable
    FeatureProLayout fromRecommendItem(RecommendItemModel itemModel) {
        if (itemModel == null) {
            return new FeatureProLayout(8, null);
        }

        ArticleModel articleModel = itemModel.getArticle();
        if (articleModel == null) {
            // Unlike a null item, a null article yields null rather than the fallback layout, so
            // callers must null-check the return value.
            return null;
        }

        String itemType = articleModel.getSpecial_info().getItem_type();

        if (TextUtils.isEmpty(itemType)) {
            return new FeatureProLayout(8, null);
        }

        List<ArticleMediaModel> medias = articleModel.getThumbnail_medias();

        if (medias == null || medias.isEmpty()) {
            medias = itemModel.getThumbnail_medias();
        }


        switch (itemType){
            default: return new FeatureProLayout(8, null);
            case "3_b": return buildLayout(medias, 3);
            case "1": return buildLayout(medias, 1);
            case "6": return buildLayout(medias, 6);
            case "1_lv": return new FeatureProLayout(256, null);
            case "1_lv_s": return new FeatureProLayout(512, null);
            case "1_b": return new FeatureProLayout(128, null);
            case "1_v": return new FeatureProLayout(64, null);
            case "1_q": return new FeatureProLayout(16, null);
            case "0_tl": return new FeatureProLayout(32, null);
            case "1_f": return new FeatureProLayout(2048, null);
        }
    }

    // 根据缩略图数量和该类型允许的最多图片数选择布局
    private static FeatureProLayout buildLayout(@Nullable List<ArticleMediaModel> medias, int maxCount){
        // A null list counts as -1, so no threshold matches and flag 8 results. Example: 4
        // thumbnails with maxCount 6 fail the first test and return flag 2; 2 thumbnails with
        // maxCount 3 return flag 4.
        int thumbCount = (medias != null)?medias.size():-1;

        if (thumbCount >= 6 && maxCount >= 6) {
            return new FeatureProLayout(1024, medias);
        }

        if (thumbCount >= 3 && maxCount >= 3) {
            return new FeatureProLayout(2, medias);
        }

        if (thumbCount >= 1 && maxCount >= 1) {
            return new FeatureProLayout(4, medias);
        }
        return new FeatureProLayout(8, null);
    }
}
