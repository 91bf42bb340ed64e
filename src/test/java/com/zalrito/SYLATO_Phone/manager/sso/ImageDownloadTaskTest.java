/*
 * Runs an ImageDownloadTask against the local AppServer and checks that the file name its callback
 * receives names a file FileStorage can find in the media cache dir. The callback fills a
 * one-element array, and waitFor polls it until it is non-null.
 */
package com.zalrito.SYLATO_Phone.manager.sso;

import static com.zalrito.SYLATO_Phone.view.sns.guide.LoginHubTest.waitFor;
import static org.junit.Assert.assertNotNull;

import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The share image is downloaded into the media cache dir, and the callback gets the name of
 * that local file.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageDownloadTaskTest {

    @Test
    public void callbackGetsTheCachedFileName() throws Exception {
        AppServer.start();
        // A one-element array lets the lambda write a result that the test thread can read.
        String[] ready = new String[1];
        new ImageDownloadTask((fileName, extras) -> ready[0] = fileName, null)
                .execute("http://img.zalrito.com/cover/share.jpg");
        waitFor(() -> ready[0] != null);
        assertNotNull(FileStorage.getInstance().findFile(StoragePaths.DATA_CACHE_MEDIA_DIR, ready[0],
                RuntimeEnvironment.getApplication()));
    }
}
