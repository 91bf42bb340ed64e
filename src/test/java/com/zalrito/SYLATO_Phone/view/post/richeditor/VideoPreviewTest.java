/*
 * Starts VideoPreviewActivity for an empty file and waits until its PlayVideoShutterView reports
 * status 4. A plain host activity launches the preview through start(), and the intent it records
 * is used to build the page. shutter() finds the view by depth-first search. The main looper is
 * then driven until the status is reached, and the page's ground must be drawn below the video.
 */
package com.zalrito.SYLATO_Phone.view.post.richeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.sns.guide.LoginHubTest;
import com.zalrito.SYLATO_Phone.video.PlayVideoModel;
import com.zalrito.SYLATO_Phone.video.PlayVideoShutterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

/** The preview page starts playing the picked video at once; a file that holds no video gets the retry. */
@RunWith(RobolectricTestRunner.class)
public class VideoPreviewTest {

    /**
     * Returns the first PlayVideoShutterView in depth-first order, counting the view itself, or
     * null if the subtree holds none. A null would make the test's polling loop throw
     * NullPointerException.
     */
    private static PlayVideoShutterView shutter(View view) {
        if (view instanceof PlayVideoShutterView) {
            return (PlayVideoShutterView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            PlayVideoShutterView found = shutter(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void previewPlaysThePickedVideo() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        File video = new File(host.getCacheDir(), "picked.mp4");
        // createNewFile returns false if the file already exists. The file is left at zero bytes.
        assertTrue(video.createNewFile());
        VideoPreviewActivity.start(host, new PlayVideoModel.Builder().setVideoPath(Uri.fromFile(video).toString()).build());

        // Robolectric only records the started intent on the host and launches nothing, so the
        // page is built from that intent.
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<VideoPreviewActivity> page = Robolectric.buildActivity(VideoPreviewActivity.class, intent).setup();
        PlayVideoShutterView shutter = shutter(page.get().findViewById(R.id.video_preview_view));
        // Runs at most 1500 passes, each with 20 ms of real sleep and 100 ms of looper time. That
        // is up to 150 s of simulated main-thread time.
        for (int i = 0; i < 1500 && shutter.getShutterStatus() != 4; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(4, shutter.getShutterStatus());
        // The page draws its ground below the video.
        LoginHubTest.groundDrawn(page.get());
        // Runs the page's destroy step before the test ends.
        page.destroy();
    }
}
