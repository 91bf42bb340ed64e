/*
 * Runs the download service and the font manager against the local AppServer. Each download test
 * starts its work through a static helper, takes the queued start intent from the shadow
 * application, builds the service with it and calls onHandleIntent directly. It then polls up to
 * 1500 times at 20 ms (about 30 s), idling the main looper, until the expected outcome shows: an
 * install intent, a failure notice or a font broadcast. The cancel test needs no server and checks
 * only that the service stops itself.
 */
package com.zalrito.SYLATO_Phone.view.largefiledownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.view.setting.FontDownloadManager;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * A file asked for by URL is downloaded into the download folder and handed to
 * the installer when it is complete; the reading font is downloaded, put in place and announced.
 */
@RunWith(RobolectricTestRunner.class)
public class LargeFileDownloadTest {

    @Test
    public void downloadedFileGoesToTheInstaller() throws Exception {
        AppServer.start();
        Application app = RuntimeEnvironment.getApplication();
        LargeFileDownloadProService.startDownload(app, "http://res.zalrito.com/img/life_c1.png");
        // Robolectric records startService calls instead of running them, so the test fetches the
        // intent and replays it on a service it builds itself.
        Intent start = shadowOf(app).getNextStartedService();
        LargeFileDownloadProService service = Robolectric.buildIntentService(LargeFileDownloadProService.class, start).create().get();
        // Calling onHandleIntent directly runs the work on the test thread instead of a worker
        // thread.
        service.onHandleIntent(start);
        Intent install = null;
        // If no install intent arrives in time, install stays null and the next line throws, which
        // fails the test.
        for (int i = 0; i < 1500 && install == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file is expected under the last path segment of its URL, life_c1.png, in the
        // download folder.
        File saved = new File(FileStorage.getInstance().storagePath(StoragePaths.DOWNLOAD_DIR, app), "life_c1.png");
        assertTrue(saved.length() > 0);
    }

    /** The notice of a failed download offers its retry to the app alone, in an intent no one can alter. */
    @Test
    public void failedDownloadOffersItsRetryToTheAppAlone() throws Exception {
        AppServer.start();
        Application app = RuntimeEnvironment.getApplication();
        LargeFileDownloadProService.startDownload(app, "http://iphone.zalrito.com/apk/missing.apk");
        Intent start = shadowOf(app).getNextStartedService();
        LargeFileDownloadProService service = Robolectric.buildIntentService(LargeFileDownloadProService.class, start).create().get();
        service.onHandleIntent(start);
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent retry = null;
        for (int i = 0; i < 1500 && retry == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            // The notice with id 20012 counts only once its content intent carries the retry
            // action; until then retry stays null and polling goes on.
            Notification failed = shadowOf(notices).getNotification(20012);
            retry = failed != null && "com.zalrito.SYLATO_Phone.sylato_download_file".equals(shadowOf(failed.contentIntent).getSavedIntent().getAction()) ? failed.contentIntent : null;
        }
        // The retry must be immutable and addressed to the app's own package.
        assertTrue(shadowOf(retry).isImmutable());
        assertEquals(app.getPackageName(), shadowOf(retry).getSavedIntent().getPackage());
    }

    /** A cancel, the last thing asked of the service, stops it. */
    @Test
    public void aCancelStopsTheService() {
        Application app = RuntimeEnvironment.getApplication();
        LargeFileDownloadProService.cancelDownload(app);
        Intent cancel = shadowOf(app).getNextStartedService();
        // startCommand(0, 2) delivers the cancel with flags 0 and start id 2, and the service must
        // stop itself with that same id.
        LargeFileDownloadProService service = Robolectric.buildService(LargeFileDownloadProService.class, cancel).create().startCommand(0, 2).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(2, shadowOf(service).getStopSelfId());
    }

    @Test
    public void downloadedFontIsPutInPlaceAndAnnounced() throws Exception {
        AppServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The font is fetched under the name fangzhenglantinghei1.ttf; the checks below expect it
        // renamed to fangzhenglantinghei.ttf once complete.
        FontDownloadManager.create("fangzhenglantinghei1.ttf", "http://res.example/apk/context.ttf", app).startDownload();
        Intent announced = null;
        for (int i = 0; i < 1500 && announced == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            // Each pass scans every broadcast sent so far and keeps the last one with the font
            // action.
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                announced = "com.zalrito.SYLATO_Phone.font".equals(sent.getAction()) ? sent : announced;
            }
        }
        // The state extra must be 1; a missing extra reads as 0 and fails.
        assertEquals(1, announced.getIntExtra("state", 0));
        String fonts = FileStorage.getInstance().storagePath(StoragePaths.FONT_DIR, app);
        assertTrue(new File(fonts, "fangzhenglantinghei.ttf").length() > 0);
        assertFalse(new File(fonts, "fangzhenglantinghei1.ttf").exists());
    }
}
