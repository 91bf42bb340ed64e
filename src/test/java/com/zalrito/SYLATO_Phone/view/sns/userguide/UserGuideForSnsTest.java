package com.zalrito.SYLATO_Phone.view.sns.userguide;

import static com.zalrito.SYLATO_Phone.view.boxview.BoxTests.clickable;
import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 140: the legacy SNS user guide opens on its first step, which offers the Weibo login, and its skip button ends the guide. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class UserGuideForSnsTest {

    @Test
    public void legacySnsUserGuideShowsItsFirstStepAndSkips() throws Exception {
        AppServer.start();
        Activity guide = Robolectric.buildActivity(UserGuidActivityForSns.class).setup().get();
        assertNotNull(waitFor(guide, "用微博账号登录，找到你关注的人"));
        assertNotNull(waitFor(guide, "微博登录"));
        clickable(waitFor(guide, "跳过")).performClick();
        assertTrue(guide.isFinishing());
    }
}
