/*
 * Shared helpers and two tests for a post's comments. signIn logs in through AppService and stores
 * the account and profile as a login would. openFirstPost starts the server and taps from the
 * circle list through the post list to the post screen, firing the web view's page-finished
 * callback by hand. The first test follows a comment's more-replies link into GroupDetailActivity,
 * checks every reply is listed once and in order, and measures text contrast by day and at night.
 * The second writes a reply with a picked picture through ReplyWithImageActivity and
 * CommentPicViewerActivity, and checks that the picture shows on the new row.
 */
package com.zalrito.SYLATO_Phone.view.post;

import static com.zalrito.SYLATO_Phone.view.post.PostDetailTest.click;
import static com.zalrito.SYLATO_Phone.view.post.PostDetailTest.webView;
import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.waitFor;
import static com.zalrito.SYLATO_Phone.view.sns.guide.LoginHubTest.groundDrawn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostCommentModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.appresult.AppSyncAccountResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;
import com.zalrito.SYLATO_Phone.utils.Md5Utils;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.sns.guide.LoginHubTest;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;
import com.zalrito.SYLATO_Phone.view.post.write.CommentPicViewerActivity;
import com.zalrito.SYLATO_Phone.view.post.write.ReplyWithImageActivity;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A post's comment opened with all its replies, and a reply with a picture (viewed before it is sent) written to the post. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class PostCommentsTest {

    /** Signs the content's first reader (e-mail account, bound phone) in as the account switch and the login screen do after a login. */
    public static void signIn() {
        Context context = RuntimeEnvironment.getApplication();
        // The password is passed as the lower-cased MD5 hex of the plain word; a result that is
        // not normal fails with its own message.
        AppSyncAccountResult result = AppService.getInstance().loginDlosedid_OL("lin@example.com", Md5Utils.md5Hex("reader2024").toLowerCase());
        assertTrue(result.getMsg(), result.isNormal());
        SylatoInfoModel account = new SylatoInfoModel();
        // Uid and token come from the login result, so the stored account matches the session just
        // opened; e-mail and mobile are set by hand.
        account.setUid(result.getUserinfo().getUid());
        account.setToken(result.getUserinfo().getToken());
        account.setEmail("lin@example.com");
        account.setMobile("13800000001");
        SnsUserStore.switchAccount(account, context, null, 2);
        // As SnsLoginActivity.showLoginResult does after a login: the reader's profile is kept.
        SnsUserStore.saveSnsUser(context, SnsApiService.getInstance().getUserInfo().getUser());
    }

    /** The circle list, the circle's posts and the post with its comments, as a reader taps through them. */
    static Activity openFirstPost() throws Exception {
        // Tests that start the server themselves also call this, so AppServer.start runs twice in
        // them.
        AppServer.start();
        Activity topics = Robolectric.buildActivity(TopicListActivity.class).setup().get();
        click(waitFor(topics, "跑步圈"));
        // Each next screen is built from the intent the previous one started, so it gets the
        // extras the app put there.
        Activity posts = Robolectric.buildActivity(PostListActivity.class, shadowOf(topics).getNextStartedActivity()).setup().get();
        click(waitFor(posts, "今天晨跑十公里"));
        Activity post = Robolectric.buildActivity(GroupPostActivity.class, shadowOf(posts).getNextStartedActivity()).setup().get();
        WebView page = webView(post.getWindow().getDecorView());
        // Robolectric's WebView renders nothing, so onPageFinished is called by hand with the last
        // loaded URL to let the screen treat its page as loaded.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        // Waiting for a known comment means callers get a screen whose comment list has loaded.
        assertNotNull(waitFor(post, "厉害，坚持住！"));
        return post;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCommentWithMoreRepliesOpensWithAllOfThem() throws Exception {
        Activity post = openFirstPost();
        // The tap on this link must start GroupDetailActivity, checked below before that screen is
        // built from the same intent.
        click(waitFor(post, "查看更多1条回复"));
        Intent opened = shadowOf(post).getNextStartedActivity();
        assertEquals(GroupDetailActivity.class.getName(), opened.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(GroupDetailActivity.class, opened).setup().get();
        waitFor(detail, "谢谢！");
        groundDrawn(detail);
        ListView replies = detail.findViewById(R.id.post_comment_detail_contentlv);
        // The page opens with the replies the post showed; the rest come with the page's own load, the list scrolled to its end.
        View last = null;
        // Each round reselects the last row because the count grows as replies arrive. It stops
        // once 明天继续 is laid out or after 30 s, and a null result fails the next assertion.
        for (long end = System.currentTimeMillis() + 30000; last == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            replies.setSelection(replies.getCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            last = TopicPostListTest.find(replies, "明天继续");
        }
        assertNotNull(last);
        // Each reply once, in order.
        StringBuilder listed = new StringBuilder();
        // The ListView's adapter wraps the rows with its headers; the wrapped adapter holds only
        // the reply models, so index 0 is the first reply.
        Adapter rows = ((HeaderViewListAdapter) replies.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            listed.append(((GroupPostCommentModel) rows.getItem(i)).getContent()).append('|');
        }
        // Four replies, each once: had the replies the post showed been added again by the page's
        // own load, the string would hold a fifth entry.
        assertEquals("谢谢！|一起跑吧|周末约|明天继续|", listed.toString());
        // A tap on the comment's words answers it.
        replies.setSelection(0);
        click(waitFor(detail, "厉害，坚持住！"));
        assertNotNull(shadowOf(detail).getNextStartedActivity());
        // So is one whose author the server left out.
        ((GroupPostCommentModel) ((GroupDetailActivity) detail).getSupportFragmentManager().findFragmentById(android.R.id.content).getArguments().getParcelable("arg_detial_comment_key")).setAutherInfoObj(null);
        click(waitFor(detail, "厉害，坚持住！"));
        assertNotNull(shadowOf(detail).getNextStartedActivity());
        // The words of the post's page and the comment's read, by day and at night.
        List<Double> read = new ArrayList<>(readings(post, detail));
        ThemeManager.toggleBlackTheme(post);
        try {
            // New screens are opened after the toggle and read for the night pass. The day screens
            // stay as they are, and post is used again to toggle back.
            Activity night = openFirstPost();
            click(waitFor(night, "查看更多1条回复"));
            Activity nightDetail = Robolectric.buildActivity(GroupDetailActivity.class, shadowOf(night).getNextStartedActivity()).setup().get();
            waitFor(nightDetail, "明天继续");
            read.addAll(readings(night, nightDetail));
        } finally {
            ThemeManager.toggleBlackTheme(post);
        }
        // Each call to readings gives eight values, so 16 in all must each reach 3. The whole list
        // is the failure message.
        for (double words : read) {
            assertTrue(read.toString(), words >= 3);
        }
    }

    /** On the post's page 1帖, the floor line (1楼 …), the comment, a reply's words and the like count; on the comment's page the floor line, the comment and 回复 in a reply to a reply. */
    private static List<Double> readings(Activity post, Activity detail) {
        TextView reply = (TextView) TopicPostListTest.find(post.getWindow().getDecorView(), "谢谢！"), answer = (TextView) TopicPostListTest.find(detail.getWindow().getDecorView(), "明天继续");
        // at is where 回复 starts in the reply-to-reply text, so at to at + 2 covers those two
        // characters.
        int at = answer.getText().toString().indexOf("回复");
        // The reply's last three characters are measured on their own, e.g. for a text of length
        // 10 the span from 7 to 10.
        return Arrays.asList(BoxTests.contrast(post.findViewById(R.id.comment_divider_tv)), BoxTests.contrast(post.findViewById(R.id.comment_subinfo_tv)),
                BoxTests.contrast(post.findViewById(R.id.comment_content_tv)), BoxTests.contrast(post.findViewById(R.id.like_num)),
                LoginHubTest.contrastOf(reply, reply.getText().length() - 3, reply.getText().length()),
                BoxTests.contrast(detail.findViewById(R.id.comment_subinfo_tv)), BoxTests.contrast((TextView) TopicPostListTest.find(detail.getWindow().getDecorView(), "厉害，坚持住！")),
                LoginHubTest.contrastOf(answer, at, at + 2));
    }

    @Test
    public void aReplyToThePostIsListedUnderItWithItsPicture() throws Exception {
        AppServer.start();
        signIn();
        Activity post = openFirstPost();
        // The bar's click records the start of ReplyWithImageActivity, which the test then builds
        // from that intent.
        post.findViewById(R.id.post_reply_v).performClick();
        Intent editor = shadowOf(post).getNextStartedActivity();
        assertEquals(ReplyWithImageActivity.class.getName(), editor.getComponent().getClassName());
        Activity reply = Robolectric.buildActivity(ReplyWithImageActivity.class, editor).setup().get();
        // The composer stands at the window's foot.
        View composer = reply.findViewById(R.id.comment_reply_layout);
        int[] at = new int[2];
        composer.getLocationInWindow(at);
        // The composer's top y plus its height must equal the window's height. For example, in a
        // 1920-px window a 120-px composer has its top at 1800.
        assertEquals(reply.getWindow().getDecorView().getHeight(), at[1] + composer.getHeight());
        ((EditText) reply.findViewById(R.id.comment_reply_content_et)).setText("今天也跑了八公里");
        // A picture picked in the image picker.
        reply.findViewById(R.id.comment_pick_img).performClick();
        // The picker's click only records an activity start. A 40×30 JPEG at quality 90 is written
        // to the cache dir and returned below as the picked picture.
        File photo = new File(reply.getCacheDir(), "run.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result goes back for the intent just started, with code 1000 and the file's path
        // under show_image_url.
        shadowOf(reply).receiveResult(shadowOf(reply).getNextStartedActivity(), 1000, new Intent().putExtra("show_image_url", photo.getPath()));
        // The picked picture, tapped, opens over the window with its 返回, 重选 and 删除; 返回 keeps it.
        reply.findViewById(R.id.comment_pick_img).performClick();
        Intent viewing = shadowOf(reply).getNextStartedActivity();
        assertEquals(CommentPicViewerActivity.class.getName(), viewing.getComponent().getClassName());
        Activity viewer = Robolectric.buildActivity(CommentPicViewerActivity.class, viewing).setup().get();
        View window = viewer.getWindow().getDecorView();
        Rect shown = new Rect();
        // getGlobalVisibleRect is true when any part shows; the equality below then requires the
        // image to fill the whole window.
        assertTrue(viewer.findViewById(R.id.selected_img).getGlobalVisibleRect(shown));
        assertEquals(new Rect(0, 0, window.getWidth(), window.getHeight()), shown);
        for (String word : new String[]{"返回", "重选", "删除"}) {
            View button = TopicPostListTest.find(window, word);
            // Each button must show its full, non-zero height on screen.
            assertTrue(word, button.getGlobalVisibleRect(shown) && shown.height() == button.getHeight() && shown.height() > 0);
        }
        click(TopicPostListTest.find(window, "返回"));
        assertTrue(viewer.isFinishing());
        // The viewer's result is delivered to the composer by hand, with the viewer's code and
        // intent, since finishing the viewer does not pass it back on its own.
        shadowOf(reply).receiveResult(viewing, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        // This click sends the reply; the post screen is then expected to list its text.
        reply.findViewById(R.id.comment_reply_iv).performClick();
        View row = waitFor(post, "今天也跑了八公里");
        // The walk climbs from the text to its GroupPostCommentItemView, so the picture checked is
        // the one on this reply's own row.
        while (!(row instanceof GroupPostCommentItemView)) {
            row = (View) row.getParent();
        }
        View picture = row.findViewById(R.id.comment_image);
        // Polls for up to 30 s, idling the main looper, until the row's image view has a drawable.
        for (long end = System.currentTimeMillis() + 30000; ((ImageView) picture).getDrawable() == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(picture.isShown());
        assertNotNull(((ImageView) picture).getDrawable());
    }
}
