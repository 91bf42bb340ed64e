/*
 * Starts AppServer, loads the common API result and checks that it names the patch URL. It then
 * runs ZPatchLoadService's handler and expects no effect type saved and an empty download
 * directory.
 */
package com.zalrito.SYLATO_Phone.hotpatch.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.zalrito.SYLATO_Phone.hotpatch.util.PatchPrefs;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The patch service asks the patch API named by the common API; with no patch offered it fetches nothing. */
@RunWith(RobolectricTestRunner.class)
public class PatchFetchAndInstallTest {

    @Test
    public void noPatchOfferedLeavesTheAppAsItIs() {
        AppServer.start();
        Application app = RuntimeEnvironment.getApplication();
        SnsApiService.getInstance().setContext(app);
        SnsApiService.getInstance().fetchCommonApiResult(app);
        assertEquals("http://iphone.zalrito.com/sylato/patch.php", SnsApiService.getInstance().getCommonApiResult().getInfo().getPatch());

        ZPatchLoadService service = Robolectric.buildIntentService(ZPatchLoadService.class).create().get();
        // Calling onHandleIntent directly runs the handler synchronously, without the service's
        // worker thread.
        service.onHandleIntent(ZPatchLoadService.createIntent(app));
        assertNull(PatchPrefs.getEffectType(app));
        // Zero entries means nothing was written to the download directory.
        assertEquals(0, PatchPrefs.getDownloadDir(app).list().length);
    }
}
