/*
 * Checks that LoopSwitchView, after scrollToScreen with animation off, ends by reporting false to
 * its disable-request-layout listener. Three plain child views are added and laid out first. The
 * listener records every value it receives, but only the last one is asserted, so earlier true
 * values are allowed.
 */
package com.zalrito.SYLATO_Phone.view.components;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The looping pager: a page change without animation lets layout run again afterwards. */
@RunWith(RobolectricTestRunner.class)
public class LoopSwitchViewTest {

    @Test
    public void aScrollWithoutAnimationReEnablesLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoopSwitchView pager = new LoopSwitchView(activity, null);
        for (int i = 0; i < 3; i++) {
            pager.addView(new View(activity));
        }
        activity.setContentView(pager);
        shadowOf(Looper.getMainLooper()).idle();
        List<Boolean> disabled = new ArrayList<>();
        // Registered after the first layout pass, so only values caused by the scroll are
        // recorded. If nothing were reported, get(size - 1) would throw and fail the test.
        pager.setOnDisableRequestLayout(disabled::add);

        pager.scrollToScreen(2, false);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(false, disabled.get(disabled.size() - 1));
    }
}
