package com.zalrito.SYLATO_Phone.view.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 242: the version check asks the app's server (check_version.php), records the check and,
 * with no newer release there, reports the default state and opens no update dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateCheckTest {

    @Test
    public void checkAgainstTheServerWithNoNewerRelease() throws Exception {
        AppServer.start();
        Application app = RuntimeEnvironment.getApplication();
        AppSettings settings = AppSettings.getInstance(app);
        settings.saveHasNewVersion(true);
        final int[] state = {-1};
        AppUpdateTask task = new AppUpdateTask(app, true);
        task.setCallback(new AppUpdateTask.UpdateCallback() {
            @Override
            public void onPrepare() {
            }

            @Override
            public void onUpdateState(int updateState) {
                state[0] = updateState;
            }
        });
        task.execute();
        for (int i = 0; i < 500 && state[0] == -1; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, state[0]);
        assertTrue(settings.getLastCheckTime() > 0);
        assertFalse(settings.hasNewVersion());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
