/*
 * Opens the comment menu activity from parameters built for comment c1 of article a001, finds its
 * rows by their text inside the dialog fragment tagged "vertical_menu_tag", and clicks them.
 * openMenu, row and clickMenu are shared by the first two tests. The first test checks the rows'
 * contrast in both themes, then follows the started intent into the reply composer and checks the
 * thread's new reply count on the article's list. The second test polls for the report page's
 * intent and checks its address. The third test attaches a recording proxy listener to the older
 * menu fragment and checks what "report" hands it.
 */
package com.zalrito.SYLATO_Phone.view.article.content.comment;

import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.find;
import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.OnItemClickCommentDetailListener;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Proxy;

/** A comment's action menu replies to the comment or reports it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class CommentActionMenuTest {

    /** Opens the menu for the comment c1 of article a001. */
    private static CommentItemMenuActivity openMenu() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentItemMenuActivity.class);
        intent.putExtras(new CommentItemMenuActivity.ParamsBuilder().setArticlePk("a001").setChannelPk("1001").setCommentPk("c1").build());
        CommentItemMenuActivity menu = Robolectric.buildActivity(CommentItemMenuActivity.class, intent).setup().get();
        // Runs the work posted during setup, so callers can look for the menu's rows as soon as
        // this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    /** The menu's row that shows the text. */
    private static View row(CommentItemMenuActivity menu, String row) {
        // Throws a NullPointerException if no fragment has that tag, so the menu must already be
        // showing.
        return find(((DialogFragment) menu.getSupportFragmentManager().findFragmentByTag("vertical_menu_tag")).getView(), row);
    }

    /** Opens the menu and clicks one of its rows. */
    private static CommentItemMenuActivity clickMenu(String row) {
        CommentItemMenuActivity menu = openMenu();
        ((View) row(menu, row).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing any row closes the menu, so every caller gets a finishing activity back.
        assertTrue(menu.isFinishing());
        return menu;
    }

    /** "reply" opens the reply composer for the comment; the reply is sent and counted under the comment. The menu's rows read by day and at night. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void replyFromTheMenuIsSentAndListed() throws Exception {
        AppServer.start();
        ArticleCommentListTest.signIn();
        CommentItemMenuActivity day = openMenu();
        // Both contrast ratios must reach 3; the night value is filled in inside the try below.
        double byDay = BoxTests.contrast((TextView) row(day, "举报")), atNight;
        ThemeManager.toggleBlackTheme(day);
        try {
            // A fresh menu is opened after the toggle so that it is built in the night theme.
            atNight = BoxTests.contrast((TextView) row(openMenu(), "举报"));
        } finally {
            // Restored in finally, so a failed measurement does not leave later tests in the night
            // theme.
            ThemeManager.toggleBlackTheme(day);
        }
        assertTrue(byDay + " " + atNight, byDay >= 3 && atNight >= 3);
        // The finishing menu is the activity that started the composer, so its shadow holds the
        // next intent.
        Intent writing = shadowOf(clickMenu("回复")).getNextStartedActivity();
        assertEquals(ReplyCommentActivity.class.getName(), writing.getComponent().getClassName());
        ReplyCommentActivity composer = Robolectric.buildActivity(ReplyCommentActivity.class, writing).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) composer.findViewById(R.id.comment_reply_content_et)).setText("同意，铰链很关键。");
        // This image view sends the reply.
        composer.findViewById(R.id.comment_reply_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The comment's thread held four replies.
        assertNotNull(waitFor(ArticleCommentListTest.openComments(), "共5条回复"));
    }

    /** "report" opens the report page (report_url) for the comment, its article and channel. */
    @Test
    public void reportFromTheMenuOpensTheReportPage() throws Exception {
        AppServer.start();
        ArticleCommentListTest.signIn();
        CommentItemMenuActivity menu = clickMenu("举报");
        Intent report = null;
        // Polls every 50 ms for up to 30 seconds, checking the application first and then the
        // menu, since the page may be started from either context. If nothing is started, report
        // stays null and the next assertion fails with a NullPointerException.
        for (long end = System.currentTimeMillis() + 30000; report == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (report == null) {
                report = shadowOf(menu).getNextStartedActivity();
            }
        }
        assertEquals(WebBrowserBaseActivity.class.getName(), report.getComponent().getClassName());
        String url = report.getStringExtra("url");
        // The message argument shows the whole address when a check fails.
        assertTrue(url, url.startsWith("http://iphone.zalrito.com/sylato/report/?"));
        assertTrue(url, url.contains("comment_id=c1") && url.contains("article_id=a001") && url.contains("app_id=1001") && url.contains("report_type=comment"));
    }

    /** On the older menu bar of a comment, "report" hands that comment and its position to the comment listener. */
    @Test
    public void menuBarReportHandsTheCommentToTheListener() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArticleWriterProModel comment = new ArticleWriterProModel();
        CommentItemMenuFragment bar = CommentItemMenuFragment.newInstance(comment, 3);
        Object[] reported = new Object[2];
        // The proxy records the two arguments of onClickInformCommentEvent only and returns null
        // for every call.
        bar.setOnItemClickCommentDetailListener((OnItemClickCommentDetailListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{OnItemClickCommentDetailListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onClickInformCommentEvent")) {
                        reported[0] = args[0];
                        reported[1] = args[1];
                    }
                    return null;
                }));
        // commitNow attaches the fragment at once, so its view exists for the click below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, bar).commitNow();
        ((View) find(bar.getView(), "举报").getParent()).performClick();
        assertSame(comment, reported[0]);
        // The position arrives boxed as an Integer, so this compares it as an object with a boxed
        // 3.
        assertEquals(3, reported[1]);
    }
}
