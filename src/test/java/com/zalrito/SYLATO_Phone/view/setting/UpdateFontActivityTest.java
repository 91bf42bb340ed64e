package com.zalrito.SYLATO_Phone.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 184: the font download dialog offers the download; declining counts the prompt and closes it. */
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
}
