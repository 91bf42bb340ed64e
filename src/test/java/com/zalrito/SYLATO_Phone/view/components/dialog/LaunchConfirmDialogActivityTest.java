/*
 * Builds the confirm screen from the exact intent launchConfirm starts, reads the AlertDialog it
 * shows, presses one button and checks what the confirm activity then starts. answer runs this
 * shared path for both tests and returns the finishing confirm activity, whose started-intent
 * queue each test reads.
 */
package com.zalrito.SYLATO_Phone.view.components.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Confirm-then-launch: launchConfirm asks with its message under OK and cancel; OK starts the wrapped intent, cancel starts nothing. */
@RunWith(RobolectricTestRunner.class)
public class LaunchConfirmDialogActivityTest {

    /** The confirm screen as launchConfirm starts it from a page, with its dialog's button pressed. */
    private static Activity answer(int button) {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The wrapped intent is an ACTION_VIEW with a fixed url, so the OK test can compare action
        // and data on whatever comes out.
        LaunchConfirmDialogActivity.launchConfirm(page, "打开外部链接？", new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.zalrito.com/app")));
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(LaunchConfirmDialogActivity.class.getName(), opened.getComponent().getClassName());
        // The confirm activity is built from the captured intent, so the wrapped intent and
        // message reach it the way they would in the app.
        Activity confirm = Robolectric.buildActivity(LaunchConfirmDialogActivity.class, opened).setup().get();
        // getLatestAlertDialog only finds the dialog if setup showed it while the activity was
        // being created.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("打开外部链接？", shadowOf(dialog).getMessage().toString());
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(button).performClick();
        // Idling the main looper runs work the click posted, so the finishing check and the later
        // start check see its effect.
        shadowOf(Looper.getMainLooper()).idle();
        // Both buttons must finish the screen; the two tests differ only in what gets started.
        assertTrue(confirm.isFinishing());
        return confirm;
    }

    @Test
    public void okStartsTheWrappedIntent() {
        Intent started = shadowOf(answer(DialogInterface.BUTTON_POSITIVE)).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://m.zalrito.com/app", started.getDataString());
    }

    @Test
    public void cancelStartsNothing() {
        assertNull(shadowOf(answer(DialogInterface.BUTTON_NEGATIVE)).getNextStartedActivity());
    }
}
