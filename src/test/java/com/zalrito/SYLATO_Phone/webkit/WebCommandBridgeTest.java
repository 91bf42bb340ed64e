/*
 * Drives WebCommandHandler.handleUrl with page URLs that carry a command name in _zkcmd and a
 * URL-encoded JSON argument in cmd_arg. It then checks what each command leaves behind under
 * Robolectric: an EventBus event, a started activity, or JavaScript evaluated in the WebView. Each
 * test builds its own Activity, WebView and handler, calls setActivity before any handleUrl, and
 * calls destroy at the end. Work that reaches the page by way of the main thread is only visible
 * after the main looper is idled. So every check on evaluated JavaScript follows an idle call or a
 * polling loop that idles.
 */
package com.zalrito.SYLATO_Phone.webkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.zalrito.SYLATO_Phone.elder.guide.EldersModeSettingsActivity;
import com.zalrito.SYLATO_Phone.selectedimage.bean.SelectedFiles;
import com.zalrito.SYLATO_Phone.selectvideo.SelectVideoModel;
import com.zalrito.SYLATO_Phone.utils.Md5Utils;
import com.zalrito.SYLATO_Phone.video.ShutterState;
import com.zalrito.SYLATO_Phone.view.boxview.BoxTests;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentActivity;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentDataBuilder;
import com.zalrito.server.AppServer;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import de.greenrobot.event.EventBus;

/** A page's _zkcmd URLs reach their command handlers; other URLs load as pages. */
@RunWith(RobolectricTestRunner.class)
public class WebCommandBridgeTest {
    /**
     * The last ShutterState that onEvent received; it stays null until the handler posts one while
     * this instance is registered.
     */
    private ShutterState shutter;

    /**
     * greenrobot EventBus 2 finds this public method by its onEvent name when register is called,
     * and the parameter type picks the event it receives.
     */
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
        // Registered only for this test, so that the videoinfo command's ShutterState is recorded
        // in shutter.
        EventBus.getDefault().register(this);
        try {
            // The level is asserted on the very next line with no looper idle, so the ShutterState
            // must already be posted when handleUrl returns.
            assertTrue(handler.handleUrl(webView, command("videoinfo", "{\"client_params\":{\"video_width\":720,\"video_height\":1280}}")));
            assertEquals(1, shutter.getLevel());

            assertTrue(handler.handleUrl(webView, command("comment", "{\"type\":\"send\",\"client_params\":{\"content_pk\":\"a1\",\"comment_pk\":\"c9\"}}")));
            // getNextStartedActivity removes the intent it returns from Robolectric's queue, so
            // the check after the elderly command sees that command's intent and not this one.
            Intent reply = shadowOf(activity).getNextStartedActivity();
            assertEquals(ReplyCommentActivity.class.getName(), reply.getComponent().getClassName());
            assertEquals("ZkCommentCmdPresent", reply.getStringExtra("reply_flag"));

            assertTrue(handler.handleUrl(webView, command("elderly", "{}")));
            assertEquals(EldersModeSettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

            // The same command without cmd_arg is not taken. A URL with no _zkcmd at all is also
            // left for the WebView to load.
            assertFalse(handler.handleUrl(webView, "https://m.example/page?_zkcmd=elderly"));
            assertFalse(handler.handleUrl(webView, "https://m.example/page?id=1"));
        } finally {
            // In finally, so that a failed assertion still unsubscribes this instance and destroys
            // the handler before other tests run.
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
        // js_callback names the page function that must receive the reply later, after the
        // broadcast below.
        assertTrue(handler.handleUrl(webView, command("comment", "{\"type\":\"send\",\"js_callback\":\"onSent\",\"client_params\":{\"content_pk\":\"a1\",\"comment_pk\":\"c9\"}}")));
        // What the comment sender broadcasts once the server took the reply.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new ReplyCommentDataBuilder().setArticlePk("a1").setReplyCommentPk("c100")
                .buildNewestCommentData("好文", activity).setAction("com.zalrito.SYLATO_Phone.Views.ContentViews.ArticleViews.ArticlecContentActivity"));
        // LocalBroadcastManager delivers to its receivers through a main-thread handler, so
        // nothing reaches the WebView until the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        // js is also the failure message, so a mismatch shows the script that was actually
        // evaluated.
        assertTrue(js, js.startsWith("javascript:onSent(") && js.contains("c100") && js.contains("好文"));
        handler.destroy();
    }

