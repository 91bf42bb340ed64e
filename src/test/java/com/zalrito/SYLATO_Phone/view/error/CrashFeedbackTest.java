/*
 * A Robolectric test seeds the crash-error file in ERROR_DIR with one exception line, writing with
 * append off so the file holds only that line. It then opens ErrorActivity, types feedback and
 * presses 提交, found by its text. To pass, the activity must be finishing and the same file must
 * read back as an empty string.
 */
package com.zalrito.SYLATO_Phone.view.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.view.post.TopicPostListTest;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The crash feedback screen sends the stored crash log with the reader's words once,
 * and blanks the log so the same crash is not offered again.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashFeedbackTest {

    @Test
    public void submitSendsAndBlanksTheCrashLog() {
        AppServer.start();
        Application app = RuntimeEnvironment.getApplication();
        FileStorage storage = FileStorage.getInstance();
        storage.writeToFile(StoragePaths.ERROR_DIR, "crash-error", "java.lang.IllegalStateException: boom", false, app);

        ErrorActivity activity = Robolectric.buildActivity(ErrorActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.feedback_content)).setText("closed while reading");
        TopicPostListTest.find(activity.getWindow().getDecorView(), "提交").performClick();
        assertTrue(activity.isFinishing());
        assertEquals("", storage.readText("crash-error", StoragePaths.ERROR_DIR, app));
    }
}
