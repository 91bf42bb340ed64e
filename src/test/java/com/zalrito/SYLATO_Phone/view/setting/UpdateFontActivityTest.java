package com.zalrito.SYLATO_Phone.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.zalrito.SYLATO_Phone.view.sns.guide.LoginHubTest.waitFor;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Environment;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.server.AppServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The font download dialog offers the download; declining counts the prompt and closes it, downloading stores the font. */
@RunWith(RobolectricTestRunner.class)
public class UpdateFontActivityTest {

    @Test
    public void offersTheFontAndDecliningCountsThePrompt() {
        UpdateFontActivity activity = Robolectric.buildActivity(UpdateFontActivity.class).setup().get();
        int before = AppSettings2.getInstance(activity).getBoxViewTime();

        assertEquals(activity.getString(R.string.font_down_msg), ((TextView) activity.findViewById(R.id.update_dialog_content_text)).getText().toString());
        assertEquals(activity.getString(R.string.font_down_yes), ((TextView) activity.findViewById(R.id.update_dialog_updatemiddle)).getText().toString());
        assertTrue(activity.findViewById(R.id.update_dialog_updateno).performClick());

        assertTrue(activity.isFinishing());
        assertEquals(before + 1, AppSettings2.getInstance(activity).getBoxViewTime());
    }

    @Test
    public void downloadStoresTheFontUnderItsFinalName() throws Exception {
        AppServer.start();
        // The download needs a mounted storage card that the app may write (its writability probe runs again).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileStorage.sdCardChecked = false;
        UpdateFontActivity activity = Robolectric.buildActivity(UpdateFontActivity.class).setup().get();
        File dir = new File(FileStorage.getInstance().storagePath(StoragePaths.FONT_DIR, activity));
        File font = new File(dir, "fangzhenglantinghei.ttf");

        assertTrue(activity.findViewById(R.id.update_dialog_updatemiddle).performClick());
        assertTrue(activity.isFinishing());
        waitFor(() -> font.length() > 0);
        assertTrue(font.length() > 0);
        assertFalse(new File(dir, "fangzhenglantinghei1.ttf").exists());
    }

    /** A finished download whose file cannot be put under the font's name leaves the failure notice up. */
    @Test
    public void aFontThatCannotBeStoredLeavesTheFailureNotice() {
        Application app = RuntimeEnvironment.getApplication();
        // The download reports its end, but its file is not in the font folder to be moved.
        FontDownloadManager.create("fangzhenglantinghei1.ttf", "http://res.example/apk/context.ttf", app).onFinished("fangzhenglantinghei1.ttf");
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(529501);
        assertEquals("com.zalrito.SYLATO_Phone.sylato_downfont_failed", shadowOf(shown.contentIntent).getSavedIntent().getAction());
    }
}
