/*
 * Checks how server items and channels are routed to screens. RecommendItemRouter.openItem takes a
 * RecommendItemModel parsed from JSON by BasicProObject.convertFromJson and starts the screen its
 * type names, or nothing for an unknown type. ChannelRouter.openChannel picks a screen from the
 * channel's data_type and pk. Each check reads the next intent the activity started, so opens and
 * reads must stay in step.
 */
package com.zalrito.SYLATO_Phone.view.components.adtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;


import com.zalrito.SYLATO_Phone.flock.FlockActivity;
import com.zalrito.SYLATO_Phone.manager.analytics.OpenBlockType;
import com.zalrito.SYLATO_Phone.manager.preload.ChannelRouter;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.view.article.ArticleListFragmentActivity;
import com.zalrito.SYLATO_Phone.view.article.content.sns.SnsArticleContentActivity;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.photoaritcle.PicNewsActivity;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

/** A server item opens the screen its type names. */
@RunWith(RobolectricTestRunner.class)
public class RecommendItemRouterTest {

    @Test
    public void webItemOpensTheBrowserAndBlankWebTheSystemBrowser() {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        // A web item with no target opens in the app's own browser screen, and the url is passed
        // in the url extra.
        RecommendItemModel inApp = BasicProObject.convertFromJson(new RecommendItemModel(),
                "{\"pk\":\"r1\",\"type\":\"web\",\"web\":{\"url\":\"http://a.example/page\"}}");
        RecommendItemRouter.openItem(inApp, app, null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(WebBrowserBaseActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://a.example/page", opened.getStringExtra("url"));

        // With target _blank, the same kind of item is checked by its action and data instead of a
        // class: an ACTION_VIEW intent whose data string is the url.
        RecommendItemModel blank = BasicProObject.convertFromJson(new RecommendItemModel(),
                "{\"pk\":\"r2\",\"type\":\"web\",\"web\":{\"url\":\"http://a.example/out\",\"target\":\"_blank\"}}");
        RecommendItemRouter.openItem(blank, app, null);
        opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://a.example/out", opened.getDataString());

        RecommendItemModel unknown = BasicProObject.convertFromJson(new RecommendItemModel(),
                "{\"pk\":\"r3\",\"type\":\"nothing\"}");
        // The unknown type must fall through without throwing and start nothing, which the null on
        // the next read confirms.
        RecommendItemRouter.openItem(unknown, app, null);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A plain article item, without special open info, opens the article screen. */
    @Test
    public void plainArticleItemOpensTheArticleScreen() {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        // special_info is given as an explicit null, the plain-article case, and the expected
        // screen is the SNS article content activity.
        RecommendItemModel item = BasicProObject.convertFromJson(new RecommendItemModel(),
                "{\"pk\":\"r4\",\"type\":\"article\",\"article\":{\"pk\":\"a1\",\"title\":\"t\",\"special_info\":null}}");
        RecommendItemRouter.openItem(item, app, null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SnsArticleContentActivity.class.getName(), opened.getComponent().getClassName());
    }

    /**
     * A channel opens by its route type (ChannelRouter, as the channel library and ad links call it): an
     * article channel its article list with the subscribed state, a photo-news channel the picture list, a flock
     * channel the flock page, and a read-history channel the sign-in first while signed out.
     */
    @Test
    public void channelOpensByItsRouteType() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // A channel with only a pk and no data_type takes the article-list route.
        ChannelModel tech = new ChannelModel();
        tech.setPk("1001");
        // The last argument is the subscribed flag, which comes back as the boolean extra under
        // the key subscibe_key.
        ChannelRouter.openChannel(from, tech, OpenBlockType.OpenDefault, true);
        Intent list = shadowOf(from).getNextStartedActivity();
        assertEquals(ArticleListFragmentActivity.class.getName(), list.getComponent().getClassName());
        // The channel is carried as a Parcelable extra, so its pk is compared after it is read
        // back out of the intent.
        assertEquals("1001", ((ChannelModel) list.getParcelableExtra("channel")).getPk());
        assertTrue(list.getBooleanExtra("subscibe_key", false));

        ChannelModel pictures = new ChannelModel();
        pictures.setPk("1009");
        // Setting data_type to photo_news switches the route to the picture-list screen.
        pictures.setData_type("photo_news");
        ChannelRouter.openChannel(from, pictures, OpenBlockType.OpenDefault, false);
        assertEquals(PicNewsActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());

        ChannelModel flock = new ChannelModel();
        flock.setPk("d2");
        // Setting data_type to flock switches the route to the flock page, here with a non-numeric
        // pk.
        flock.setData_type("flock");
        ChannelRouter.openChannel(from, flock, OpenBlockType.OpenDefault, false);
        assertEquals(FlockActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());

        ChannelModel history = new ChannelModel();
        // No data_type is set, so only this pk separates it from the article channel above. The
        // expected sign-in screen rests on no user being signed in during the test.
        history.setPk("300001");
        ChannelRouter.openChannel(from, history, OpenBlockType.OpenDefault, false);
        assertEquals(SnsLoginActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }
}
