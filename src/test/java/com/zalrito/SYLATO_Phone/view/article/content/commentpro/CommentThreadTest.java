package com.zalrito.SYLATO_Phone.view.article.content.commentpro;

import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ArticleCommentListTest;
import com.zalrito.SYLATO_Phone.view.article.content.comment.CommentDetailProActivity;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 73: a comment's thread shows the comment, then its replies. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class CommentThreadTest {

    @Test
    public void aCommentsThreadShowsItsReplies() throws Exception {
        AppServer.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The thread's url as CommentListenerPresenterImpl.enterCommentDetailEvent makes it for a comment without more_url.
        ArticleWriterProModel comment = new ArticleWriterProModel();
        comment.setPk("c9500");
        comment.setArticlePk("a9501");
        comment.setMoreUrl("http://comments.example/weibo/api_comment_article_url.php?act=mainComment&pk=a9501&comment_type=0&root_comment_pk=c9500");
        Activity thread = Robolectric.buildActivity(CommentActivity.class,
                CommentActivity.newIntent(host, CommentDetailFragment.newBundle(comment, "9501", 0))).setup().get();
        assertNotNull(waitFor(thread, "体重八十公斤"));
        assertNotNull(waitFor(thread, "选支撑型的"));
    }

    /** Job 73: under a comment of the list, its reply count opens the thread with all its replies. */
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
