/*
 * Shows NotificationPermissionDialogFragment on a bare FragmentActivity and checks its texts, then
 * taps its open button. The tap must record a settings start with the app's package. The prompt
 * must also be gone from the fragment manager.
 */
package com.zalrito.SYLATO_Phone.view.pushpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.post.TopicPostListTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The notification prompt asks to turn notifications on; its open button leads to the
 * system's notification settings of this app and closes the prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationPermissionPromptTest {

    @Test
    public void openButtonShowsTheAppsNotificationSettings() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NotificationPermissionDialogFragment prompt = NotificationPermissionDialogFragment.newInstance();
        prompt.show(host.getSupportFragmentManager(), "notification");
        // Idling the main looper lets the show transaction commit and create the dialog's view
        // before getView is used.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(TopicPostListTest.find(prompt.getView(), "开启通知，第一时间收到重要新闻"));
        assertEquals("暂不开启", ((TextView) prompt.getView().findViewById(R.id.permission_dialog_close)).getText().toString());
        Button open = prompt.getView().findViewById(R.id.permission_dialog_open);
        assertEquals("去开启", open.getText().toString());
        open.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // ACTION_APP_NOTIFICATION_SETTINGS with EXTRA_APP_PACKAGE is the platform intent for one
        // app's notification page; the package must be the host's own.
        Intent settings = shadowOf(host).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(host.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        // A null lookup by the tag used in show means the prompt was dismissed by the open button.
        assertNull(host.getSupportFragmentManager().findFragmentByTag("notification"));
    }
}
