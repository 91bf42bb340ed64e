package com.zalrito.SYLATO_Phone.view.pushpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.zalrito.SYLATO_Phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 256: the notification prompt's open button leads to the system's notification settings of
 * this app and closes the prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationPermissionPromptTest {

    @Test
    public void openButtonShowsTheAppsNotificationSettings() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NotificationPermissionDialogFragment prompt = NotificationPermissionDialogFragment.newInstance();
        prompt.show(host.getSupportFragmentManager(), "notification");
        shadowOf(Looper.getMainLooper()).idle();

        prompt.getView().findViewById(R.id.permission_dialog_open).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(host).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(host.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        assertNull(host.getSupportFragmentManager().findFragmentByTag("notification"));
    }
}
