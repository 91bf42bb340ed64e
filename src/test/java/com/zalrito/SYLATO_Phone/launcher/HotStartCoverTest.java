/*
 * Checks that a cover screen opens on a hot start, meaning a page resumes after the app process
 * was reported as cached, and that nothing opens when a page only stops and resumes while the
 * process stays foreground. The appImportance helper sets the one process entry the shadow
 * ActivityManager reports, so each test sets it before the lifecycle step it wants judged. Hot
 * start is switched on and its interval set to zero through CoverPreferences before the pages are
 * built.
 */
package com.zalrito.SYLATO_Phone.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;

import com.zalrito.SYLATO_Phone.view.TransparentBaseActivity;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.cover.CoverActivity;
import com.zalrito.SYLATO_Phone.view.cover.CoverPreferences;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/**
 * Coming back to the app from the background opens the cover (hot start), also to a page
 * opened above the main screen; stopping a page while moving within the app does not.
 */
@RunWith(RobolectricTestRunner.class)
public class HotStartCoverTest {

    /**
     * Replaces the shadow ActivityManager's process list with a single entry for this package, so
     * any importance check made while a page stops or restarts sees the given value.
     */
    private static void appImportance(Context context, int importance) {
        RunningAppProcessInfo process = new RunningAppProcessInfo(context.getPackageName(), 1, null);
        process.importance = importance;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    @Test
    public void onlyAReturnFromTheBackgroundOpensTheCover() {
        Context context = RuntimeEnvironment.getApplication();
        CoverPreferences preferences = CoverPreferences.create(context);
        // Hot start must be allowed, and a zero interval means the return need not wait any time
        // before it counts.
        preferences.setAllowHotStart("Y");
        preferences.setHotStartInterval("0");
        ActivityController<TransparentBaseActivity> page = Robolectric.buildActivity(TransparentBaseActivity.class).setup();
        // Drops whatever setup itself started, so the later getNextStartedActivity sees only what
        // the resumes start.
        shadowOf(page.get()).clearNextStartedActivities();

        // The process stays foreground for the whole cycle, which models a stop while moving
        // within the app and must start nothing.
        appImportance(context, RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        page.pause().stop().restart().start().resume();
        assertNull(shadowOf(page.get()).getNextStartedActivity());

        // The process is cached while the page stops and foreground again before it restarts, and
        // this pair is what counts as a return from the background.
        appImportance(context, RunningAppProcessInfo.IMPORTANCE_CACHED);
        page.pause().stop();
        appImportance(context, RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        page.restart().start().resume();
        Intent cover = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(CoverActivity.class.getName(), cover.getComponent().getClassName());
        // A value of 2 is expected in this extra, and 0 is only the default returned if the extra
        // is missing.
        assertEquals(2, cover.getIntExtra("where_are_cover_from_flag", 0));
    }

    @Test
    public void aReturnToAPageAboveTheMainScreenOpensTheCover() {
        // The local server is started before any activity is built in this test.
        AppServer.start();
        Context context = RuntimeEnvironment.getApplication();
        CoverPreferences.create(context).setAllowHotStart("Y");
        CoverPreferences.create(context).setHotStartInterval("0");
        appImportance(context, RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        ActivityController<BoxViewActivity> main = Robolectric.buildActivity(BoxViewActivity.class).setup();
        ActivityController<TransparentBaseActivity> page = Robolectric.buildActivity(TransparentBaseActivity.class).setup();
        // The main screen stops while the app is still foreground, so the transparent page is left
        // on top as the one that returns.
        main.pause().stop();

        appImportance(context, RunningAppProcessInfo.IMPORTANCE_CACHED);
        page.pause().stop();
        appImportance(context, RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        page.restart().start().resume();
        // Only the cover's class is checked here, not its source flag.
        Intent cover = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(CoverActivity.class.getName(), cover.getComponent().getClassName());
    }
}
