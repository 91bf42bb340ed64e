package com.zalrito.SYLATO_Phone.view.article.content.comment;

import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppEmoticonResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.emotionkeyboard.EmoticonRefreshTask;
import com.zalrito.SYLATO_Phone.view.emotionkeyboard.EmotionPreferences;
import com.zalrito.SYLATO_Phone.view.post.PostDetailTest;
import com.zalrito.SYLATO_Phone.view.post.TopicPostListTest;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import java.time.Duration;

/** An article's comment list, a comment written from it, and the composer's emoji keyboard, online and off. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class ArticleCommentListTest {

    public static CommentDetailProActivity openComments() throws Exception {
        ArticleModel article = new ArticleModel();
        article.setPk("a001");
        article.setTitle("新一代折叠屏手机发布，铰链寿命翻倍");
        CommentDetailProActivity activity = Robolectric.buildActivity(CommentDetailProActivity.class,
                CommentDetailProActivity.newIntent(RuntimeEnvironment.getApplication(), "a001", "1001", article.getTitle(), article)).setup().get();
        waitFor(activity, "铰链终于不是短板了。");
        return activity;
    }

    /**
     * An article's comments, as the server keeps them, are listed, each with its first replies
     * and the count of all of them, its author (avatar in line with the replies), day and like count in its row; scrolled to its end,
     * the list loads its next page. Opened at night, a comment's words and day read on the list's ground, the mask included.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anArticlesCommentsAreListed() throws Exception {
        AppServer.start();
        CommentDetailProActivity list = openComments();
        View row = (View) waitFor(list, "铰链终于不是短板了。").getParent();
        assertTrue(row.findViewById(R.id.comment_authorname_tv).getWidth() > 0);
        assertEquals("2024-05-19", ((TextView) row.findViewById(R.id.comment_issutime_tv)).getText().toString());
        assertTrue(row.findViewById(R.id.comment_likenum_tv).getWidth() < row.getWidth() / 2);
        // Its avatar stands in from the screen's edge, in line with its replies.
        assertEquals(((View) row.getParent()).findViewById(R.id.floor_one).getLeft(), row.getLeft() + row.findViewById(R.id.comment_avatar_iv).getLeft());
        assertNotNull(waitFor(list, "十万次折叠测试，确实进步大。"));
        assertNotNull(waitFor(list, "共4条回复"));

        assertNotNull(scrollTo(list, "价格下来再考虑。"));
        ThemeManager.toggleBlackTheme(list);
        try {
            CommentDetailProActivity night = openComments();
            BoxTests.frames(night.getWindow().getDecorView(), 10);
            View words = waitFor(night, "铰链终于不是短板了。");
            for (View seen : new View[]{words, ((View) words.getParent()).findViewById(R.id.comment_issutime_tv)}) {
                assertTrue(BoxTests.contrast((TextView) seen) >= 3);
            }
        } finally {
            ThemeManager.toggleBlackTheme(list);
        }
    }

    /** Scrolls the comment list down row by row (its end loads the next page) until a row shows the text. */
    public static View scrollTo(CommentDetailProActivity list, String text) throws InterruptedException {
        ListView comments = list.findViewById(R.id.comment_content_lv);
        View found = null;
        for (long end = System.currentTimeMillis() + 30000, row = 0; found == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            comments.setSelection((int) Math.min(row++, comments.getCount() - 1));
            shadowOf(Looper.getMainLooper()).idle();
            found = TopicPostListTest.find(comments, text);
        }
        return found;
    }

    /** Signs in a reader with a bound phone, as writing a comment asks. */
    public static void signIn() {
        Context app = RuntimeEnvironment.getApplication();
        AppSettings.getInstance(app).saveLoginInfo("20001", null, "token-20001", "lin@reader.example");
        SylatoInfoModel info = new SylatoInfoModel();
        info.setUid("20001");
        info.setMobile("13900139000");
        SnsUserStore.saveSylatoInfo(info, app);
    }

    /** Signs in and opens the composer from the comment list. */
    private static ReplyCommentActivity openComposer() throws Exception {
        signIn();
        return compose(openComments());
    }

    private static ReplyCommentActivity compose(CommentDetailProActivity list) throws Exception {
        list.findViewById(R.id.article_comment_bottom_new_bar_v).performClick();

        Intent writing = shadowOf(list).getNextStartedActivity();
        ReplyCommentActivity composer = Robolectric.buildActivity(ReplyCommentActivity.class, writing).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return composer;
    }

    /** A signed-in reader with a bound phone writes a comment from the list; it is sent and listed. */
    @Test
    public void aCommentWrittenIsSentAndListed() throws Exception {
        AppServer.start();
        ReplyCommentActivity composer = openComposer();
        ((EditText) composer.findViewById(R.id.comment_reply_content_et)).setText("价格合适就入手。");
        PostDetailTest.click(TopicPostListTest.find(composer.getWindow().getDecorView(), "发送"));
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(scrollTo(openComments(), "价格合适就入手。"));
    }

    /** After the screen turns, a comment written from the list is still sent for its article and listed. */
    @Test
    public void aCommentWrittenAfterTheScreenTurnsIsListed() throws Exception {
        AppServer.start();
        signIn();
        CommentDetailProActivity turned = Robolectric.buildActivity(CommentDetailProActivity.class, openComments().getIntent()).setup().recreate().get();
        ReplyCommentActivity composer = compose(turned);
        ((EditText) composer.findViewById(R.id.comment_reply_content_et)).setText("转过屏也发得出去。");
        PostDetailTest.click(TopicPostListTest.find(composer.getWindow().getDecorView(), "发送"));
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(scrollTo(openComments(), "转过屏也发得出去。"));
    }

    /** The emoticon packs the app fetched (as the main screen starts it) show in the composer's keyboard; a tapped one goes into the reply. */
    @Test
    public void anEmoticonTappedInTheKeyboardGoesIntoTheReply() throws Exception {
        AppServer.start();
        Context app = RuntimeEnvironment.getApplication();
        EmoticonRefreshTask.startRefresh(app, true);
        refreshed(app, "e10");
        // The app writes an emoticon as [/code:description].
        assertEquals("[/[点赞]:点赞]", tapSecondEmoticon(openComposer()));
    }

    /** On a first start without network, the keyboard offers the app's built-in emoticons. */
    @Test
    public void theBuiltInEmoticonsShowWithoutNetwork() throws Exception {
        AppServer.start();
        signIn();
        Context app = RuntimeEnvironment.getApplication();
        // The list's own refresh, started online, fetches the server's packs: it lands first, or later it would put them back.
        EmotionPreferences.getInstance(app).clearCache();
        CommentDetailProActivity list = openComments();
        refreshed(app, "e10");
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // A first start: no emoticon packs stored yet.
        EmotionPreferences.getInstance(app).clearCache();
        EmoticonRefreshTask.startRefresh(app, false);
        refreshed(app, "e3");
        assertEquals("[/e3_2:点赞]", tapSecondEmoticon(compose(list)));
    }

    /** A reader who goes back to typing and at once back to the emoticons still has the emoticon keyboard. */
    @Test
    public void theEmoticonKeyboardStaysWhenChosenAgainAtOnce() throws Exception {
        AppServer.start();
        ReplyCommentActivity composer = openComposer();
        composer.findViewById(R.id.emotion_button).performClick();
        composer.findViewById(R.id.comment_reply_content_et).performClick();
        composer.findViewById(R.id.emotion_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, composer.findViewById(R.id.ll_emotion_layout).getVisibility());
    }

    /** Waits until the stored emoticon packs begin with the given one. */
    private static void refreshed(Context app, String pack) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            AppEmoticonResult stored = EmotionPreferences.getInstance(app).loadResult();
            // A pack read from the app's assets is stored at once, and its emoticons get their pictures' addresses after.
            if (stored != null && pack.equals(stored.getEmoticonSets().get(0).getPk())
                    && stored.getEmoticonSets().get(0).getEmoticonModels().get(stored.getEmoticonSets().get(0).getEmoticonModels().size() - 1).getEmotionUrl() != null) {
                return;
            }
        }
    }

    /** Opens the composer's emoticon keyboard and taps its second emoticon; gives the reply's text. */
    private static String tapSecondEmoticon(ReplyCommentActivity composer) throws InterruptedException {
        composer.findViewById(R.id.emotion_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView emoticons = grid(composer.findViewById(R.id.vp_emotion_layout));
        // No lock covers the emoticons a reader taps, once the set's cover has shown while its pictures were looked up.
        for (long end = System.currentTimeMillis() + 30000; composer.findViewById(R.id.emotion_shadow).getVisibility() != View.GONE
                && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, composer.findViewById(R.id.emotion_shadow).getVisibility());
        emoticons.performItemClick(emoticons.getChildAt(1), 1, 1);
        return ((EditText) composer.findViewById(R.id.comment_reply_content_et)).getText().toString();
    }

    private static GridView grid(View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GridView found = grid(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
