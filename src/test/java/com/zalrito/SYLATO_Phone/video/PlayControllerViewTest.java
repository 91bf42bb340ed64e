/*
 * Builds a PlayControllerView attached to an activity window. A dynamic proxy stands in for its
 * PlayVideoAttachListener and records the name of each call, and PlayerFactory supplies the
 * player. Tests drive the controller and check the recorded calls, its visibility as looper time
 * passes, and which media source type is chosen. setUp creates both the controller and the player,
 * and tearDown releases both.
 */
package com.zalrito.SYLATO_Phone.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The inline players' controller: play/pause through the video view, auto-hide, HLS for m3u8. */
@RunWith(RobolectricTestRunner.class)
public class PlayControllerViewTest {
    /**
     * Names are kept in call order, so a test can compare the whole sequence.
     */
    private final List<String> viewCalls = new ArrayList<>();
    private Context context;
    private SimpleExoPlayer player;
    private PlayControllerView controller;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        controller = new PlayControllerView(context);
        // Delayed hiding runs only while the controller is attached to a window.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(controller);
        // Every listener call adds its method name and returns null.
        controller.setPlayVideoInnerCallbacks((PlayVideoAttachListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{PlayVideoAttachListener.class},
                (proxy, method, args) -> viewCalls.add(method.getName()) ? null : null));
        player = PlayerFactory.createPlayer(context);
        controller.setPlayer(player);
    }

    @After
    public void tearDown() {
        // The controller is released before the player it was given.
        controller.release();
        player.release();
    }

    @Test
    public void playButtonPausesResumesAndRestartsThroughTheVideoView() {
        // Playing, then toggled: stopPlayback. Paused, then toggled: togglePlayback. At the end
        // state, then toggled: startPlaying. The asserted list holds these three calls in order.
        player.setPlayWhenReady(true);
        controller.togglePlayPause();
        player.setPlayWhenReady(false);
        controller.togglePlayPause();
        controller.setEndState(true);
        controller.togglePlayPause();
        assertEquals(Arrays.asList("stopPlayback", "togglePlayback", "startPlaying"), viewCalls);
    }

    @Test
    public void controllerHidesAfterItsTimeoutOnly() {
        // With a 2-second timeout, the controller is still shown after 1 second and gone, with
        // visibility GONE, after 2.
        controller.showController(2);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(controller.isControllerShown());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(controller.isControllerShown());
        assertEquals(View.GONE, controller.getVisibility());

        // With -1, the controller stays shown even 10 seconds later.
        controller.showController(-1);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(controller.isControllerShown());
    }

    @Test
    public void m3u8StreamsPlayAsHls() {
        // The second argument decides, not the URL: neither URL ends in m3u8, yet 1 gives an
        // HlsMediaSource and 2 does not.
        assertTrue(PlayerFactory.createMediaSource(context, 1, Uri.parse("https://cdn.example/live/index"), null) instanceof HlsMediaSource);
        assertFalse(PlayerFactory.createMediaSource(context, 2, Uri.parse("https://cdn.example/v/1"), null) instanceof HlsMediaSource);
    }
}
