/*
 * Runs an ad's full-screen transition video end to end on Robolectric. Each test packs a video,
 * and optionally a screen button with a web target, into an embed-video model. That model is
 * turned into an intent for the transition activity, either by the helper or by createIntent. A
 * faked end-of-player event then makes the activity act: with a target it starts the browser on
 * the target's URL and finishes, and without one it only finishes.
 */
package com.zalrito.SYLATO_Phone.view.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.exoplayer2.Player;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.ButtonStatisticsModel;
import com.zalrito.SYLATO_Phone.model.apimodel.EmbedVideoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FullScreenVideoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** An ad's transition video plays full screen and, when it ends, opens the ad's target and closes. */
@RunWith(RobolectricTestRunner.class)
public class AdTransitionVideoTest {

    @Test
    public void theEndOfTheAdVideoOpensItsTarget() {
        AppServer.start();
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        FullScreenVideoModel video = new FullScreenVideoModel();
        video.setVideoType("mp4");
        video.setVideoUrl("http://res.zalrito.com/ad/transition_9800.mp4");
        ButtonStatisticsModel screen = new ButtonStatisticsModel();
        // The open info is parsed from JSON into a recommend item; its type web and nested url
        // choose the browser as the target, and this URL is the one asserted at the end.
        screen.setOpenInfo(BasicProObject.convertFromJson(new RecommendItemModel(),
                "{\"pk\":\"r9800\",\"type\":\"web\",\"web\":{\"url\":\"http://a.example/ad_9800\"}}"));
        EmbedVideoModel ad = new EmbedVideoModel();
        ad.setFullScreenVideo(video);
        ad.setScreenButton(screen);
        // The helper starts the transition page through the feed activity, so its intent is read
        // back from the feed's shadow rather than returned.
        assertTrue(AdVideoHelper.startTransition(ad, feed, null, null, null));

        Intent intent = shadowOf(feed).getNextStartedActivity();
        // setup runs create, start and resume, so the page is live before the player event is
        // faked.
        ActivityController<MagicTransitionActivity> page = Robolectric.buildActivity(MagicTransitionActivity.class, intent).setup();
        // The player reports the end of the video.
        page.get().onPlayerStateChanged(true, Player.STATE_ENDED);
        // The target is started by the transition page itself, so it is read from that page's
        // shadow, not the feed's.
        Intent target = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(WebBrowserBaseActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("http://a.example/ad_9800", target.getStringExtra("url"));
        assertTrue(page.get().isFinishing());
        // Destroying the page ends its lifecycle before the next test builds another.
        page.destroy();
    }

    @Test
    public void anAdVideoWithoutATargetClosesAtItsEnd() {
        AppServer.start();
        FullScreenVideoModel video = new FullScreenVideoModel();
        video.setVideoType("mp4");
        video.setVideoUrl("http://res.zalrito.com/ad/transition_9801.mp4");
        EmbedVideoModel ad = new EmbedVideoModel();
        ad.setFullScreenVideo(video);
        // With no screen button there is no target, so the intent comes straight from createIntent
        // instead of the helper.
        Intent intent = MagicTransitionActivity.createIntent(ad, RuntimeEnvironment.getApplication());
        ActivityController<MagicTransitionActivity> page = Robolectric.buildActivity(MagicTransitionActivity.class, intent).setup();
        // The same end event must still close the page even though there is nothing to open.
        page.get().onPlayerStateChanged(true, Player.STATE_ENDED);
        assertTrue(page.get().isFinishing());
        page.destroy();
    }
}
