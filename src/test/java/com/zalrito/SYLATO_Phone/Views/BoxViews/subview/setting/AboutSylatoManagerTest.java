/*
 * Opens the about page in its WebView and checks that DisplayConfig.aboutUrl is loaded first.
 * Robolectric's WebView history is filled by hand, so the back and forward buttons can be shown or
 * hidden as the page moves through it. The window is drawn to a bitmap so that the close and back
 * marks can be measured against the ground beside them. Last, the close button finishes the
 * activity.
 */
package com.zalrito.SYLATO_Phone.Views.BoxViews.subview.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;

import androidx.core.graphics.ColorUtils;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.config.DisplayConfig;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

/** The about page loads its address; back and forward show with history and move through it; close, marked, closes it. */
@RunWith(RobolectricTestRunner.class)
public class AboutSylatoManagerTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void loadsTheAboutPageAndGoesBackAndForward() throws Exception {
        AboutSylatoManager activity = Robolectric.buildActivity(AboutSylatoManager.class).setup().get();
        WebView web = activity.findViewById(R.id.empower2_webview);
        ShadowWebView shadow = shadowOf(web);
        // Building the activity is enough to load the about address.
        assertEquals(DisplayConfig.aboutUrl, shadow.getLastLoadedUrl());

        // The shadow keeps its history only through pushEntryToHistory, so each load is also
        // pushed here to give canGoBack and canGoForward their entries.
        shadow.pushEntryToHistory(DisplayConfig.aboutUrl);
        shadow.performSuccessfulPageLoadClientCallbacks();
        web.loadUrl("http://iphone.newsapp.example/app/help.php");
        shadow.pushEntryToHistory("http://iphone.newsapp.example/app/help.php");
        // Lets posted work run so the activity can update its buttons from the two-entry history.
        shadowOf(getMainLooper()).idle();
        View previous = activity.findViewById(R.id.goprevious_btn);
        View next = activity.findViewById(R.id.gonext_btn);
        // On the last of two entries, back is shown and forward is gone.
        assertEquals(View.VISIBLE, previous.getVisibility());
        assertEquals(View.GONE, next.getVisibility());
        // Close and back show their marks on the page's ground.
        View window = activity.getWindow().getDecorView();
        // The decor view is drawn once into a bitmap the size of the window, and each button's
        // pixels are read from it.
        Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(drawn));
        for (View button : new View[]{activity.findViewById(R.id.close_empower_btn), previous}) {
            int[] at = new int[2];
            button.getLocationInWindow(at);
            int y = at[1] + button.getHeight() / 2;
            // Compares the pixel at the button's centre, where its mark sits, with the pixel 2 px
            // in from its left edge, taken here as the page's ground, on the same row.
            double seen = ColorUtils.calculateContrast(drawn.getPixel(at[0] + button.getWidth() / 2, y), drawn.getPixel(at[0] + 2, y));
            // The failure message carries the height and the contrast, so a zero-height button can
            // be told apart from a faint mark.
            assertTrue(button.getHeight() + " " + seen, button.getHeight() > 0 && seen >= 3);
        }

        previous.performClick();
        // onPageFinished is called by hand, as the shadow does not call it on goBack, so the
        // activity re-reads the history and hides back on the first entry.
        shadow.getWebViewClient().onPageFinished(web, web.getOriginalUrl());
        assertEquals(DisplayConfig.aboutUrl, web.getOriginalUrl());
        assertEquals(View.GONE, previous.getVisibility());
        next.performClick();
        // Forward moves to the second entry again.
        assertEquals("http://iphone.newsapp.example/app/help.php", web.getOriginalUrl());

        BoxTests.tap(activity.findViewById(R.id.close_empower_btn));
        assertTrue(activity.isFinishing());
    }
}
