package com.zalrito.SYLATO_Phone.view.setting;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 179: the option picker lists the add-order choices and the one picked decides where a newly
 * added channel goes.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionPickerTest {

    @Test
    public void pickingAddToFrontPutsNewChannelsFirst() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingOptionsActivity.class)
                .putExtra("options", "added_order");
        SettingOptionsActivity activity = Robolectric.buildActivity(SettingOptionsActivity.class, intent).setup().get();
        assertEquals(2, AppSettings2.getInstance(activity).getNewChannelPosition());

        ListView list = activity.findViewById(R.id.general_setting_content);
        // Row 0 is the section's header; row 1 is "add to the front".
        View first = list.getAdapter().getView(1, null, list);
        first.findViewById(R.id.setting_item).performClick();
        assertEquals(1, AppSettings2.getInstance(activity).getNewChannelPosition());
    }
}
