/*
 * Opens SnsOpenModelActivity with an open-info URL, a type and an id, then pumps the main looper
 * until it starts another activity. That activity must be the SNS article screen, carrying the
 * article fetched from the local server.
 */
package com.zalrito.SYLATO_Phone.view.sns;

import static com.zalrito.SYLATO_Phone.view.boxview.BoxTests.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.view.article.base.BaseArticleContentResult;
import com.zalrito.SYLATO_Phone.view.article.content.sns.SnsArticleContentActivity;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An SNS object opened by its URL (a shared article's card in a circle): its open info is fetched and the article opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class SnsOpenModelTest {

    @Test
    public void openSnsObjectByUrlOpensTheSharedArticle() throws Exception {
        AppServer.start();
        Activity loading = Robolectric.buildActivity(SnsOpenModelActivity.class, SnsOpenModelActivity.createIntent(
                RuntimeEnvironment.getApplication(), "http://sns.zalrito.com/open_info.php?pk=a001", "post", "p1")).setup().get();
        Intent opened = null;
        // Each round settles, then checks for a started activity; after 120 rounds with none, the
        // assertNotNull below fails.
        for (int i = 0; i < 120 && opened == null; i++) {
            settle();
            opened = shadowOf(loading).getNextStartedActivity();
        }
        assertNotNull(opened);
        assertEquals(SnsArticleContentActivity.class.getName(), opened.getComponent().getClassName());
        // The article arrives as a Serializable extra under this key, and its first content item
        // holds the title.
        BaseArticleContentResult article = (BaseArticleContentResult) opened.getSerializableExtra("SnsArticleResult");
        assertEquals("新一代折叠屏手机发布，铰链寿命翻倍", article.getAllContent().get(0).getTitle());
    }
}
