package com.zalrito.SYLATO_Phone.view.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Looper;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.Md5Utils;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The scanner opened from the box's search bar (ar_type_key 1) shows the recognition
 * overlay on QR capture, with the QR/AR switch, and no second scanner over it; the overlay's scan line is a line.
 */
@RunWith(RobolectricTestRunner.class)
public class ArScannerTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        // Down the middle of the scan window (288dp square, its top at a fifth of the height) the overlay draws
        // its frame's edges and the moving scan line, and leaves the camera's picture seen between them.
        View overlay = scanner.findViewById(R.id.recognize);
        Bitmap drawn = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
        overlay.draw(new Canvas(drawn));
        int covered = 0;
        for (int y = overlay.getHeight() / 5, end = y + (int) (288 * overlay.getResources().getDisplayMetrics().density); y < end; y++) {
            covered += Color.alpha(drawn.getPixel(overlay.getWidth() / 2, y)) > 0 ? 1 : 0;
        }
        assertTrue(covered + " px", covered < 12);
        // the QR page decodes in place: it asks for the camera, and opens no second scanner
        for (Intent started; (started = shadowOf(scanner).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
    }

    /**
     * The AR loader that the box starts on Wi-Fi fetches ar_list.php and caches its data set (the XML and the
     * .dat) and its video targets' videos under the AR folder of the result's pk, where the scanner looks for them.
     */
    @Test
    public void arDataSetIsFetchedAndCached() throws Exception {
        AppServer.start();
        Application app = RuntimeEnvironment.getApplication();
        SnsApiService.getInstance().setContext(app);
        // The host's part: a phone's ARM processor, which the loader asks for.
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[]{"arm64-v8a"});
        // and no scanner on screen (the other test leaves one resumed), as when the box starts it
        VideoPlaybackActivity.resumed = false;
        ArLoadTask.launchWithType(app, 7);
        String xmlUrl = "http://iphone.zalrito.com/sylato/ar_data/common/targets.xml";
        File xml = null;
        File dat = null;
        for (int i = 0; i < 1500 && (xml == null || dat == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            xml = ArLoadTask.findCachedFile(app, "common", xmlUrl);
            dat = ArLoadTask.findCachedFileByName(app, "common", "http://iphone.zalrito.com/sylato/ar_data/common/targets.dat",
                    Md5Utils.md5Half(xmlUrl) + ".dat");
        }
        assertTrue(new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8).contains("name=\"magazine_cover\""));
        assertTrue(dat.length() > 0);

        // then each video target's video, cached under its URL's name
        String videoUrl = "http://iphone.zalrito.com/sylato/ar_data/common/magazine_cover.mp4";
        File video = null;
        for (int i = 0; i < 1500 && video == null; i++) {
            Thread.sleep(20);
            video = ArLoadTask.findCachedFileByName(app, "common", videoUrl, ArLoadTask.buildCacheFileName(videoUrl));
        }
        assertEquals("ftyp", new String(Files.readAllBytes(video.toPath()), StandardCharsets.ISO_8859_1).substring(4, 8));
    }
}
