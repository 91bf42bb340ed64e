/*
 * Checks the help guide's three-page ViewPager with Robolectric: the page count, the dot count,
 * the hidden start button and its reveal on the last page, and that a click on it finishes the
 * activity. The same test then measures how well the dots and close icon stand out, by day and
 * again in a fresh activity built under the black theme. The dots helper turns each page, draws
 * the whole window into one bitmap and reads pixel rows through each mark.
 */
package com.zalrito.SYLATO_Phone.view.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.core.graphics.ColorUtils;
import androidx.viewpager.widget.ViewPager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The help pages turn one by one with their dots, and the last page's button ends the
 * guide. The dots and the close icon read on each page by day and at night.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpPagesTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pagesTurnAndLastOneCompletes() {
        // setup() runs the activity through create, start, resume and visible, so the views are
        // laid out and have real sizes before they are measured.
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pages = activity.findViewById(R.id.guide_pages);
        PageControlView dots = activity.findViewById(R.id.guide_page_control);
        View start = activity.findViewById(R.id.guide_start);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertEquals(View.GONE, start.getVisibility());
        // The day value is taken here because the helper turns all three pages and leaves the
        // pager on the last one.
        double byDay = dots(activity), atNight;

        pages.setCurrentItem(2, false);
        // Idling the main looper lets the page-change callbacks run; without it the start button's
        // visibility would not have changed yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, start.getVisibility());
        // The button stands above the dots, not on them.
        assertTrue(start.getBottom() > 0 && start.getBottom() <= dots.getTop());
        assertFalse(activity.isFinishing());
        start.performClick();
        assertTrue(activity.isFinishing());

        // The theme is switched before the second activity is built so that it inflates in night
        // colours, and the finally switches it back even if measuring throws, so the theme doesn't
        // carry into other tests.
        ThemeManager.toggleBlackTheme(activity);
        try {
            atNight = dots(Robolectric.buildActivity(GuideActivity.class).setup().get());
        } finally {
            ThemeManager.toggleBlackTheme(activity);
        }
        // A ratio of 3 is the bar; the message prints both measured values when it fails.
        assertTrue(byDay + " " + atNight, byDay >= 3 && atNight >= 3);
    }

    /** The lowest contrast, over the three pages, of a dot or the close icon (its strongest point) to the page at its edge. */
    private static double dots(GuideActivity activity) {
        ViewPager pages = activity.findViewById(R.id.guide_pages);
        PageControlView dots = activity.findViewById(R.id.guide_page_control);
        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size, so the window must already be laid out or the
        // size would be zero.
        Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // 21 is the highest ratio calculateContrast can give (black on white), so any measured
        // mark lowers it.
        double lowest = 21;
        for (int page = 0; page < 3; page++) {
            pages.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            window.draw(new Canvas(drawn));
            // The loop runs one pass beyond the last dot: that extra index stands for the close
            // icon.
            for (int i = 0; i <= dots.getChildCount(); i++) {
                View mark = i < dots.getChildCount() ? dots.getChildAt(i) : activity.findViewById(R.id.guide_close);
                int[] at = new int[2];
                mark.getLocationInWindow(at);
                int y = at[1] + mark.getHeight() / 2;
                // The ground is one pixel inside a dot's left edge, or two pixels to the left of
                // the close icon, on the mark's middle row.
                int ground = drawn.getPixel(i < dots.getChildCount() ? at[0] + 1 : at[0] - 2, y);
                // 1 is the lowest possible ratio, for two identical colours.
                double strongest = 1;
                // Only the mark's strongest pixel counts: a dot whose centre gives 4.5 against the
                // ground and whose rim gives 1.2 scores 4.5.
                for (int x = at[0]; x < at[0] + mark.getWidth(); x++) {
                    strongest = Math.max(strongest, ColorUtils.calculateContrast(drawn.getPixel(x, y), ground));
                }
                // With three dots plus the close icon on each of three pages, twelve strongest
                // values feed this minimum.
                lowest = Math.min(lowest, strongest);
            }
        }
        return lowest;
    }
}
