package com.zalrito.SYLATO_Phone.view.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.pushpro.PushToggleManager;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Job 182: the push settings list the topics the server offers, and a topic a finger switches off
 * stays off for the push screening and is sent to the server for this device when the screen is left.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTogglesTest {

    @Test
    public void serverTopicsListedAndSwitchedOff() throws Exception {
        AppServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PushToggleManager toggles = PushToggleManager.getInstance(app);
        toggles.setEnabled("comment", true);

        AppSettings2.getInstance(app).saveHuaweiTokenAddTime();
        ActivityController<PushToggleActivity> screen = Robolectric.buildActivity(PushToggleActivity.class).setup();
        PushToggleActivity activity = screen.get();
        ListView list = activity.findViewById(R.id.general_setting_content);
        View commentRow = null;
        for (int i = 0; i < 1500 && commentRow == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            commentRow = row(list, "comment");
        }
        assertTrue(((android.widget.CompoundButton) commentRow.findViewById(R.id.setting_simple_item_btn)).isChecked());
        BoxTests.tap(commentRow.findViewById(R.id.setting_simple_item_btn));
        assertFalse(toggles.isEnabled("comment"));

        // Leaving the screen uploads the switches for this device; a refused upload would reset the token time.
        ThreadPoolExecutor uploads = ThreadPoolManager.getInstance().getExecutor();
        long done = uploads.getCompletedTaskCount();
        screen.pause();
        for (long end = System.currentTimeMillis() + 30000; uploads.getCompletedTaskCount() == done && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertNotEquals(0, AppSettings2.getInstance(app).getHuaweiTokenAddTime());
    }

    /** The list's shown row of the key. */
    private static View row(ListView list, String key) {
        for (int i = 0; i < list.getChildCount(); i++) {
            Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            if (item instanceof SettingItem && key.equals(((SettingItem) item).key)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
