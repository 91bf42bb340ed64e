/*
 * Shows three notices and lets the looper run, then replaces them with a single notice and moves
 * the clock forward ten seconds. The marquee must then not be flipping and must hold exactly one
 * child view. The case checked is shrinking from several notices to one, not starting with one.
 */
package com.zalrito.SYLATO_Phone.view.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rolling notice line (the box search bar's keywords): one notice after several stands still. */
@RunWith(RobolectricTestRunner.class)
public class MarqueeViewTest {

    @Test
    public void aSingleNoticeAfterSeveralStopsFlipping() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MarqueeView marquee = new MarqueeView(activity);
        activity.setContentView(marquee);
        marquee.showNotices(Arrays.<CharSequence>asList("one", "two", "three"));
        shadowOf(Looper.getMainLooper()).idle();

        marquee.showNotices(Collections.<CharSequence>singletonList("only"));
        shadowOf(Looper.getMainLooper()).idle();
        // idle runs only what is due now; idleFor then moves the fake clock on ten seconds so that
        // any delayed flip would already have fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertFalse(marquee.isFlipping());
        assertEquals(1, marquee.getChildCount());
    }
}