    /** A video that the page sends again, picked from another copy of the same file, is known to the server by what it holds: both replies name one address. */
    @Test
    public void aVideoSentAgainFromACopyKeepsItsAddress() throws Exception {
        AppServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        WebCommandHandler handler = new WebCommandHandler();
        handler.setActivity(activity);
        // The same random 8192 bytes go into both temp files, so the two picks hold identical
        // content under different paths.
        byte[] content = new byte[8192];
        new Random().nextBytes(content);
        List<String> addresses = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // createTempFile gives a new name each round, so the second pick is a different file
            // from the first.
            File video = File.createTempFile("picked", ".mp4");
            Files.write(video.toPath(), content);
            File cover = File.createTempFile("cover", ".jpg");
            // A fresh BufferedImage is all black; an 8 by 8 JPEG is enough to give the pick a
            // readable cover.
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", cover);
            SelectVideoModel picked = new SelectVideoModel();
            picked.setFilePath(video.getPath());
            picked.setmVideoCover(cover.getPath());
            picked.setmVideoSize(String.valueOf(content.length));
            // The selection is static and shared, so it is cleared before each round's single
            // video is added.
            SelectedFiles.clearSelected();
            SelectedFiles.addSelected(picked);
            // selectVideo then the activity result stand for the user picking. The result carries
            // no intent, so SelectedFiles is the only place the pick can come from.
            assertTrue(handler.handleUrl(webView, command("multimedia", "{\"type\":\"selectVideo\",\"js_callback\":\"onPicked\"}")));
            handler.onActivityResult(13, Activity.RESULT_OK, null);
            // The upload is named by Md5Utils.md5Full of the cover's path. The cover path differs
            // each round, so the task id differs too.
            String task = Md5Utils.md5Full(cover.getPath());
            assertTrue(handler.handleUrl(webView, command("multimedia", "{\"type\":\"uploadVideo\",\"js_callback\":\"onSent\",\"client_params\":{\"task_id\":\"" + task + "\"}}")));
            // Off Wi-Fi the first upload asks first, and the user agrees; then the page's last reply, once it is this task's and names the video's address.
            String reply = "";
            // Matches from the video host up to the next double quote, which is the address inside
            // the JSON reply.
            Matcher address = Pattern.compile("video\\.zalrito\\.com[^\"]+").matcher(reply);
            // Polls every 50 ms for up to 30 s until the last script names this round's task and
            // holds an address. Each pass idles the main looper and taps OK on any dialog that is
            // showing.
            for (long end = System.currentTimeMillis() + 30000; !(reply.contains(task) && address.find()) && System.currentTimeMillis() < end; Thread.sleep(50)) {
                shadowOf(Looper.getMainLooper()).idle();
                if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                    BoxTests.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
                }
                // String.valueOf turns a null script into "null", so contains and the matcher
                // never see null.
                reply = String.valueOf(shadowOf(webView).getLastEvaluatedJavascript());
                // reset rebinds the matcher to the new reply before the loop condition calls find
                // again.
                address.reset(reply);
            }
            // group() returns the last successful find. If the 30 s ran out without one, it throws
            // IllegalStateException and the test fails.
            addresses.add(address.group());
        }
        handler.destroy();
        // The two copies differ in path and task id, so equal addresses can only come from their
        // equal content.
        assertEquals(addresses.get(0), addresses.get(1));
    }
}
