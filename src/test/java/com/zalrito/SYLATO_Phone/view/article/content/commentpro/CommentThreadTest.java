package com.zalrito.SYLATO_Phone.view.article.content.commentpro;

import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ArticleCommentListTest;
import com.zalrito.SYLATO_Phone.view.article.content.comment.CommentDetailProActivity;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A comment's thread shows the comment, then its replies. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class CommentThreadTest {

    /** Its words, its like and more icons, 发送 and a liked reply's count read by day and at night. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCommentsThreadShowsItsReplies() throws Exception {
        AppServer.start();
        Activity thread = openThread();
        assertNotNull(waitFor(thread, "体重八十公斤"));
        List<Double> read = readings(thread);
        ThemeManager.toggleBlackTheme(thread);
        try {
            read.addAll(readings(openThread()));
        } finally {
            ThemeManager.toggleBlackTheme(thread);
        }
        assertTrue(read.toString(), Collections.min(read) >= 3);
    }

    private static Activity openThread() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The thread's url as CommentListenerPresenterImpl.enterCommentDetailEvent makes it for a comment without more_url.
        ArticleWriterProModel comment = new ArticleWriterProModel();
        comment.setPk("c9500");
        comment.setArticlePk("a9501");
        comment.setMoreUrl("http://comments.example/weibo/api_comment_article_url.php?act=mainComment&pk=a9501&comment_type=0&root_comment_pk=c9500");
        return Robolectric.buildActivity(CommentActivity.class,
                CommentActivity.newIntent(host, CommentDetailFragment.newBundle(comment, "9501", 0))).setup().get();
    }

    /** The reply's name, words and day, its like and more icons, and 发送. */
    private static List<Double> readings(Activity thread) throws Exception {
        View row = (View) waitFor(thread, "选支撑型的").getParent();
        BoxTests.frames(thread.getWindow().getDecorView(), 6);
        List<Double> read = new ArrayList<>();
        for (int id : new int[]{R.id.comment_authorname_tv, R.id.comment_content_tv, R.id.comment_issutime_tv}) {
            read.add(BoxTests.contrast(row.findViewById(id)));
        }
        read.add(BoxTests.contrast(thread.findViewById(R.id.comment_send_tv)));
        // The icons end the row: each is read on the ground just below it.
        View window = row.getRootView();
        Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(drawn));
        for (View icon : new View[]{((ViewGroup) row.findViewById(R.id.comment_likenum_tv)).getChildAt(1), row.findViewById(R.id.comment_more_iv)}) {
            int[] at = new int[2];
            icon.getLocationInWindow(at);
            int x = at[0] + icon.getWidth() / 2;
            read.add(ColorUtils.calculateContrast(drawn.getPixel(x, at[1] + icon.getHeight() / 2), drawn.getPixel(x, at[1] + icon.getHeight() + 4)));
        }
        // Liked by a finger (by day; the like is kept), the reply's count takes the liked colour and reads.
        int likedColour = thread.getColor(R.color.comment_liked_numcolor);
        if (likeCount(thread).getCurrentTextColor() != likedColour) {
            BoxTests.tap(likeCount(thread));
        }
        assertEquals(likedColour, likeCount(thread).getCurrentTextColor());
        read.add(BoxTests.contrast(likeCount(thread)));
        return read;
    }

    private static TextView likeCount(Activity thread) throws InterruptedException {
        return (TextView) ((ViewGroup) ((View) waitFor(thread, "选支撑型的").getParent()).findViewById(R.id.comment_likenum_tv)).getChildAt(0);
    }

    /** Under a comment of the list, its reply count opens the thread with all its replies. */
    @Test
    public void aCommentsReplyCountOpensItsThread() throws Exception {
        AppServer.start();
        CommentDetailProActivity list = ArticleCommentListTest.openComments();
        View all = waitFor(list, "共4条回复");
        all.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), open.getComponent().getClassName());
        Activity thread = Robolectric.buildActivity(CommentActivity.class, open).setup().get();
        assertNotNull(waitFor(thread, "官方说铰链保修两年。"));
    }
}
