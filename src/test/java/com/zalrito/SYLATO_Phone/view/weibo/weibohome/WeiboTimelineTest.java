/*
 * Drives the Weibo screens under Robolectric, starting `AppServer` first in each test that loads
 * data. A screen is built from an intent, `waitFor` (from `TopicPostListTest`) polls until a text
 * shows, and each screen it opens is caught by the activity's shadow rather than launched. That
 * captured intent is then built into the next activity, which gives the path timeline, status
 * detail, mail share. Results go back by hand, as in the lapsed-authorisation prompt. `drawnAt`
 * renders a bar off-screen so a test can tell an icon's pixels from the bar's plain colour.
 */
package com.zalrito.SYLATO_Phone.view.weibo.weibohome;

import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.components.PeopleInfoActivity;
import com.zalrito.SYLATO_Phone.view.components.dialog.OutDateDialogActivity;
import com.zalrito.SYLATO_Phone.view.weibo.weibodetail.WeiboDetailActivity;
import com.zalrito.server.AppServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Weibo channel timeline (WeiboContentActivity); Weibo status detail (WeiboDetailActivity) with its
 * share menu; Weibo re-authorise prompt (OutDateDialogActivity) when the channel's account has lapsed;
 * profile web page (PeopleInfoActivity).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class WeiboTimelineTest {

    /** The colour a bar draws at the middle of one of its views. */
    public static int drawnAt(View bar, View part) {
        // The bar must already be laid out: a zero width or height makes `createBitmap` throw
        // `IllegalArgumentException`.
        Bitmap drawn = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(drawn));
        // Window positions of both views, so the part's centre can be made relative to the bar:
        // bar at (0,50) and part at (10,60), 40 by 30, sample pixel (30,25), which must lie inside
        // the bar.
        int[] at = new int[2], partAt = new int[2];
        bar.getLocationInWindow(at);
        part.getLocationInWindow(partAt);
        return drawn.getPixel(partAt[0] - at[0] + part.getWidth() / 2, partAt[1] - at[1] + part.getHeight() / 2);
    }

    /**
     * Opens a channel timeline, checks its bar reads, opens a status and shares it by mail from
     * the detail's popup menu.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theChannelTimelineListsItsStatusesAndOpensOne() throws Exception {
        AppServer.start();
        ChannelModel channel = new ChannelModel();
        channel.setPk("1001");
        channel.setTitle("科技");
        channel.setApi_url("http://iphone.zalrito.com/sylato/articles.php?app_id=1001");
        // The channel travels as a `Bundle` under `channelModel`, nested in the intent extra
        // `weibo`; the other timeline tests use the same two keys.
        Bundle weibo = new Bundle();
        weibo.putSerializable("channelModel", channel);
        Intent intent = new Intent().putExtra("weibo", weibo);
        Activity timeline = Robolectric.buildActivity(WeiboContentActivity.class, intent).setup().get();
        View status = waitFor(timeline, "新一代折叠屏手机发布");
        assertNotNull(status);
        // the channel's title reads on its bar
        TextView title = timeline.findViewById(R.id.WeiboHomeTopbarTitleTextView);
        // The bar is the title's grandparent, whose background must be a `ColorDrawable` or the
        // cast fails; luminance runs 0 to 1, so white text (1.0) on a bar of 0.3 passes with 0.7.
        int bar = ((ColorDrawable) ((View) title.getParent().getParent()).getBackground()).getColor();
        assertTrue(Math.abs(Color.luminance(bar) - Color.luminance(title.getCurrentTextColor())) > 0.5f);
        // The back icon's centre pixel must differ from the bar's colour, so the icon does not
        // vanish into the bar.
        assertNotEquals(bar, drawnAt((View) title.getParent().getParent(), timeline.findViewById(R.id.WeiboHomeTopbarBackImageView)));

        // Climbs from the matched text to the row that is a direct child of the list, since
        // `getPositionForView` and `performItemClick` expect the row view.
        while (!(status.getParent() instanceof AdapterView)) {
            status = (View) status.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) status.getParent();
        int position = list.getPositionForView(status);
        list.performItemClick(status, position, list.getItemIdAtPosition(position));
        // The detail screen is only recorded, not started, so it is built from this intent at the
        // next step.
        Intent opened = shadowOf(timeline).getNextStartedActivity();
        assertEquals(WeiboDetailActivity.class.getName(), opened.getComponent().getClassName());

        Activity detail = Robolectric.buildActivity(WeiboDetailActivity.class, opened).setup().get();
        assertNotNull(waitFor(detail, "铰链寿命翻倍"));
        View top = detail.findViewById(R.id.weiboDetailTopBar);
        // The same visible-icon check on the detail screen's own bar.
        assertNotEquals(((ColorDrawable) top.getBackground()).getColor(), drawnAt(top, detail.findViewById(R.id.WeiboDetailTopbarBackImageView)));

        // its share menu: the channel's share accounts, then mail, which hands the status on
        detail.findViewById(R.id.weibo_detail_trasmit_layout).performClick();
        // The share menu is a `PopupWindow` whose content is a `ListView`; the application's
        // shadow keeps the latest one shown.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Mail is the last entry: with two share accounts the count is 3, so mail sits at index 2.
        int mail = menu.getAdapter().getCount() - 1;
        assertEquals("邮件分享", menu.getAdapter().getItem(mail));
        // Only position and id reach the menu's listener; the view passed is null.
        menu.performItemClick(null, mail, mail);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail subject joins the status title and body with a full-width comma.
        assertEquals("新一代折叠屏手机发布，铰链寿命翻倍", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /**
     * A channel bound to an account (`sns_pk`) whose authorisation has lapsed prompts to bind
     * again; declining finishes the timeline.
     */
    @Test
    public void aLapsedAuthorisationAsksToBindAgainAndNoClosesTheTimeline() throws Exception {
        AppServer.start();
        ChannelModel channel = new ChannelModel();
        channel.setPk("2001");
        channel.setTitle("我的微博");
        channel.setSns_pk("100000");
        channel.setApi_url("http://wbapi.zalrito.com/weibo/timeline.php");
        Bundle weibo = new Bundle();
        weibo.putSerializable("channelModel", channel);
        Activity timeline = Robolectric.buildActivity(WeiboContentActivity.class, new Intent().putExtra("weibo", weibo)).setup().get();
        Intent prompt = null;
        // Polls for up to 30 s of wall time, advancing the main looper and sleeping 50 ms per pass
        // so background loading can finish; with no prompt by then, `prompt` stays null and the
        // next assertion throws.
        for (long end = System.currentTimeMillis() + 30000; prompt == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            prompt = shadowOf(timeline).getNextStartedActivity();
        }
        // the re-authorise prompt, for the channel's account
        assertEquals(OutDateDialogActivity.class.getName(), prompt.getComponent().getClassName());
        // The prompt names the account through `snsPk`, the channel's `sns_pk`.
        assertEquals("100000", prompt.getStringExtra("snsPk"));

        Activity dialog = Robolectric.buildActivity(OutDateDialogActivity.class, prompt).setup().get();
        assertEquals("授权已过期", ((TextView) dialog.findViewById(R.id.update_dialog_title_text)).getText().toString());
        assertEquals("重新授权", ((TextView) dialog.findViewById(R.id.update_dialog_updateyes)).getText().toString());
        // Yes asks Sina Weibo to sign in again; its stand-in never completes, so the prompt stays
        dialog.findViewById(R.id.update_dialog_updateyes).performClick();
        // Runs posted main-thread work, so a finish queued by the click would show up before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isFinishing());
        dialog.findViewById(R.id.update_dialog_updateno).performClick();
        assertTrue(dialog.isFinishing());
        // Robolectric does not pass results back on its own, so the dialog's result code is handed
        // to the timeline here.
        shadowOf(timeline).receiveResult(prompt, shadowOf(dialog).getResultCode(), null);
        assertTrue(timeline.isFinishing());
    }

    @Test
    public void aProfilePageShowsItsUrlAndClosesOnASwipeDownFromTheTop() throws Exception {
        Bundle info = new Bundle();
        info.putString("url", "http://wbapi.zalrito.com/weibo/profile.php?uid=20002");
        PeopleInfoActivity profile = Robolectric.buildActivity(PeopleInfoActivity.class,
                new Intent().putExtra("peopleInfo", info)).setup().get();
        // The `WebView` is reached by child order: the content's first child, then its first
        // child's first child; a change in the layout's nesting breaks this.
        ViewGroup page = (ViewGroup) ((ViewGroup) profile.findViewById(android.R.id.content)).getChildAt(0);
        WebView web = (WebView) ((ViewGroup) page.getChildAt(0)).getChildAt(0);
        assertEquals("http://wbapi.zalrito.com/weibo/profile.php?uid=20002", shadowOf(web).getLastLoadedUrl());

        // a mostly vertical swipe down that starts with the page at its top closes it
        long now = SystemClock.uptimeMillis();
        // `onTouch` is called directly: down at y 10, up half a page lower at the same x, 100 ms
        // later; on an 800 px page that is a straight 400 px drop.
        profile.onTouch(web, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        profile.onTouch(web, MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 10 + page.getHeight() / 2f, 0));
        assertTrue(profile.isFinishing());
    }

    /**
     * No `peopleInfo` extra at all, so no URL is loaded.
     */
    @Test
    public void aProfileOpenedWithoutItsPageClosesCleanly() {
        // started without the peopleInfo bundle, the screen shows nothing and is destroyed without a crash
        Robolectric.buildActivity(PeopleInfoActivity.class).setup().destroy();
    }
}
