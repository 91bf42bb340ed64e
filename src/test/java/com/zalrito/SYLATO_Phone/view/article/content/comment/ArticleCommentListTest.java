package com.zalrito.SYLATO_Phone.view.article.content.comment;

import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Jobs 72 and 74: an article's comment list, and a comment written from it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class ArticleCommentListTest {

    private static CommentDetailProActivity openComments() throws Exception {
        ArticleModel article = new ArticleModel();
        article.setPk("a001");
        article.setTitle("新一代折叠屏手机发布，铰链寿命翻倍");
        CommentDetailProActivity activity = Robolectric.buildActivity(CommentDetailProActivity.class,
                CommentDetailProActivity.newIntent(RuntimeEnvironment.getApplication(), "a001", "1001", article.getTitle(), article)).setup().get();
        waitFor(activity, "铰链终于不是短板了。");
        return activity;
    }

    /** Job 72: an article's comments, as the server keeps them, are listed. */
    @Test
    public void anArticlesCommentsAreListed() throws Exception {
        AppServer.start();
        assertNotNull(waitFor(openComments(), "铰链终于不是短板了。"));
    }

    /** Job 74: a signed-in reader with a bound phone writes a comment from the list; it is sent and listed. */
    @Test
    public void aCommentWrittenIsSentAndListed() throws Exception {
        AppServer.start();
        Context app = RuntimeEnvironment.getApplication();
        AppSettings.getInstance(app).saveLoginInfo("20001", null, "token-20001", "lin@reader.example");
        SylatoInfoModel info = new SylatoInfoModel();
        info.setUid("20001");
        info.setMobile("13900139000");
        SnsUserStore.saveSylatoInfo(info, app);
        CommentDetailProActivity list = openComments();
        list.findViewById(R.id.article_comment_bottom_new_bar_v).performClick();

        Intent writing = shadowOf(list).getNextStartedActivity();
        ReplyCommentActivity composer = Robolectric.buildActivity(ReplyCommentActivity.class, writing).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) composer.findViewById(R.id.comment_reply_content_et)).setText("价格合适就入手。");
        composer.findViewById(R.id.comment_reply_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(waitFor(openComments(), "价格合适就入手。"));
    }
}
