/*
 * Hands QrScanResultHandler a scan result carrying plain text and waits for the activity it
 * starts. It then checks that this activity is TextDisplayActivity with the scanned text as its
 * extra. Before the scan, SnsApiService gets the application context and must return a common API
 * result. The started intent is then used to build the page by day, and again after the black
 * theme is switched on. The switch is undone in a finally block, so a failed check does not leave
 * the night theme on.
 */
package com.zalrito.SYLATO_Phone.view.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.zxing.integration.android.IntentIntegrator;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;
import com.zalrito.SYLATO_Phone.view.sns.guide.LoginHubTest;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A scanned code goes to the scan report; content the server does not route is shown as text. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeScanTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scannedTextIsReportedAndShown() throws Exception {
        AppServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SnsApiService.getInstance().setContext(activity.getApplicationContext());
        // Fails here, before any scan is handled, if the common API result cannot be fetched.
        assertNotNull(SnsApiService.getInstance().fetchCommonApiResult(activity));

        Intent scan = new Intent().putExtra("SCAN_RESULT", "hello qr");
        // The request code and RESULT_OK must match what the handler accepts; true means it took
        // the result.
        assertTrue(QrScanResultHandler.handleScanResult(activity, IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, scan));
        Intent shown = null;
        // Up to 600 rounds of 50 ms (30 s), running main-looper work each time in case the
        // activity start is posted.
        for (int i = 0; i < 600 && shown == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            shown = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(TextDisplayActivity.class.getName(), shown.getComponent().getClassName());
        // The text travels in an extra keyed by the string "TextDisplayActivity".
        assertEquals("hello qr", shown.getStringExtra("TextDisplayActivity"));
        // The page shows the text on its own ground; the text reads by day and at night under the night mask.
        TextDisplayActivity page = Robolectric.buildActivity(TextDisplayActivity.class, shown).setup().get();
        LoginHubTest.groundDrawn(page);
        // A contrast ratio of 3 or more between the text and its ground is the bar used by day and
        // at night.
        assertTrue(BoxTests.contrast(page.findViewById(R.id.qr_code_view_stub)) >= 3);
        ThemeManager.toggleBlackTheme(page);
        try {
            // A fresh page is built from the same intent, so it is set up under the night theme
            // just switched on.
            assertTrue(BoxTests.contrast(Robolectric.buildActivity(TextDisplayActivity.class, shown).setup().get().findViewById(R.id.qr_code_view_stub)) >= 3);
        } finally {
            // A second toggle restores the day theme for later tests.
            ThemeManager.toggleBlackTheme(page);
        }
    }
}
