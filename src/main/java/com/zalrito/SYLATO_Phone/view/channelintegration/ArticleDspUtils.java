/*
 * Classifies an article into a numeric display type and swaps DSP or third-party ad items into an
 * article list. getArticleType checks flags in a fixed order, then string fields of the special
 * info, and the first match wins. replaceWithDspArticle picks a replacement for one list slot and
 * writes it back into the list. It tries the DspSs result first, then the article-detail result,
 * then third-party ad models. mergeDspResults folds a later result into an earlier one by
 * appending ad lists and positions, then dropping ads whose pk repeats.
 */
package com.zalrito.SYLATO_Phone.view.channelintegration;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.QQGdtAdModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ThirdPartyAdModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppDSPArticleResult;
import com.zalrito.SYLATO_Phone.view.components.gdt.GdtAdManager;
import com.zalrito.SYLATO_Phone.view.components.mediation.csj.AdDispatchUtils;

import java.util.ArrayList;
import java.util.List;

public class ArticleDspUtils {

    /**
     * Returns 0 for a null article, for one that sets none of the four flags and has no special
     * info, and when nothing matches. Order settles overlaps: an article that is both to-top and
     * daily-focus gets 16, and one with open type "zsa" gets 2 even if its item type is "1_ev".
     */
    public static int getArticleType(ArticleModel articleModel) {
        if (articleModel == null) {
            return 0;
        }

        if (articleModel.isToTop()) {
            return 16;
        }

        if (articleModel.isDailyFocus()) {
            return 13;
        }
        if (articleModel.isFlockRecommend()) {
            return 14;
        }
        if (articleModel.isArticleGroup()) {
            return 1;
        }

        // Special-info checks run only for articles that match none of the flags above.
        SpecialInfoModel specialInfoModel = articleModel.getSpecial_info();
        if (specialInfoModel == null) {
            return 0;
        }

        if (TextUtils.equals("1_v_gg", specialInfoModel.getItem_type())) {
            return 15;
        }

        if (TextUtils.equals("1_v_d", specialInfoModel.getItem_type())) {
            return 5;
        }

        // The open type is tested between item-type checks, so "zsa" outranks every item type
        // tested after it but not "1_v_gg" or "1_v_d".
        if (TextUtils.equals("zsa", specialInfoModel.getOpen_type())) {
            return 2;
        }

        if (TextUtils.equals("1_vr_ad", specialInfoModel.getItem_type())) {
            return 3;
        }

        if (TextUtils.equals("1_ev", specialInfoModel.getItem_type())) {
            return 4;
        }

        if (TextUtils.equals("rolling_topic", specialInfoModel.getItem_type())) {
            return 8;
        }

        if (TextUtils.equals("recommended", specialInfoModel.getItem_type())) {
            return 6;
        }

        if (TextUtils.equals("hot_topic", specialInfoModel.getItem_type())) {
            return 7;
        }

        if (TextUtils.equals("1_w", specialInfoModel.getItem_type())) {
            return 9;
        }

        // Both the "carousel" open type and the "1_c" item type give 10.
        if (TextUtils.equals("carousel", specialInfoModel.getOpen_type())) {
            return 10;
        }

        if (TextUtils.equals("1_c", specialInfoModel.getItem_type())) {
            return 10;
        }

        if (TextUtils.equals("1_b_xf", specialInfoModel.getItem_type())) {
            return 12;
        }

        // The GdtAdManager check runs last, so any item type or open type matched above takes
        // precedence.
        if(GdtAdManager.isGdtItem(specialInfoModel)) {
            return 11;
        }

        return 0;
    }


