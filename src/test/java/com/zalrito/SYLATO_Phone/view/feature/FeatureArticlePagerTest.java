package com.zalrito.SYLATO_Phone.view.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.view.article.content.ArticleReadersTest;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class, shadows = ArticleReadersTest.AnsweringWebView.class)
public class FeatureArticlePagerTest {

    /** Job 63: an article a link opens as feature content reads in the feature article pager. */
    @Test
    public void aFeatureArticleOpensWithItsText() throws Exception {
        AppServer.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelUrlModel urls = new ChannelUrlModel();
        urls.setComment_list_url("http://c.zalrito.com/comment_list.php");
        new AdLinkRouter(host).openFeatureContent(urls, ArticleReadersTest.article("a005", "一季度社会消费品零售总额稳步回升"), "1002");

        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(FeatureContentActivity.class.getName(), opened.getComponent().getClassName());
        String text = ArticleReadersTest.pageText(ArticleReadersTest.open(FeatureContentActivity.class, opened));
        assertTrue(text, text.contains("本文由经济日报整理"));
    }
}
