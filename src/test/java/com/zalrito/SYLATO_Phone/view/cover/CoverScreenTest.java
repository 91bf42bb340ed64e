/*
 * Robolectric tests of the cover screen. open() starts the test server, builds CoverActivity from
 * createIntent on a host activity, and waits until the CoverView has placed its buttons. tap()
 * then sends a down and an up touch at a button's centre. One test checks the buttons' dark ground
 * and that skip finishes the activity. The other checks that share opens the share menu, and that
 * its isSina item starts ShareActivity with the cover's link.
 */
package com.zalrito.SYLATO_Phone.view.cover;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareItem;
import com.zalrito.SYLATO_Phone.view.share.ShareActivity;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static com.zalrito.SYLATO_Phone.view.boxview.BoxTests.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cover opened at a hot start shows the cover picture with its skip and share
 * buttons; skip closes it, share opens the cover's share menu.
 */
@RunWith(RobolectricTestRunner.class)
public class CoverScreenTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSkipButtonClosesTheCover() throws Exception {
        CoverActivity cover = open();
        CoverView picture = cover.findViewById(R.id.cover_pic);
        assertTrue(picture.isShown());
        // The buttons' white words stand on a dark ground.
        Bitmap shot = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        picture.draw(new Canvas(shot));
        // The view is drawn into a bitmap, and the pixel just inside each button's top-left corner
        // is read; a red channel below 128 counts as dark.
        for (Rect button : new Rect[]{picture.topAdBounds, picture.shareAdBounds}) {
            assertTrue(Color.red(shot.getPixel(button.left + 1, button.top + 1)) < 128);
        }
        assertFalse(cover.isFinishing());
        // The sign that skip worked is the activity finishing, with no new screen opened.
        tap(picture, picture.topAdBounds);
        assertTrue(cover.isFinishing());
    }

    @Test
    public void theShareButtonOpensTheShareMenu() throws Exception {
        CoverActivity cover = open();
        CoverView picture = cover.findViewById(R.id.cover_pic);
        tap(picture, picture.shareAdBounds);
        // The menu is found by its share_menu_tab tag and must be a visible CoverShareFragment.
        Fragment menu = cover.getSupportFragmentManager().findFragmentByTag("share_menu_tab");
        assertTrue(menu instanceof CoverShareFragment);
        assertTrue(menu.isVisible());
        assertFalse(cover.isFinishing());

        // Weibo, with no account bound, opens the share screen with the cover's share link.
        LaunchPreferences.getInstance(cover).setUserAgreed();
        ((CoverShareFragment) menu).getDialog().getWindow().getDecorView().findViewById(ShareItem.isSina.viewId).performClick();
        Intent share = null;
        // The share screen starts only after asynchronous work, so the loop settles and polls the
        // started-activity queue for up to 30 seconds. If it times out, share stays null and the
        // next line throws.
        for (long end = System.currentTimeMillis() + 30000; share == null && System.currentTimeMillis() < end; ) {
            settle();
            share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("http://iphone.zalrito.com/sylato/cover.html", share.getStringExtra("webUrl"));
    }

    private static CoverActivity open() throws Exception {
        AppServer.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CoverActivity cover = Robolectric.buildActivity(CoverActivity.class, CoverActivity.createIntent(2, host)).setup().get();
        // The cover's data comes from its loader's own threads; the buttons are placed once it is shown.
        CoverView picture = cover.findViewById(R.id.cover_pic);
        // shareAdBounds stays null until the buttons are placed, so it serves as the ready flag.
        // After 30 seconds the method returns anyway, with the bounds still null.
        for (long end = System.currentTimeMillis() + 30000; picture.shareAdBounds == null && System.currentTimeMillis() < end; ) {
            settle();
        }
        return cover;
    }

    private static void tap(CoverView picture, Rect button) throws Exception {
        long now = SystemClock.uptimeMillis();
        // Both events use the button's centre and the same down time, and the up event is stamped
        // 50 ms later, a short tap.
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, button.centerX(), button.centerY(), 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, button.centerX(), button.centerY(), 0));
        // Lets the work the tap posted run before the caller checks the result.
        settle();
    }
}
