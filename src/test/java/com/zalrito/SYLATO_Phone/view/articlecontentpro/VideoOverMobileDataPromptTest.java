/*
 * Shows the mobile-data prompt after setting the player's play mode, and checks that its
 * "remember" switch is on. It checks that the player's lookup finds the prompt, that both answers
 * sit side by side, and that confirming closes it.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.FragmentActivity;

import com.zalrito.SYLATO_Phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The mobile-data prompt shows the saved "remember" choice, is found by the player while it shows, and a choice closes it. */
@RunWith(RobolectricTestRunner.class)
public class VideoOverMobileDataPromptTest {

    @Test
    public void promptShowsTheSavedChoiceAndClosesOnConfirm() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The mode is set before the dialog is created, because the switch state is expected to
        // follow it when the view is built.
        ArticleVideoPlayController.setPlayMode(2);
        ArticleVideoTrafficWarningDialog dialog = new ArticleVideoTrafficWarningDialog();
        dialog.show(activity.getSupportFragmentManager(), "vertical_menu_tag");
        // show() commits the fragment later; idling makes its view exist before it is used.
        shadowOf(Looper.getMainLooper()).idle();

        // The lookup goes through the fragment manager, so it must be given the same manager the
        // dialog was shown on.
        assertTrue(ArticleVideoTrafficWarningDialog.isShowing(activity.getSupportFragmentManager()));
        assertTrue(((CompoundButton) dialog.getView().findViewById(R.id.save_choice_switch)).isChecked());
        // The prompt's two answers are seen side by side.
        View cancel = dialog.getView().findViewById(R.id.cancel_tv);
        View confirm = dialog.getView().findViewById(R.id.confirm_tv);
        // Both answers must have a nonzero height, and confirm must start at or after cancel's
        // right edge.
        assertTrue(cancel.getHeight() > 0 && confirm.getHeight() > 0 && confirm.getLeft() >= cancel.getRight());
        // performClick returns true only if a click listener is attached, so this also checks that
        // confirm is wired.
        assertTrue(dialog.getView().findViewById(R.id.confirm_tv).performClick());
        // The dismissal is applied on the main looper; without idling, isShowing would still
        // report the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ArticleVideoTrafficWarningDialog.isShowing(activity.getSupportFragmentManager()));
    }
}
