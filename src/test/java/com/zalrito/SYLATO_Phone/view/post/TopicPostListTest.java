package com.zalrito.SYLATO_Phone.view.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.server.AppServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 105, topic post list: a circle tapped in the topic list opens PostListActivity with the circle's posts, page after page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class TopicPostListTest {

    @Test
    public void aTappedCircleListsItsPosts() throws Exception {
        AppServer.start();
        Activity topics = Robolectric.buildActivity(TopicListActivity.class).setup().get();
        View circle = waitFor(topics, "跑步圈");
        while (!circle.hasOnClickListeners()) {
            circle = (View) circle.getParent();
        }
        circle.performClick();
        Intent opened = shadowOf(topics).getNextStartedActivity();
        assertEquals(PostListActivity.class.getName(), opened.getComponent().getClassName());

        Activity posts = Robolectric.buildActivity(PostListActivity.class, opened).setup().get();
        assertNotNull(waitFor(posts, "今天晨跑十公里"));

        // Scrolled row by row to its end, the list loads the circle's next page (info next_url).
        ListView list = posts.findViewById(R.id.post_list_refreshlv);
        View oldest = null;
        for (long end = System.currentTimeMillis() + 30000, row = 0; oldest == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            list.setSelection((int) Math.min(row++, list.getCount() - 1));
            shadowOf(Looper.getMainLooper()).idle();
            oldest = find(list, "第一次跑完半马，两小时出头。");
        }
        assertNotNull(oldest);
    }

    public static View waitFor(Activity activity, String text) throws InterruptedException {
        View found = null;
        for (long end = System.currentTimeMillis() + 30000; found == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            found = find(activity.getWindow().getDecorView(), text);
        }
        return found;
    }

    public static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
