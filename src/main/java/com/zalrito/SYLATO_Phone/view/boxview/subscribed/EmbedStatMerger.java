/*
 * Copies the DSP stat info from a recommend item's special info onto the embed video's cover
 * button, under its open info's special info. Missing open info or special info on the button is
 * created and attached. Anything else missing (either model, the source special info, the stat
 * info or the cover button) returns the video model untouched. The embed model passed in is
 * changed in place and returned.
 */
package com.zalrito.SYLATO_Phone.view.boxview.subscribed;

import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.model.apimodel.ButtonStatisticsModel;
import com.zalrito.SYLATO_Phone.model.apimodel.DSPStatModel;
import com.zalrito.SYLATO_Phone.model.apimodel.EmbedVideoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;

/**
 * 合并 EmbedVideoModel 和 RecommendItemModel 的 dsp 监测信息
 */
public final class EmbedStatMerger {

    public static EmbedVideoModel mergeEmbedStat(@Nullable RecommendItemModel recommendItemModel, @Nullable EmbedVideoModel embedVideoModel) {
        //传入的Model为空，不做任何处理
        if(recommendItemModel == null || embedVideoModel == null){
            return embedVideoModel;
        }
        SpecialInfoModel specialInfoModel = recommendItemModel.getSpecialInfoModel();
        if(specialInfoModel == null){//模型为null则不做任何处理
            return embedVideoModel;
        }
        DSPStatModel dspStatInfo = specialInfoModel.getDspStatInfo();

        ButtonStatisticsModel coverButton = embedVideoModel.getCoverButton();
        if(dspStatInfo == null || coverButton == null){
            return embedVideoModel;
        }

        RecommendItemModel openInfo = coverButton.getOpenInfo();
        if(openInfo == null){
            // New objects are attached to the button only at the end, after the stat info has been
            // set on them.
            openInfo = new RecommendItemModel();
        }
        SpecialInfoModel openSpecialInfo = openInfo.getSpecialInfoModel();
        if(openSpecialInfo == null){
            openSpecialInfo = new SpecialInfoModel();
        }
        openSpecialInfo.setDspStatInfo(dspStatInfo);
        openInfo.setSpecialInfoModel(openSpecialInfo);
        coverButton.setOpenInfo(openInfo);
        return embedVideoModel;
    }
}