    /**
     * Returns null for a null list, a position outside 0..size-1, or a null slot. Otherwise it
     * returns the item now at that slot, which is the original article when no replacement
     * applies. Any replacement is stored into articles, so the caller's list changes in place.
     */
    public static ArticleModel replaceWithDspArticle(AppDSPArticleResult dspArticleResultFromArticleDetail, AppDSPArticleResult dspArticleResultFromDspSs,
                                                     List<ArticleModel> articles, int position) {
        if (articles == null) return null;
        if (articles.size() <= position || position < 0) return null;

        ArticleModel article = articles.get(position);
        if (article == null) {
            return null;
        }

        // The DspSs result is consulted for every article, before and regardless of hasDspAd, and
        // its picture model is preferred over its general model at the same position.
        if ((dspArticleResultFromDspSs != null)) {
            ArticleModel dspPicModel = dspArticleResultFromDspSs.getPicDspModel(position);
            if (dspPicModel == null) {
                dspPicModel = dspArticleResultFromDspSs.getDspModel(position);
            }

            if (dspPicModel != null) {
                articles.set(position, dspPicModel);
                return dspPicModel;
            }
        }

        // The article-detail result and the third-party fallbacks are used only when the article
        // has special info that is not marked isNodsp.
        if (hasDspAd(article)) {
            if (dspArticleResultFromArticleDetail != null) {
                ArticleModel dspPicModel = dspArticleResultFromArticleDetail.getPicDspModel(position);
                if (dspPicModel == null) {
                    dspPicModel = dspArticleResultFromArticleDetail.getDspModel(position);
                }

                if (dspPicModel != null) {
                    articles.set(position, dspPicModel);
                    return dspPicModel;
                }

                // Reached only when the detail result has neither a picture nor a general model
                // for this position.
                ThirdPartyAdModel thirdPartyAdModel = dspArticleResultFromArticleDetail.getIntegratedChannelPartnerAd();
                if (thirdPartyAdModel != null) {
                    // The AdDispatchUtils conversion is tried first and the GDT model held
                    // directly in thirdPartyAdModel is the fallback; each must report this
                    // position as available. Example: at position 4, if the dispatched model
                    // rejects 4 but getQqGdtAdModel accepts it, slot 4 receives the GdtAdManager
                    // conversion.
                    QQGdtAdModel qqGdtAdModel = AdDispatchUtils.getThirdPartyAdModel(thirdPartyAdModel);
                    if (qqGdtAdModel != null && qqGdtAdModel.isAdPositionAvailable(position)) {
                        ArticleModel thirdPartyAdItem = AdDispatchUtils.toArticleModel(qqGdtAdModel);
                        articles.set(position, thirdPartyAdItem);
                        return thirdPartyAdItem;
                    }

                    QQGdtAdModel gdtAdModel = thirdPartyAdModel.getQqGdtAdModel();
                    if (gdtAdModel != null && gdtAdModel.isAdPositionAvailable(position)) {
                        ArticleModel thirdPartyAdItem = GdtAdManager.toArticleModel(gdtAdModel);
                        articles.set(position, thirdPartyAdItem);
                        return thirdPartyAdItem;
                    }
                }
            }
        }
        return article;
    }

    /**
     * Uses the same picture-then-general lookup as replaceWithDspArticle, but through the NoExpose
     * getters keyed by realImpId and position. It never touches an article list, and the result
     * argument must be non-null because it is dereferenced without a check.
     */
    public static ArticleModel getDspArticleNoExpose(AppDSPArticleResult dspArticleResultFromArticleDetail, int realImpId, int position) {
        ArticleModel dspPicModel = dspArticleResultFromArticleDetail.getPicDspModelNoExpose(realImpId, position);
        if (dspPicModel == null) {
            dspPicModel = dspArticleResultFromArticleDetail.getDspModelNoExpose(realImpId, position);
        }
        return dspPicModel;
    }

    /**
     * True only when the article has special info that is not marked isNodsp; a null special info
     * counts as having no DSP ad.
     */
    private static boolean hasDspAd(@NonNull ArticleModel article) {

        SpecialInfoModel specialInfo = article.getSpecial_info();

        return specialInfo != null && !specialInfo.isNodsp();
    }

