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
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.pushpro.PushToggleManager;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * The push settings list the topics the server offers, and a topic a finger switches off
 * stays off for the push screening and is sent to the server for this device when the screen is left.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTogglesTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void serverTopicsListedAndSwitchedOff() throws Exception {
        AppServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PushToggleManager toggles = PushToggleManager.getInstance(app);
        toggles.setEnabled("comment", true);

        AppSettings2.getInstance(app).saveHuaweiTokenAddTime();
        ActivityController<PushToggleActivity> screen = Robolectric.buildActivity(PushToggleActivity.class).setup();
        PushToggleActivity activity = screen.get();
        View commentRow = row(activity);
        assertTrue(((android.widget.CompoundButton) commentRow.findViewById(R.id.setting_simple_item_btn)).isChecked());
        // The switch reads on its row and shows its state before and after a finger's tap, by day and at night.
        double byDay = tappedSwitch(activity), atNight;
        assertFalse(toggles.isEnabled("comment"));

        // Leaving the screen uploads the switches for this device; a refused upload would reset the token time.
        ThreadPoolExecutor uploads = ThreadPoolManager.getInstance().getExecutor();
        long done = uploads.getCompletedTaskCount();
        screen.pause();
        for (long end = System.currentTimeMillis() + 30000; uploads.getCompletedTaskCount() == done && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertNotEquals(0, AppSettings2.getInstance(app).getHuaweiTokenAddTime());
        ThemeManager.toggleBlackTheme(activity);
        try {
            atNight = tappedSwitch(Robolectric.buildActivity(PushToggleActivity.class).setup().get());
        } finally {
            ThemeManager.toggleBlackTheme(activity);
        }
        assertTrue(byDay + " " + atNight, Math.min(byDay, atNight) >= 3);
    }

    /** BoxTests.switchContrast of the comment topic's switch, before and after a finger's tap. */
    private static double tappedSwitch(PushToggleActivity activity) throws InterruptedException {
        int[] before = BoxTests.switchDrawn(row(activity).findViewById(R.id.setting_simple_item_btn));
        BoxTests.tap(row(activity).findViewById(R.id.setting_simple_item_btn));
        return BoxTests.switchContrast(before, BoxTests.switchDrawn(row(activity).findViewById(R.id.setting_simple_item_btn)));
    }

    /** The screen's shown row of the comment topic, once listed. */
    private static View row(PushToggleActivity activity) throws InterruptedException {
        ListView list = activity.findViewById(R.id.general_setting_content);
        for (int n = 0; n < 1500; n++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
                if (item instanceof SettingItem && "comment".equals(((SettingItem) item).key)) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }
}
