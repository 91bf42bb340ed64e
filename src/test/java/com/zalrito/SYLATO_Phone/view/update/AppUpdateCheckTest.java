package com.zalrito.SYLATO_Phone.view.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The version check asks the app's server (check_version.php), whose newest release (8.9.0)
 * is newer than the app's (8.8.2): asked from the settings it opens the update dialog with that
 * release, whose package downloads to its end and is handed to the installer; at start, with the Wi-Fi-download switch on, it only records the new version until the
 * APK is downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateCheckTest {

    @Test
    public void checkFromTheSettingsOpensTheNewerReleasesDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(0, check(new AppUpdateTask(app, true)));
        AppSettings settings = AppSettings.getInstance(app);
        assertTrue(settings.getLastCheckTime() > 0);
        assertTrue(settings.hasNewVersion());
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertNotNull(dialog);
        assertEquals(UpdateActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("8.9.0", dialog.getStringExtra(ArticleItemBinder.VERSION));
        assertEquals("8.9.0", settings.getLastVersion());

        UpdateActivity page = Robolectric.buildActivity(UpdateActivity.class, dialog).setup().get();
        assertEquals("SYLATO 8.9.0", ((TextView) page.findViewById(R.id.update_dialog_title_text)).getText().toString());
        page.findViewById(R.id.update_dialog_updateyes).performClick();
        assertTrue(page.isFinishing());

        // The release's package downloads; the installer is asked to open it.
        Intent install = null;
        for (int i = 0; i < 1500 && install == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void checkAtStartRecordsTheNewVersionWithoutTheDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Not checked in the last two hours (the app's settings object may outlive an earlier test).
        AppSettings.getInstance(app).saveLastCheckTime(0);
        assertEquals(0, check(new AppUpdateTask(app)));
        assertTrue(AppSettings.getInstance(app).hasNewVersion());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void versionsCompareByNumberPerPart() {
        assertTrue(VersionUtils.isVersionGreater("8.8.2", "8.9.0"));
        assertTrue(VersionUtils.isVersionGreater("8.9", "8.10"));
        assertTrue(VersionUtils.isVersionGreater("8.8", "8.8.0.1"));
        assertFalse(VersionUtils.isVersionGreater("8.8.2", "8.8.2"));
        assertFalse(VersionUtils.isVersionGreater("8.10", "8.9.9"));
        assertFalse(VersionUtils.isVersionGreater("8.8.2", "8.x"));
        assertFalse(VersionUtils.isVersionGreater("", "8.9.0"));
    }

    /** Runs the check against the stand-in and gives the state that it reports. */
    private static int check(AppUpdateTask task) throws InterruptedException {
        AppServer.start();
        final int[] state = {-1};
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
        for (int i = 0; i < 1500 && state[0] == -1; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return state[0];
    }
}
