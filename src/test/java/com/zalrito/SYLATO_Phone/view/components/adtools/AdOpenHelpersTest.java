/*
 * Drives AdThirdAppLauncher.launch with a zkopenthirdapp URL whose encoded JSON names an app that
 * is absent, and checks that the VIEW intent started carries down_url. A plain http link returns
 * false, so the WebView keeps it.
 */
package com.zalrito.SYLATO_Phone.view.components.adtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

/**
 * A page's zkopenthirdapp link asks to open a third-party app; with the app absent the
 * ad's download link opens instead. Other links are left to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class AdOpenHelpersTest {

    @Test
    public void absentAppFallsBackToItsDownload() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdThirdAppLauncher launcher = new AdThirdAppLauncher(activity);
        WebView page = new WebView(activity);
        // Neither the android_open_url scheme nor the package in web_url is installed in this test
        // environment, so down_url is the only way left to open.
        String arg = URLEncoder.encode("{\"open_type\":\"app\",\"android_open_url\":\"absentapp://open\","
                + "\"web_url\":\"com.example.absent\",\"down_url\":\"http://dl.example/app.apk\"}", "utf-8");

        // A true return means the launcher consumed the link, with &x=1 again following the
        // argument.
        assertTrue(launcher.launch(page, "zkopenthirdapp://cmd?open_type=app&androidphone_cmd_arg=" + arg + "&x=1", null, null));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://dl.example/app.apk", opened.getDataString());

        assertFalse(launcher.launch(page, "http://ad.example/page", null, null));
    }
}
