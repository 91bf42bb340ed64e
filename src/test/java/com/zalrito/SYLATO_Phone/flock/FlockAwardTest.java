package com.zalrito.SYLATO_Phone.flock;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.view.persionalcenter.ThemeColor;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.post.PostCommentsTest;
import com.zalrito.SYLATO_Phone.view.post.TopicPostListTest;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Flock award: a reader on a flock's contribution list is offered the list's page, under the board on the flock page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class FlockAwardTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aReaderOnTheContributionListIsOfferedItsPage() throws Exception {
        AppServer.start();
        PostCommentsTest.signIn();
        Activity page = FlockPageTest.openFlock("9500");
        shadowOf(getMainLooper()).idle();
        DialogFragment award = (DialogFragment) ((FragmentActivity) page).getSupportFragmentManager()
                .findFragmentByTag("flock_award_dialog_fragment");
        assertNotNull(award);
        // The page's contribution board stands in rows: its name, the description under it, the posters' avatars under that.
        View board = page.findViewById(R.id.contribution_header);
        View name = board.findViewById(R.id.flock_contribution_award_name);
        View info = board.findViewById(R.id.flock_contribution_award_info);
        assertTrue(info.getTop() >= name.getBottom() && board.findViewById(R.id.contribution_first).getTop() >= info.getBottom());
        // Its one poster's avatar is put in the first slot, though the board has room for seven.
        assertNotNull(((ImageView) board.findViewById(R.id.contribution_first)).getDrawable());
        View dialog = award.getDialog().getWindow().getDecorView();
        // The dialog's close and its button lie over its picture, not piled under one another.
        Rect picture = new Rect(), shown = new Rect();
        dialog.findViewById(R.id.flock_award_dialog_bg).getGlobalVisibleRect(picture);
        for (int id : new int[]{R.id.flock_award_dialog_close, R.id.flock_award_to_web}) {
            assertTrue(dialog.findViewById(id).getGlobalVisibleRect(shown) && picture.contains(shown));
        }
        // By day the button's area is white, at its corners beside the button's round ends too.
        Bitmap shot = Bitmap.createBitmap(dialog.getWidth(), dialog.getHeight(), Bitmap.Config.ARGB_8888);
        dialog.draw(new Canvas(shot));
        int[] at = new int[2];
        dialog.findViewById(R.id.flock_award_to_web_area).getLocationInWindow(at);
        assertEquals(Integer.toHexString(Color.WHITE), Integer.toHexString(shot.getPixel(at[0], at[1])));
        // Its close reads on the picture beside it, by day and at night.
        double byDay = close(award), atNight;
        View button = TopicPostListTest.find(dialog, "查看贡献榜");
        button.performClick();
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(WebBrowserBaseActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").startsWith("http://iphone.zalrito.com/sylato/hd_center.php?award=9500"));
        // At night its words stand out from the button's ground too.
        AppSettings2.getInstance(page).setPersonalTheme(ThemeColor.isBlack.getIndex());
        try {
            DialogFragment night = new FlockAwardDialogFragment();
            night.setArguments(award.getArguments());
            night.show(((FragmentActivity) page).getSupportFragmentManager(), "night");
            shadowOf(getMainLooper()).idle();
            night.getDialog().getWindow().getDecorView().draw(new Canvas(shot));
            int words = ((TextView) night.getDialog().findViewById(R.id.flock_award_to_web)).getCurrentTextColor();
            assertTrue(ColorUtils.calculateContrast(words, shot.getPixel(at[0] + 1, at[1] + 1)) >= 4.5);
            // and the button stands off the dialog's ground beside it, as by day.
            assertTrue(ColorUtils.calculateContrast(shot.getPixel(at[0] + 1, at[1] + 1), shot.getPixel(at[0] - 4, at[1] + 1)) >= 1.2);
            atNight = close(night);
        } finally {
            AppSettings2.getInstance(page).setPersonalTheme(-1);
        }
        assertTrue(byDay + " " + atNight, byDay >= 3 && atNight >= 3);
    }

    /** The contrast of the dialog's close at its middle on the picture just left of it. */
    private static double close(DialogFragment award) {
        View close = award.getDialog().findViewById(R.id.flock_award_dialog_close);
        return BoxTests.contrast(close, -4, close.getHeight() / 2, close.getWidth() / 2, close.getHeight() / 2 + 1);
    }
}
