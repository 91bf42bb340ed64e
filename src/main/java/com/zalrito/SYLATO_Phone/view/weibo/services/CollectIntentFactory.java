/*
 * Builds explicit Intents that start the weibo sending services, with one builder method per
 * service. Each method copies its arguments into string or boolean extras under fixed keys. All of
 * them go through serviceIntent, so the target is named by class and not by action. The collect
 * builder is static and passes a whole CollectModelUtil instead of separate extras.
 */
package com.zalrito.SYLATO_Phone.view.weibo.services;

import android.content.Intent;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.weibo.model.CollectModelUtil;

/**
 * 微博发送类服务的启动 Intent，附带各服务在 onStartCommand 里读取的参数；通知栏点击重试时也用它重建同样的 Intent。
 */
public class CollectIntentFactory {

    /**
     * The package name is the Java package of the generated R class, and the service is named by
     * its full class name, so no intent filter is involved.
     */
    private static Intent serviceIntent(Class<?> service) {
        Intent intent = new Intent();
        intent.setClassName(R.class.getPackage().getName(), service.getName());
        return intent;
    }

    /**
     * The extra keys are exact strings that must match what the comment service reads. comment_id
     * uses an underscore while the other keys do not. A null commentId is stored as a null extra,
     * and CommentTask leaves out comment_id when that argument is null.
     */
    public Intent createCommentIntent(String replyUrl, String pk, String commentId, String message, boolean isChecked) {
        Intent intent = serviceIntent(CommentWeiboService.class);
        intent.putExtra("replyUrl", replyUrl);
        intent.putExtra("pk", pk);
        intent.putExtra("comment_id", commentId);
        intent.putExtra("message", message);
        intent.putExtra("isChecked", isChecked);
        return intent;
    }

    public Intent createPrivateMessageIntent(String postUrl, String pk, String snsPk, String name, String message) {
        Intent intent = serviceIntent(PrivateMessageService.class);
        intent.putExtra("postUrl", postUrl);
        intent.putExtra("pk", pk);
        intent.putExtra("snsPk", snsPk);
        intent.putExtra("name", name);
        intent.putExtra("message", message);
        return intent;
    }

    public Intent createWeiboIntent(String content, String pictureUrl, String postUrl, String snsPk) {
        Intent intent = serviceIntent(NewWeiBoSendService.class);
        intent.putExtra("content", content);
        intent.putExtra("pictureUrl", pictureUrl);
        intent.putExtra("postUrl", postUrl);
        intent.putExtra("snsPk", snsPk);
        return intent;
    }

    /**
     * isPicFromWeb is the flag that SendPictureTask.setPicFromWeb takes. share_content and
     * media_pk are snake_case, unlike the other keys, so renaming any key means changing its
     * reader too.
     */
    public Intent createPictureIntent(String shareUrl, String webUrl, String content, String contentTitle, boolean isPicFromWeb,
                                      String shareContent, String articlePk, String mediaPk, String snsPk) {
        Intent intent = serviceIntent(SendPictureService.class);
        intent.putExtra("shareUrl", shareUrl);
        intent.putExtra("webUrl", webUrl);
        intent.putExtra("content", content);
        intent.putExtra("contentTitle", contentTitle);
        intent.putExtra("isPicFromWeb", isPicFromWeb);
        intent.putExtra("share_content", shareContent);
        intent.putExtra("articlePk", articlePk);
        intent.putExtra("media_pk", mediaPk);
        intent.putExtra("snsPk", snsPk);
        return intent;
    }

    /**
     * The picSelected flag travels under the key PIC_ISSELECT. TransmissionTask uploads picPath
     * only when that flag is set.
     */
    public Intent createTransmissionIntent(String shareUrl, String articlePk, String contentTitle, String webUrl, String picPath,
                                           String content, boolean picSelected, String shareContent, String snsPk) {
        Intent intent = serviceIntent(TransmissionWeiboService.class);
        intent.putExtra("shareUrl", shareUrl);
        intent.putExtra("articlePk", articlePk);
        intent.putExtra("contentTitle", contentTitle);
        intent.putExtra("webUrl", webUrl);
        intent.putExtra("picPath", picPath);
        intent.putExtra("content", content);
        intent.putExtra("PIC_ISSELECT", picSelected);
        intent.putExtra("share_content", shareContent);
        intent.putExtra("snsPk", snsPk);
        return intent;
    }

    /**
     * Static, unlike the other builders. The whole CollectModelUtil goes into one Serializable
     * extra, so the service receives the account, addresses, title and type together.
     */
    public static Intent createIntent(CollectModelUtil collectModelUtil) {
        Intent intent = serviceIntent(WeiboCollectService.class);
        intent.putExtra("collectModelUtil", collectModelUtil);
        return intent;
    }
}
