/*
 * Opens an article through the related-article helper and checks that its rendered page text
 * contains the expected credit line. The WebView shadow named in @Config answers the page loads.
 */
package com.zalrito.SYLATO_Phone.view.article.content.relative;

import static org.junit.Assert.assertTrue;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.view.article.content.ArticleReadersTest;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class, shadows = ArticleReadersTest.AnsweringWebView.class)
public class RelatedArticleReaderTest {

    /** An article opened as a related one (a column's tab item) reads in the related-article reader. */
    @Test
    public void aRelatedArticleOpensWithItsText() throws Exception {
        // The local server has to be running before the reader opens, because the reader fetches
        // the article's content from it.
        AppServer.start();
        String text = ArticleReadersTest.pageText(ArticleReadersTest.openRelated("a003", "城市自动驾驶公交开始试运行"));
        assertTrue(text, text.contains("本文由未来出行整理"));
    }
}
