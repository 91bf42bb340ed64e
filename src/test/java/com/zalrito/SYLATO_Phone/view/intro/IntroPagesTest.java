/*
 * Builds the intro activity, finds its enter button by its label through a recursive search of the
 * window, and clicks it. It then checks that the activity is finishing and that the
 * "intro_seen_key" flag in the "LaunchSharedPreferences" preferences now holds true.
 */
package com.zalrito.SYLATO_Phone.view.intro;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zalrito.SYLATO_Phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The intro page is marked as seen, and its enter button closes it. */
@RunWith(RobolectricTestRunner.class)
public class IntroPagesTest {

    @Test
    public void enteringClosesTheIntroAndMarksItSeen() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // If no button carries the label, findButton returns null and the click throws, which
        // fails the test.
        Button enter = findButton(intro.getWindow().getDecorView(), intro.getString(R.string.intro_enter));
        enter.performClick();

        assertTrue(intro.isFinishing());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("LaunchSharedPreferences", Context.MODE_PRIVATE)
                .getBoolean("intro_seen_key", false));
    }

    /**
     * Searches depth first and returns the first match in child order; contentEquals compares the
     * text against any CharSequence the button holds.
     */
    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = findButton(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
