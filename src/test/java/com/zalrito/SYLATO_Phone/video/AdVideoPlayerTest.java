package com.zalrito.SYLATO_Phone.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;

/** An ad's video link opens the full-screen player, which starts on it at once and offers a retry when it can't be played. */
@RunWith(RobolectricTestRunner.class)
public class AdVideoPlayerTest {

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void adVideoLinkOpensTheFullScreenPlayer() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(host.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        File video = new File(host.getCacheDir(), "ad.mp4");
        assertTrue(video.createNewFile());
        new AdLinkRouter(host).playVideo(new PlayVideoModel.Builder().setVideoPath(Uri.fromFile(video).toString()).build());

        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<PlayVideoActivity> page = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup();
        PlayVideoShutterView shutter = find(find(page.get().getWindow().getDecorView(), PlayVideoView.class), PlayVideoShutterView.class);
        // The player starts on the linked file at once; it holds no video, so the page offers a retry.
        // The player's own thread waits on the clock that the main looper advances.
        for (int i = 0; i < 1500 && shutter.getShutterStatus() != 4; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(4, shutter.getShutterStatus());
        assertFalse(page.get().isFinishing());
        page.destroy();
    }
}
