package com.zalrito.SYLATO_Phone.view.sns.userguide;

import static com.zalrito.SYLATO_Phone.view.boxview.BoxTests.clickable;
import static com.zalrito.SYLATO_Phone.view.post.TopicPostListTest.waitFor;
import static com.zalrito.SYLATO_Phone.view.sns.guide.LoginHubTest.groundDrawn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.server.AppServer;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** The legacy SNS user guide: its first step offers the Weibo login (the Sina account's sign-in page) and a skip, its second step a done button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class UserGuideForSnsTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void legacySnsUserGuideShowsItsFirstStepAndSkips() throws Exception {
        AppServer.start();
        Activity guide = Robolectric.buildActivity(UserGuidActivityForSns.class).setup().get();
        assertNotNull(waitFor(guide, "用微博账号登录，找到你关注的人"));
        assertNotNull(waitFor(guide, "微博登录"));
        groundDrawn(guide);
        clickable(waitFor(guide, "跳过")).performClick();
        assertTrue(guide.isFinishing());
    }

    /** The Weibo login opens the Sina account's sign-in page; once the account is bound the guide goes on to its second step. */
    @Test
    public void theWeiboLoginOpensTheSinaSignInPageAndABoundAccountLeadsToTheSecondStep() throws Exception {
        AppServer.start();
        Activity guide = Robolectric.buildActivity(UserGuidActivityForSns.class).setup().get();
        clickable(waitFor(guide, "微博登录")).performClick();
        ShadowActivity.IntentForResult login = shadowOf(guide).getNextStartedActivityForResult();
        assertEquals(WebBrowserBaseActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals("http://wbapi.zalrito.com/weibo/login.php", login.intent.getStringExtra("url"));

        // Back does nothing during the guide, and a sign-in that binds nothing leaves it on its first step
        guide.onBackPressed();
        shadowOf(guide).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertFalse(guide.isFinishing());
        assertNotNull(waitFor(guide, "微博登录"));

        // the sign-in page finishes with the bound account (the step Sina Weibo's sign-in would take)
        WebBrowserBaseActivity browser = Robolectric.buildActivity(WebBrowserBaseActivity.class, login.intent).setup().get();
        WebView web = browser.findViewById(R.id.webview);
        String account = URLEncoder.encode("{\"pk\":\"100000\",\"suid\":\"w9400\",\"sucode\":\"k9400\",\"name\":\"reader\"}", "UTF-8");
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://wbapi.zalrito.com/weibo/login.php?_finish=Y&s_info=" + account);
        assertTrue(browser.isFinishing());
        shadowOf(guide).receiveResult(login.intent, shadowOf(browser).getResultCode(), null);
        clickable(waitFor(guide, "完成")).performClick();
        assertTrue(guide.isFinishing());
    }
}
