package com.zalrito.SYLATO_Phone.view.components.dsp.attribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.zalrito.SYLATO_Phone.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 226: a DSP app downloaded through the app is attributed when the system reports its install:
 * the install broadcast queues DspInstallStatisticWorker, which records the install time once.
 */
@RunWith(RobolectricTestRunner.class)
public class DspAttributionTest {

    private static void broadcastInstall(Application app, String pkg) throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void installOfTheDownloadedAppIsRecordedOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The host's part: a device creates the manifest's providers at start, WorkManager's too.
        StartApp.createProviders();
        app.registerReceiver(new DspInstallReceiver(), DspInstallReceiver.createIntentFilter());
        DspInstallModel model = new DspInstallModel.Builder().setPkg("com.example.game")
                .setDownloadUrl("http://ggs.zalrito.com/game.apk").build();
        model.setDownloadStartTime(1000);
        model.setDownloadEndTime(2000);
        DspInstallStore.from(app).save(model);

        broadcastInstall(app, "com.example.other");
        assertEquals(0, DspInstallStore.from(app).load().getInstallTime());

        broadcastInstall(app, "com.example.game");
        // The worker records on WorkManager's own thread, which a loaded machine may start late.
        for (long end = System.currentTimeMillis() + 30000; DspInstallStore.from(app).load().getInstallTime() == 0
                && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        long installed = DspInstallStore.from(app).load().getInstallTime();
        assertTrue(installed > 0);

        broadcastInstall(app, "com.example.game");
        assertEquals(installed, DspInstallStore.from(app).load().getInstallTime());
    }
}
