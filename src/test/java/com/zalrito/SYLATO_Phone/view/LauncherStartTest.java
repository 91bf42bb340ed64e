/*
 * Walks a first launch. It starts AppServer and the providers, opens LogoActivity, taps agree on
 * its first fragment and grants every permission it asked for. It settles until the logo page
 * finishes, then builds BoxViewActivity from the intent that page started. It checks that the tab
 * strip shows the itemSubAndHot title both before and after a stop and restart. shows searches
 * only views that are shown; settle alternates looper idling with a short sleep for worker
 * threads.
 */
package com.zalrito.SYLATO_Phone.view;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.StartApp;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.boxview.TabType;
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

/** The first-run agreement, the start-up tasks and the hand-off to the main screen and its tabs, which a leave and return keeps. */
@RunWith(RobolectricTestRunner.class)
public class LauncherStartTest {

    @Test
    public void agreeingOnFirstRunOpensTheMainScreenWithItsTabs() throws Exception {
        AppServer.start();
        StartApp.createProviders();
        ActivityController<LogoActivity> logoPage = Robolectric.buildActivity(LogoActivity.class).setup();
        LogoActivity logo = logoPage.get();
        settle();
        // The agreement is read from the first fragment of the logo page.
        View agree = logo.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.private_info_agree_btn);
        agree.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(logo).getLastRequestedPermission();
        // Exactly the permissions the page requested are granted, and the same list is answered
        // below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, and 0 is PERMISSION_GRANTED, so every permission reads as
        // granted.
        logo.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        // Up to 300 settles, each at least 100 ms, stopping once the logo page finishes.
        for (int i = 0; i < 300 && !logo.isFinishing(); i++) {
            settle();
        }

        Intent next = shadowOf(logo).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(BoxViewActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 tells a missing extra apart from the expected 1.
        assertEquals(1, next.getIntExtra("where_are_cover_from_flag", 0));
        ActivityController<BoxViewActivity> boxPage = Robolectric.buildActivity(BoxViewActivity.class, next).setup();
        BoxViewActivity box = boxPage.get();
        settle();
        assertTrue(shows(box.findViewById(R.id.fragment_tab), TabType.getTitle(box, TabType.itemSubAndHot)));
        // Leaving and returning must keep the tabs.
        boxPage.pause().stop().restart().resume();
        settle();
        assertTrue(shows(box.findViewById(R.id.fragment_tab), TabType.getTitle(box, TabType.itemSubAndHot)));
        boxPage.destroy();
        logoPage.destroy();
    }

    private static boolean shows(View view, String text) {
        // isShown also checks ancestors, so a hidden subtree is rejected without being searched.
        if (!view.isShown()) {
            return false;
        }
        // contentEquals compares against any CharSequence, including styled text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static void settle() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        // The sleep gives background threads time to post, and the second idle runs what they
        // posted.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
    }
}
