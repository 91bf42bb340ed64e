package com.zalrito.SYLATO_Phone.view.components.gdt;

import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.qq.e.ads.nativ.NativeUnifiedADData;

/**
 * One list position taken over by an ad: the replaced article plus either a DSP article or a GDT
 * native ad. AdSlotUtils tells the kinds apart.
 */
public class AdSlot2 {

    /**
     * 0 marks the picture DSP at the first article. Any other value is the index of the replaced
     * article.
     */
    public final int slotType;

    @Nullable
    public final ArticleModel article;

    /**
     * DSP 广告文章
     */
    @Nullable
    public final ArticleModel dspArticle;

    /**
     * Ad from QQ Guang dian Tong
     */
    @Nullable
    public final NativeUnifiedADData nativeAd;

    /**
     * @param slotType 0 when the first article is replaced by a picture DSP ad, otherwise the index of the replaced article
     * @param article 文章
     * @param dspArticle DSP 广告产生的文章
     * @param nativeAd GDT 广告
     */
    public AdSlot2(int slotType,
                   @Nullable ArticleModel article,
                   @Nullable ArticleModel dspArticle,
                   @Nullable NativeUnifiedADData nativeAd) {
        this.slotType = slotType;
        this.article = article;
        this.dspArticle = dspArticle;
        this.nativeAd = nativeAd;
    }
}
