package com.zalrito.SYLATO_Phone.view.article.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.viewpager.widget.ViewPager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ArticleCommentListTest;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentActivity;
import com.zalrito.SYLATO_Phone.view.article.content.relative.RelativeArticleContentActivity;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleFeedbackActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ArticleContentReadPositionPreference;
import com.zalrito.SYLATO_Phone.view.articlepro.CommentCountItemView;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.SYLATO_Phone.view.boxview.AppStyleTask;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.post.TopicPostListTest;
import com.zalrito.server.AppServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The reader page's comment bar. The reader's settings dialog and the complaint menu it opens.
 * The related-article and shared-article readers' text each have a class of their own: in one JVM the text of a later reader did not
 * always arrive (cause not found yet), so each text check is the first reader of its JVM.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class, shadows = ArticleReadersTest.AnsweringWebView.class)
public class ArticleReadersTest {

    public static ArticleModel article(String pk, String title) {
        ArticleModel article = new ArticleModel();
        article.setPk(pk);
        article.setTitle(title);
        article.setApp_ids("1001");
        article.setFull_url("http://iphone.zalrito.com/sylato/article.php?pk=" + pk);
        return article;
    }

    /** The host's web view, answering each script the page runs as a browser does, so the reader sends the next. */
    @Implements(WebView.class)
    public static class AnsweringWebView extends ShadowWebView {
        final StringBuilder scripts = new StringBuilder();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            super.evaluateJavascript(script, callback);
            scripts.append(script).append('\n');
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(() -> callback.onReceiveValue(null));
            }
        }
    }

    /** The reader's only page, once the host has loaded its shipped template. */
    static AnsweringWebView page(Activity reader) throws InterruptedException {
        ViewPager pages = reader.findViewById(R.id.content_viewpager);
        for (long end = System.currentTimeMillis() + 30000; pages.getChildCount() == 0 && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, pages.getAdapter().getCount());
        WebView web = pages.getChildAt(0).findViewById(R.id.article_content_webview_id);
        AnsweringWebView shadow = Shadow.extract(web);
        shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        return shadow;
    }

    /** The scripts the reader's only page runs in the shipped template, up to the article's text. */
    public static String pageText(Activity reader) throws InterruptedException {
        AnsweringWebView shadow = page(reader);
        for (long end = System.currentTimeMillis() + 30000; !shadow.scripts.toString().contains("insertContentTextForContent")
                && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadow.scripts.toString();
    }

    private static final List<ActivityController<?>> readers = new ArrayList<>();

    public static <T extends Activity> T open(Class<T> reader, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(reader, intent).setup();
        readers.add(controller);
        return controller.get();
    }

    /** A reader left closes, as the next one opens on a device (the readers share the article loader). */
    @After
    public void closeReaders() {
        for (ActivityController<?> reader : readers) {
            reader.pause().stop().destroy();
        }
        readers.clear();
    }

    /** Opens an article as a related one, as a column's tab item does (AdLinkRouter.openRelativeArticle). */
    public static FragmentActivity openRelated(String pk, String title) {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelModel channel = new ChannelModel();
        channel.setPk("1001");
        ChannelUrlModel urls = new ChannelUrlModel();
        urls.setComment_list_url("http://c.zalrito.com/weibo/api_comment_article_url.php?act=get_comments");
        // As the channel's list gives it (its info).
        urls.setComment_reply_url("http://c.zalrito.com/weibo/api_post_article.php?act=reply");
        new AdLinkRouter(list).openRelativeArticle(urls, article(pk, title), channel, "Block", "1001");

        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(RelativeArticleContentActivity.class.getName(), opened.getComponent().getClassName());
        return open(RelativeArticleContentActivity.class, opened);
    }

    /** The reader's page as a browser lays its text out (Robolectric's web view stays 0 x 0): its loading view gone. */
    static void laidOut(Activity reader) throws Exception {
        pageText(reader);
        ViewPager pages = reader.findViewById(R.id.content_viewpager);
        Method sized = View.class.getDeclaredMethod("onSizeChanged", int.class, int.class, int.class, int.class);
        sized.setAccessible(true);
        View loading = pages.getChildAt(0).findViewById(R.id.aritcle_content_loadingv);
        for (long end = System.currentTimeMillis() + 30000; loading.isShown() && System.currentTimeMillis() < end; ) {
            sized.invoke(pages.getChildAt(0).findViewById(R.id.article_content_webview_id), pages.getWidth(), 60, 0, 0);
            BoxTests.frames(reader.getWindow().getDecorView(), 2);
        }
    }

    /** 阅读原文, 举报, the article's tag, the tip over its comments (sent with no colour), the comment count under it and the comment button, as read on the window. */
    private static List<Double> wordsUnderTheArticle(Activity reader) {
        List<Double> read = new ArrayList<>();
        for (View words : new View[]{reader.findViewById(R.id.article_content_scanner_original_iv), reader.findViewById(R.id.article_feedback_btn_area),
                TopicPostListTest.find(reader.getWindow().getDecorView(), "#折叠屏"), TopicPostListTest.find(reader.getWindow().getDecorView(), "数码观察邀你聊聊折叠屏"),
                reader.findViewById(R.id.comment_menu_item_bubble_tv), reader.findViewById(R.id.comment_count_iv)}) {
            read.add(BoxTests.contrast((TextView) words));
        }
        return read;
    }

    /**
     * A comment written from the reader's comment bar is sent for that article and listed with its comments;
     * the bar's comment button draws its badge. The words under the article and the comment button read by day, and
     * at night turned on while the page is open.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCommentWrittenFromTheReaderIsListed() throws Exception {
        AppServer.start();
        // 举报 shows with the complaint reasons, which come with the app style.
        new AppStyleTask(RuntimeEnvironment.getApplication()).execute().get(30, TimeUnit.SECONDS);
        ArticleCommentListTest.signIn();
        FragmentActivity reader = openRelated("a001", "新一代折叠屏手机发布，铰链寿命翻倍");
        laidOut(reader);
        TextView count = reader.findViewById(R.id.comment_menu_item_bubble_tv);
        for (long end = System.currentTimeMillis() + 30000; count.length() == 0 && System.currentTimeMillis() < end; ) {
            BoxTests.frames(reader.getWindow().getDecorView(), 2);
        }
        assertTrue(reader.findViewById(R.id.comment_count_iv) instanceof CommentCountItemView);
        List<Double> read = wordsUnderTheArticle(reader);
        ThemeManager.toggleBlackTheme(reader);
        try {
            BoxTests.frames(reader.getWindow().getDecorView(), 2);
            read.addAll(wordsUnderTheArticle(reader));
            // A tap on the comment button takes its count off.
            BoxTests.tap(reader.findViewById(R.id.comment_count_iv));
            read.add(BoxTests.contrast((TextView) reader.findViewById(R.id.comment_count_iv)));
        } finally {
            ThemeManager.toggleBlackTheme(reader);
        }
        assertTrue(read.toString(), Collections.min(read) >= 3);
        reader.findViewById(R.id.comment_bottom_new_bar_v).performClick();

        Intent writing = shadowOf(reader).getNextStartedActivity();
        assertEquals("a001", writing.getStringExtra("reply_flag"));
        ReplyCommentActivity composer = Robolectric.buildActivity(ReplyCommentActivity.class, writing).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) composer.findViewById(R.id.comment_reply_content_et)).setText("屏幕折痕还看得出吗？");
        composer.findViewById(R.id.comment_reply_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ArticleCommentListTest.scrollTo(ArticleCommentListTest.openComments(), "屏幕折痕还看得出吗？"));
    }

    /** The reading position kept for an article is still found once an article whose pk begins with its pk is read. */
    @Test
    public void aReadPositionStaysBesideAnArticleWhosePkBeginsWithIt() {
        ArticleContentReadPositionPreference positions = ArticleContentReadPositionPreference.getInstance(RuntimeEnvironment.getApplication());
        positions.recordPosition("a12", 300, 0);
        positions.recordPosition("a123", 500, 0);
        assertEquals(300, positions.getReadPosition("a12"));
    }

    /** The reader's settings dialog, opened from its toolbar, sets the text size the page shows and turns night reading on. */
    @Test
    public void theReaderSettingsSizeTheTextAndTurnNightReadingOn() throws Exception {
        AppServer.start();
        FragmentActivity reader = openRelated("a003", "城市自动驾驶公交开始试运行");
        AnsweringWebView web = page(reader);
        ((Toolbar) reader.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_settings, 0);
        reader.getSupportFragmentManager().executePendingTransactions();
        DialogFragment settings = (DialogFragment) reader.getSupportFragmentManager().findFragmentByTag("menu_setting_dialog_tag");
        // Once the dialog is laid out, the font bar is dragged to its largest step (27), the brightness
        // bar (191 on the left, 73 on the right) to its left end.
        shadowOf(Looper.getMainLooper()).idle();
        View fonts = settings.getView().findViewById(R.id.articlepro_settingfonts_dsb);
        drag(fonts, 1, fonts.getWidth() - 1);
        assertEquals(27, AppSettings2.getInstance(reader).getArticleFontSize());
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().contains("('27.0')"));
        View brightness = settings.getView().findViewById(R.id.articlepro_settingbright_dsb);
        // The brightness bar is a row of its own, below the font bar.
        int[] fontsAt = new int[2], brightnessAt = new int[2];
        fonts.getLocationOnScreen(fontsAt);
        brightness.getLocationOnScreen(brightnessAt);
        assertTrue(brightnessAt[1] >= fontsAt[1] + fonts.getHeight());
        drag(brightness, brightness.getWidth() - 1, 1);
        assertEquals(191, AppSettings2.getInstance(reader).getBrightness());
        ((CompoundButton) settings.getView().findViewById(R.id.articlepro_settingnight_switch)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PersonalizeSettings.isNightMode(reader));
    }

    /** A finger put on the bar at one point, moved to another and lifted. */
    private static void drag(View bar, int from, int to) {
        long now = SystemClock.uptimeMillis();
        int y = bar.getHeight() / 2;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, to, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, to, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The complaint menu opened from a003's settings dialog; the answers to the reports sent are added to answers. */
    private static DialogFragment complaintMenu(List<Boolean> answers) throws Exception {
        AppServer.start();
        // The complaint reasons come with the app style, which the main screen loads (in the background: wait for it).
        new AppStyleTask(RuntimeEnvironment.getApplication()).execute().get(30, TimeUnit.SECONDS);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answers.add(intent.getBooleanExtra("feedback_submit", false));
            }
        }, new IntentFilter("com.zalrito.SYLATO_Phone.SYLATO_ACTION_COMPLAINT_ARTICLE_COMMENT"));
        FragmentActivity reader = openRelated("a003", "城市自动驾驶公交开始试运行");
        page(reader);
        ((Toolbar) reader.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_settings, 0);
        reader.getSupportFragmentManager().executePendingTransactions();
        DialogFragment settings = (DialogFragment) reader.getSupportFragmentManager().findFragmentByTag("menu_setting_dialog_tag");
        View entry = settings.getView().findViewById(R.id.article_feedback_reason);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        reader.getSupportFragmentManager().executePendingTransactions();
        return (DialogFragment) reader.getSupportFragmentManager().findFragmentByTag("content_complaint_menu_tag");
    }

    private static void waitForAnswer(List<Boolean> answers) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; answers.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A reason picked in the complaint menu (from the settings dialog) turns its 提交 button on, is reported, and the server takes it. */
    @Test
    public void aComplaintFromTheSettingsIsReported() throws Exception {
        List<Boolean> answers = new ArrayList<>();
        DialogFragment complaint = complaintMenu(answers);
        BoxTests.settle();
        BoxTests.tap(TopicPostListTest.find(complaint.getView(), "内容不实"));
        TextView commit = complaint.getView().findViewById(R.id.text_commit_tv);
        assertTrue(commit.isEnabled());
        assertEquals("提交", commit.getText().toString());
        commit.performClick();
        waitForAnswer(answers);
        assertEquals(Arrays.asList(true), answers);
    }

    /** Every reason shows whole in the menu; a tap on 其他问题 opens a page whose field and 提交 show; the reason written there is reported and the page closes. */
    @Test
    public void aComplaintInTheReadersWordsIsReported() throws Exception {
        List<Boolean> answers = new ArrayList<>();
        DialogFragment complaint = complaintMenu(answers);
        BoxTests.settle();
        ViewGroup reasons = complaint.getView().findViewById(R.id.hot_word_view);
        Rect shown = new Rect();
        for (int row = 0; row < reasons.getChildCount(); row++) {
            for (int i = 0; i < ((ViewGroup) reasons.getChildAt(row)).getChildCount(); i++) {
                TextView reason = (TextView) ((ViewGroup) reasons.getChildAt(row)).getChildAt(i);
                assertTrue(reason.getText().toString(), reason.getGlobalVisibleRect(shown) && shown.width() == reason.getWidth() && shown.height() == reason.getHeight());
            }
        }
        BoxTests.tap(TopicPostListTest.find(complaint.getView(), "其他问题"));
        Activity other = open(ArticleFeedbackActivity.class, shadowOf(complaint.requireActivity()).getNextStartedActivity());
        EditText reason = other.findViewById(R.id.back_edit);
        TextView commit = other.findViewById(R.id.text_commit_tv);
        assertTrue(reason.getGlobalVisibleRect(shown) && shown.height() == reason.getHeight() && shown.height() > 0);
        assertTrue(commit.getGlobalVisibleRect(shown) && shown.height() == commit.getHeight() && shown.height() > 0);
        reason.setText("标题与正文不符");
        assertEquals("提交", commit.getText().toString());
        commit.performClick();
        waitForAnswer(answers);
        assertEquals(Arrays.asList(true), answers);
        assertTrue(other.isFinishing());
    }

    /** A reason of spaces only is not sent; 提交 asks for one and the page stays. */
    @Test
    public void aComplaintOfSpacesOnlyIsNotSent() throws Exception {
        DialogFragment complaint = complaintMenu(new ArrayList<>());
        BoxTests.settle();
        BoxTests.tap(TopicPostListTest.find(complaint.getView(), "其他问题"));
        Activity other = open(ArticleFeedbackActivity.class, shadowOf(complaint.requireActivity()).getNextStartedActivity());
        ((EditText) other.findViewById(R.id.back_edit)).setText("   ");
        other.findViewById(R.id.text_commit_tv).performClick();
        assertTrue(ShadowToast.showedCustomToast(other.getString(R.string.feedback_input_hint), R.id.show));
        assertFalse(other.isFinishing());
    }
}
