package com.zalrito.SYLATO_Phone.manager.sso;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import com.tencent.tauth.Tencent;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.FinishEvent;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.view.boxview.CreditStatTask.CreditActionType;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * Third-party sign-in and sharing: QQ through the QQ Connect SDK (its answers go to QqSsoHelper),
 * Weibo through the Weibo client, WeChat through the SSO loading page (WxSsoHelper). The context
 * must be an Activity.
 */
public class SsoManager2 {
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    public boolean isWeiboInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Weibo sign-in goes through the Weibo client; without it the user is told to install it. The
     * Weibo SDK here offers sharing only (WeiboSsoHelper), so no authorization starts, and the
     * share screen waiting for its result (ShareActivity, on FinishEvent) closes.
     */
    public void loginWithWeibo(Context context, int requestCode, String type, String forTarget, boolean isAddMode) {
        if (!isWeiboInstalled(context)) {
            DialogUtils.showToast(context.getString(R.string.weibo_apk_install_tip), Gravity.BOTTOM, context);
        }
        EventBus.getDefault().post(new FinishEvent());
    }

    public void loginQqConnect(Context context, int requestCode, String type, String forTarget, boolean isAddMode) {
        loginQqZone(context, requestCode);
    }

    public void loginQqZone(Context context, int requestCode) {
        Tencent.createInstance(QQ_APP_ID, context).login((Activity) context, "all", QqSsoHelper.getInstance());
    }

    /**
     * Finishes a WeChat sign-in: the code and state WeChat answered go to the SSO loading page.
     */
    public void startSsoRequest(Context context, int requestCode, String type, String forTarget, boolean isAddMode, String code, String state) {
        new WxSsoHelper(context).start(requestCode, type, forTarget, code, state);
    }

    public void shareArticleToQq(Context context, String title, String content, String shareUrl, String coverUrl, String pk, CreditActionType actionType) {
        Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("summary", content);
        params.putString("targetUrl", shareUrl);
        params.putString("imageUrl", coverUrl);
        Tencent.createInstance(QQ_APP_ID, context).shareToQQ((Activity) context, params, QqSsoHelper.getInstance());
    }

    /**
     * A picture alone, from a local file.
     */
    public void shareImageToQq(Context context, String imagePath) {
        Bundle params = new Bundle();
        params.putString("imageLocalUrl", imagePath);
        Tencent.createInstance(QQ_APP_ID, context).shareToQQ((Activity) context, params, QqSsoHelper.getInstance());
    }

    public void shareImagesToQzone(Context context, ArrayList<String> pictureUrls, String pk) {
        shareArticleToQzone(context, null, null, null, pictureUrls, pk, CreditActionType.isShareArticle);
    }

    public void shareArticleToQzone(Context context, String title, String content, String shareUrl, ArrayList<String> pictureUrls, String pk, CreditActionType actionType) {
        Bundle params = new Bundle();
        if (!TextUtils.isEmpty(title)) {
            params.putString("title", title);
        }
        params.putString("summary", content);
        params.putString("targetUrl", shareUrl);
        params.putStringArrayList("imageUrl", pictureUrls);
        Tencent.createInstance(QQ_APP_ID, context).publishToQzone((Activity) context, params, QqSsoHelper.getInstance());
    }
}
