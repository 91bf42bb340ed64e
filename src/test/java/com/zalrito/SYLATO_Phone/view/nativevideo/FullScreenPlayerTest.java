/*
 * Builds MediaPlayerActivity from an intent carrying an inline video model backed by a file in the
 * cache directory, a pk, a start position, a playing flag and a shutter status. The test then
 * presses back while registered on the default EventBus. onEvent collects each FullScreenEvent
 * posted meanwhile, and the test checks that exactly one arrived, with the intent's pk and
 * position, and that the activity is finishing.
 */
package com.zalrito.SYLATO_Phone.view.nativevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import com.zalrito.SYLATO_Phone.model.apimodel.EmbedVideoModel;
import com.zalrito.SYLATO_Phone.video.FullScreenEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The full-screen player takes over an inline video where it stood and, on back, hands the
 * position and shutter state back to the inline view it came from.
 */
@RunWith(RobolectricTestRunner.class)
public class FullScreenPlayerTest {
    /**
     * Filled by onEvent, the method name EventBus looks up on register; posts made on the test
     * thread are delivered on it, so the list is complete once onBackPressed returns.
     */
    private final List<FullScreenEvent> events = new ArrayList<>();

    public void onEvent(FullScreenEvent event) {
        events.add(event);
    }

    @Test
    public void backHandsThePositionBackToTheInlineVideo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "inline.mp4");
        assertTrue(file.createNewFile());
        EmbedVideoModel video = new EmbedVideoModel();
        video.setVideoType("mp4");
        video.setVideoUrl(Uri.fromFile(file).toString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaPlayerActivity.class)
                .putExtra("video_model", (Parcelable) video)
                .putExtra("pk", "7a001")
                .putExtra("position", 5000L)
                .putExtra("is_playing", false)
                .putExtra("shutter_status", 3);
        MediaPlayerActivity player = Robolectric.buildActivity(MediaPlayerActivity.class, intent).setup().get();
        EventBus.getDefault().register(this);
        try {
            player.onBackPressed();
        } finally {
            // Unregistering in finally keeps this test object off the shared default bus even if
            // the back press throws.
            EventBus.getDefault().unregister(this);
        }

        assertEquals(1, events.size());
        assertEquals(4096, events.get(0).type);
        assertEquals("7a001", events.get(0).getPk());
        assertEquals(5000L, events.get(0).getPosition());
        assertTrue(player.isFinishing());
    }
}
