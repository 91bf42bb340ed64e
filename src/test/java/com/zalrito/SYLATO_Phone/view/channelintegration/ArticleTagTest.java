package com.zalrito.SYLATO_Phone.view.channelintegration;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static com.zalrito.SYLATO_Phone.view.boxview.BoxTests.articleTitles;
import static com.zalrito.SYLATO_Phone.view.boxview.BoxTests.settle;
import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An article tag opens its article list under the tag's title; subscribing from
 * the toolbar (TagSubscribeService, subscribe_tag_url) keeps the tag and hides the subscribe button. A first
 * visit's tip points to that button and covers no row; later visits show none. A row opened reads in its read colour.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleTagTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTagListsItsArticlesAndIsSubscribed() throws Exception {
        AppServer.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelModel tag = new ChannelModel();
        tag.setPk("tag_storage");
        tag.setTitle("储能");
        tag.setApi_url("http://iphone.zalrito.com/sylato/articles.php?app_id=1001");
        new AdLinkRouter(host).openArticleTag(tag);
        ArticleTagActivity page = Robolectric.buildActivity(ArticleTagActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("储能", ((TextView) page.findViewById(R.id.article_tag_title)).getText().toString());
        assertTrue(articleTitles(page).contains("家用储能设备销量同比增长三成"));
        // The first visit's tip, once drawn, stands under the subscribe button, narrower than the list it is over.
        View tip = page.findViewById(R.id.tag_bubble_content);
        for (long end = System.currentTimeMillis() + 30000; !tip.isShown() && System.currentTimeMillis() < end; ) {
            BoxTests.frames(page.getWindow().getDecorView(), 1);
        }
        assertTrue(tip.isShown() && tip.getWidth() < page.findViewById(R.id.content_lv).getWidth());
        // A later visit shows none of it.
        ArticleTagActivity again = Robolectric.buildActivity(ArticleTagActivity.class, page.getIntent()).setup().get();
        BoxTests.frames(again.getWindow().getDecorView(), 30);
        assertFalse(again.findViewById(R.id.tag_bubble_triangle).isShown());

        Toolbar bar = page.findViewById(R.id.article_tag_toolbar);
        assertTrue(bar.getMenu().findItem(R.id.article_tag_subscribe).isVisible());
        bar.getMenu().performIdentifierAction(R.id.article_tag_subscribe, 0);
        for (long end = System.currentTimeMillis() + 30000; !AppSettings2.getInstance(page).getArticleTags().contains("储能")
                && System.currentTimeMillis() < end; ) {
            settle();
        }
        assertTrue(AppSettings2.getInstance(page).getArticleTags().contains("储能"));
        assertFalse(bar.getMenu().findItem(R.id.article_tag_subscribe).isVisible());
        // A row the reader opened by finger reads in its read colour.
        BoxTests.tap(find(page.findViewById(R.id.content_lv), "家用储能设备销量同比增长三成"));
        assertTrue(BoxTests.contrast((TextView) find(page.findViewById(R.id.content_lv), "家用储能设备销量同比增长三成")) >= 3);
    }
}
