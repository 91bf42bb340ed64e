package com.zalrito.SYLATO_Phone.Views.BoxViews.subview.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.config.DisplayConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** Job 187: the about page loads its address; back and forward show with history and move through it. */
@RunWith(RobolectricTestRunner.class)
public class AboutSylatoManagerTest {

    @Test
    public void loadsTheAboutPageAndGoesBackAndForward() {
        AboutSylatoManager activity = Robolectric.buildActivity(AboutSylatoManager.class).setup().get();
        WebView web = activity.findViewById(R.id.empower2_webview);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(DisplayConfig.aboutUrl, shadow.getLastLoadedUrl());

        shadow.pushEntryToHistory(DisplayConfig.aboutUrl);
        shadow.performSuccessfulPageLoadClientCallbacks();
        web.loadUrl("http://iphone.newsapp.example/app/help.php");
        shadow.pushEntryToHistory("http://iphone.newsapp.example/app/help.php");
        shadowOf(getMainLooper()).idle();
        View previous = activity.findViewById(R.id.goprevious_btn);
        View next = activity.findViewById(R.id.gonext_btn);
        assertEquals(View.VISIBLE, previous.getVisibility());
        assertEquals(View.GONE, next.getVisibility());

        previous.performClick();
        shadow.getWebViewClient().onPageFinished(web, web.getOriginalUrl());
        assertEquals(DisplayConfig.aboutUrl, web.getOriginalUrl());
        assertEquals(View.GONE, previous.getVisibility());
        next.performClick();
        assertEquals("http://iphone.newsapp.example/app/help.php", web.getOriginalUrl());

        activity.findViewById(R.id.close_empower_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
