package com.zalrito.SYLATO_Phone.view.largefiledownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.Md5Utils;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.zip.ZipFile;

/**
 * An ad's APK asked for from its page (with its apk_name) is downloaded by FileDownloader into the
 * download folder. (Its install notice comes from the task's listener, which FileDownloader calls across its two
 * processes: one JVM can't join those, so the notice is not checked here.)
 */
@RunWith(RobolectricTestRunner.class)
public class DspApkDownloadTest {

    @Test
    public void adApkIsDownloadedAndOfferedForInstall() throws Exception {
        AppServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The host's part: binding FileDownloader's download service (its own process) connects to it.
        FileDownloadService.SeparateProcessService downloads =
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                downloads.onBind(new Intent(app, FileDownloadService.SeparateProcessService.class)));

        String url = "http://ad.zalrito.com/apk/com.example.racing.apk";
        HashMap<String, String> params = new HashMap<>();
        params.put("apk_name", "极速赛车");
        LargeFileDownloader.download(app, url, params);
        Intent start = shadowOf(app).getNextStartedService();
        FileDownloaderService service = Robolectric.buildService(FileDownloaderService.class, start).create().get();
        service.onHandleIntent(start);

        File apk = new File(FileStorage.getInstance().storagePath(StoragePaths.DOWNLOAD_DIR, app), Md5Utils.md5Half(url) + ".apk");
        for (int i = 0; i < 1500 && FileDownloader.getImpl().getStatus(url, apk.getPath()) != FileDownloadStatus.completed; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(FileDownloadStatus.completed, FileDownloader.getImpl().getStatus(url, apk.getPath()));
        try (ZipFile archive = new ZipFile(apk)) {
            assertNotNull(archive.getEntry("AndroidManifest.xml"));
        }
    }
}
