package com.zalrito.SYLATO_Phone.view.ar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 233: the scanner opened from the box's search bar (ar_type_key 1) shows the recognition
 * overlay on QR capture, with the QR/AR switch.
 */
@RunWith(RobolectricTestRunner.class)
public class ArScannerTest {

    @Test
    public void scannerOpensOnQrCaptureWithTheSwitch() throws Exception {
        AppServer.start();
        Application app = RuntimeEnvironment.getApplication();
        SnsApiService.getInstance().setContext(app);
        VideoPlaybackActivity scanner = Robolectric.buildActivity(VideoPlaybackActivity.class,
                new Intent(app, VideoPlaybackActivity.class).putExtra("ar_type_key", 1)).setup().get();
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(scanner.isFinishing());
        assertNotNull(scanner.findViewById(R.id.rgCamera));
        assertNotNull(scanner.getSupportFragmentManager().findFragmentByTag("QR_CODE"));
    }
}
