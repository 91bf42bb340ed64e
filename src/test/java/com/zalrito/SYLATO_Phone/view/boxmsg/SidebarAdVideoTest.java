/*
 * Starts both ad video pages with the same URL under EXTRA_VIDEO_URL and checks them through the
 * shared play helper. play works on the VideoView's shadow, because no video really loads here: it
 * checks the URI and the spinner, then fires the prepared callback by hand and expects the spinner
 * gone and playback started. The ad tools page is then sent Back, and must finish and stop the
 * video.
 */
package com.zalrito.SYLATO_Phone.view.boxmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import com.zalrito.SYLATO_Phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

/** Both ad video players load the ad's URL full screen, start it once it is prepared, and the ad tools' one stops it when Back closes the page. */
@RunWith(RobolectricTestRunner.class)
public class SidebarAdVideoTest {

    /**
     * Both tests pass this URL, and play compares it with the URI the view was given.
     */
    private static final String URL = "http://res.zalrito.com/ad/sidebar.mp4";

    private static ShadowVideoView play(ActivityController<?> page) {
        VideoView video = page.get().findViewById(R.id.box_sidebar_videov);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals(URL, shadow.getVideoURIString());
        // while it loads, its spinner shows on the page
        View spinner = page.get().findViewById(R.id.box_sidebar_video_progressbar);
        // While loading, the spinner must have real height and sit wholly inside its parent.
        assertTrue(spinner.getHeight() > 0 && spinner.getBottom() <= ((View) spinner.getParent()).getHeight());
        // Loading is ended by calling the prepared listener directly, with null as the player.
        shadow.getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, page.get().findViewById(R.id.box_sidebar_video_progressbar).getVisibility());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        return shadow;
    }

    @Test
    public void sidebarAdVideoPlays() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdVideoPlayerActivity.class).putExtra("EXTRA_VIDEO_URL", URL);
        ActivityController<AdVideoPlayerActivity> page = Robolectric.buildActivity(AdVideoPlayerActivity.class, intent).setup();
        play(page);
        page.destroy();
    }

    @Test
    public void adToolsVideoPlaysAndStopsOnBack() {
        // The two pages share a simple name in different packages, so this one is fully qualified.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.zalrito.SYLATO_Phone.view.components.adtools.AdVideoPlayerActivity.class)
                .putExtra("EXTRA_VIDEO_URL", URL);
        ActivityController<com.zalrito.SYLATO_Phone.view.components.adtools.AdVideoPlayerActivity> page =
                Robolectric.buildActivity(com.zalrito.SYLATO_Phone.view.components.adtools.AdVideoPlayerActivity.class, intent).setup();
        ShadowVideoView video = play(page);
        page.get().onBackPressed();
        assertTrue(page.get().isFinishing());
        // Back must stop the video as well as finish the page.
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        page.destroy();
    }
}
