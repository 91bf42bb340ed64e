package com.zalrito.SYLATO_Phone.webkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.zalrito.SYLATO_Phone.elder.guide.EldersModeSettingsActivity;
import com.zalrito.SYLATO_Phone.view.TransparentBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

/**
 * Job 217: a page's _zkcmd url with its cmd_arg runs the app command (here: open the elder-mode
 * settings); a url without cmd_arg is no command, and none runs once the page is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class WebCommandBridgeTest {

    @Test
    public void aCommandUrlRunsItsCommand() throws Exception {
        Activity page = Robolectric.buildActivity(TransparentBaseActivity.class).setup().get();
        shadowOf(page).clearNextStartedActivities();
        WebCommandHandler commands = new WebCommandHandler();
        commands.setActivity(page);
        WebView web = new WebView(page);
        String command = "https://h5.zalrito.com/care.html?_zkcmd=elderly&cmd_arg=" + URLEncoder.encode("{\"type\":\"open\"}", "utf-8");

        assertFalse(commands.handleUrl(web, "https://h5.zalrito.com/care.html?_zkcmd=elderly"));
        assertTrue(commands.handleUrl(web, command));
        assertEquals(EldersModeSettingsActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        commands.destroy();
        assertFalse(commands.handleUrl(web, command));
    }
}
