/*
 * Chooses the height-to-width ratio of a card's media. The default is 9:16 or 1:1.5, and it is
 * replaced by the media's own height over width only when the caller asks for that and the value
 * lies in (0, 0.9]. The two-argument form always uses the 9:16 default.
 */
package com.zalrito.SYLATO_Phone.view.newsitem;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;

/**
 * SYLATO 图片比例显示逻辑
 */

public final class MediaRatioUtils {

    public static float getMediaRatio(ArticleMediaModel mediaModel,boolean useSelfRatio){
        return getMediaRatio(mediaModel,true,useSelfRatio);
    }

    public static float getMediaRatio(ArticleMediaModel mediaModel,boolean defaultHeightShort,boolean useSelfRatio){
        float ratio = 1.0f / 1.5f;
        if(defaultHeightShort){
            ratio = 9f / 16f;
        }
        boolean usingSelfRatio = useSelfRatio && mediaModel != null && mediaModel.getW() > 0;
        if(!usingSelfRatio){
            return ratio;
        }
        float self = (float)mediaModel.getH() / (float)mediaModel.getW();
        // For example, w=1000 and h=600 give 0.6, which is used, while h=1000 gives 1.0 and falls
        // back to the default.
        if(self <= 0 || self > 0.9f){
            return ratio;
        }
        return self;
    }
}
