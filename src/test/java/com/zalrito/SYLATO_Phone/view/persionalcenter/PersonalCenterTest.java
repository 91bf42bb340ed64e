package com.zalrito.SYLATO_Phone.view.persionalcenter;

import static com.zalrito.SYLATO_Phone.view.post.PostDetailTest.click;
import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.find;
import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.post.PostCommentsTest;
import com.zalrito.SYLATO_Phone.view.post.PostPersonalMessageListActivity;
import com.zalrito.SYLATO_Phone.view.post.TopicListActivity;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The personal center (as the topic list opens it), its message center, push messages, and the community's messages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class PersonalCenterTest {

    public static Activity openPersonalCenter() throws Exception {
        AppServer.start();
        PostCommentsTest.signIn();
        Activity topics = Robolectric.buildActivity(TopicListActivity.class).setup().get();
        View personal = ((Toolbar) topics.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_personal).getActionView();
        assertTrue(personal.isShown());
        personal.performClick();
        Intent opened = shadowOf(topics).getNextStartedActivity();
        assertEquals(PersonalCenterActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(PersonalCenterActivity.class, opened).setup().get();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePersonalCenterShowsTheSignedInReader() throws Exception {
        Activity center = openPersonalCenter();
        View name = waitFor(center, "林小雨");
        assertTrue(name.getWidth() > 0 && name.getRight() <= name.getRootView().getWidth());
        // Each group of rows starts under its separator.
        View row = waitFor(center, "消息中心");
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        assertTrue(((ViewGroup) row).getChildAt(0).getHeight() > 0);
        // The row is drawn light behind its dark words, and the sign-in badge holds its words whole.
        Bitmap drawn = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(drawn));
        assertTrue(Color.green(drawn.getPixel(row.getWidth() * 3 / 4, row.getHeight() - 10)) > 200);
        View badge = badge(center);
        int[] at = new int[2], words = new int[2];
        badge.getLocationInWindow(at);
        find(badge, "今日未签到").getLocationInWindow(words);
        assertTrue(words[0] + find(badge, "今日未签到").getWidth() + 4 <= at[0] + badge.getWidth());
        // The badge's mark and each row's icon stand out from their grounds by day, and at night under the night mask.
        double byDay = lowestIcon(center), atNight;
        ThemeManager.toggleBlackTheme(center);
        try {
            atNight = lowestIcon(Robolectric.buildActivity(PersonalCenterActivity.class).setup().get());
        } finally {
            ThemeManager.toggleBlackTheme(center);
        }
        assertTrue(byDay + " " + atNight, byDay >= 3 && atNight >= 3);
    }

    /** The sign-in badge, once the reader's credit answer has given it its look. */
    private static View badge(Activity center) throws InterruptedException {
        View badge = center.findViewById(R.id.sns_sign_in_tv);
        for (long end = System.currentTimeMillis() + 30000; badge.getBackground() == null && System.currentTimeMillis() < end; ) {
            BoxTests.settle();
        }
        return badge;
    }

    /** The lowest contrast of the sign-in badge's mark on the badge and of a menu icon on its row's ground, row by row. */
    private static double lowestIcon(Activity center) throws InterruptedException {
        ListView menu = center.findViewById(R.id.personal_center_content);
        double lowest = iconContrast(((ViewGroup) ((ViewGroup) badge(center)).getChildAt(0)).getChildAt(0));
        for (int i = 0; i < menu.getCount(); i++) {
            menu.setSelection(i);
            shadowOf(Looper.getMainLooper()).idle();
            for (int row = 0; row < menu.getChildCount(); row++) {
                View icon = menu.getChildAt(row).findViewById(R.id.personal_center_item_icon);
                if (icon != null && icon.isShown() && icon.getWidth() > 0) {
                    lowest = Math.min(lowest, iconContrast(icon));
                }
            }
        }
        return lowest;
    }

    /** The contrast of the icon's middle on the ground 4 px left of it, as its window draws them, a night mask too (21 when off the window). */
    public static double iconContrast(View icon) {
        View window = icon.getRootView();
        Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(drawn));
        int[] at = new int[2];
        icon.getLocationInWindow(at);
        int y = at[1] + icon.getHeight() / 2;
        return y < 0 || y >= window.getHeight() ? 21 : ColorUtils.calculateContrast(drawn.getPixel(at[0] + icon.getWidth() / 2, y), drawn.getPixel(at[0] - 4, y));
    }

    @Test
    public void theMessageCenterListsTheCommentOnTheReadersPost() throws Exception {
        Activity center = openPersonalCenter();
        click(waitFor(center, "消息中心"));
        Intent opened = shadowOf(center).getNextStartedActivity();
        assertEquals(PersonalMessageCenterActivity.class.getName(), opened.getComponent().getClassName());
        Activity messages = Robolectric.buildActivity(PersonalMessageCenterActivity.class, opened).setup().get();
        View name = waitFor(messages, "老周说车");
        // The row tells who wrote what, one line under the other.
        View comment = waitFor(messages, "评论了你的帖子: 厉害，坚持住！");
        assertTrue(comment.getTop() >= name.getBottom());
        // Opening it marks the reader's messages read.
        SnsApiService sns = SnsApiService.getInstance();
        assertEquals("0", sns.getMessageTimeline(sns.getCommonApiResult().getInfo().getSns_messages_timeline_url(),
                SnsUserStore.getSnsUser(messages).getUid()).getInfo().getCount());
    }

    @Test
    public void thePushMessagesListThePushedArticles() throws Exception {
        Activity center = openPersonalCenter();
        waitFor(center, "消息中心");
        ListView menu = center.findViewById(R.id.personal_center_content);
        View item = null;
        for (int i = 0; item == null && i < menu.getCount(); i++) {
            menu.setSelection(i);
            shadowOf(Looper.getMainLooper()).idle();
            item = find(center.getWindow().getDecorView(), "推送消息");
        }
        click(item);
        Intent opened = shadowOf(center).getNextStartedActivity();
        assertEquals(PersonalMessageActivity.class.getName(), opened.getComponent().getClassName());
        Activity pushes = Robolectric.buildActivity(PersonalMessageActivity.class, opened).setup().get();
        // Each push names its source; a tap on the pushed article's title opens it.
        assertNotNull(waitFor(pushes, "跑步圈"));
        click(waitFor(pushes, "城市马拉松报名人数创新高"));
        assertNotNull(shadowOf(pushes).getNextStartedActivity());
    }

    @Test
    public void thePostMessagesListTheCommunitysMessages() throws Exception {
        Activity center = openPersonalCenter();
        Activity messages = Robolectric.buildActivity(PostPersonalMessageListActivity.class,
                PostPersonalMessageListActivity.createIntent(center, "")).setup().get();
        assertNotNull(waitFor(messages, "评论了你的帖子"));
    }
}
