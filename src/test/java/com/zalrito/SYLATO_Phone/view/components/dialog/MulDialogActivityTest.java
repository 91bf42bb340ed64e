/*
 * Starts MulDialogActivity with title, content and button texts as extras and checks that each
 * lands in its view. It then checks text contrast for this dialog and two sibling dialog cards, by
 * day and under the toggled night theme. Finally it checks that yes finishes the activity with
 * result code 998.
 */
package com.zalrito.SYLATO_Phone.view.components.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/** The generic message dialog shows the texts it is started with; yes answers 998 and closes it. */
@RunWith(RobolectricTestRunner.class)
public class MulDialogActivityTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsItsTextsAndYesConfirms() {
        // The yes label is set here but never read back; the yes button is only clicked at the
        // end.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MulDialogActivity.class)
                .putExtra("titleStr", "Storage low")
                .putExtra("contentStr", "Clear the cache?")
                .putExtra("actionYesBtnStr", "Clear")
                .putExtra("actionNoBtnStr", "Later");
        MulDialogActivity activity = Robolectric.buildActivity(MulDialogActivity.class, intent).setup().get();

        assertEquals("Storage low", ((TextView) activity.findViewById(R.id.update_dialog_title_text)).getText().toString());
        assertEquals("Clear the cache?", ((TextView) activity.findViewById(R.id.update_dialog_content_text)).getText().toString());
        assertEquals("Later", ((TextView) activity.findViewById(R.id.update_dialog_updateno)).getText().toString());
        // Its words, and those of the other two dialog cards (OutDateDialogActivity's; DoNotKeepActivitiesActivity's with
        // its grey tip), read by day and at night under the night mask.
        for (boolean night : new boolean[]{false, true}) {
            if (night) {
                // toggleBlackTheme switches night on, and the call in finally switches it back
                // even when an assertion fails, so later passes and tests start in day mode.
                ThemeManager.toggleBlackTheme(activity);
            }
            try {
                for (Class<? extends Activity> card : Arrays.asList(MulDialogActivity.class, OutDateDialogActivity.class, DoNotKeepActivitiesActivity.class)) {
                    // Each card is built from a copy of the same intent with its class swapped, so
                    // all three get the same texts and the original intent stays unchanged.
                    View shown = Robolectric.buildActivity(card, new Intent(intent).setClass(activity, card)).setup().get().getWindow().getDecorView();
                    for (int id : new int[]{R.id.update_dialog_title_text, R.id.update_dialog_content_text, R.id.update_dialog_tip_text, R.id.update_dialog_updateno}) {
                        TextView words = shown.findViewById(id);
                        // A view the card lacks (null) or does not show passes; any shown text
                        // needs a contrast of at least 3 as computed by BoxTests.contrast.
                        assertTrue(words == null || !words.isShown() || BoxTests.contrast(words) >= 3);
                    }
                }
            } finally {
                if (night) {
                    ThemeManager.toggleBlackTheme(activity);
                }
            }
        }
        // performClick returns true only when a click listener is set, so this also checks that
        // yes is wired.
        assertTrue(activity.findViewById(R.id.update_dialog_updateyes).performClick());
        // Work posted by the click runs here, before the finishing state and the result code are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(998, shadowOf(activity).getResultCode());
    }
}
