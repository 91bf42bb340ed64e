/*
 * Gathers URL helpers for the app's servers together with a few debug tools. isValidUrl decides
 * which URLs belong to the app. convertUrlByEnv rewrites those URLs according to device type and
 * environment; it is reached through rewritePushUrl for push links, or through rewriteUrl
 * unconditionally. getUid and getUdid prefer values stored in one shared preferences file over
 * in-memory defaults. clearSkinCache resets forced-skin state and starts a skin download, and
 * showDebugNotification posts test notifications.
 */
package com.zalrito.SYLATO_Phone.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.image.ThemeSettings;
import com.zalrito.SYLATO_Phone.skin.DownloadSkinTask;
import com.zalrito.SYLATO_Phone.model.apimodel.PushDataModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SkinModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.storage.AppConstants;
import com.zalrito.SYLATO_Phone.storage.DeviceParams;
import com.zalrito.SYLATO_Phone.storage.SharedPrefsCache;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.pushpro.PushNotifier;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class UrlHelper {

    /**
     * && binds tighter than ||, so the middle test means either a trusted host, or a Sylato URL
     * that is not a trusted URL. Every other condition must hold in both cases.
     */
    public static boolean isValidUrl(String url) {
        // Rejects the two raw-IP dev prefixes and static resources, and requires a URL on this
        // app's own domain, named *.newsapp.example and zalrito.com (the blacklist urls' host).
        return !TextUtils.isEmpty(url) && !url.startsWith("http://203.0.113.58/") && !url.startsWith("http://203.0.113.49/") && (UrlUtils.isTrustedHostUrl(url, true) || UrlUtils.isSylatoUrl(url) && !UrlUtils.isTrustedUrl(url)) && !UrlUtils.isStaticResourceUrl(url);
    }

    public static String getUid(@NonNull Context context) {
        AppSettings appSettings = AppSettings.getInstance(context);
        // The AppSettings uid is only the fallback; a "uid" entry in the preferences file wins
        // when present.
        String cacheUid = appSettings.getUid();
        SharedPreferences preferences = SharedPrefsCache.getPreferences(context, "asdasd");
        return preferences.getString("uid", cacheUid);
    }

    public static String getUdid(@NonNull Context context) {
        DeviceParams params = DeviceParams.getInstance();
        SharedPreferences preferences = SharedPrefsCache.getPreferences(context, "asdasd");
        // Reads the same preferences file as getUid. The DeviceParams uid field is used when no
        // "udid" entry is stored.
        return preferences.getString("udid", params.uid);
    }

    public static String rewritePushUrl(String url, Context context) {
        if (context != null && !TextUtils.isEmpty(url)) {
            // Only links on the push path are rewritten. Any other URL, a null context or an empty
            // URL comes back unchanged.
            if (!url.contains("push.newsapp.example/push")) {
                return url;
            }
            return convertUrlByEnv(url);
        }
        return url;
    }

    public static String rewriteUrl(String url) {
        return convertUrlByEnv(url);
    }

    public static String convertUrlByEnv(String url) {
        // Tablets and other devices follow different rules, and a URL that fails the check for its
        // branch passes through untouched.
        if (SYLATOApplication.isTabletDevice) {
            if (isValidUrl(url)) {
                // On a dev server, the tablet content host is swapped for the iphone host before
                // the scheme is replaced.
                if (isDevServer() && !TextUtils.isEmpty(url) && url.startsWith("http://c.newsapp.example/")) {
                    url = url.replace("http://c.newsapp.example/", "http://iphone.newsapp.example/");
                }
                if (url.startsWith("http://msg.newsapp.example")) {
                    url = url.replace("http://msg.newsapp.example", "http://sns.newsapp.example");
                }
                url = url.replaceFirst("^((https|http)?://)", AppConstants.httpPrefix);
            }
        } else if (UrlUtils.isTrustedHostUrl(url, true) && !UrlUtils.isStaticResourceUrl(url)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                url = url.replaceFirst("https://", "http://");
            else
                url = url.replaceFirst("^((https|http)?://)", "https://");
        }
        return url;
    }

    public static boolean isDevServer() {
        // True when httpPrefix names either dev host. An empty prefix counts as not dev.
        return !TextUtils.isEmpty(AppConstants.httpPrefix) && (AppConstants.httpPrefix.contains("203.0.113.58") || AppConstants.httpPrefix.contains("dev58.newsapp.example"));
    }

    public static void clearSkinCache(Context context) {
        ThemeSettings themeSettings = new ThemeSettings(context);
        // Clears both forced-skin keys and the saved forced skin first, then starts a new
        // DownloadSkinTask with null and zero arguments.
        themeSettings.setCancelledForcePk("");
        themeSettings.setCurrentForcePk("");
        themeSettings.saveForceCustomSkin((SkinModel) null);
        DownloadSkinTask downloadSkinTask = new DownloadSkinTask(context, null, 0, 0);
        downloadSkinTask.execute();
    }

    public static void showDebugNotification(Context context, int messageType) {
        // Each messageType picks one test. 0 and 1 show a fixed test notification through the two
        // NotificationHelper entry points, 2 adds a downloaded image, and 3 sends four push
        // models. Any other value behaves like 1.
        switch (messageType) {
            case 0:
                NotificationHelper.showNotification(context, 233, "testtesttest", "(测试)汤唯宣布怀孕：等小猴子的到来", "汤唯发布消息，称自己已怀孕：“各位亲朋好友，秦勇和汤汤开春来报喜，我们正在等一只调皮小猴子的到来。”", null, false);
                break;
            case 1:
                NotificationHelper.showNotificationAt(context, 233, "testtesttest", "(测试)汤唯宣布怀孕：等小猴子的到来", "汤唯发布消息，称自己已怀孕：“各位亲朋好友，秦勇和汤汤开春来报喜，我们正在等一只调皮小猴子的到来。”", null, false, System.currentTimeMillis(), false, null);
                break;
            case 2:
                final String url = "http://res2.newsapp.example/201709/59af98301bc8e0480f000000_320.jpg";
                // The notification is posted from the loader callback: with the image on success,
                // and without it on failure or cancellation.
                ImageLoaderHelper.loadImage(url, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        NotificationHelper.showNotificationAt(context, 233, "testtesttest", "(测试)汤唯宣布怀孕：等小猴子的到来", "汤唯发布消息，称自己已怀孕：“各位亲朋好友，秦勇和汤汤开春来报喜，我们正在等一只调皮小猴子的到来。”", (PendingIntent) null, false, System.currentTimeMillis(), false, loadedImage);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        NotificationHelper.showNotificationAt(context, 233, "testtesttest", "(测试)汤唯宣布怀孕：等小猴子的到来", "汤唯发布消息，称自己已怀孕：“各位亲朋好友，秦勇和汤汤开春来报喜，我们正在等一只调皮小猴子的到来。”", (PendingIntent) null, false, System.currentTimeMillis(), false, null);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        NotificationHelper.showNotificationAt(context, 233, "testtesttest", "(测试)汤唯宣布怀孕：等小猴子的到来", "汤唯发布消息，称自己已怀孕：“各位亲朋好友，秦勇和汤汤开春来报喜，我们正在等一只调皮小猴子的到来。”", (PendingIntent) null, false, System.currentTimeMillis(), false, null);
                    }
                }, context);
                break;
            case 3:
                PushDataModel pushDataModel1 = new PushDataModel();
                pushDataModel1.setPushSummaries("这是第1条DEBUG PUSH的内容。");
                pushDataModel1.setType("a");
                pushDataModel1.setPage("1");
                pushDataModel1.setPushTitle("第1条DEBUG PUSH");
                pushDataModel1.setPushPk("5570057a9490cbd71a0000a2");
                pushDataModel1.setBadge("1");
                pushDataModel1.setArticleStaticUrl("http://push.newsapp.example/push/2pY.htm");
                PushDataModel pushDataModel2 = new PushDataModel();
                pushDataModel2.setPushSummaries("这是第2条DEBUG PUSH的内容。");
                pushDataModel2.setType("a");
                pushDataModel2.setPage("1");
                pushDataModel2.setPushTitle("第2条DEBUG PUSH");
                pushDataModel2.setPushPk("5570057a9490cbd71a0000a3");
                pushDataModel2.setBadge("1");
                pushDataModel2.setArticleStaticUrl("http://push.newsapp.example/push/bPa.htm");
                PushDataModel pushDataModel3 = new PushDataModel();
                pushDataModel3.setPushSummaries("这是第3条DEBUG PUSH的内容。");
                pushDataModel3.setType("a");
                pushDataModel3.setPage("1");
                pushDataModel3.setPushTitle("第3条DEBUG PUSH");
                pushDataModel3.setPushPk("5570057a9490cbd71a0000a4");
                pushDataModel3.setBadge("1");
                pushDataModel3.setArticleStaticUrl("http://push.newsapp.example/push/bPb.htm");
                PushDataModel pushDataModel4 = new PushDataModel();
                pushDataModel4.setPushSummaries("这是第4条DEBUG PUSH的内容。");
                pushDataModel4.setType("a");
                pushDataModel4.setPage("1");
                pushDataModel4.setPushTitle("第4条DEBUG PUSH");
                pushDataModel4.setPushPk("5570057a9490cbd71a0000a5");
                pushDataModel4.setBadge("1");
                pushDataModel4.setArticleStaticUrl("http://push.newsapp.example/push/bPc.htm");
                // Held in a final array so the anonymous Runnable can capture all four models.
                final PushDataModel[] pushDataModels = new PushDataModel[]{pushDataModel1, pushDataModel2, pushDataModel3, pushDataModel4};
                // Runs on the thread pool so the one-second pauses between pushes do not block the
                // caller. Each push gets its own id from nextNotificationId.
                ThreadPoolManager.getInstance().postTask(new Runnable() {
                    @Override
                    public void run() {
                        for (PushDataModel pushDataModel : pushDataModels) {
                            PushNotifier.showPush(context, pushDataModel, PushNotifier.nextNotificationId(context));
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                // An interrupt is only printed, and the loop goes on to the next
                                // push.
                                e.printStackTrace();
                            }
                        }
                    }
                });
                break;
            default:
                NotificationHelper.showNotificationAt(context, 233, "testtesttest", "(测试)汤唯宣布怀孕：等小猴子的到来", "汤唯发布消息，称自己已怀孕：“各位亲朋好友，秦勇和汤汤开春来报喜，我们正在等一只调皮小猴子的到来。”", (PendingIntent) null, false, System.currentTimeMillis(), false, (Bitmap) null);
                break;
        }
    }

    public static String getDiscussionTabUrl() {
        // These fixed URLs use the host that isDevServer treats as a dev server, and isValidUrl
        // rejects their prefix. The tablet branch of convertUrlByEnv would therefore leave them
        // unchanged.
        return "http://203.0.113.58/dis.newsapp.example/api/discussion_tab_info.php";
    }

    public static String getSearchUrl() {
        return "http://203.0.113.58/search.newsapp.example/api/";
    }

    public static String getFeedbackUrl() {
        return "http://203.0.113.58/iphone.newsapp.example/app/feedback.php";
    }

    public static String getHelpDocUrl() {
        return "http://203.0.113.58/iphone.newsapp.example/app/report/helpDoc.html";
    }

    public static String getFavoriteUrl() {
        return "http://203.0.113.58/search.newsapp.example/favorite/";
    }
}
