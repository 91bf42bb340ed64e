package com.zalrito.SYLATO_Phone.view.signin;

import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A signed-in reader who has not signed in today is reminded once a day (the server sends
 * no texts, so the dialog's own title and "go" label show); "go" opens the sign-in page.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInPromptTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void remindedOnceADayAndLedToTheSignInPage() throws Exception {
        AppServer.start();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SylatoInfoModel reader = new SylatoInfoModel();
        reader.setUid("20002");
        SnsUserStore.switchAccount(reader, activity, null, 6);

        new SignInRemindTask2(activity, activity.getSupportFragmentManager()).execute();
        Fragment dialog = null;
        for (int i = 0; i < 1500 && dialog == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = activity.getSupportFragmentManager().findFragmentByTag("sign_in_dialog");
        }
        assertNotNull(find(dialog.getView(), "每日签到"));
        assertNotNull(find(dialog.getView(), "去签到"));
        assertTrue(dialog.getView().findViewById(R.id.sign_in_go_btn).getHeight() > 0);
        // Its close and 不再提醒 icons read by day and at night, the box unticked and ticked by finger.
        double byDay = Math.min(icons(dialog), ticked(dialog)), atNight;
        ThemeManager.toggleBlackTheme(activity);
        try {
            FragmentActivity night = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            DialogFragment again = (DialogFragment) dialog.getClass().newInstance();
            again.setArguments(dialog.getArguments());
            again.show(night.getSupportFragmentManager(), "sign_in_dialog");
            shadowOf(Looper.getMainLooper()).idle();
            atNight = Math.min(icons(again), ticked(again));
        } finally {
            ThemeManager.toggleBlackTheme(activity);
        }
        assertTrue(byDay + " " + atNight, byDay >= 3 && atNight >= 3);
        dialog.getView().findViewById(R.id.sign_in_go_btn).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebBrowserBaseActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").contains("/credit/sign_in.php"));
        shadowOf(Looper.getMainLooper()).idle();

        // The same day, the reminder is not fetched again.
        assertNull(new SignInRemindTask2(activity, activity.getSupportFragmentManager()).fetchRemindResult());
    }

    /** Ticks 不再提醒 by finger and reads the icons, the ticked box red where the unticked one is grey; a second tap unticks it. */
    private static double ticked(Fragment dialog) throws InterruptedException {
        View box = dialog.getView().findViewById(R.id.sign_in_remind_iv);
        BoxTests.tap(box);
        Bitmap drawn = Bitmap.createBitmap(box.getWidth(), box.getHeight(), Bitmap.Config.ARGB_8888);
        box.draw(new Canvas(drawn));
        int red = drawn.getPixel(box.getWidth() / 2, box.getHeight() / 2);
        double read = icons(dialog);
        BoxTests.tap(box);
        assertTrue(Integer.toHexString(red), Color.red(red) - Color.green(red) > 96);
        return read;
    }

    /** The lower contrast of the dialog's close and 不再提醒 icons (their strongest point) to its ground just left of each. */
    private static double icons(Fragment dialog) {
        View window = dialog.getView().getRootView();
        Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(drawn));
        double lowest = 21;
        for (int id : new int[]{R.id.sign_in_close_btn, R.id.sign_in_remind_iv}) {
            View icon = window.findViewById(id);
            int[] at = new int[2];
            icon.getLocationInWindow(at);
            double strongest = 1;
            for (int x = at[0]; x < at[0] + icon.getWidth(); x++) {
                for (int y = at[1]; y < at[1] + icon.getHeight(); y++) {
                    strongest = Math.max(strongest, ColorUtils.calculateContrast(drawn.getPixel(x, y), drawn.getPixel(at[0] - 2, y)));
                }
            }
            lowest = Math.min(lowest, strongest);
        }
        return lowest;
    }
}
