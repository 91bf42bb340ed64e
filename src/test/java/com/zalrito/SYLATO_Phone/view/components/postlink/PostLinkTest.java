package com.zalrito.SYLATO_Phone.view.components.postlink;

import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.flock.FlockPageTest;
import com.zalrito.SYLATO_Phone.flock.FlockPostingTest;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.post.PostCommentsTest;
import com.zalrito.SYLATO_Phone.view.sns.guide.LoginHubTest;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A link posted from the flock page's post menu is analysed, sent (the flock page says so), and listed at once on the flock page it came from. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class PostLinkTest {

    @Test
    public void anAnalysedLinkIsPostedToTheFlock() throws Exception {
        AppServer.start();
        PostCommentsTest.signIn();
        Activity page = FlockPageTest.openFlock("d1");
        Intent opened = FlockPostingTest.openFromMenu(page, R.id.flock_post_link_area);
        assertEquals(PostLinkActivity.class.getName(), opened.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(PostLinkActivity.class, opened).setup().get();
        // The page's bar: back and its title; its button (解析, then 发布) shows once there is a link.
        assertNotNull(waitFor(screen, "添加链接"));
        assertTrue(screen.findViewById(R.id.post_link_header_back_v).getWidth() > 0);
        ((EditText) screen.findViewById(R.id.post_link_edit_v)).setText("https://mp.weixin.qq.com/s/run9510");
        screen.findViewById(R.id.post_link_post_btn).performClick();
        assertNotNull(waitFor(screen, "跑步周刊"));
        assertEquals("发布", ((TextView) screen.findViewById(R.id.post_link_post_btn)).getText().toString());
        screen.findViewById(R.id.post_link_post_btn).performClick();
        FlockPostingTest.settleUntilFinished(screen);
        // Back on the flock page, the post is its first card, under the link's title.
        assertNotNull(waitFor(page, "城市马拉松备赛手记"));
        // The flock page's send-post controller tells the reader the post is out (on the send's last
        // broadcast, which can come after the page lists the post)
        for (long end = System.currentTimeMillis() + 30000; !ShadowToast.showedCustomToast("发表成功", R.id.show)
                && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ShadowToast.showedCustomToast("发表成功", R.id.show));
    }

    /** The link page offers a link copied to the clipboard on a bar that shows it beside a readable 粘贴; a tap on 粘贴 analyses it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCopiedLinkIsOfferedForPasting() throws Exception {
        AppServer.start();
        PostCommentsTest.signIn();
        Activity page = FlockPageTest.openFlock("d1");
        Intent opened = FlockPostingTest.openFromMenu(page, R.id.flock_post_link_area);
        String link = "https://mp.weixin.qq.com/s/run9510";
        ((ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", link));
        Activity screen = Robolectric.buildActivity(PostLinkActivity.class, opened).setup().get();
        View paste = waitFor(screen, "粘贴");
        assertNotNull(paste);
        LoginHubTest.groundDrawn(screen);
        // The hint under the bar reads; at night it does, and so do the page's title, its back, the tip's link and close icons and the analysed link's close icon.
        assertTrue(BoxTests.contrast(screen.findViewById(R.id.post_link_message_tv)) >= 3);
        ThemeManager.toggleBlackTheme(page);
        double title, hint, analysed, close;
        try {
            // A link copied anew is offered again.
            ((ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", link + "0"));
            Activity night = Robolectric.buildActivity(PostLinkActivity.class, opened).setup().get();
            title = BoxTests.contrast(night.findViewById(R.id.post_link_title_tv));
            hint = BoxTests.contrast(night.findViewById(R.id.post_link_message_tv));
            View tip = (View) waitFor(night, "粘贴").getParent();
            close = Math.min(Math.min(iconOnPage(tip.findViewById(R.id.link_dialog_icon)), iconOnPage(tip.findViewById(R.id.link_tips_back_v))),
                    iconOnPage(night.findViewById(R.id.post_link_header_back_v)));
            ((EditText) night.findViewById(R.id.post_link_edit_v)).setText(link);
            BoxTests.settle();
            BoxTests.tap(night.findViewById(R.id.post_link_post_btn));
            analysed = analysedWords(night);
            close = Math.min(close, iconOnPage(night.findViewById(R.id.analysis_area_close)));
        } finally {
            ThemeManager.toggleBlackTheme(page);
        }
        assertTrue(title + " " + hint + " " + analysed + " " + close, title >= 3 && hint >= 3 && analysed >= 3 && close >= 3);
        View bar = (View) paste.getParent();
        TextView content = bar.findViewById(R.id.link_tips_content_v);
        assertEquals(link, content.getText().toString());
        assertEquals(0, content.getLayout().getEllipsisCount(content.getLineCount() - 1));
        Rect shown = new Rect(content.getLeft(), content.getTop(), content.getRight(), content.getBottom());
        Rect button = new Rect(paste.getLeft(), paste.getTop(), paste.getRight(), paste.getBottom());
        assertFalse(Rect.intersects(shown, button));
        Bitmap drawn = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(drawn));
        // The link's grey letters on the bar, and 粘贴's white letters on its button.
        assertTrue(count(drawn, shown, Color.rgb(0x88, 0x88, 0x88)) > 50);
        int area = button.width() * button.height();
        int letters = count(drawn, button, Color.WHITE);
        assertTrue(letters > 30 && letters < area / 2);
        assertTrue(count(drawn, button, drawn.getPixel(button.left + 1, button.top + 1)) > area / 2);
        BoxTests.tap(paste);
        double byDay = Math.min(Math.min(analysedWords(screen), iconOnPage(screen.findViewById(R.id.analysis_area_close))),
                iconOnPage(screen.findViewById(R.id.post_link_header_back_v)));
        assertTrue("by day: " + byDay, byDay >= 3);
        assertEquals(link, ((EditText) screen.findViewById(R.id.post_link_edit_v)).getText().toString());
    }

    /** The lowest contrast of the analysed link's words: the link, its author line and 发布. */
    private static double analysedWords(Activity screen) throws Exception {
        assertNotNull(waitFor(screen, "跑步周刊"));
        double lowest = Double.MAX_VALUE;
        for (int id : new int[]{R.id.post_link_edit_v, R.id.analysis_area_name, R.id.post_link_post_btn}) {
            lowest = Math.min(lowest, BoxTests.contrast(screen.findViewById(id)));
        }
        return lowest;
    }

    /** A link the server can't analyse is answered under the field with 链接解析失败, which reads by day and at night, as do the link and its clear icon. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLinkThatCannotBeAnalysedSaysSo() throws Exception {
        AppServer.start();
        PostCommentsTest.signIn();
        Activity page = FlockPageTest.openFlock("d1");
        Intent opened = FlockPostingTest.openFromMenu(page, R.id.flock_post_link_area);
        Activity screen = Robolectric.buildActivity(PostLinkActivity.class, opened).setup().get();
        ((EditText) screen.findViewById(R.id.post_link_edit_v)).setText("https://mp.weixin.qq.com/s/unknown1");
        BoxTests.settle();
        double clear = iconOnPage(screen.findViewById(R.id.post_link_edit_delete_v));
        BoxTests.tap(screen.findViewById(R.id.post_link_post_btn));
        View failed = waitFor(screen, "链接解析失败");
        assertNotNull(failed);
        int[] at = new int[2];
        failed.getLocationInWindow(at);
        View window = screen.getWindow().getDecorView();
        assertTrue(failed.getHeight() > 0 && at[1] + failed.getHeight() <= window.getHeight() && at[0] + failed.getWidth() <= window.getWidth());
        double byDay = Math.min(Math.min(BoxTests.contrast((TextView) failed), BoxTests.contrast(screen.findViewById(R.id.post_link_edit_v))), clear), atNight;
        ThemeManager.toggleBlackTheme(page);
        try {
            Activity night = Robolectric.buildActivity(PostLinkActivity.class, opened).setup().get();
            ((EditText) night.findViewById(R.id.post_link_edit_v)).setText("https://mp.weixin.qq.com/s/unknown1");
            BoxTests.settle();
            clear = iconOnPage(night.findViewById(R.id.post_link_edit_delete_v));
            BoxTests.tap(night.findViewById(R.id.post_link_post_btn));
            atNight = Math.min(clear, Math.min(BoxTests.contrast((TextView) waitFor(night, "链接解析失败")), BoxTests.contrast(night.findViewById(R.id.post_link_edit_v))));
        } finally {
            ThemeManager.toggleBlackTheme(page);
        }
        assertTrue(byDay + " " + atNight, byDay >= 3 && atNight >= 3);
    }

    /** After a link that can't be analysed is cleared, the next link's button analyses it, not posts it unanalysed. */
    @Test
    public void aLinkAfterAFailedOneIsAnalysed() throws Exception {
        AppServer.start();
        PostCommentsTest.signIn();
        Activity page = FlockPageTest.openFlock("d1");
        Activity screen = Robolectric.buildActivity(PostLinkActivity.class, FlockPostingTest.openFromMenu(page, R.id.flock_post_link_area)).setup().get();
        EditText field = screen.findViewById(R.id.post_link_edit_v);
        field.setText("https://mp.weixin.qq.com/s/unknown1");
        BoxTests.settle();
        BoxTests.tap(screen.findViewById(R.id.post_link_post_btn));
        assertNotNull(waitFor(screen, "链接解析失败"));
        BoxTests.tap(screen.findViewById(R.id.post_link_edit_delete_v));
        field.setText("https://mp.weixin.qq.com/s/run9510");
        BoxTests.settle();
        BoxTests.tap(screen.findViewById(R.id.post_link_post_btn));
        assertNotNull(waitFor(screen, "跑步周刊"));
        assertFalse(screen.isFinishing());
    }

    /** Turned with a link typed in, the link page still asks before Back drops the link. */
    @Test
    public void aTurnedLinkPageStillAsksBeforeBack() throws Exception {
        AppServer.start();
        PostCommentsTest.signIn();
        Activity page = FlockPageTest.openFlock("d1");
        ActivityController<PostLinkActivity> turned = Robolectric.buildActivity(PostLinkActivity.class, FlockPostingTest.openFromMenu(page, R.id.flock_post_link_area)).setup();
        ((EditText) turned.get().findViewById(R.id.post_link_edit_v)).setText("https://mp.weixin.qq.com/s/run9510");
        turned.recreate();
        turned.get().onBackPressed();
        assertFalse(turned.get().isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The contrast of an icon's middle on the page just right of it, as the window draws them. */
    private static double iconOnPage(View icon) {
        View window = icon.getRootView();
        Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(drawn));
        int[] at = new int[2];
        icon.getLocationInWindow(at);
        int y = at[1] + icon.getHeight() / 2;
        return ColorUtils.calculateContrast(drawn.getPixel(at[0] + icon.getWidth() / 2, y), drawn.getPixel(at[0] + icon.getWidth() + 4, y));
    }

    /** The pixels of the area drawn in the given colour, give or take the letters' soft edges. */
    private static int count(Bitmap drawn, Rect area, int color) {
        int found = 0;
        for (int x = area.left; x < area.right; x++) {
            for (int y = area.top; y < area.bottom; y++) {
                int pixel = drawn.getPixel(x, y);
                found += Math.abs(Color.red(pixel) - Color.red(color)) + Math.abs(Color.green(pixel) - Color.green(color))
                        + Math.abs(Color.blue(pixel) - Color.blue(color)) < 40 ? 1 : 0;
            }
        }
        return found;
    }
}
