/*
 * Sends the settings action to the receiver and checks that it starts
 * CleanCacheProgressDialogActivity. The test then drives that activity until it finishes and
 * checks that the cached file is gone. The file is written under the storage cache directory, and
 * its modified time is set one minute in the past before the action is sent.
 */
package com.zalrito.SYLATO_Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.view.setting.CleanCacheProgressDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The large-cache notice's action opens CleanCacheProgressDialogActivity,
 * which empties the cache and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActionReceiverTest {

    @Test
    public void cacheNoticeCleansTheCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(FileStorage.getInstance().storagePath(File.separator + StoragePaths.CACHE_DIR, app));
        dir.mkdirs();
        File cached = new File(dir, "article.json");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[64]);
        }
        cached.setLastModified(System.currentTimeMillis() - 60000);

        new SylatoActionReciever().onReceive(app, new Intent("com.zalrito.SYLATO_Phone.view.setting.toSettingActivity"));
        // Robolectric records started activities instead of launching them, and the recorded
        // intent is used to build the activity below.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CleanCacheProgressDialogActivity.class.getName(), started.getComponent().getClassName());

        CleanCacheProgressDialogActivity activity = Robolectric.buildActivity(CleanCacheProgressDialogActivity.class, started).setup().get();
        // Waits for the activity to finish. Each round sleeps 20 ms and then runs queued
        // main-looper tasks, for at most 1500 rounds, about 30 seconds.
        for (int i = 0; i < 1500 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        // The file must be deleted, not just the activity closed, for the test to pass.
        assertFalse(cached.exists());
    }
}
