/*
 * Holds the last AppGetFeatureResult and reads display settings out of it: title visibility, the
 * more and next links, and the diy image, title background colour and icon style. When the result
 * is unset, each reader returns false or null, so callers must handle null strings. After
 * setFeatureResult replaces the result, every later read sees the new one.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigDiyModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetFeatureResult;

import java.util.List;

public class FeatureProData {
    private AppGetFeatureResult featureResult;

    public final AppGetFeatureResult getFeatureResult() {
        return featureResult;
    }

    public final void setFeatureResult(AppGetFeatureResult appGetFeatureResult) {
        this.featureResult = appGetFeatureResult;
    }

    public boolean shouldHideTitle(){
        boolean isHide = false;
        if (featureResult != null) {
            BlockInfoModel blockInfoModel = featureResult.getBlockInfo();
            if (blockInfoModel != null) {
                // Defaults to false, so the title is shown unless the block info asks to hide it.
                isHide = blockInfoModel.isHideFeatureTitle();
            }
        }
        return isHide;
    }

    public String getMoreUrl(){
        String moreUrl = null;
        if (featureResult != null) {
            List<RecommendModel> recommendModelList = featureResult.getRecommendModels();
            if (recommendModelList != null && !recommendModelList.isEmpty()) {
                // Only the first recommend model is consulted; more links on later entries are
                // ignored.
                RecommendModel recommendModel = recommendModelList.get(0);
                if (recommendModel != null) {
                    moreUrl = recommendModel.getMore_url();
                }
            }
        }
        return moreUrl;
    }

    public String getNextUrl(){
        String nextUrl = null;
        if (featureResult != null) {
            ChannelUrlModel channelUrlModel = featureResult.getInfoUrlModel();
            nextUrl = (channelUrlModel != null)? channelUrlModel.getNext_url() : nextUrl ;
        }
        return nextUrl;
    }

    String getDiyImageUrl(){
        String imageUrl = null;
        if (featureResult != null) {
            IpadConfigDiyModel diyModel = featureResult.getBlockInfo().getDiy();
            if (diyModel != null) {
                boolean isAD = diyModel.isAD();
                // Advert blocks use the background image url and others use the title image url;
                // for example, isAD true returns getBgimage_url().
                imageUrl = (isAD)?diyModel.getBgimage_url():diyModel.getTitle_image_url();
            }
        }
        return imageUrl;
    }

    public String getTitleBgColor(){
        String color = null ;
        if (featureResult != null) {
            IpadConfigDiyModel diyModel = featureResult.getBlockInfo().getDiy();
            color = (diyModel != null)? diyModel.getTitle_bg_color() : color ;
        }
        return color;
    }

    public String getBgImageIconStyle(){
        String iconStyle = null;

        if (featureResult != null) {
            IpadConfigDiyModel diyModel = featureResult.getBlockInfo().getDiy();
            iconStyle = (diyModel != null)? diyModel.getBgimage_icon_style() : iconStyle;
        }

        return iconStyle;
    }
}
