/*
 * Exercises the composer screens under Robolectric with the local app server: each activity is
 * built from the extras its caller passes, text goes into share_editText and share_send is
 * clicked. Blank, too long or unaddressed input must start no service. Valid input finishes the
 * screen and starts the matching send service, whose extras are checked; for comments and new
 * statuses the service is then run to see what the server answers. Layout, contrast and
 * night-theme checks come along the way, and waitForComment polls the server's comment list for a
 * sent text.
 */
package com.zalrito.SYLATO_Phone.view.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticlePersonalLetterModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FriendModel;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.post.TopicPostListTest;
import com.zalrito.SYLATO_Phone.view.share.RetransmissionActivity;
import com.zalrito.SYLATO_Phone.view.share.builder.TransmissionWeiboBuilder;
import com.zalrito.SYLATO_Phone.view.weibo.services.CommentWeiboService;
import com.zalrito.SYLATO_Phone.view.weibo.services.NewWeiBoSendService;
import com.zalrito.SYLATO_Phone.view.weibo.services.PrivateMessageService;
import com.zalrito.SYLATO_Phone.view.weibo.weibodetail.WeiBoCommentActivity;
import com.zalrito.SYLATO_Phone.view.weibo.weibodetail.WeiboLetterChatActivity;
import com.zalrito.SYLATO_Phone.view.weibo.weibohome.WeiboTimelineTest;
import com.zalrito.server.AppServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Weibo comment composer; private-message chat (WeiboLetterChatActivity) and its composer
 * (SendPrivateMessageActivity); compose a status (NewWeiBoActivity) and repost (RetransmissionActivity):
 * each opened with the extras its caller passes, sending through its service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class WeiboComposerTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCommentIsSentToTheStatus() throws Exception {
        // The comment service posts to this server, and waitForComment reads from it.
        AppServer.start();
        // as WeiboDetailActivity.openWeiBoComment passes them
        Intent intent = new Intent().putExtra("pk", "a001")
                .putExtra("COMMENT_REPLY_URL", "http://c.zalrito.com/weibo/api_post_article.php?act=reply")
                .putExtra("flag", true);
        Activity composer = Robolectric.buildActivity(WeiBoCommentActivity.class, intent).setup().get();
        // the text field stands above the tool bar, with room for its lines
        assertTrue(composer.findViewById(R.id.share_editText).getHeight() > 0);
        View bar = composer.findViewById(R.id.share_top_bar);
        // The close icon's drawn colour must differ from the bar's background colour, so the icon
        // shows against the bar.
        assertNotEquals(((ColorDrawable) bar.getBackground()).getColor(), WeiboTimelineTest.drawnAt(bar, composer.findViewById(R.id.share_close)));
        // blank text sends nothing
        ((android.widget.EditText) composer.findViewById(R.id.share_editText)).setText("  ");
        composer.findViewById(R.id.share_send).performClick();
        // No started service means the blank text was refused before anything was sent.
        assertNull(shadowOf(composer).getNextStartedService());
        // too long: a toast says so, as small as its words in a toast's window
        ((android.widget.EditText) composer.findViewById(R.id.share_editText)).setText("折叠屏".repeat(50));
        composer.findViewById(R.id.share_send).performClick();
        View toast = ShadowToast.getLatestToast().getView();
        // Measured within a 1000 px AT_MOST bound; a height under 300 px means the toast wraps its
        // words instead of filling the space.
        toast.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        assertTrue(toast.getMeasuredHeight() < 300);
        ((android.widget.EditText) composer.findViewById(R.id.share_editText)).setText("折叠屏终于耐用了");
        composer.findViewById(R.id.share_send).performClick();

        // A valid send finishes the screen with result code 1 and hands the posting to
        // CommentWeiboService.
        assertTrue(composer.isFinishing());
        assertEquals(1, shadowOf(composer).getResultCode());
        Intent sent = shadowOf(composer).getNextStartedService();
        assertEquals(CommentWeiboService.class.getName(), sent.getComponent().getClassName());
        // A started service is only recorded under Robolectric, so it is built and given
        // startCommand to make it post. waitForComment then looks for the text in the server's
        // list for pk a001.
        Robolectric.buildService(CommentWeiboService.class, sent).create().startCommand(0, 1);
        assertTrue(waitForComment("a001", "折叠屏终于耐用了"));
    }

    @Test
    public void aCommentWithoutItsStatusClosesWithoutSending() {
        Intent intent = new Intent().putExtra("COMMENT_REPLY_URL", "http://c.zalrito.com/weibo/api_post_article.php?act=reply")
                .putExtra("flag", true);
        // These extras leave out pk: the send click must still close the screen but start no
        // service.
        Activity composer = Robolectric.buildActivity(WeiBoCommentActivity.class, intent).setup().get();
        ((android.widget.EditText) composer.findViewById(R.id.share_editText)).setText("折叠屏终于耐用了");
        composer.findViewById(R.id.share_send).performClick();
        assertTrue(composer.isFinishing());
        assertNull(shadowOf(composer).getNextStartedService());
    }

    @Test
    public void aPrivateMessageNeedsAnAddressee() throws Exception {
        AppServer.start();
        // as WeiboContentActivity.onPrivateMessage passes them: the addressee is picked in the screen
        Intent intent = new Intent().putExtra("postUrl", "http://wbapi.zalrito.com/weibo/api_post.php?act=letter")
                .putExtra("isVisble", true).putExtra("snsPk", "100000");
        // No autherName extra is given here, so the first send must start nothing.
        Activity composer = Robolectric.buildActivity(SendPrivateMessageActivity.class, intent).setup().get();
        ((android.widget.EditText) composer.findViewById(R.id.share_editText)).setText("你好");
        composer.findViewById(R.id.share_send).performClick();
        assertNull(shadowOf(composer).getNextStartedService());

        // WeiboLetterChatActivity names the addressee
        intent.putExtra("autherName", "数码观察");
        // The same intent, now with autherName, is built again; the same text now starts
        // PrivateMessageService with the name and message extras.
        composer = Robolectric.buildActivity(SendPrivateMessageActivity.class, intent).setup().get();
        ((android.widget.EditText) composer.findViewById(R.id.share_editText)).setText("你好");
        composer.findViewById(R.id.share_send).performClick();
        Intent sent = shadowOf(composer).getNextStartedService();
        assertEquals(PrivateMessageService.class.getName(), sent.getComponent().getClassName());
        assertEquals("数码观察", sent.getStringExtra("name"));
        assertEquals("你好", sent.getStringExtra("message"));
    }

    @Test
    public void theChatsReplyWritesToItsPartner() throws Exception {
        AppServer.start();
        // as WeiboLetterView opens a conversation
        ArticlePersonalLetterModel letter = new ArticlePersonalLetterModel();
        letter.setPk("l1");
        letter.setAuther_name("老周说车");
        letter.setDetail_url("http://wbapi.zalrito.com/weibo/letters.php?uid=20002");
        // The conversation takes one Bundle extra named letterChat, which holds the letter model
        // as a Serializable.
        Bundle chat = new Bundle();
        chat.putString("pk", "1001");
        chat.putString("snsPk", "100000");
        chat.putSerializable("ArticlePersonalLetterModel", letter);
        Activity conversation = Robolectric.buildActivity(WeiboLetterChatActivity.class,
                new Intent().putExtra("letterChat", chat)).setup().get();
        assertEquals("老周说车", ((TextView) conversation.findViewById(R.id.WeiboLetterChatTopbarNameTextView)).getText().toString());
        // A width above 1 px shows the back icon takes real space in the top bar.
        assertTrue(conversation.findViewById(R.id.WeiboLetterChatTopbarBackImageView).getWidth() > 1);

        conversation.findViewById(R.id.weiboLetterChatBottomBarReply).performClick();
        // The reply opens the composer with the partner's name filled in and the add-addressee row
        // hidden.
        Intent reply = shadowOf(conversation).getNextStartedActivity();
        assertEquals(SendPrivateMessageActivity.class.getName(), reply.getComponent().getClassName());
        Activity composer = Robolectric.buildActivity(SendPrivateMessageActivity.class, reply).setup().get();
        assertEquals("老周说车", ((TextView) composer.findViewById(R.id.send_private_message_name)).getText().toString());
        assertEquals(View.GONE, composer.findViewById(R.id.send_private_message_add_layout).getVisibility());
    }

    @Test
    public void aNewStatusGoesToItsPostUrl() throws Exception {
        AppServer.start();
        // as WeiboContentActivity.onPostWeibo passes them
        Intent intent = new Intent().putExtra("postUrl", "http://wbapi.zalrito.com/weibo/api_post.php?act=post_img")
                .putExtra("snsPk", "100000").putExtra("biaoqing", true);
        Activity composer = Robolectric.buildActivity(NewWeiBoActivity.class, intent).setup().get();
        // past the 140 characters a status may hold nothing is sent
        ((android.widget.EditText) composer.findViewById(R.id.share_editText)).setText("今天天气不错".repeat(24));
        composer.findViewById(R.id.share_send).performClick();
        assertNull(shadowOf(composer).getNextStartedService());
        ((android.widget.EditText) composer.findViewById(R.id.share_editText)).setText("今天天气不错");
        // a picture picked from the gallery goes with it
        File picture = new File(composer.getCacheDir(), "sky.png");
        // A real 40×30 PNG is written to the cache so the gallery result points at a file that can
        // be decoded.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        composer.findViewById(R.id.share_gallery).performClick();
        // Stands in for the gallery by answering the activity that share_gallery started with
        // RESULT_OK and the file's Uri.
        shadowOf(composer).receiveResult(shadowOf(composer).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        assertEquals(View.VISIBLE, composer.findViewById(R.id.share_pic_imageview).getVisibility());
        composer.findViewById(R.id.share_send).performClick();

        assertTrue(composer.isFinishing());
        Intent sent = shadowOf(composer).getNextStartedService();
        assertEquals(NewWeiBoSendService.class.getName(), sent.getComponent().getClassName());
        assertEquals("今天天气不错", sent.getStringExtra("content"));
        // The service receives the file's path, not its Uri.
        assertEquals(picture.getPath(), sent.getStringExtra("pictureUrl"));

        // no Weibo account is bound here: the service's notification tells the server's refusal
        Robolectric.buildService(NewWeiBoSendService.class, sent).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) composer.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean refused = false;
        // Advances the fake clock 50 ms at a time for up to 30 s and checks every posted
        // notification's text for the refusal message.
        for (long end = System.currentTimeMillis() + 30000; !refused && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (Notification shown : shadowOf(notifications).getAllNotifications()) {
                refused |= "未绑定新浪微博账号".equals(String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
            }
        }
        assertTrue(refused);
        // The post URL extra reaches the service unchanged.
        assertEquals("http://wbapi.zalrito.com/weibo/api_post.php?act=post_img", sent.getStringExtra("postUrl"));
    }

    /** Whether the article's comment list, as the stand-in serves it, holds the content. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRepostToAnotherAccountStartsWithItsShareText() throws Exception {
        AppServer.start();
        // as ShareUtils.startPostActivity opens it for an account other than Sina Weibo
        TransmissionWeiboBuilder repost = new TransmissionWeiboBuilder();
        repost.setContentTitle("新一代折叠屏手机发布").setShareUrl("http://wbapi.zalrito.com/weibo/api_post.php?act=post_img")
                .setArticlePk("a001").setWebUrl("http://iphone.zalrito.com/sylato/article.html?pk=a001")
                .setNeedShareContent(true).setSnsPk("100003").setShareContent("【新一代折叠屏手机发布】");
        Activity composer = Robolectric.buildActivity(RetransmissionActivity.class, new Intent().putExtras(repost.build())).setup().get();
        // With needShareContent set, the text field must open holding the share content.
        assertEquals("【新一代折叠屏手机发布】", ((TextView) composer.findViewById(R.id.share_editText)).getText().toString());
        // the text stands over its article's title, the send (发送) below them
        int[] text = new int[2], title = new int[2], send = new int[2];
        composer.findViewById(R.id.share_editText).getLocationInWindow(text);
        composer.findViewById(R.id.share_article_title).getLocationInWindow(title);
        composer.findViewById(R.id.share_send).getLocationInWindow(send);
        // Uses window coordinates: the bottom of the text must not pass the top of the title, and
        // the send button must sit lower than the title.
        assertTrue(text[1] + composer.findViewById(R.id.share_editText).getHeight() <= title[1] && send[1] > title[1]);
        assertEquals("发送", ((TextView) composer.findViewById(R.id.share_send)).getText().toString());
        // 发送 reads by day, and at night under the night mask.
        assertTrue(BoxTests.contrast((TextView) composer.findViewById(R.id.share_send)) >= 3);
        // A fresh activity is built while night is on, so its views are inflated under the night
        // theme. The finally block toggles again, so the theme is put back even when the assertion
        // fails.
        ThemeManager.toggleBlackTheme(composer);
        try {
            TextView night = Robolectric.buildActivity(RetransmissionActivity.class, new Intent().putExtras(repost.build())).setup().get().findViewById(R.id.share_send);
            assertTrue(BoxTests.contrast(night) >= 3);
        } finally {
            ThemeManager.toggleBlackTheme(composer);
        }
        composer.findViewById(R.id.share_send).performClick();
        assertTrue(composer.isFinishing());
    }

    /** A forward of the original that brings no title of its own opens with an empty text and its send button. */
    @Test
    public void aForwardWithoutATitleOpens() {
        AppServer.start();
        TransmissionWeiboBuilder forward = new TransmissionWeiboBuilder();
        forward.setArticlePk("a001").setSnsPk("100003").setWebUrl("http://iphone.zalrito.com/sylato/article.html?pk=a001").setSupportCapture(true);
        // With no title or share content in the bundle, the text field opens empty.
        Activity composer = Robolectric.buildActivity(RetransmissionActivity.class, new Intent().putExtras(forward.build())).setup().get();
        assertEquals("", ((TextView) composer.findViewById(R.id.share_editText)).getText().toString());
        assertTrue(composer.findViewById(R.id.share_send).isShown());
    }

    /** Friends mentioned in a repost leave the emoticons already in its text as pictures. */
    @Test
    public void mentionsKeepARepostsEmoticons() throws Exception {
        AppServer.start();
        TransmissionWeiboBuilder repost = new TransmissionWeiboBuilder();
        repost.setContentTitle("新一代折叠屏手机发布").setShareUrl("http://wbapi.zalrito.com/weibo/api_post.php?act=post_img")
                .setArticlePk("a001").setSnsPk("100003").setNeedShareContent(true).setShareContent("【新一代折叠屏手机发布】");
        RetransmissionActivity composer = Robolectric.buildActivity(RetransmissionActivity.class, new Intent().putExtras(repost.build())).setup().get();
        ((GridView) composer.findViewById(R.id.share_biaoqing_gridview)).performItemClick(null, 0, 0);
        FriendModel friend = new FriendModel();
        friend.setName("小明");
        composer.onFriendsLoaded(Collections.singletonList(friend));
        Editable text = ((EditText) composer.findViewById(R.id.share_editText)).getText();
        assertTrue(text.toString().contains("@小明 "));
        // Exactly one ImageSpan means the emoticon survived the mention and the mention added no
        // picture of its own.
        assertEquals(1, text.getSpans(0, text.length(), ImageSpan.class).length);
    }

    /** The @ button, tapped, opens the friend picker; the friend tapped there and the picker's close put "@name " in the text. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theAtButtonOpensTheFriendPicker() throws Exception {
        AppServer.start();
        // the list an earlier fetch left in the cache (the stand-in has no Weibo account bound to serve one)
        String friends = "http://iphone.zalrito.com/weibo/friends.php";
        // Writes a friend list under the cache name of the friends URL, with the current time as
        // last_update_time, so the picker can read the list from the cache.
        FileStorage.getInstance().writeToFile(StoragePaths.FRIENDS_INFO_DIR, FileStorage.getInstance().toCacheName(friends), "{\"last_update_time\":"
                + System.currentTimeMillis() + ",\"datas\":{\"list\":[{\"name\":\"小明\",\"letter\":\"X\"}]}}", false, RuntimeEnvironment.getApplication());
        Intent intent = new Intent().putExtra("postUrl", "http://wbapi.zalrito.com/weibo/api_post.php?act=post_img")
                .putExtra("snsPk", "100000").putExtra("friendUrl", friends);
        Activity composer = Robolectric.buildActivity(NewWeiBoActivity.class, intent).setup().get();
        BoxTests.tap(composer.findViewById(R.id.share_at));
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(picker.isShowing());
        View friend = null;
        // Polls for up to 30 s, settling between tries, until the cached friend appears in the
        // popup's content.
        for (long end = System.currentTimeMillis() + 30000; friend == null && System.currentTimeMillis() < end; BoxTests.settle()) {
            friend = TopicPostListTest.find(picker.getContentView(), "小明");
        }
        // The friend's label must reach a contrast of 3 or more by BoxTests.contrast.
        assertTrue(BoxTests.contrast((TextView) friend) >= 3);
        BoxTests.tap(friend);
        // The friend is tapped first and the close second; only then must "@name " stand in the
        // text.
        BoxTests.tap(picker.getContentView().findViewById(R.id.weibofriend_close));
        assertTrue(((TextView) composer.findViewById(R.id.share_editText)).getText().toString().contains("@小明 "));
    }

    /**
     * Every 50 ms for up to 30 s, advances the fake clock and fetches the server's comment list
     * for pk over HTTP. Returns true as soon as the body, read as UTF-8, contains the content, and
     * false once the deadline passes. An IOException from the fetch is not caught, so it fails the
     * caller.
     */
    static boolean waitForComment(String pk, String content) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            URL list = new URL("http://c.zalrito.com/weibo/api_comment_article_url.php?act=get_comments&pk=" + pk);
            try (InputStream in = list.openStream()) {
                if (new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(content)) {
                    return true;
                }
            }
        }
        return false;
    }
}
