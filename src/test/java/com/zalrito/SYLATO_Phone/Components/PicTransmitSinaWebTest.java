/*
 * Checks that the Sina Weibo picture composer shows the title passed in its intent and counts down
 * the characters left as text is added. It then sends the post through the app's server and,
 * because no account is bound, expects a toast saying so while the composer stays open. The intent
 * extras set the post's key, title, share link, image link and content title. A 30-second poll of
 * the main looper waits for the server's answer to turn into a toast.
 */
package com.zalrito.SYLATO_Phone.Components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The older Sina Weibo picture composer posts its text through the Weibo route. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class PicTransmitSinaWebTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPicturePostReachesTheWeiboRoute() throws Exception {
        // The composer's send goes to AppServer, so it must be running before the activity is
        // built.
        AppServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicTransmitSinaWebActivity.class)
                .putExtra("pk", "a001").putExtra("title", "分享到新浪微博")
                .putExtra("shareUrl", "http://iphone.zalrito.com/article.html?pk=a001")
                .putExtra("webUrl", "http://res.zalrito.com/img/a001.jpg")
                .putExtra("contentTitle", "新一代折叠屏手机发布，铰链寿命翻倍");
        // setup() runs create, start and resume, so the layout and its listeners exist before any
        // view is read.
        PicTransmitSinaWebActivity composer = Robolectric.buildActivity(PicTransmitSinaWebActivity.class, intent).setup().get();
        assertEquals("分享到新浪微博", ((TextView) composer.findViewById(R.id.zhuanfa_weibo_title)).getText().toString());
        EditText text = composer.findViewById(R.id.zhuanfa_editText);
        text.append("铰链寿命翻倍");
        // After the six characters are appended, the counter is expected to read 132 (140 minus
        // 8).
        assertEquals(String.valueOf(140 - 8), ((TextView) composer.findViewById(R.id.zhuanfa_textView)).getText().toString());
        // The counter has to stay readable, with a contrast ratio of at least 3 as measured by
        // BoxTests.contrast.
        assertTrue(BoxTests.contrast(composer.findViewById(R.id.zhuanfa_textView)) >= 3);
        composer.findViewById(R.id.zhuanfa_send).performClick();

        // No Sina Weibo account is bound here: the route answers so, and the screen says it.
        for (long end = System.currentTimeMillis() + 30000; ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            // Each pass runs what the main thread has due, then sleeps 50 ms, so the server's
            // reply can be posted back and shown as a toast.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("未绑定新浪微博账号", ShadowToast.getTextOfLatestToast());
        // A failed send leaves the composer open rather than finishing it.
        assertFalse(composer.isFinishing());
    }
}
