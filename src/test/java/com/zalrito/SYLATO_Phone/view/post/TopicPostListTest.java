package com.zalrito.SYLATO_Phone.view.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostContentTipInfoModel;
import com.zalrito.SYLATO_Phone.utils.StringUtils2;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.RichTextBuilder;
import com.zalrito.SYLATO_Phone.view.sns.guide.LoginHubTest;
import com.zalrito.SYLATO_Phone.view.weibo.weibohome.WeiboTimelineTest;
import com.zalrito.server.AppServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Topic post list: a circle tapped in the topic list opens PostListActivity with the circle's posts
 * under its title bar, page after page, each row's time and counts readable by day and at night; a post's like
 * button likes it, and the server takes the like.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class TopicPostListTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTappedCircleListsItsPosts() throws Exception {
        AppServer.start();
        Activity topics = Robolectric.buildActivity(TopicListActivity.class).setup().get();
        View circle = waitFor(topics, "跑步圈");
        while (!circle.hasOnClickListeners()) {
            circle = (View) circle.getParent();
        }
        circle.performClick();
        Intent opened = shadowOf(topics).getNextStartedActivity();
        assertEquals(PostListActivity.class.getName(), opened.getComponent().getClassName());

        Activity posts = Robolectric.buildActivity(PostListActivity.class, opened).setup().get();
        List<String> answered = new ArrayList<>();
        LocalBroadcastManager.getInstance(posts).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answered.add(intent.getStringExtra("like_action"));
            }
        }, new IntentFilter("android.intent.action.like.changed"));
        // The circle's posts fill the page under its title bar, each row with its like button.
        assertTrue(posts.findViewById(R.id.post_list_refreshlv).getHeight() > 0);
        assertTrue(post(posts).findViewById(R.id.post_list_item_button3_rl).getHeight() > 0);
        assertTrue(((TextView) post(posts).findViewById(R.id.post_list_time_tv)).getText().toString().endsWith("05-19"));
        double byDay = rowWords(posts), atNight, likedAtNight;
        int unliked = WeiboTimelineTest.drawnAt(posts.getWindow().getDecorView(), post(posts).findViewById(R.id.post_button3_icon));
        post(posts).findViewById(R.id.post_list_item_button3_rl).performClick();
        for (long end = System.currentTimeMillis() + 30000; answered.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("add"), answered);
        assertEquals("1", ((TextView) post(posts).findViewById(R.id.post_button3_text)).getText().toString());
        BoxTests.frames(posts.getWindow().getDecorView(), 10);
        double likedByDay = likeIcon(posts);
        assertNotEquals(unliked, WeiboTimelineTest.drawnAt(posts.getWindow().getDecorView(), post(posts).findViewById(R.id.post_button3_icon)));

        // Scrolled row by row to its end, the list loads the circle's next page (info next_url).
        ListView list = posts.findViewById(R.id.post_list_refreshlv);
        View oldest = null;
        for (long end = System.currentTimeMillis() + 30000, row = 0; oldest == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            list.setSelection((int) Math.min(row++, list.getCount() - 1));
            shadowOf(Looper.getMainLooper()).idle();
            oldest = find(list, "第一次跑完半马，两小时出头。");
        }
        assertNotNull(oldest);
        // The row's time and counts read by day and at night.
        ThemeManager.toggleBlackTheme(posts);
        try {
            Activity night = Robolectric.buildActivity(PostListActivity.class, opened).setup().get();
            atNight = rowWords(night);
            likedAtNight = likeIcon(night);
        } finally {
            ThemeManager.toggleBlackTheme(posts);
        }
        assertTrue(byDay + " " + atNight, byDay >= 3 && atNight >= 3);
        // The liked row's like icon, told from the unliked one, reads on the row by day and at night.
        assertTrue(likedByDay + " " + likedAtNight, likedByDay >= 3 && likedAtNight >= 3);

        // A circle of one post, opened by a finger's tap: the page draws its ground below the post.
        BoxTests.tap(waitFor(topics, "数码控"));
        Activity one = Robolectric.buildActivity(PostListActivity.class, shadowOf(topics).getNextStartedActivity()).setup().get();
        assertNotNull(waitFor(one, "新买的降噪耳机"));
        LoginHubTest.groundDrawn(one);
    }

    @Test
    public void aPostWithAMentionInsideItsTopicShowsItsTextOnce() {
        // as BasePostListItemView.setContentText builds a row's content, with the post's tip_info
        String content = "#跑步 @老周 打卡# 今天十公里";
        ArrayList<GroupPostContentTipInfoModel> tips = new ArrayList<>(Arrays.asList(new Gson().fromJson(
                "{\"type\":\"discussion_at\",\"start\":\"4\",\"text\":\"@老周\"}", GroupPostContentTipInfoModel.class)));
        CharSequence shown = RichTextBuilder.getInstance().buildContentSpans(StringUtils2.findMatches("(#[^\\n#]+?#)", content, null),
                null, content, RuntimeEnvironment.getApplication(), false, tips);
        assertEquals(content, shown.toString());
    }

    /** The lowest contrast of the morning-run row's time and counts. */
    private static double rowWords(Activity posts) throws InterruptedException {
        double lowest = Double.MAX_VALUE;
        for (int id : new int[]{R.id.post_list_time_tv, R.id.post_button1_text, R.id.post_button2_text, R.id.post_button3_text}) {
            lowest = Math.min(lowest, BoxTests.contrast(post(posts).findViewById(id)));
        }
        return lowest;
    }

    /** The contrast of the morning-run row's like icon on the row's ground around it. */
    private static double likeIcon(Activity posts) throws InterruptedException {
        View icon = post(posts).findViewById(R.id.post_button3_icon);
        return BoxTests.contrast(icon, 0, -2, icon.getWidth(), icon.getHeight() + 2);
    }

    /** The row of the morning-run post, with its buttons. */
    private static View post(Activity posts) throws InterruptedException {
        View post = waitFor(posts, "今天晨跑十公里");
        while (post.findViewById(R.id.post_list_item_button3_rl) == null) {
            post = (View) post.getParent();
        }
        return post;
    }

    public static View waitFor(Activity activity, String text) throws InterruptedException {
        View found = null;
        for (long end = System.currentTimeMillis() + 30000; found == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            found = find(activity.getWindow().getDecorView(), text);
        }
        return found;
    }

    public static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
