package com.zalrito.SYLATO_Phone.view.components.gdt;

import static org.junit.Assert.assertEquals;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.QQGdtAdModel;
import com.zalrito.SYLATO_Phone.view.channelintegration.ArticleDspUtils;
import com.zalrito.SYLATO_Phone.view.components.mediation.csj.AdDispatchUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 225: a GDT ad put into an article list takes the ad card (type 11); the list's articles,
 * with or without special info, keep their article cards.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedNativeAdsTest {

    private static ArticleModel article(String json) throws Exception {
        ArticleModel article = new ArticleModel();
        article.fillWithJSONObject(new JSONObject(json));
        return article;
    }

    @Test
    public void gdtItemsTakeTheAdCardArticlesTheirOwn() throws Exception {
        assertEquals(0, ArticleDspUtils.getArticleType(article("{\"pk\":\"a1\",\"title\":\"T\"}")));
        assertEquals(0, ArticleDspUtils.getArticleType(article("{\"pk\":\"a2\",\"special_info\":{\"open_type\":\"web\"}}")));

        QQGdtAdModel ad = new QQGdtAdModel();
        ad.setPositionId("slot-1");
        assertEquals(11, ArticleDspUtils.getArticleType(GdtAdManager.toArticleModel(ad)));
        assertEquals(11, ArticleDspUtils.getArticleType(AdDispatchUtils.toArticleModel(ad)));
    }
}
