package com.zalrito.SYLATO_Phone.view.post;

import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.likelist.LikeAvatarIcon;
import com.zalrito.SYLATO_Phone.view.sns.guide.LoginHubTest;
import com.zalrito.SYLATO_Phone.view.weibo.weibohome.WeiboTimelineTest;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Post detail: a post tapped in its circle opens GroupPostActivity with the post's page (its words) and comments and their floors, over the bar to reply, and its like row above the comments stands whole, each avatar shown, once a fifth reader likes it; a post liked by a newly signed-up reader opens with the reader's avatar in the like bar, a tap on its like takes it back (the post opens again unliked) and another likes it again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class PostDetailTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTappedPostShowsItsComments() throws Exception {
        // A reader who has just signed up, to like the post.
        new LoginHubTest().logIn("13900139107");
        // Four other readers have liked the post: with the reader's like it has five likers.
        for (int uid = 30001; uid <= 30004; uid++) {
            new URL("http://dis.zalrito.com/api/like_post.php?act=add&post_id=p1&_uid=" + uid).openStream().close();
        }
        Activity topics = Robolectric.buildActivity(TopicListActivity.class).setup().get();
        click(waitFor(topics, "跑步圈"));
        Activity posts = Robolectric.buildActivity(PostListActivity.class, shadowOf(topics).getNextStartedActivity()).setup().get();
        click(waitFor(posts, "今天晨跑十公里"));
        Intent opened = shadowOf(posts).getNextStartedActivity();
        assertEquals(GroupPostActivity.class.getName(), opened.getComponent().getClassName());

        Activity post = openPost(opened);
        LoginHubTest.groundDrawn(post);
        // Its page, as the stand-in serves it to the post's web view, holds its words.
        assertTrue(page(post).contains("今天晨跑十公里，配速五分半"));
        assertNotNull(waitFor(post, "厉害，坚持住！"));
        assertNotNull(waitFor(post, "1楼"));
        // The bar under the comments says what a tap on it does.
        assertEquals("写评论…", ((TextView) post.findViewById(R.id.post_reply_v)).getHint().toString());
        // Liked, the like row above the comments stands whole: the reader's avatar and the like button.
        ImageView like = post.findViewById(R.id.like_button);
        for (long end = System.currentTimeMillis() + 30000; like.getDrawable() == null && System.currentTimeMillis() < end; ) {
            BoxTests.settle();
        }
        View window = post.getWindow().getDecorView();
        int unliked = WeiboTimelineTest.drawnAt(window, like);
        BoxTests.tap(like);
        ViewGroup avatars = post.findViewById(R.id.man_clicked_like_avatar);
        for (long end = System.currentTimeMillis() + 30000; (avatars.getChildCount() == 0
                || ((LikeAvatarIcon) avatars.getChildAt(0)).getUserData().getUid() == null) && System.currentTimeMillis() < end; ) {
            BoxTests.settle();
        }
        for (int i = 0; i < avatars.getChildCount(); i++) {
            if (avatars.getChildAt(i).isShown()) {
                assertWhole(avatars.getChildAt(i));
            }
        }
        assertWhole(like);
        // The button's two states are told apart as the window draws them, each 3:1 or more on the row's ground.
        Bitmap seen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(seen));
        int[] at = new int[2];
        like.getLocationInWindow(at);
        int liked = seen.getPixel(at[0] + like.getWidth() / 2, at[1] + like.getHeight() / 2), ground = seen.getPixel(at[0] + like.getWidth() / 2, at[1] + like.getHeight() + 4);
        String seenAs = Integer.toHexString(unliked) + " then " + Integer.toHexString(liked) + " on " + Integer.toHexString(ground);
        assertTrue(seenAs, unliked != liked && ColorUtils.calculateContrast(unliked, ground) >= 3 && ColorUtils.calculateContrast(liked, ground) >= 3);
        // Its count reads by day, and at night under the night mask.
        assertTrue(BoxTests.contrast(post.findViewById(R.id.like_num)) >= 3);
        ThemeManager.toggleBlackTheme(post);
        try {
            Activity night = openPost(opened);
            TextView count = night.findViewById(R.id.like_num);
            for (long end = System.currentTimeMillis() + 30000; count.getText().length() == 0 && System.currentTimeMillis() < end; ) {
                BoxTests.settle();
            }
            // The like button, liked and then not, reads on the row's ground at night too.
            ImageView button = night.findViewById(R.id.like_button);
            double likedAtNight = BoxTests.contrast(button, 0, 0, button.getWidth(), button.getHeight() + 4);
            BoxTests.tap(button);
            double unlikedAtNight = BoxTests.contrast(button, 0, 0, button.getWidth(), button.getHeight() + 4);
            assertTrue(likedAtNight + " then " + unlikedAtNight, BoxTests.contrast(count) >= 3 && likedAtNight >= 3 && unlikedAtNight >= 3);
        } finally {
            ThemeManager.toggleBlackTheme(post);
        }
    }

    /** The view shows its whole height, not cut by the views around it. */
    private static void assertWhole(View view) {
        Rect shown = new Rect();
        assertTrue(view.getGlobalVisibleRect(shown));
        assertEquals(view.getHeight(), shown.height());
        assertEquals(view.getWidth(), shown.width());
    }

    @Test
    public void aLikedPostOpensWithItsLiker() throws Exception {
        // A reader who has just signed up with a phone number.
        new LoginHubTest().logIn("13900139106");
        Activity topics = Robolectric.buildActivity(TopicListActivity.class).setup().get();
        click(waitFor(topics, "跑步圈"));
        Activity posts = Robolectric.buildActivity(PostListActivity.class, shadowOf(topics).getNextStartedActivity()).setup().get();
        // p102 is on the circle's second page: scrolled to, liked, then tapped.
        ListView list = posts.findViewById(R.id.post_list_refreshlv);
        View row = null;
        for (long end = System.currentTimeMillis() + 30000, i = 0; row == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            list.setSelection((int) Math.min(i++, list.getCount() - 1));
            shadowOf(Looper.getMainLooper()).idle();
            row = TopicPostListTest.find(list, "雨天跑步记得穿防滑的鞋。");
        }
        View text = row;
        while (row.findViewById(R.id.post_list_item_button3_rl) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.post_list_item_button3_rl).performClick();
        TextView count = row.findViewById(R.id.post_button3_text);
        for (long end = System.currentTimeMillis() + 30000; !"1".equals(count.getText().toString()) && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        click(text);

        Intent opened = shadowOf(posts).getNextStartedActivity();
        Activity post = openPost(opened);
        // The like bar shows the count and the reader's avatar (LikeAvatarIcon, with its animators).
        ViewGroup avatars = post.findViewById(R.id.man_clicked_like_avatar);
        // The row's empty slots come first; the reader's avatar is put before them.
        for (long end = System.currentTimeMillis() + 30000; (avatars.getChildCount() == 0
                || ((LikeAvatarIcon) avatars.getChildAt(0)).getUserData().getUid() == null) && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(avatars.getChildAt(0) instanceof LikeAvatarIcon);
        assertFalse(((LikeAvatarIcon) avatars.getChildAt(0)).getUserData().getIcon().isEmpty());
        // It shows the reader's picture, cut round at the avatar's size (not an 8 px speck blown up).
        ImageView avatar = (ImageView) avatars.getChildAt(0);
        for (long end = System.currentTimeMillis() + 30000; (!(avatar.getDrawable() instanceof BitmapDrawable)
                || shadowOf(avatar.getDrawable()).getCreatedFromResId() == R.drawable.ic_circle_avatar) && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() >= avatar.getWidth());
        assertEquals("1", ((TextView) post.findViewById(R.id.like_num)).getText().toString());
        // Its like button shows the reader's like, and a tap on it takes the like back.
        ImageView like = post.findViewById(R.id.like_button);
        assertEquals(R.drawable.theme_context_like_clicked, shadowOf(like.getDrawable()).getCreatedFromResId());
        BoxTests.settle();
        BoxTests.tap(like);
        assertEquals("0", ((TextView) post.findViewById(R.id.like_num)).getText().toString());
        assertEquals("0", likesOf(post, "0"));
        // Opened again, the post shows no like.
        Activity again = openPost(opened);
        ImageView unliked = again.findViewById(R.id.like_button);
        TextView likes = again.findViewById(R.id.like_num);
        for (long end = System.currentTimeMillis() + 30000; (unliked.getDrawable() == null || !"0".equals(likes.getText().toString())) && System.currentTimeMillis() < end; ) {
            BoxTests.settle();
        }
        assertEquals(R.drawable.theme_context_like_unclicked, shadowOf(unliked.getDrawable()).getCreatedFromResId());
        // A second tap likes it again.
        BoxTests.tap(like);
        assertEquals("1", ((TextView) post.findViewById(R.id.like_num)).getText().toString());
        assertEquals("1", likesOf(post, "1"));
    }

    /** The post's like count on the server, once it is the expected one. */
    private static String likesOf(Activity post, String expected) throws InterruptedException {
        String likes = null;
        for (long end = System.currentTimeMillis() + 30000; !expected.equals(likes) && System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
            likes = new DiscussionPostRepository(post).fetchPostLikeList("d1", "p102").getLike_num();
        }
        return likes;
    }

    /** The post screen of the intent, its page loaded (the browser engine's part), so that its like bar and comments load. */
    public static Activity openPost(Intent opened) {
        Activity post = Robolectric.buildActivity(GroupPostActivity.class, opened).setup().get();
        WebView page = webView(post.getWindow().getDecorView());
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        return post;
    }

    /** The page that the post screen's web view was given, as the stand-in serves it. */
    public static String page(Activity post) throws Exception {
        try (InputStream in = new URL(shadowOf(webView(post.getWindow().getDecorView())).getLastLoadedUrl()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static void click(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
