/*
 * Tracks impressions of recommendation items through lists and a position-to-time map that the
 * caller owns. recordImpression queues the read and ad show URLs with sendDelayed the first time a
 * position appears. reportItemExit cancels them if the item leaves within two seconds, and
 * flushStatUrls cancels everything still held and empties the lists.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.model.apimodel.DSPStatModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.utils.UrlUtils;
import com.zalrito.SYLATO_Phone.view.article.tools.RecommendUtil;

import java.util.List;

public class RecommendStatReporter {

    public static void recordImpression(List<RecommendItemModel> datas, int position, @NonNull SparseArray<Long> positionTime,
                                        @NonNull List<String> statUrlList, @NonNull List<DSPStatModel> dspStatList,
                                        @NonNull Context context) {
        // Example: with 3 items, position 3 returns here and position 2 proceeds.
        if (datas == null || datas.size() < position + 1) {
            return;
        }

        RecommendItemModel itemModel = datas.get(position);
        if (itemModel == null) {
            return;
        }
        Long exposeTime = positionTime.get(position);
        // The first exposure time is kept and recorded before sending. An item scrolled back into
        // view is not reported again until reportItemExit removes its entry.
        if (exposeTime != null) {//已存在上一次的曝光时间记录
            return;
        }
        positionTime.put(position, System.currentTimeMillis());

        reportStatRead(itemModel, statUrlList, context);
        reportContentStatRead(itemModel, statUrlList, context);
        reportDspShow(itemModel, dspStatList, context);
    }

    private static void reportStatRead(@NonNull RecommendItemModel itemModel,
                                       @NonNull List<String> statUrlList, @NonNull Context context) {
        // The attributed URL is both sent and stored, so cancelStatRead must compute the same form
        // to find it. The list also deduplicates positions that share a URL.
        String statumenu = UrlUtils.getAttributedUrl(itemModel.getStat_read_url());
        if (TextUtils.isEmpty(statumenu) || statUrlList.contains(statumenu)) {
            return;
        }
        EventStatManager.getInstance(context).sendDelayed(statumenu);
        statUrlList.add(statumenu);
    }

    private static void reportContentStatRead(@NonNull RecommendItemModel itemModel,
                                              @NonNull List<String> statUrlList, @NonNull Context context) {
        // A second read URL, taken from the item's content special info, is sent and tracked the
        // same way.
        SpecialInfoModel specialInfoModel = RecommendUtil.getContentSpecialInfo(itemModel);
        if (specialInfoModel == null) {
            return;
        }
        String statArticle = UrlUtils.getAttributedUrl(specialInfoModel.getStat_read_url());
        if (TextUtils.isEmpty(statArticle) || statUrlList.contains(statArticle)) {
            return;
        }
        EventStatManager.getInstance(context).sendDelayed(statArticle);
        statUrlList.add(statArticle);
    }

    private static void reportDspShow(@NonNull RecommendItemModel itemModel,
                                      @NonNull List<DSPStatModel> dspStatList, @NonNull Context context) {
        DSPStatModel dspStatInfo = itemModel.getDspStatInfo();
        // DSP models are deduplicated with List.contains, which uses equals. A model is recorded
        // only when it has show URLs, and each URL is sent after attribution.
        if (dspStatInfo == null || dspStatList.contains(dspStatInfo)) {
            return;
        }
        List<String> statShowUrlArray = dspStatInfo.getStatShowUrlArray();
        if (statShowUrlArray != null && !statShowUrlArray.isEmpty()) {
            dspStatList.add(dspStatInfo);
            for (String statShowUrl : statShowUrlArray) {
                String dspShowUrl = UrlUtils.getAttributedUrl(statShowUrl);
                EventStatManager.getInstance(context).sendDelayed(dspShowUrl);
            }
        }
    }

    /**
     * Calls cancel for every URL still held in either list, then clears both lists.
     */
    public static void flushStatUrls(@NonNull List<String> statUrlList, @NonNull List<DSPStatModel> statDSPList, @NonNull Context context) {
        sendPendingUrls(statUrlList, context);
        sendPendingDspUrls(statDSPList, context);
    }

    private static void sendPendingUrls(@NonNull List<String> statUrlList, @NonNull Context context) {
        if (!statUrlList.isEmpty()) {
            for (int index = 0; index < statUrlList.size(); index++) {
                String statUrl = statUrlList.get(index);
                EventStatManager.getInstance(context).cancel(statUrl);
            }
            statUrlList.clear();
        }
    }

    private static void sendPendingDspUrls(@NonNull List<DSPStatModel> dspStatModelList, @NonNull Context context) {
        if (!dspStatModelList.isEmpty()) {
            for (int i = 0; i < dspStatModelList.size(); i++) {
                DSPStatModel dspStatModel = dspStatModelList.get(i);
                // DSP models without show URLs are skipped, but the clear below still removes
                // them.
                List<String> statShowUrlArray = dspStatModel.getStatShowUrlArray();
                if (statShowUrlArray == null || statShowUrlArray.isEmpty()) {
                    continue;
                }
                for (String statShowUrl : statShowUrlArray) {
                    EventStatManager.getInstance(context).cancel(UrlUtils.getAttributedUrl(statShowUrl));
                }
            }
            dspStatModelList.clear();
        }
    }

    public static void reportItemExit(List<RecommendItemModel> recommendModels, int position, @NonNull SparseArray<Long> mPositionMap,
                                      List<String> mStatReadUrlList, @NonNull List<DSPStatModel> statDSPList, @NonNull Context context) {
        //用户快速滑动时过滤
        Long exposeTime = mPositionMap.get(position);
        if (exposeTime == null) {
            exposeTime = 0L;
        }

        if (System.currentTimeMillis() - exposeTime > 2000L) {
            return;
        }

        cancelStatRead(recommendModels, position, mStatReadUrlList, context);
        cancelDspStat(recommendModels, position, statDSPList, context);
        // Removing the record lets recordImpression report this position again the next time it
        // appears.
        mPositionMap.remove(position);
    }

    private static void cancelStatRead(List<RecommendItemModel> recommendModels, int position,
                                       List<String> mStatReadUrlList, @NonNull Context context) {
        if (mStatReadUrlList == null || mStatReadUrlList.isEmpty() || recommendModels == null) {
            return;
        }

        if (position < 0 || position >= recommendModels.size()) {
            return;
        }

        RecommendItemModel itemModel = recommendModels.get(position);
        if (itemModel == null) {
            return;
        }
        //移除统计read
        String mostStatReadUrl = UrlUtils.getAttributedUrl(itemModel.getStat_read_url());
        // cancel runs only for a URL actually removed from the list, so a URL never recorded or
        // already withdrawn is not touched.
        if (!TextUtils.isEmpty(mostStatReadUrl) && mStatReadUrlList.remove(mostStatReadUrl)) {
            EventStatManager.getInstance(context).cancel(mostStatReadUrl);
        }

        SpecialInfoModel specialInfoModel = RecommendUtil.getContentSpecialInfo(itemModel);
        if (specialInfoModel != null) {
            String statArticle = UrlUtils.getAttributedUrl(specialInfoModel.getStat_read_url());
            if (!TextUtils.isEmpty(statArticle) && mStatReadUrlList.remove(statArticle)) {
                EventStatManager.getInstance(context).cancel(statArticle);
            }
        }
    }

    private static void cancelDspStat(List<RecommendItemModel> recommendModels, int position,
                                      List<DSPStatModel> statDSPList, @NonNull Context context) {
        if (statDSPList == null || statDSPList.isEmpty() || recommendModels == null) {
            return;
        }
        if (position < 0 || position >= recommendModels.size()) {
            return;
        }

        RecommendItemModel recommendModel = recommendModels.get(position);
        if (recommendModel == null) {
            return;
        }
        //取消投放统计
        DSPStatModel dspStatInfo = recommendModel.getDspStatInfo();
        // Removal by equals means each DSP model is cancelled at most once; a model absent from
        // the list stops here.
        if (dspStatInfo == null || !statDSPList.remove(dspStatInfo)) {
            return;
        }
        List<String> statShowUrlArray = dspStatInfo.getStatShowUrlArray();
        if (statShowUrlArray == null || statShowUrlArray.isEmpty()) {
            return;
        }
        for (String statShowUrl : statShowUrlArray) {
            String dspShowUrl = UrlUtils.getAttributedUrl(statShowUrl);
            if (!TextUtils.isEmpty(dspShowUrl)) {
                EventStatManager.getInstance(context).cancel(dspShowUrl);
            }
        }
    }

}
