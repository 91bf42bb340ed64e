/*
 * Drives the launch activity through its privacy dialogs under Robolectric. Each test starts the
 * local server, builds the launch activity and idles the main looper so the dialog fragment is
 * attached. From there a test either checks the first dialog's text, drawing and 不同意 path,
 * recreates the activity after a destroy, or shows the second dialog and taps 同意. The two tapping
 * tests poll the shadow activity for the next started activity, giving it up to 30 seconds after
 * the tap.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;
import com.zalrito.SYLATO_Phone.view.LogoActivity;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A new user's first screen is the privacy agreement, its terms above a 不同意 and a 同意
 * button; 不同意 goes on to the main screen in browsing mode.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyAgreementTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void disagreeingGoesOnInBrowsingMode() throws Exception {
        AppServer.start();
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // Runs the posted work so the dialog fragment is added before getFragments() is read;
        // index 0 takes it to be the only fragment.
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = logo.getSupportFragmentManager().getFragments().get(0).getView();
        TextView terms = dialog.findViewById(R.id.private_info_tips);
        TextView agree = dialog.findViewById(R.id.private_info_agree_btn);
        TextView disagree = dialog.findViewById(R.id.private_info_disagree_btn);
        assertEquals("同意", agree.getText().toString());
        assertEquals("不同意", disagree.getText().toString());
        assertTrue(terms.getText().toString().contains("《个人信息保护政策》"));
        // The link to the policy reads: its letters are drawn well darker than the white page.
        int at = terms.getText().toString().indexOf("《个人信息保护政策》");
        android.text.Layout words = terms.getLayout();
        Bitmap shot = Bitmap.createBitmap(terms.getWidth(), terms.getHeight(), Bitmap.Config.ARGB_8888);
        // A white background means transparent parts of the view read as white, so only drawn text
        // can bring the red channel below 128.
        shot.eraseColor(Color.WHITE);
        terms.draw(new Canvas(shot));
        int darkest = 255;
        // Layout coordinates are relative to the text area, which is why the total padding is
        // added when the bitmap is read.
        for (int x = (int) words.getPrimaryHorizontal(at); x < words.getPrimaryHorizontal(at + 4); x++) {
            for (int y = words.getLineTop(words.getLineForOffset(at)); y < words.getLineBottom(words.getLineForOffset(at)); y++) {
                // darkest starts at 255, so an empty scan range or an all-white area leaves it
                // there and fails the assertion below.
                darkest = Math.min(darkest, Color.red(shot.getPixel(x + terms.getTotalPaddingLeft(), y + terms.getTotalPaddingTop())));
            }
        }
        assertTrue(darkest < 128);
        // The 同意 button must have a real height and end inside the dialog's view, and 不同意 must
        // match that height.
        assertTrue(agree.isShown() && agree.getHeight() > 0 && agree.getTop() + agree.getHeight() < dialog.getHeight());
        assertTrue(disagree.isShown() && disagree.getHeight() == agree.getHeight());

        disagree.performClick();
        Intent next = null;
        // Polls for up to 30 seconds, advancing the main looper 50 ms at a time and sleeping 50 ms
        // between reads. If nothing starts, next stays null and the final assertion fails with a
        // NullPointerException.
        for (long end = System.currentTimeMillis() + 30000; next == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            next = shadowOf(logo).getNextStartedActivity();
        }
        // The browsing flag is read only after the start is seen, so it has to have been stored by
        // then.
        assertTrue(LaunchPreferences.getInstance(logo).isMerelyBrowsing());
        assertEquals(BoxViewActivity.class.getName(), next.getComponent().getClassName());
    }

    /** An agreement left unanswered, the app closed, is asked again at the next start. */
    @Test
    public void unansweredAgreementIsAskedAgain() throws Exception {
        AppServer.start();
        // The first launch is set up and destroyed without any answer given to its dialog.
        Robolectric.buildActivity(LogoActivity.class).setup().destroy();
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The fresh launch again shows the first agreement dialog as its first fragment.
        assertTrue(logo.getSupportFragmentManager().getFragments().get(0) instanceof AppPrivateInfoDialogFragment);
    }

    /** 同意 in the second agreement dialog goes on with the launch to the main screen. */
    @Test
    public void secondAgreementGoesOn() throws Exception {
        AppServer.start();
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // Shown by the test under the tag "second", which is how the tap below finds its view.
        new AppPrivateInfoDialogFragment2().show(logo.getSupportFragmentManager(), "second");
        shadowOf(Looper.getMainLooper()).idle();
        BoxTests.tap(logo.getSupportFragmentManager().findFragmentByTag("second").getView().findViewById(R.id.private_info_agree_btn));
        Intent next = null;
        for (long end = System.currentTimeMillis() + 30000; next == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            next = shadowOf(logo).getNextStartedActivity();
        }
        assertEquals(BoxViewActivity.class.getName(), next.getComponent().getClassName());
    }
}
