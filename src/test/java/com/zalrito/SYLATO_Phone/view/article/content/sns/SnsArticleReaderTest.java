/*
 * Routes a recommend item that carries an article through RecommendItemRouter and checks that it
 * starts the shared-article reader. The test then builds that reader from the recorded intent and
 * checks that the page text has the expected credit line.
 */
package com.zalrito.SYLATO_Phone.view.article.content.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.view.article.content.ArticleReadersTest;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class, shadows = ArticleReadersTest.AnsweringWebView.class)
public class SnsArticleReaderTest {

    /** An article a recommend item names opens in the shared-article reader. */
    @Test
    public void aSharedArticleOpensWithItsText() throws Exception {
        AppServer.start();
        // The bare activity plays the list the item is tapped from, so the router's start request
        // is recorded on it.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        RecommendItemModel item = new RecommendItemModel();
        item.setArticle(ArticleReadersTest.article("a004", "家用储能设备销量同比增长三成"));
        RecommendItemRouter.openArticle(list, item, new ChannelUrlModel(), "Block", "1001");

        // The intent is taken exactly as the router built it, so the reader below gets the
        // router's extras and no hand-made ones.
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(SnsArticleContentActivity.class.getName(), opened.getComponent().getClassName());
        // Built through the shared helper, so page loading is handled the same way as in the other
        // reader tests.
        Activity reader = ArticleReadersTest.open(SnsArticleContentActivity.class, opened);
        String text = ArticleReadersTest.pageText(reader);
        assertTrue(text, text.contains("本文由能源周刊整理"));
    }
}
