/*
 * Builds and starts Intents for the app's store listing, in-app browser pages and a help page.
 * Each browser path sets the same "url", "isSpecialAnim" and "isMoreSetting" extras. When login is
 * required and no uid is stored, openUrl sends the user to SnsLoginActivity instead, carrying the
 * target address.
 */
package com.zalrito.SYLATO_Phone.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginActivity;

import java.util.HashMap;
import java.util.List;

public class NavigationUtils {
    /**
     * 创建打开应用市场Intent
     */
    private static Intent createMarketIntent(Context context) {
        // The market: scheme with this package's name asks whichever store handles the Intent to
        // open this app's listing.
        String uriString = "market://details?id=" + context.getPackageName();
        Uri uri = Uri.parse(uriString);
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /**
     * 检测是否无可用应用市场
     *
     * @param context           任意类型的Context
     * @param marketLaunchIntent 应用市场打开自己APP的Intent
     */
    private static boolean isMarketUnavailable(Context context, Intent marketLaunchIntent) {
        PackageManager packageManager = context.getPackageManager();
        // True when no activity resolves the Intent, so starting it would have nothing to open.
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(marketLaunchIntent, 32);
        return (resolveInfoList == null || resolveInfoList.size() <= 0);
    }

    /**
     * 打开应用市场
     */
    public static void openAppMarket(Context context) {
        if (context == null) {
            return;
        }

        Intent marketIntent = createMarketIntent(context);
        // Checking first shows a toast instead of starting an Intent that nothing can handle.
        if (isMarketUnavailable(context, marketIntent)) {
            DialogUtils.showToastResId(R.string.no_install_market, Gravity.BOTTOM, context);
        } else {
            context.startActivity(marketIntent);
        }
    }

    /**
     * 在内置浏览器中打开文章页
     *
     * @param context
     * @param pk    请求参数pk
     * @param appId 请求参数app_id
     */
    public static void openSpecialAppPage(Context context, String pk, String appId) {
        // An empty pk opens nothing; otherwise the default request parameters plus pk and app_id
        // are appended to the fixed article address.
        if (TextUtils.isEmpty(pk)) {
            return;
        }

        String detailUrl = "https://api.newsapp.example/admin/article.php";
        HashMap<String, String> nowParams = ApiParamsUtils.getDefaultParams(context);
        nowParams.put("pk", pk);
        nowParams.put("app_id", appId);
        detailUrl = UrlParamUtils.appendParams(detailUrl, nowParams);
        Intent intent = new Intent(context, WebBrowserBaseActivity.class);
        intent.putExtra("url", detailUrl);
        intent.putExtra("isSpecialAnim", true);
        intent.putExtra("isMoreSetting", false);
        context.startActivity(intent);
    }

    /**
     * 创建网页帮助页Intent
     */
    public static Intent createHelpIntent(Context context) {
        // Only builds the Intent; the caller starts it. Tablets take the address from UrlHelper
        // and other devices use a fixed one.
        Intent helpIntent = new Intent(context, WebBrowserBaseActivity.class);
        if (SYLATOApplication.isTabletDevice) {
            helpIntent.putExtra("url", UrlHelper.getHelpDocUrl());
        } else {
            String helpDocUrl = "https://api.newsapp.example/app/report/helpDoc.html";
            helpIntent.putExtra("url", helpDocUrl);
        }
        helpIntent.putExtra("isSpecialAnim", true);
        helpIntent.putExtra("isMoreSetting", false);
        return helpIntent;
    }

    /**
     * 打开网页
     *
     * @param ctx          任意类型的Context
     * @param params       链接参数
     * @param urlBase      链接基础地址
     * @param isNeedReLogin 未登录时是否先进入登录页
     */
    public static void openUrl(Context ctx, HashMap<String, String> params, String urlBase, boolean isNeedReLogin) {
        // A null context or params, or an empty base address, opens nothing.
        if (ctx == null) return;
        if (params == null) return;
        if (TextUtils.isEmpty(urlBase)) return;

        if (isNeedReLogin && !AppSettings.getInstance(ctx).hasLoginUid()) {
            Intent intent = new Intent(ctx, SnsLoginActivity.class);
            // In debuggable builds the base address goes through UrlHelper.rewriteUrl before
            // params are appended, on both paths.
            if (SystemUtils2.isDebuggable(ctx)) {
                urlBase = UrlHelper.rewriteUrl(urlBase);
            }
            intent.putExtra("requestSource", 11);
            intent.putExtra("url", UrlParamUtils.appendParams(urlBase, params));
            intent.putExtra("isSpecialAnim", true);
            intent.putExtra("isMoreSetting", false);
            // Starting an activity from a non-Activity Context needs FLAG_ACTIVITY_NEW_TASK, and
            // the push-left transition can only be applied to an Activity, so the two cases split
            // here and again in the browser path.
            if (ctx instanceof Activity) {
                ctx.startActivity(intent);
                ActivityTransitions.applyPushLeftIn((Activity) ctx);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                ctx.startActivity(intent);
            }
        } else {
            Intent intent = new Intent(ctx, WebBrowserBaseActivity.class);
            if (SystemUtils2.isDebuggable(ctx)) {
                urlBase = UrlHelper.rewriteUrl(urlBase);
            }
            intent.putExtra("url", UrlParamUtils.appendParams(urlBase, params));
            intent.putExtra("isSpecialAnim", true);
            intent.putExtra("isMoreSetting", false);
            if (!(ctx instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            }
            ctx.startActivity(intent);
            if (ctx instanceof Activity) {
                ActivityTransitions.applyPushLeftIn((Activity) ctx);
            }
        }
    }
}
