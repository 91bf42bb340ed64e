package com.zalrito.SYLATO_Phone.view;

import android.content.Intent;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 and 2: the first-run agreement, the start-up tasks and the launcher's hand-off to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LauncherStartTest {

    @Test
    public void agreeingOnFirstRunHandsOnToTheMainScreen() throws Exception {
        AppServer.start();
        ActivityController<LogoActivity> page = Robolectric.buildActivity(LogoActivity.class).setup();
        LogoActivity logo = page.get();
        settle();
        View agree = logo.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.private_info_agree_btn);
        agree.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(logo).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        logo.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        for (int i = 0; i < 40 && !logo.isFinishing(); i++) {
            settle();
        }

        assertTrue(logo.isFinishing());
        Intent next = shadowOf(logo).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(BoxViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("where_are_cover_from_flag", 0));
        page.destroy();
    }

    private static void settle() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
    }
}
