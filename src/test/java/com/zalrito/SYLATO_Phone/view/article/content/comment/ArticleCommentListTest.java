package com.zalrito.SYLATO_Phone.view.article.content.comment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 72, article comment list: an article's comments, as the server keeps them, are listed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class ArticleCommentListTest {

    @Test
    public void anArticlesCommentsAreListed() throws Exception {
        AppServer.start();
        ArticleModel article = new ArticleModel();
        article.setPk("a001");
        article.setTitle("新一代折叠屏手机发布，铰链寿命翻倍");
        CommentDetailProActivity activity = Robolectric.buildActivity(CommentDetailProActivity.class,
                CommentDetailProActivity.newIntent(RuntimeEnvironment.getApplication(), "a001", "1001", article.getTitle(), article)).setup().get();
        View root = activity.getWindow().getDecorView();
        for (long end = System.currentTimeMillis() + 10000; !shows(root, "铰链终于不是短板了。") && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shows(root, "铰链终于不是短板了。"));
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).contains(text)) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
