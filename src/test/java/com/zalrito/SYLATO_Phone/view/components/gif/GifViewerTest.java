/*
 * Starts the local app server, builds the GIF viewer from an intent carrying a GIF address with
 * its article and channel keys, then checks that its back and save buttons have width and that a
 * click on back finishes it.
 */
package com.zalrito.SYLATO_Phone.view.components.gif;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The GIF viewer, opened on an article's GIF as an episode opens it, shows its bar; back closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class GifViewerTest {

    @Test
    public void theBarShowsAndBackCloses() {
        AppServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GIFActivity.class)
                .putExtra("url", "http://res.zalrito.com/img/a001.gif").putExtra("article_pk", "a001").putExtra("channel_pk", "1001");
        // setup() takes the viewer through create, start and resume and makes it visible, so its
        // views are laid out before their widths are read.
        GIFActivity viewer = Robolectric.buildActivity(GIFActivity.class, intent).setup().get();
        View back = viewer.findViewById(R.id.gif_back_button);
        assertTrue(back.getWidth() > 0 && viewer.findViewById(R.id.gif_save_button).getWidth() > 0);
        back.performClick();
        // isFinishing() turns true as soon as finish() is called, without waiting for the viewer's
        // destroy.
        assertTrue(viewer.isFinishing());
    }
}
