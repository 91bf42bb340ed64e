/*
 * Drives the legacy home activity through its life against AppServer. It waits for the subscribed
 * channel "科技" to show, and checks that the launcher shortcut is broadcast once, even across a
 * second launch. It then removes that channel and sends the home's own action broadcast, after
 * which the channel is gone and one page is stacked. Last come the keys: Back on the root asks
 * first, cancelling keeps the screen, Menu opens SettingControl, and a confirmed Back finishes the
 * activity.
 */
package com.zalrito.SYLATO_Phone;

import static com.zalrito.SYLATO_Phone.view.boxview.BoxTests.settle;
import static com.zalrito.SYLATO_Phone.view.boxview.BoxTests.tap;
import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.find;
import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.zalrito.SYLATO_Phone.Views.BoxViews.subview.setting.SettingControl;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The legacy home lists the subscribed channels as its first content, installs its
 * launcher shortcut once, re-opens the first content on its action broadcast, opens the old
 * settings on the menu key and asks before Back on the root page exits; a cancelled ask leaves
 * the keys working.
 */
@RunWith(RobolectricTestRunner.class)
public class SYLATO_Phone_ActivityTest {

    @Test
    public void legacyHomeScreen() throws Exception {
        AppServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Only this first instance is kept; the later broadcasts and key events all target it.
        SYLATO_Phone_Activity home = Robolectric.buildActivity(SYLATO_Phone_Activity.class).setup().get();
        // The assertion needs waitFor to return a view showing the channel title, so the first
        // content must have loaded from the server.
        assertNotNull(waitFor(home, "科技"));
        assertEquals(1, shortcutBroadcasts(app));
        // The install step leaves "true" under the "shortcut" setting, and a later launch can read
        // that back.
        assertEquals("true", AppSettings.getInstance(app).getStringValue("shortcut"));
        // A second launch, built and destroyed at once, must not broadcast the shortcut again, so
        // the count stays at 1.
        Robolectric.buildActivity(SYLATO_Phone_Activity.class).setup().destroy();
        assertEquals(1, shortcutBroadcasts(app));

        // The block is found by its channel title and removed by its index in the manager's list,
        // with "hand_del" passed as given.
        BlockManager.getInstance().removeBlock(app, "hand_del", BlockManager.getInstance().getBlockResult(
                BlockManager.getInstance().getBlockResults().indexOf(blockTitled("科技"))));
        // The home's own action broadcast makes it show its first content again, now without the
        // removed channel.
        app.sendBroadcast(new Intent("com.zalrito.SYLATO_Phone.SYLATO_Phone_Activity"));
        settle();
        assertNull(find(home.getWindow().getDecorView(), "科技"));
        // Reloading must not push a page, so the root stays the only one and the next Back asks
        // before exiting.
        assertEquals(1, PageStack.getCount());

        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        AlertDialog cancelled = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button dismisses the ask without finishing, and the test goes on to check
        // that keys still work.
        tap(cancelled.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(cancelled.isShowing());
        home.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // Both the key-down and the key-up are sent, as a real press does, before the started
        // intent is checked.
        home.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        assertEquals(SettingControl.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        // Confirming the ask is what finishes the home.
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(home.isFinishing());
    }

    /**
     * Counts every broadcast the application has sent so far with the launcher's install-shortcut
     * action, so repeated sends show up as a count above 1.
     */
    private static long shortcutBroadcasts(Application app) {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(intent -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())).count();
    }

    /**
     * Returns the first block whose channel title matches; get() throws NoSuchElementException if
     * no block has that title.
     */
    private static Object blockTitled(String title) {
        return BlockManager.getInstance().getBlockResults().stream()
                .filter(block -> title.equals(block.getmChannel().getTitle())).findFirst().get();
    }
}
