package com.zalrito.SYLATO_Phone.webkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.zalrito.SYLATO_Phone.elder.guide.EldersModeSettingsActivity;
import com.zalrito.SYLATO_Phone.video.ShutterState;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentActivity;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentDataBuilder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

import de.greenrobot.event.EventBus;

/** A page's _zkcmd URLs reach their command handlers; other URLs load as pages. */
@RunWith(RobolectricTestRunner.class)
public class WebCommandBridgeTest {
    private ShutterState shutter;

    public void onEvent(ShutterState state) {
        shutter = state;
    }

    private static String command(String name, String json) throws Exception {
        return "https://m.example/page?_zkcmd=" + name + "&cmd_arg=" + URLEncoder.encode(json, "utf-8") + "&t=1";
    }

    @Test
    public void pageCommandsReachTheirHandlers() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        WebProtocolHandler handler = new WebCommandHandler();
        handler.setActivity(activity);
        EventBus.getDefault().register(this);
        try {
            assertTrue(handler.handleUrl(webView, command("videoinfo", "{\"client_params\":{\"video_width\":720,\"video_height\":1280}}")));
            assertEquals(1, shutter.getLevel());

            assertTrue(handler.handleUrl(webView, command("comment", "{\"type\":\"send\",\"client_params\":{\"content_pk\":\"a1\",\"comment_pk\":\"c9\"}}")));
            Intent reply = shadowOf(activity).getNextStartedActivity();
            assertEquals(ReplyCommentActivity.class.getName(), reply.getComponent().getClassName());
            assertEquals("ZkCommentCmdPresent", reply.getStringExtra("reply_flag"));

            assertTrue(handler.handleUrl(webView, command("elderly", "{}")));
            assertEquals(EldersModeSettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

            assertFalse(handler.handleUrl(webView, "https://m.example/page?_zkcmd=elderly"));
            assertFalse(handler.handleUrl(webView, "https://m.example/page?id=1"));
        } finally {
            EventBus.getDefault().unregister(this);
            handler.destroy();
        }
    }

    @Test
    public void sentReplyIsHandedBackToThePage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        WebProtocolHandler handler = new WebCommandHandler();
        handler.setActivity(activity);
        assertTrue(handler.handleUrl(webView, command("comment", "{\"type\":\"send\",\"js_callback\":\"onSent\",\"client_params\":{\"content_pk\":\"a1\",\"comment_pk\":\"c9\"}}")));
        // What the comment sender broadcasts once the server took the reply.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new ReplyCommentDataBuilder().setArticlePk("a1").setReplyCommentPk("c100")
                .buildNewestCommentData("好文", activity).setAction("com.zalrito.SYLATO_Phone.Views.ContentViews.ArticleViews.ArticlecContentActivity"));
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:onSent(") && js.contains("c100") && js.contains("好文"));
        handler.destroy();
    }
}
