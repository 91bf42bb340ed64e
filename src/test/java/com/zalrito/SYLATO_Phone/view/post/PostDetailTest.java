package com.zalrito.SYLATO_Phone.view.post;

import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 106, post detail: a post tapped in its circle opens GroupPostActivity with the post's comments and their floors, over the bar to reply. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class PostDetailTest {

    @Test
    public void aTappedPostShowsItsComments() throws Exception {
        AppServer.start();
        Activity topics = Robolectric.buildActivity(TopicListActivity.class).setup().get();
        click(waitFor(topics, "跑步圈"));
        Activity posts = Robolectric.buildActivity(PostListActivity.class, shadowOf(topics).getNextStartedActivity()).setup().get();
        click(waitFor(posts, "今天晨跑十公里"));
        Intent opened = shadowOf(posts).getNextStartedActivity();
        assertEquals(GroupPostActivity.class.getName(), opened.getComponent().getClassName());

        Activity post = Robolectric.buildActivity(GroupPostActivity.class, opened).setup().get();
        // The browser engine's part: the post's page has loaded, so its comments load next.
        WebView page = webView(post.getWindow().getDecorView());
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertNotNull(waitFor(post, "厉害，坚持住！"));
        assertNotNull(waitFor(post, "1楼"));
        // The bar under the comments says what a tap on it does.
        assertEquals("写评论…", ((TextView) post.findViewById(R.id.post_reply_v)).getHint().toString());
    }

    static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static void click(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
