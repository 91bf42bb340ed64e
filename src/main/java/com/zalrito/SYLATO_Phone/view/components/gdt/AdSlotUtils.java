/*
 * Decides whether, and where, an advertisement takes the place of an article in one page of the
 * article list, and packs the answer into an AdSlot2. findAdSlot tries three shapes in turn.
 * First, a picture DSP article over the first item. Second, a DSP article over a replaceable item
 * found by findInsertIndex. Third, a GDT native ad from AdCache over that same item. The three
 * is…Slot checks later tell these shapes apart by slotType and by which fields are null, so they
 * must stay in step with the constructor calls in findAdSlot.
 */
package com.zalrito.SYLATO_Phone.view.components.gdt;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ThirdPartyAdModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppDSPArticleResult;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.List;
import java.util.ListIterator;
import java.util.Random;

public final class AdSlotUtils {

    /**
     * Matches the slot built for a picture DSP ad over the first article, the only case that uses
     * slotType 0.
     */
    public static boolean isPlainSlot(@Nullable AdSlot2 adSlot) {
        return adSlot != null
                && adSlot.slotType == 0
                && adSlot.article != null
                && adSlot.dspArticle != null;
    }

    /**
     * Matches a DSP article replacing the item at an index from findInsertIndex; findAdSlot
     * rejects indexes below 2, so slotType is never 0 here.
     */
    public static boolean isDspSlot(@Nullable AdSlot2 adSlot) {
        return adSlot != null
                && adSlot.slotType != 0
                && adSlot.article != null
                && adSlot.dspArticle != null;
    }

    /**
     * Matches a GDT native ad slot; the null dspArticle check keeps it from overlapping isDspSlot.
     */
    public static boolean isNativeAdSlot(@Nullable AdSlot2 adSlot) {
        return adSlot != null
                && adSlot.slotType != 0
                && adSlot.article != null
                && adSlot.dspArticle == null
                && adSlot.nativeAd != null;
    }

    /**
     * Static synchronized, so every caller shares one lock on AdSlotUtils and the write to the
     * position map happens one call at a time. Returns null when there is no result, the page
     * already holds a DSP ad, the list is empty, or no shape fits.
     */
    @Nullable
    public static synchronized AdSlot2 findAdSlot(@NonNull List<ArticleModel> currentList,
                                                  @Nullable AppDSPArticleResult dspArticleResult,
                                                  int pageIndex,
                                                  boolean skipExisted) {
        if (dspArticleResult == null) {
            return null;
        }

        boolean alreadyIncluded = dspArticleResult.isAlreadyIncludeDspInList(pageIndex);
        boolean listEmpty = currentList.isEmpty();
        if (alreadyIncluded || listEmpty) {
            return null;
        }

        ArticleModel firstArticle = currentList.get(0);
        ArticleModel dspArticle = dspArticleResult.getPicDspModel(pageIndex);
        // skipExisted lets the picture ad cover the first article even when canBeReplacedWithAd is
        // false for it.
        if (dspArticle != null && firstArticle != null && (firstArticle.canBeReplacedWithAd() || skipExisted)) {
            // Records position 0 for this page in the result's grid position map; the other two
            // shapes record nothing there.
            dspArticleResult.getGridArticleListPositions().put(pageIndex, 0);
            return new AdSlot2(0, firstArticle, dspArticle, null);
        }

        int insert = findInsertIndex(currentList);
        // Rejects the -1 from findInsertIndex and leaves the first two items untouched.
        if(insert < 2 || insert >= currentList.size()) return null;

        ArticleModel articleModel = currentList.get(insert);
        if (articleModel == null || !articleModel.canBeReplacedWithAd()) {
            return null;
        }

        ArticleModel dspModel = dspArticleResult.getDspModel(pageIndex);
        if(dspModel != null) {
            return new AdSlot2(insert, articleModel, dspModel, null);
        }

        // The native ad is used only when no article in the list has the is_ad flag; the DSP
        // article above skips this check.
        if (containsAd(currentList)) {
            return null;
        }

        ThirdPartyAdModel partyAdModel = dspArticleResult.getTextPartnerAdModel();
        NativeUnifiedADData adData = AdCache.getInstance()
                .getAd(partyAdModel, "table_list_content", pageIndex);

        if(adData != null) {
            return new AdSlot2(insert, articleModel, null, adData);
        }
        return null;
    }

    private static boolean containsAd(@NonNull List<ArticleModel> currentList) {
        for (ArticleModel articleModel :
                currentList) {
            if (articleModel == null) {
                continue;
            }

            if (articleModel.isIs_ad()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the index (2 or later) of a replaceable article, starting at a random position, or -1
     * when there is none or on any exception. Size 5 gives a start of 2..4. Sizes 1 and 2 make
     * nextInt throw, which yields -1.
     */
    private static int findInsertIndex(@NonNull List<ArticleModel> currentList) {
        try {
            int size = currentList.size();
            if(size < 1) {
                return -1;
            }

            int startPos = new Random().nextInt(size - 2) + 2;

            ListIterator<ArticleModel> iterator = currentList.listIterator(startPos);
            while (iterator.hasNext()) {
                int nextIndex = iterator.nextIndex();
                ArticleModel article = iterator.next();
                if (article.canBeReplacedWithAd()) {
                    return nextIndex;
                }
            }

            // The iterator is now at the end, so this walks from the last element down to index 2.
            // Example: size 5, start 3: forward checks 3 and 4, backward checks 4, 3, 2.
            while (iterator.hasPrevious() && iterator.previousIndex() != 1) {
                int previousIndex = iterator.previousIndex();
                ArticleModel article = iterator.previous();
                if (article.canBeReplacedWithAd()) {
                    return previousIndex;
                }
            }
            return -1;
        } catch (Exception e) {
            return -1;
        }

    }
}
