package com.zalrito.SYLATO_Phone.view.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.zalrito.SYLATO_Phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 186: the help pages turn one by one with their dots, and the last page's button ends the
 * guide.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpPagesTest {

    @Test
    public void pagesTurnAndLastOneCompletes() {
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pages = activity.findViewById(R.id.guide_pages);
        PageControlView dots = activity.findViewById(R.id.guide_page_control);
        View start = activity.findViewById(R.id.guide_start);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertEquals(View.GONE, start.getVisibility());

        pages.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, start.getVisibility());
        // The button stands above the dots, not on them.
        assertTrue(start.getBottom() > 0 && start.getBottom() <= dots.getTop());
        assertFalse(activity.isFinishing());
        start.performClick();
        assertTrue(activity.isFinishing());
    }
}