    /**
     * When the earlier result is not normal, the later one is returned if it is normal, else a new
     * empty result. When only the later one is not normal, the earlier one is returned unchanged.
     * Otherwise the earlier result is changed in place and returned, and the later result's lists
     * are only read.
     */
    public static AppDSPArticleResult mergeDspResults(AppDSPArticleResult preDspResult, AppDSPArticleResult nextDspResult) {
        if (!AppBasicProResult.isNormal(preDspResult)) {
            return AppBasicProResult.isNormal(nextDspResult) ? nextDspResult : new AppDSPArticleResult();
        } else if (!AppBasicProResult.isNormal(nextDspResult)) {
            return preDspResult;
        }
        // A list that the earlier result lacks starts empty, so the later items are merged into it.
        if (preDspResult.getPic_ad_list() == null && nextDspResult.getPic_ad_list() != null) {
            preDspResult.setPicAdList(new ArrayList<ArticleModel>());
        }
        if (preDspResult.getAdPicPositions() == null && nextDspResult.getAdPicPositions() != null) {
            preDspResult.setPicAdPositions(new ArrayList<Integer>());
        }
        // Picture ads and their positions are merged first, then the general ad list and its
        // positions, each pair by the same steps.
        mergeArticleList(preDspResult.getPic_ad_list(), nextDspResult.getPic_ad_list());
        mergeAdPositions(preDspResult.getAdPicPositions(), nextDspResult.getAdPicPositions());
        if (preDspResult.getAd_list() == null && nextDspResult.getAd_list() != null) {
            preDspResult.setAdList(new ArrayList<ArticleModel>());
        }
        if (preDspResult.getAdPositions() == null && nextDspResult.getAdPositions() != null) {
            preDspResult.setAdPositions(new ArrayList<Integer>());
        }
        mergeArticleList(preDspResult.getAd_list(), nextDspResult.getAd_list());
        mergeAdPositions(preDspResult.getAdPositions(), nextDspResult.getAdPositions());
        return preDspResult;
    }

    /**
     * Appends nextAdList to preAdList, then removes repeats by pk in place, keeping the first
     * occurrence of each pk.
     */
    private static void mergeArticleList(List<ArticleModel> preAdList, List<ArticleModel> nextAdList) {
        if ((preAdList == null) && (nextAdList == null)) {
            return;
        } else if (preAdList == null) {
            new ArrayList<ArticleModel>().addAll(nextAdList);
            return;
        } else if (nextAdList == null) {
            return;
        }
        // Example: pre [A pk1, B pk2] and next [C pk1, D with no pk] become [A, B, C, D]; C is
        // then removed as a repeat of A, leaving [A, B, D].
        preAdList.addAll(nextAdList);
        //去除重复
        for (int i = 0; i < preAdList.size(); i++) {
            ArticleModel standardTemp = preAdList.get(i);
            String pkStandard = standardTemp != null ? standardTemp.getPk() : null;
            // Null items and items with an empty pk are never compared, so all of them are kept,
            // even when several lack a pk.
            if(TextUtils.isEmpty(pkStandard)){
                continue;
            }
            for (int j = i + 1; j < preAdList.size(); j++) {
                ArticleModel checkTemp = preAdList.get(j);
                String pkCheck = checkTemp != null ? checkTemp.getPk() : null;
                if (TextUtils.isEmpty(pkCheck)) {
                    continue;
                }
                if (pkStandard.equals(pkCheck)) {
                    preAdList.remove(j);
                    // Stepping j back after a removal makes the next pass read the item that
                    // shifted into slot j, so two adjacent repeats are both removed.
                    j--;
                }
            }
        }
    }

    /**
     * Appends the later positions to the earlier list as they are; unlike the ad lists, repeated
     * values are kept.
     */
    private static void mergeAdPositions(List<Integer> prePositionList, List<Integer> nextPositionList) {
        if ((prePositionList == null) && (nextPositionList == null)) {
            return;
        } else if (prePositionList == null) {
            new ArrayList<Integer>().addAll(nextPositionList);
            return;
        } else if (nextPositionList == null) {
            return;
        }
        prePositionList.addAll(nextPositionList);
    }
}
