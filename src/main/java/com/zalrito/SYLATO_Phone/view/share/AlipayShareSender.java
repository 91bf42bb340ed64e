/*
 * Sends a web page to Alipay through the Alipay share SDK. The constructor creates one API handle
 * from the application context. shareWebPage checks and trims the text, wraps the URL in a
 * web-page message and hands a request to that handle.
 */
package com.zalrito.SYLATO_Phone.view.share;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.share.sdk.openapi.APAPIFactory;
import com.alipay.share.sdk.openapi.APMediaMessage;
import com.alipay.share.sdk.openapi.APWebPageObject;
import com.alipay.share.sdk.openapi.IAPApi;
import com.alipay.share.sdk.openapi.SendMessageToZFB;

/**
 * 通过支付宝分享网页
 */
public class AlipayShareSender {
    //描述长度限制
    final int maxDescriptionLength = 1024;
    //标题长度限制
    final int maxTitleLength = 512;
    //openapi
    private IAPApi api;

    /**
     * Only the application context is passed to the SDK, so the handle is never given the caller's
     * Activity.
     */
    public AlipayShareSender(Context context) {
        api = APAPIFactory.createZFBApi(context.getApplicationContext(), "YOUR_ALIPAY_APP_ID", false);
    }

    /**
     * 调用支付宝接口分享网页
     *
     * @param title  标题
     * @param desc   描述
     * @param picUrl 缩略图url
     * @param webUrl 网页url
     */
    public void shareWebPage(String title, String desc, String picUrl, String webUrl) {
        // Nothing is sent when either the title or the description is null or empty; picUrl and
        // webUrl are not checked.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(desc)) {
            return;
        }
        // Text over a limit is cut, not rejected: a 600-character title keeps its first 512
        // characters.
        if (title.length() > maxTitleLength) {
            title = title.substring(0, maxTitleLength);
        }
        if (desc.length() > maxDescriptionLength) {
            desc = desc.substring(0, maxDescriptionLength);
        }
        APWebPageObject webPageObject = new APWebPageObject();
        webPageObject.webpageUrl = webUrl;
        APMediaMessage mediaMessage = new APMediaMessage();
        mediaMessage.title = title;
        mediaMessage.description = desc;
        mediaMessage.mediaObject = webPageObject;
        mediaMessage.thumbUrl = picUrl;
        SendMessageToZFB.Req req = new SendMessageToZFB.Req();
        req.message = mediaMessage;
        // The transaction id is "webpage" followed by the current time in milliseconds.
        req.transaction = buildTransaction("webpage");
        api.sendReq(req);
    }

    private String buildTransaction(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
