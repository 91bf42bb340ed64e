package com.zalrito.SYLATO_Phone.modules.hotlistdsp.ui;

import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.google.gson.Gson;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.video.PlayVideoView;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * A hot-list DSP video, opened from its row, plays in the detail screen under its title;
 * leaving hands the playback state back to the row. (The row shows only for a DSP ad item; the ad
 * stand-ins give none, so the screen is opened here as the row opens it.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class HotDspVideoDetailTest {

    @Test
    public void aDspVideoPlaysInItsDetailAndHandsItsStateBack() throws Exception {
        AppServer.start();
        ArticleModel article = new Gson().fromJson("{\"pk\":\"dsp01\",\"title\":\"新款电动车试驾视频\",\"special_info\":{\"embed_video\":"
                + "{\"video_url\":\"http://res.zalrito.com/video/a027.mp4\",\"pic_url\":\"http://res.zalrito.com/img/article_a027.jpg\","
                + "\"detail_button\":{\"text\":\"了解详情\"}}}}", ArticleModel.class);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        HotDspVideoDetailActivity.start(list, article, 3000, true, true, false, false);

        ShadowActivity.IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(153, opened.requestCode);
        HotDspVideoDetailActivity detail = Robolectric.buildActivity(HotDspVideoDetailActivity.class, opened.intent).setup().get();
        assertNotNull(waitFor(detail, "新款电动车试驾视频"));

        // Back on a page the list started finishes it (under the host the lone page is its task's root, which back only hides).
        detail.finish();
        Intent result = shadowOf(detail).getResultIntent();
        assertEquals("dsp01", result.getStringExtra("video_id"));
        assertTrue(result.hasExtra("duration"));
    }

    /** A DSP video whose ad brings no detail button still loads in its detail screen. */
    @Test
    public void aDspVideoWithoutADetailButtonStillLoads() throws Exception {
        AppServer.start();
        ArticleModel article = new Gson().fromJson("{\"pk\":\"dsp02\",\"title\":\"新款电动车试驾视频\",\"special_info\":{\"embed_video\":"
                + "{\"video_url\":\"http://res.zalrito.com/video/a027.mp4\",\"pic_url\":\"http://res.zalrito.com/img/article_a027.jpg\"}}}", ArticleModel.class);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        HotDspVideoDetailActivity.start(list, article, 0, false, true, false, false);
        HotDspVideoDetailActivity detail = Robolectric.buildActivity(HotDspVideoDetailActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        assertNotNull(waitFor(detail, "新款电动车试驾视频"));
        assertEquals("dsp02", ((PlayVideoView) detail.findViewById(R.id.hot_dsp_video_view)).getPlayVideoId());
    }

    /** A tap on the playing video shows its controls; their full-screen button turns the detail to landscape, and the video is not taken as played to its end. */
    @Test
    public void theFullScreenButtonTurnsTheDetailWithoutEndingTheVideo() throws Exception {
        AppServer.start();
        ArticleModel article = new Gson().fromJson("{\"pk\":\"dsp03\",\"title\":\"新款电动车试驾视频\",\"special_info\":{\"embed_video\":"
                + "{\"video_url\":\"http://res.zalrito.com/video/a027.mp4\",\"video_type\":\"mp4\"}}}", ArticleModel.class);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        HotDspVideoDetailActivity.start(list, article, 0, false, true, false, false);
        HotDspVideoDetailActivity detail = Robolectric.buildActivity(HotDspVideoDetailActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().visible().get();
        assertNotNull(waitFor(detail, "新款电动车试驾视频"));

        PlayVideoView video = detail.findViewById(R.id.hot_dsp_video_view);
        for (int i = 0; i < 600 && video.findViewById(R.id.play_video_shutter2).isShown(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        BoxTests.tap(video);
        BoxTests.tap(video.findViewById(R.id.controller_fullscreen_iv));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, detail.getRequestedOrientation());
        detail.finish();
        assertFalse(shadowOf(detail).getResultIntent().getBooleanExtra("playEnd", true));
    }
}
