package com.zalrito.SYLATO_Phone.view.channelintegration;

import android.app.Activity;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.zalrito.SYLATO_Phone.view.boxview.BoxTests.articleTitles;
import static com.zalrito.SYLATO_Phone.view.boxview.BoxTests.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 42 and 57: an article tag opens its article list under the tag's title; subscribing from
 * the toolbar (TagSubscribeService, subscribe_tag_url) keeps the tag and hides the subscribe button.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleTagTest {

    @Test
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

        Toolbar bar = page.findViewById(R.id.article_tag_toolbar);
        assertTrue(bar.getMenu().findItem(R.id.article_tag_subscribe).isVisible());
        bar.getMenu().performIdentifierAction(R.id.article_tag_subscribe, 0);
        for (long end = System.currentTimeMillis() + 30000; !AppSettings2.getInstance(page).getArticleTags().contains("储能")
                && System.currentTimeMillis() < end; ) {
            settle();
        }
        assertTrue(AppSettings2.getInstance(page).getArticleTags().contains("储能"));
        assertFalse(bar.getMenu().findItem(R.id.article_tag_subscribe).isVisible());
    }
}
