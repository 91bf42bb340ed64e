package com.zalrito.SYLATO_Phone.view.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.pushpro.PushToggleManager;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 182: the push settings list the topics the server offers, and a topic switched off stays
 * off for the push screening.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTogglesTest {

    @Test
    public void serverTopicsListedAndSwitchedOff() throws Exception {
        AppServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PushToggleManager toggles = PushToggleManager.getInstance(app);
        toggles.setEnabled("comment", true);

        PushToggleActivity activity = Robolectric.buildActivity(PushToggleActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.general_setting_content);
        View commentRow = null;
        for (int i = 0; i < 1500 && commentRow == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            commentRow = row(list, "comment");
        }
        assertTrue(((android.widget.CompoundButton) commentRow.findViewById(R.id.setting_simple_item_btn)).isChecked());
        commentRow.findViewById(R.id.setting_simple_item_btn).performClick();
        assertFalse(toggles.isEnabled("comment"));
    }

    private static View row(ListView list, String key) {
        ListAdapter rows = list.getAdapter();
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            Object item = rows.getItem(i);
            if (item instanceof SettingItem && key.equals(((SettingItem) item).key)) {
                return rows.getView(i, null, list);
            }
        }
        return null;
    }
}
