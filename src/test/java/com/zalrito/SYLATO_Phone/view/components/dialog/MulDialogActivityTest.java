package com.zalrito.SYLATO_Phone.view.components.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.zalrito.SYLATO_Phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 193: the generic message dialog shows the texts it is started with; yes answers 998 and closes it. */
@RunWith(RobolectricTestRunner.class)
public class MulDialogActivityTest {

    @Test
    public void showsItsTextsAndYesConfirms() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MulDialogActivity.class)
                .putExtra("titleStr", "Storage low")
                .putExtra("contentStr", "Clear the cache?")
                .putExtra("actionYesBtnStr", "Clear")
                .putExtra("actionNoBtnStr", "Later");
        MulDialogActivity activity = Robolectric.buildActivity(MulDialogActivity.class, intent).setup().get();

        assertEquals("Storage low", ((TextView) activity.findViewById(R.id.update_dialog_title_text)).getText().toString());
        assertEquals("Clear the cache?", ((TextView) activity.findViewById(R.id.update_dialog_content_text)).getText().toString());
        assertEquals("Later", ((TextView) activity.findViewById(R.id.update_dialog_updateno)).getText().toString());
        assertTrue(activity.findViewById(R.id.update_dialog_updateyes).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(998, shadowOf(activity).getResultCode());
    }
}
