/*
 * Drives the flash comment sheet after AppServer.start and a sign-in. Each test reads the news
 * flash URL from the common API result, loads the flash list through ArticleRepository, and opens
 * a FlashCommentDialogFragment for the first article. The first test checks four things: the sheet
 * lists a known comment; its bottom bar starts ReplyCommentActivity for that article; a reply sent
 * there appears in the sheet; and the row icons keep a contrast ratio of at least 3 under both
 * themes. The second test checks that the bar still opens the reply page after that page was
 * closed with no result. rowIcons samples the drawn window to measure the contrast.
 */
package com.zalrito.SYLATO_Phone.view.flash;

import static com.zalrito.SYLATO_Phone.view.sns.guide.LoginHubTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentActivity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetNewsFlashResult;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ArticleCommentListTest;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentActivity;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.post.TopicPostListTest;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import data.ArticleRepository;

/**
 * The flash comment sheet lists the article's comments; its input bar opens the reply page
 * for that article, and the reply written there is sent and shows in the sheet. The rows' ⋯ and like
 * icons read by day and at night.
 */
@RunWith(RobolectricTestRunner.class)
public class FlashCommentsSheetTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sheetListsCommentsAndTakesAReply() throws Exception {
        AppServer.start();
        ArticleCommentListTest.signIn();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String flashUrl = SnsApiService.getInstance().fetchCommonApiResult(host).getInfo().getNewsFlashTabUrl();
        // The URL comes from the common API result, so the list fetched here is the flash tab's
        // list; blockingGet waits on this thread until the fetch completes.
        AppGetNewsFlashResult flash = new ArticleRepository(host, "test").fetchList(flashUrl, true, true).blockingGet();
        ArticleModel article = flash.getList().get(0);

        FlashCommentDialogFragment sheet = FlashCommentDialogFragment.newInstance(flash.getChannelUrlModel(), article,
                article.getChannelId(), 0, 0);
        sheet.show(host.getSupportFragmentManager(), "comments");
        // Idling the main looper runs the pending fragment transaction, so the dialog and its
        // window exist before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> TopicPostListTest.find(sheet.getDialog().getWindow().getDecorView(), "存款利率会跟着变吗") != null);

        // The day contrast is read now, before the reply is added and before the theme changes;
        // atNight is assigned inside the try below.
        double byDay = rowIcons(sheet), atNight;

        sheet.getView().findViewById(R.id.flash_comment_bottom_bar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The intent started by the bar's click is checked and then used to build the composer, so
        // the composer gets exactly the extras the sheet put in.
        Intent reply = shadowOf(host).getNextStartedActivity();
        assertEquals(ReplyCommentActivity.class.getName(), reply.getComponent().getClassName());
        // The reply_flag extra must carry the article's pk, which ties the reply to this article.
        assertEquals(article.getPk(), reply.getStringExtra("reply_flag"));
        ReplyCommentActivity composer = Robolectric.buildActivity(ReplyCommentActivity.class, reply).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) composer.findViewById(R.id.comment_reply_content_et)).setText("降准之后贷款更容易了。");
        // Clicking the send icon submits the reply; the wait passes only once the sent text shows
        // in the sheet, which stays open.
        composer.findViewById(R.id.comment_reply_iv).performClick();
        waitFor(() -> TopicPostListTest.find(sheet.getDialog().getWindow().getDecorView(), "降准之后贷款更容易了。") != null);

        // The theme is switched back in finally, so a failed wait or measurement still restores
        // the day theme.
        ThemeManager.toggleBlackTheme(host);
        try {
            // A fresh activity and sheet are built after the switch, so their views are inflated
            // under the night theme instead of being reused from the day sheet.
            FragmentActivity night = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            FlashCommentDialogFragment nightSheet = FlashCommentDialogFragment.newInstance(flash.getChannelUrlModel(), article,
                    article.getChannelId(), 0, 0);
            nightSheet.show(night.getSupportFragmentManager(), "comments");
            shadowOf(Looper.getMainLooper()).idle();
            waitFor(() -> TopicPostListTest.find(nightSheet.getDialog().getWindow().getDecorView(), "存款利率会跟着变吗") != null);
            atNight = rowIcons(nightSheet);
        } finally {
            ThemeManager.toggleBlackTheme(host);
        }
        // Both ratios must be at least 3; the message prints both values if the check fails.
        assertTrue(byDay + " " + atNight, byDay >= 3 && atNight >= 3);
    }

    @Test
    public void aReplyPageClosedUnsentOpensAgain() throws Exception {
        AppServer.start();
        ArticleCommentListTest.signIn();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String flashUrl = SnsApiService.getInstance().fetchCommonApiResult(host).getInfo().getNewsFlashTabUrl();
        AppGetNewsFlashResult flash = new ArticleRepository(host, "test").fetchList(flashUrl, true, true).blockingGet();
        ArticleModel article = flash.getList().get(0);
        FlashCommentDialogFragment sheet = FlashCommentDialogFragment.newInstance(flash.getChannelUrlModel(), article,
                article.getChannelId(), 0, 0);
        sheet.show(host.getSupportFragmentManager(), "comments");
        shadowOf(Looper.getMainLooper()).idle();
        // A finger taps the bar once the sheet shows its comments and has been laid out again.
        waitFor(() -> TopicPostListTest.find(sheet.getDialog().getWindow().getDecorView(), "存款利率会跟着变吗") != null);
        BoxTests.settle();
        // The reply page, closed without a reply, opens again from the bar.
        for (int i = 0; i < 2; i++) {
            BoxTests.tap(sheet.getView().findViewById(R.id.flash_comment_bottom_bar));
            // getNextStartedActivity consumes the intent, so on the second pass only a start made
            // by the second tap is found.
            Intent reply = shadowOf(host).getNextStartedActivity();
            assertNotNull(reply);
            // A RESULT_CANCELED with no data is the page closing unsent; idling lets the sheet
            // handle it before the next tap.
            shadowOf(host).receiveResult(reply, Activity.RESULT_CANCELED, null);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The lower contrast of the first row's ⋯ and like icons to the row's ground just left of each, as the sheet draws them. */
    private static double rowIcons(FlashCommentDialogFragment sheet) {
        View window = sheet.getDialog().getWindow().getDecorView();
        // The whole decor view is drawn into one bitmap, so pixels can be read at the window
        // coordinates that getLocationInWindow gives.
        Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(drawn));
        // Starts at 21, the highest ratio calculateContrast returns, so any measured icon lowers
        // it.
        double lowest = 21;
        // The like icon is the second child of the like-count group; findViewById returns the
        // first matching view, which is taken as the first row.
        for (View icon : new View[]{window.findViewById(R.id.comment_more_iv), ((ViewGroup) window.findViewById(R.id.comment_likenum_tv)).getChildAt(1)}) {
            int[] at = new int[2];
            icon.getLocationInWindow(at);
            int y = at[1] + icon.getHeight() / 2;
            // The icon's centre pixel is compared with the pixel two to the left of its left edge,
            // on the same line. calculateContrast treats that second pixel as the background and
            // rejects it if it is not opaque. The icon needs two pixels of room from the window's
            // left edge.
            lowest = Math.min(lowest, ColorUtils.calculateContrast(drawn.getPixel(at[0] + icon.getWidth() / 2, y), drawn.getPixel(at[0] - 2, y)));
        }
        return lowest;
    }
}
