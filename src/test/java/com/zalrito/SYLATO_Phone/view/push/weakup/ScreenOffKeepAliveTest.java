/*
 * Creates DaemonService and sends the screen-off and screen-on broadcasts through the application.
 * Each broadcast comes after the PowerManager shadow is set to match it. After screen-off the
 * started DaemonActivity is built from the recorded intent. After screen-on that same instance
 * must be finishing.
 */
package com.zalrito.SYLATO_Phone.view.push.weakup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * While the keep-alive service runs, the screen turning off opens the one-pixel activity,
 * and the screen turning on closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenOffKeepAliveTest {

    @Test
    public void screenOffOpensThePixelAndScreenOnClosesIt() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(DaemonService.class).create();
        // The power state is set before each broadcast so that it agrees with the broadcast being
        // sent.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        // The start is read from the application's shadow, where starts made from a non-activity
        // context are recorded.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DaemonActivity.class.getName(), started.getComponent().getClassName());
        // Built from the recorded intent and kept, so the same instance can be checked for
        // finishing after screen-on.
        DaemonActivity pixel = Robolectric.buildActivity(DaemonActivity.class, started).setup().get();
        assertFalse(pixel.isFinishing());

        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();
        assertTrue(pixel.isFinishing());
    }
}
