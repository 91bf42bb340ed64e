package com.zalrito.SYLATO_Phone.view.live;

import static com.zalrito.SYLATO_Phone.view.boxview.BoxTests.settle;
import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.find;
import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ADLiveInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveEmojiInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveCommentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.apimodel.StreamInfoModel;
import com.zalrito.SYLATO_Phone.video.FullScreenEvent;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.post.PostCommentsTest;
import com.zalrito.server.AppServer;
import com.nineoldandroids.animation.ValueAnimator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import com.zalrito.SYLATO_Phone.view.components.TabLayout;

import de.greenrobot.event.EventBus;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The live page with its host's reports, the readers' chat tab, a reader's message. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class LiveTabsTest {

    /** The live of an article, as AdLinkRouter opens it from the article's live info. */
    static Activity openLive() {
        AppServer.start();
        ADLiveInfoModel live = new ADLiveInfoModel();
        live.setLiveId("l1");
        live.setApi_url("http://iphone.zalrito.com/sylato/live/live.php?live_id=l1");
        return Robolectric.buildActivity(LiveActivity.class,
                LiveActivity.newIntent(RuntimeEnvironment.getApplication(), live, "article", "a035")).setup().get();
    }

    static void openChat(Activity live) throws Exception {
        waitFor(live, "首款新车亮相");
        TabLayout tabs = ((LiveTabLayoutView) live.findViewById(R.id.live_main_tabs)).getTabLayout();
        tabs.getTabAt(1).select();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLiveShowsTheHostsReports() throws Exception {
        Activity live = openLive();
        assertNotNull(waitFor(live, "首款新车亮相"));
        // Its banner, at the top, shows the live's picture (the server's are of one colour, not the page's white).
        View window = live.getWindow().getDecorView();
        View banner = live.findViewById(R.id.image_live_head_switch_view);
        Bitmap seen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        int x = banner.getWidth() / 2, y = banner.getHeight() / 2;
        // Over it, the live's state (直播中) in white letters, once the live's detail (polled apart) comes.
        View status = live.findViewById(R.id.live_view_status);
        int[] at = new int[2];
        int letters = 0;
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end
                && (seen.getPixel(x, y) == 0 || seen.getPixel(x, y) == Color.WHITE || letters == 0); settle()) {
            window.draw(new Canvas(seen));
            status.getLocationInWindow(at);
            letters = 0;
            for (int i = 0; i < status.getWidth() * status.getHeight(); i++) {
                letters += Color.red(seen.getPixel(at[0] + i % status.getWidth(), at[1] + i / status.getWidth())) > 0xE0 ? 1 : 0;
            }
        }
        assertTrue(seen.getPixel(x, y) != 0 && seen.getPixel(x, y) != Color.WHITE);
        assertTrue(letters > 0);
        // The page draws its ground all over, also under its clear ad strip (LiveAdWebLayout).
        for (int i = 0; i < seen.getWidth() * seen.getHeight(); i += 7) {
            assertEquals(255, Color.alpha(seen.getPixel(i % seen.getWidth(), i / seen.getWidth())));
        }
        // A report's words and time read on its white ground, by day and on the page opened at night.
        List<Double> read = reportRead(live);
        ThemeManager.toggleBlackTheme(live);
        try {
            read.addAll(reportRead(openLive()));
        } finally {
            ThemeManager.toggleBlackTheme(live);
        }
        assertTrue(read.toString(), Collections.min(read) >= 3);
    }

    /** The contrast of a host's report's words and of its time, as the page draws them. */
    private static List<Double> reportRead(Activity page) throws Exception {
        TextView report = (TextView) waitFor(page, "首款新车亮相");
        BoxTests.frames(page.getWindow().getDecorView(), 2);
        return new ArrayList<>(Arrays.asList(BoxTests.contrast(report),
                BoxTests.contrast((TextView) ((View) report.getParent()).findViewById(R.id.live_comment_item_time))));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theChatTabShowsTheReadersMessages() throws Exception {
        Activity live = openLive();
        openChat(live);
        assertNotNull(waitFor(live, "现场人太多了"));
        BoxTests.frames(live.getWindow().getDecorView(), 2);
        double day = BoxTests.contrast(chatTime(live)), dark;
        // The tabs a reader switches by are seen, and read on a live opened at night too (mask included).
        assertTrue(((LiveTabLayoutView) live.findViewById(R.id.live_main_tabs)).getTabLayout().getTabStrip().getChildAt(1).getHeight() > 0);
        ThemeManager.toggleBlackTheme(live);
        try {
            Activity night = openLive();
            waitFor(night, "首款新车亮相");
            View tabs = night.findViewById(R.id.live_main_tabs);
            BoxTests.frames(night.getWindow().getDecorView(), 10);
            for (String tab : new String[]{"直播", "聊天"}) {
                assertTrue(tab, BoxTests.contrast((TextView) find(tabs, tab)) >= 3);
            }
            // The chosen 直播 is told from 聊天 by its red.
            float[] chosen = new float[3], other = new float[3];
            Color.colorToHSV(((TextView) find(tabs, "直播")).getCurrentTextColor(), chosen);
            Color.colorToHSV(((TextView) find(tabs, "聊天")).getCurrentTextColor(), other);
            assertTrue(chosen[1] - other[1] > 0.5);
            // A message's time reads on the chat's ground, by day and at night.
            openChat(night);
            waitFor(night, "现场人太多了");
            BoxTests.frames(night.getWindow().getDecorView(), 2);
            dark = BoxTests.contrast(chatTime(night));
        } finally {
            ThemeManager.toggleBlackTheme(live);
        }
        assertTrue(day + " " + dark, day >= 3 && dark >= 3);
        // A message's row shows its time beside its author, within the row.
        View time = chatTime(live);
        assertTrue(time.getRight() <= ((View) time.getParent()).getWidth());
    }

    /** The time of 林小雨's message in the chat. */
    private static TextView chatTime(Activity page) {
        return ((View) find(page.getWindow().getDecorView(), "林小雨").getParent()).findViewById(R.id.live_comment_item_time);
    }

    @Test
    public void aReadersMessageIsListedInTheChat() throws Exception {
        AppServer.start();
        PostCommentsTest.signIn();
        Activity live = openLive();
        openChat(live);
        waitFor(live, "现场人太多了");
        assertTrue(live.findViewById(R.id.live_comment_edit).getWidth() > 0);
        live.findViewById(R.id.live_comment_edit).performClick();
        ShadowActivity.IntentForResult editor = shadowOf(live).getNextStartedActivityForResult();
        assertEquals(LiveWriteCommentActivity.class.getName(), editor.intent.getComponent().getClassName());
        Activity write = Robolectric.buildActivity(LiveWriteCommentActivity.class, editor.intent).setup().get();
        ((EditText) write.findViewById(R.id.live_write_comment_edit)).setText("新车什么时候上市？");
        write.findViewById(R.id.live_write_comment_send).performClick();
        assertEquals(3, shadowOf(write).getResultCode());
        shadowOf(live).receiveResult(editor.intent, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        assertNotNull(waitFor(live, "新车什么时候上市？"));
    }

    /** A reader's notice in the chat names the reader as written, a "$" in the name included. */
    @Test
    public void aNoticeNamesItsReaderAsWritten() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LiveCommentModel notice = new LiveCommentModel();
        notice.setCommentType("inform");
        notice.setComment("{$author}来了");
        SnsUserModel reader = new SnsUserModel();
        reader.setName("Tom$");
        notice.setAuthor(reader);
        LiveCommentAdapter adapter = new LiveCommentAdapter(host);
        adapter.replaceComments(new ArrayList<>(Collections.singletonList(notice)), null);
        View row = adapter.getView(0, null, new FrameLayout(host));
        assertEquals("Tom$来了", ((TextView) row.findViewById(R.id.live_comment_list_broadcast_view)).getText().toString());
    }

    /** A default emoji that the app holds no picture for is left out of the live's emoji bar; the others stay. */
    @Test
    public void theEmojiBarLeavesOutADefaultEmojiWithoutPicture() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LiveEmojiBottomView bar = new LiveEmojiBottomView(host);
        ArrayList<LiveEmojiInfoModel> emojis = new ArrayList<>();
        for (String key : new String[]{"like", "wink"}) {
            emojis.add(BasicProObject.convertFromJson(new LiveEmojiInfoModel(), "{\"key\":\"" + key + "\",\"is_default\":\"Y\"}"));
        }
        bar.setEmojis(emojis);
        assertEquals(1, bar.getChildCount());
    }

    /** The full-screen button of the live turns it to landscape. */
    @Test
    public void fullScreenTurnsTheLiveToLandscape() {
        Activity live = openLive();
        EventBus.getDefault().post(new FullScreenEvent(16, null));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, live.getRequestedOrientation());
    }

    /** A stream picked in the live video's stream panel closes the panel. */
    @Test
    public void aPickedStreamClosesTheStreamPanel() throws Exception {
        // Animations of earlier tests lost their next frame when the looper was reset; without them new ones run.
        ValueAnimator.clearAllAnimations();
        Activity live = openLive();
        LivePlayControllerView controls = new LivePlayControllerView(live);
        live.addContentView(controls, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        controls.setVideoStreamDatas(BasicProObject.convertFromJson(new StreamInfoModel(), "{\"streams\":[{\"id\":\"hd\"},{\"id\":\"sd\"}]}"));
        BoxTests.tap(controls.findViewById(R.id.live_controller_video_stream_button));
        ViewGroup panel = controls.findViewById(R.id.live_controller_video_stream);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The panel's stream list tells of the stream picked.
        EventBus.getDefault().post(new LiveIndexHolder(1));
        BoxTests.settle();
        BoxTests.settle();
        assertEquals(View.GONE, panel.getVisibility());
    }
}
