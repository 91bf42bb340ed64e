/*
 * Checks the picture share to WeChat at two levels. First, a page's directlyShare command is sent
 * through WebCommandHandler, and the test reads the stat values it reports to the page's
 * js_callback. Second, ShareHelper.saveShareImage and ShareHelper.shareToWeChat are called
 * directly, with a WeChat package installed in Robolectric's package manager, and the test reads
 * the stream URI of the intent they start. The first test polls the main looper because the
 * picture loads after handleUrl has returned.
 */
package com.zalrito.SYLATO_Phone.webkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.ShareHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;

/** A page's directlyShare command loads its picture and shares it to WeChat, telling the page start and end (WeChat missing here, which the reader is told: failed). */
@RunWith(RobolectricTestRunner.class)
public class WebWeChatShareTest {

    @Test
    public void pagePictureIsSharedAndThePageIsTold() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File picture = new File(activity.getCacheDir(), "poster.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A new ARGB_8888 bitmap is fully transparent; at quality 100 the PNG encoder writes
            // it losslessly.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WebView webView = new WebView(activity);
        WebProtocolHandler handler = new WebCommandHandler();
        handler.setActivity(activity);
        String arg = "{\"type\":\"wechatFriends\",\"js_callback\":\"onShared\",\"client_params\":{\"share_pic_url\":\""
                + Uri.fromFile(picture) + "\"}}";
        assertTrue(handler.handleUrl(webView, "https://m.example/topic?_zkcmd=directlyShare&cmd_arg=" + URLEncoder.encode(arg, "utf-8")));
        // stat "0" is already evaluated when handleUrl returns, before the picture has loaded.
        assertEquals("javascript:onShared({\"stat\":\"0\"})", shadowOf(webView).getLastEvaluatedJavascript());
        // Waits up to 1500 × 20 ms, about 30 s, while the last script still holds "0", idling the
        // main looper each time.
        for (int i = 0; i < 1500 && shadowOf(webView).getLastEvaluatedJavascript().contains("\"0\""); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the picture came and went to the WeChat share, which only told the reader WeChat is missing
        assertTrue(ShadowToast.showedCustomToast("你还没有安装微信", R.id.show));
        // With no WeChat installed in this test, the last report becomes stat "-1".
        assertEquals("javascript:onShared({\"stat\":\"-1\"})", shadowOf(webView).getLastEvaluatedJavascript());
        handler.destroy();
    }

    /** Shared from the app's own context (no screen), the picture still goes to WeChat as an image of the album. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureSharedWithoutAScreenReachesWeChat() throws Exception {
        // The Application rather than an Activity is passed on, so the share runs without any
        // screen.
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        // Installing a package named com.tencent.mm makes WeChat look present to anything that
        // queries the package manager.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        // Granted here only; the test below repeats the steps without this grant.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // GraphicsMode NATIVE on this test lets the bitmap be encoded for real before saving.
        File picture = ShareHelper.saveShareImage(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), app);
        ShareHelper.shareToWeChat(picture, "com.tencent.mm.ui.tools.ShareImgUI", app);
        // The started intent carries the actual share intent in EXTRA_INTENT, as a chooser intent
        // does, and the stream is read from that inner intent.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Uri stream = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(String.valueOf(stream), stream.toString().startsWith("content://"));
    }

    /** Without the storage permission the album takes no picture; it still goes to WeChat, as the app's own file. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureSharedWithoutStoragePermissionReachesWeChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        // Without the WRITE_EXTERNAL_STORAGE grant, the picture is saved the other way described
        // above.
        File picture = ShareHelper.saveShareImage(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), app);
        ShareHelper.shareToWeChat(picture, "com.tencent.mm.ui.tools.ShareImgUI", app);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Uri stream = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(String.valueOf(stream), stream.toString().startsWith("content://"));
    }
}
