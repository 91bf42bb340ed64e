package com.zalrito.SYLATO_Phone.view.snspro;

import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.post.PostCommentsTest;
import com.zalrito.SYLATO_Phone.view.sns.guide.LoginHubTest;
import com.zalrito.server.AppServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A reader's homepage, their empty fans' list, following them, and the follow list that shows it, with its toolbar buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class SnsUserPagesTest {

    static Activity openHomepage(String uid, String name) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SnsUserModel user = new SnsUserModel();
        user.setUid(uid);
        user.setName(name);
        Activity page = Robolectric.buildActivity(HomepageActivity.class,
                HomepageActivity.createIntent(context, SnsFriendActivity.PageType.isDynamicFragment, user)).setup().get();
        return page;
    }

    /** The lower contrast of the first count's word (动态) alone and the list's 没有更多了. */
    private static double countAndEnd(Activity page) throws InterruptedException {
        TextView count = page.findViewById(R.id.sns_listheader_content_iv_01);
        double word = LoginHubTest.contrastOf(count, count.length() - 2, count.length());
        return Math.min(word, BoxTests.contrast((TextView) waitFor(page, "没有更多了")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFollowedReaderIsListedAmongTheReadersFollowed() throws Exception {
        AppServer.start();
        PostCommentsTest.signIn();
        Activity homepage = openHomepage("20002", "老周说车");
        assertNotNull(waitFor(homepage, "0\n粉丝"));
        assertNotNull(waitFor(homepage, "1\n动态"));
        // The header: the note beside the avatar, the three counts side by side under them.
        View avatar = homepage.findViewById(R.id.sns_listheader_auther_avatar_iv);
        int[] a = new int[2];
        int[] b = new int[2];
        avatar.getLocationInWindow(a);
        homepage.findViewById(R.id.sns_listheader_info_tv).getLocationInWindow(b);
        assertTrue(a[0] + avatar.getWidth() <= b[0]);
        View dynamics = homepage.findViewById(R.id.sns_listheader_content_iv_01);
        View fansCount = homepage.findViewById(R.id.sns_listheader_content_iv_03);
        assertEquals(dynamics.getTop(), fansCount.getTop());
        assertTrue(dynamics.getRight() <= fansCount.getLeft());
        // A reader who has not logged off: no log-off notice.
        assertFalse(homepage.findViewById(R.id.non_existent_tx).isShown());
        // A count's word (动态) and the list's 没有更多了 read by day and at night.
        double byDay = countAndEnd(homepage), atNight;
        ThemeManager.toggleBlackTheme(homepage);
        try {
            Activity night = openHomepage("20002", "老周说车");
            waitFor(night, "1\n动态");
            atNight = countAndEnd(night);
        } finally {
            ThemeManager.toggleBlackTheme(homepage);
        }
        assertTrue(byDay + " " + atNight, byDay >= 3 && atNight >= 3);
        // Their fans' list, empty yet, shows its empty picture in the middle of the page.
        Activity fans = Robolectric.buildActivity(SnsFriendActivity.class,
                SnsFriendActivity.newIntent(homepage, SnsFriendActivity.PageType.isFansFragment, "20002")).setup().get();
        View empty = fans.findViewById(R.id.loading_result_img);
        for (int i = 0; i < 600 && !empty.isShown(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        View page = fans.findViewById(R.id.loading_view);
        assertEquals(page.getWidth() / 2, (empty.getLeft() + empty.getRight()) / 2);
        assertEquals(page.getHeight() / 2, (empty.getTop() + empty.getBottom()) / 2);
        homepage.findViewById(R.id.actionbar_attention_btn).performClick();
        assertNotNull(waitFor(homepage, "1\n粉丝"));

        Activity following = Robolectric.buildActivity(SnsFriendActivity.class,
                SnsFriendActivity.newIntent(homepage, SnsFriendActivity.PageType.isFollowFragment, "20001")).setup().get();
        // Out of touch mode the footer's buttons take the focus and scroll the list past its rows.
        ListView list = following.findViewById(R.id.list_view_container);
        for (int i = 0; i < 600 && list.getCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        list.setSelection(0);
        assertNotNull(waitFor(following, "老周说车"));

        // The toolbar's buttons: add a friend opens the reader search, back leaves the list.
        following.findViewById(R.id.actionbar_add_friend).performClick();
        assertEquals(SnsFriendSearchActivity.class.getName(), shadowOf(following).getNextStartedActivity().getComponent().getClassName());
        following.findViewById(R.id.actionbar_back).performClick();
        assertTrue(following.isFinishing());
    }
}
