/*
 * Opens PushArticleActivity with the extras a pushed article link carries (isFromUrl true, pk
 * a004, type a) against the local app server. The AnsweringWebView shadow from ArticleReadersTest
 * is installed, and ArticleReadersTest.pageText reads the loaded page, which must contain a known
 * sentence of that article.
 */
package com.zalrito.SYLATO_Phone.view.push;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.view.article.content.ArticleReadersTest;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class, shadows = ArticleReadersTest.AnsweringWebView.class)
public class PushArticleTest {

    /** An article link (pk) opens the single-article page, which loads the pushed article and reads its text. */
    @Test
    public void anArticleLinkOpensWithItsText() throws Exception {
        AppServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushArticleActivity.class)
                .putExtra("isFromUrl", true).putExtra("pk", "a004").putExtra("type", "a");
        String text = ArticleReadersTest.pageText(ArticleReadersTest.open(PushArticleActivity.class, intent));
        // The page text is also the assertion message, so a failure shows what was read.
        assertTrue(text, text.contains("本文由能源周刊整理"));
    }
}
