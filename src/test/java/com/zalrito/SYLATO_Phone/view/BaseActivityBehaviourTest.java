/*
 * Opens two TransparentBaseActivity pages and checks that each is registered on the default
 * EventBus. The test then sends the quit broadcast through the application and idles the main
 * looper so that both receivers run. Finally it destroys one page and checks that it left the bus.
 */
package com.zalrito.SYLATO_Phone.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import de.greenrobot.event.EventBus;

/**
 * Every open page listens on the event bus while it lives, and the quit broadcast closes
 * all of them at once.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityBehaviourTest {

    @Test
    public void theQuitBroadcastClosesEveryOpenPage() {
        ActivityController<TransparentBaseActivity> first = Robolectric.buildActivity(TransparentBaseActivity.class).setup();
        ActivityController<TransparentBaseActivity> second = Robolectric.buildActivity(TransparentBaseActivity.class).setup();
        assertTrue(EventBus.getDefault().isRegistered(first.get()));
        assertTrue(EventBus.getDefault().isRegistered(second.get()));

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.quit"));
        // Broadcasts are delivered on the main looper; without this idle, neither page would be
        // finishing yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.get().isFinishing());
        assertTrue(second.get().isFinishing());

        // The page is taken through the lifecycle down to destroy, and is unregistered from the
        // bus at that point.
        first.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(first.get()));
    }
}
