/*
 * Wraps the WeChat OpenSDK: the constructor creates and registers an IWXAPI, and the share methods
 * build a media object, wrap it in a WXMediaMessage with a thumbnail, and place that in a
 * SendMessageToWX.Req. That request gets a transaction id and a scene (chat session or timeline)
 * and is handed to sendReq. The two webpage paths also write the share id, event name and credit
 * type into static fields, which every instance shares. An instance's custom thumbnail takes
 * precedence over the bitmap passed to those two webpage paths. handleIntent forwards intents that
 * WeChat sends back to a handler, and sendAuthRequest starts a login authorization through the
 * same api.
 */
package com.zalrito.SYLATO_Phone.wxapi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.view.boxview.CreditStatTask;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class WeChatShareHelper {
    /**
     * Character limits applied only by shareWebpageToTimeline; the constructor sets them to 1024
     * for the description and 512 for the title.
     */
    private final int maxDescriptionLength;
    final int maxThumbBytes = 32768;
    private final int maxTitleLength;
    final int thumbHeight;// 缩略图高度
    final int thumbWidth;// 缩略图宽度
    IWXAPI api;
    /**
     * These are static, so they hold the last values written by any instance; shareId and
     * shareEvent change only when a non-empty share id is passed.
     */
    public static String shareEvent;
    public static String shareId;
    public static String shareExtra;
    public static String shareImagePath;
    /** The image path of the last share WeChat confirmed; WxJsCallBackInvoker answers the page that asked for it. */
    public static String shareSource;

    /**
     * Overwritten on every webpage share, with null when the share comes through
     * shareWebpageQuick.
     */
    public static CreditStatTask.CreditActionType shareCallbackType; // 用于积分任务功能的参数

    /**
     * Set through setCustomThumb and used in place of the caller's bitmap by shareWebpageToFriend
     * and shareWebpageToTimeline. The image, emoji and plain webpage shares ignore it.
     */
    private Bitmap customThumb;

    /**
     * context must be assigned before registerApi, which passes it to WXAPIFactory.
     */
    public WeChatShareHelper(Context context) {
        thumbWidth = 150;
        thumbHeight = 150;
        maxDescriptionLength = 1024;
        maxTitleLength = 512;
        customThumb = null;
        this.context = context;
        registerApi();
    }

    /**
     * Writes a static field, so the latest path set by any instance wins.
     */
    void setImagePath(String url) {
        WeChatShareHelper.shareImagePath = url;
    }

    /**
     * Passes an intent that WeChat delivered back to the app to the SDK, which calls the handler
     * with the request or response the intent carries.
     */
    public void handleIntent(Intent intent, IWXAPIEventHandler iWXAPIEventHandler) {
        this.api.handleIntent(intent, iWXAPIEventHandler);
    }

    /**
     * Example: the prefix "img" gives "img" followed by the current milliseconds, such as
     * "img1712", while an empty or null prefix gives the bare number. Two requests made in the
     * same millisecond get equal ids.
     */
    private String createTransaction(String prefix) {
        if (TextUtils.isEmpty(prefix)) {
            return String.valueOf(System.currentTimeMillis());
        }
        return prefix + System.currentTimeMillis();
    }

    private Context context;

    /**
     * The third argument of createWXAPI turns on the SDK's signature check; registerApp then
     * registers the same app id.
     */
    private void registerApi() {
        this.api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        this.api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Sends the file at path as an image, and an empty path sends nothing. A null or recycled
     * thumbnail is replaced by the bundled WeChat icon. The scene is the chat session unless
     * shareToTimeline is true.
     */
    public void shareImageFile(String path, Bitmap thumbnail, boolean shareToTimeline) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        WXImageObject imageObject = new WXImageObject();
        imageObject.imagePath = path;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        if (null == thumbnail || thumbnail.isRecycled()) {
            msg.setThumbImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_wechat));
        } else {
            msg.setThumbImage(thumbnail);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = this.createTransaction("img");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        if (shareToTimeline) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        this.api.sendReq(req);
    }

    /**
     * Unlike shareImageFile, the large bitmap itself goes into the message, and the thumbnail is
     * checked only for null, not for being recycled.
     */
    public void shareBitmapImage(Bitmap large, Bitmap thumb, boolean shareToTimeline) {
        if (large == null) {
            return;
        }
        WXImageObject imageObject = new WXImageObject(large);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        if (thumb != null) {
            msg.setThumbImage(thumb);
        } else {
            msg.setThumbImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_wechat));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = this.createTransaction("img");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        if (shareToTimeline) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        this.api.sendReq(req);
    }

    /**
     * An empty path sends nothing; otherwise the emoji file path goes into a WXEmojiObject, and
     * the message gets a fixed title from resources.
     */
    public void shareEmoji(String imagePath, Bitmap thumb) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        WXEmojiObject imageObject = new WXEmojiObject();
        WXMediaMessage msg = new WXMediaMessage(imageObject);
        imageObject.emojiPath = imagePath;
        msg.title = context.getString(R.string.wechat_share_title_text);
        msg.mediaObject = imageObject;
        if (thumb != null) {
            msg.setThumbImage(thumb);
        } else {
            Bitmap thumbBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_wechat);
            msg.setThumbImage(thumbBmp);
            // The fallback icon is recycled right after setThumbImage has turned it into the
            // message's thumbnail bytes.
            thumbBmp.recycle();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = this.createTransaction("emotion");
        req.message = msg;
        // Scene 0 is the chat session, the same value as WXSceneSession.
        req.scene = 0;
        this.api.sendReq(req);
    }

    /**
     * Always posts to the timeline with the resource title and no description; an empty uri sends
     * nothing.
     */
    public void shareWebpage(String uri, Bitmap thumb) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = uri;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = context.getString(R.string.wechat_share_title_text);
        if (thumb != null) {
            message.setThumbImage(thumb);
        } else {
            Bitmap thumbBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_wechat);
            message.setThumbImage(thumbBmp);
            thumbBmp.recycle();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = this.createTransaction("webpage");
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        this.api.sendReq(req);
    }

    /**
     * Sends to a chat session through shareArticleTo.
     */
    public void shareArticle(String articleShareId, String title, String description, String uri, Bitmap thumb, CreditStatTask.CreditActionType creditType) {
        this.shareArticleTo(articleShareId, title, description, uri, thumb, creditType, false);
    }

    /**
     * Example: a null article gives false, an article with no special info gives true, and one
     * whose special info has a non-empty open type gives false.
     */
    public static boolean isPlainArticle(ArticleModel article) {
        if (article == null) {
            return false;
        }
        SpecialInfoModel infoModel = article.getSpecial_info();
        if (infoModel == null) {
            return true;
        }
        return TextUtils.isEmpty(infoModel.getOpen_type());
    }

    /**
     * Goes to shareWebpageToFriend, so the request targets the chat session whatever
     * isShareToTimeline holds.
     */
    public void shareArticleTo(String articleShareId, String title, String description, String uri, Bitmap thumb, CreditStatTask.CreditActionType creditType, boolean isShareToTimeline) {
        this.shareWebpageToFriend(articleShareId, title, description, uri, thumb, creditType);
    }

    /**
     * The custom thumbnail wins over bitmap, and when neither is set the WeChat icon is used.
     * Title and description pass through TextTruncator and are left unset when the result is
     * empty.
     */
    private void shareWebpageToFriend(String articleShareId, String title, String description, String uri, Bitmap bitmap, CreditStatTask.CreditActionType creditType) {
        WXWebpageObject wxWebpageObject = new WXWebpageObject();
        wxWebpageObject.webpageUrl = uri;
        WXMediaMessage wXMediaMessage = new WXMediaMessage();
        wXMediaMessage.mediaObject = wxWebpageObject;
        if (customThumb != null) { // 如果指定了缩略图，使用它。
            bitmap = customThumb;
        }
        if (bitmap != null) {
            wXMediaMessage.setThumbImage(bitmap);
        } else {
            wXMediaMessage.setThumbImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_wechat));
        }

        String trimedTitle = TextTruncator.truncateShort(title);
        if (!TextUtils.isEmpty(trimedTitle)) {
            wXMediaMessage.title = trimedTitle;
        }
        String trimedDescription = TextTruncator.truncateLong(description);
        if (!TextUtils.isEmpty(trimedDescription)) {
            wXMediaMessage.description = trimedDescription;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();

        // Without an id, the previous share id and event stay as they were, while the credit type
        // is always overwritten, even with null.
        if (!TextUtils.isEmpty(articleShareId)) {
            WeChatShareHelper.shareId = articleShareId;
            WeChatShareHelper.shareEvent = "share_to_a_friend";
        }
        WeChatShareHelper.shareCallbackType = creditType;

        // A plain millisecond transaction, without the prefix that createTransaction would add.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.scene = SendMessageToWX.Req.WXSceneSession;
        req.message = wXMediaMessage;
        this.api.sendReq(req);
    }

    public void shareWebpageQuick(String articleShareId, String title, String description, String uri, Bitmap thumb) {
        this.shareWebpageToTimeline(articleShareId, title, description, uri, thumb, null);
    }

    /**
     * Follows the same steps as the friend path, but uses the timeline scene and the
     * share_to_all_friend event, and truncates with this class's own length limits.
     */
    public void shareWebpageToTimeline(String articleShareId, String title, String description, String uri, Bitmap thumb, CreditStatTask.CreditActionType creditType) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = uri;
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = webpage;
        if (customThumb != null) { // 如果指定了缩略图，使用它。
            thumb = customThumb;
        }
        if (thumb != null) {
            message.setThumbImage(thumb);
        } else {
            Bitmap thumbBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_wechat);
            message.setThumbImage(thumbBmp);
        }
        // Example: a 1500-character description keeps its first 1024 characters, and a
        // 600-character title keeps its first 512. A null value leaves the field unset, while an
        // empty string is set as it is.
        if (description != null) {
            int descriptionLength = description.length();
            if (descriptionLength <= maxDescriptionLength) {
                message.description = description;
            } else {
                message.description = description.substring(0, maxDescriptionLength);
            }
        }
        if (title != null) {
            int titleLength = title.length();
            if (titleLength <= maxTitleLength) {
                message.title = title;
            } else {
                message.title = title.substring(0, maxTitleLength);
            }
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        if (!TextUtils.isEmpty(articleShareId)) {
            WeChatShareHelper.shareId = articleShareId;
            WeChatShareHelper.shareEvent = "share_to_all_friend";
        }
        WeChatShareHelper.shareCallbackType = creditType;

        req.transaction = String.valueOf(System.currentTimeMillis());
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        req.message = message;
        this.api.sendReq(req);
    }

    public boolean isWeChatInstalled() {
        return this.api.isWXAppInstalled();
    }

    public boolean isTimelineSupported() {
        // getWXAppSupportAPI reports the API level of the installed WeChat, which is compared
        // against the threshold below.
        int wxSdkVersion = api.getWXAppSupportAPI();
        // 支持分享到朋友圈的最低微信 API 版本
        return wxSdkVersion >= 553779201;
    }

    /**
     * The same text fills both the text object and the message description. This method sends to a
     * chat session, and shareTextToTimeline differs only in its scene.
     */
    public void shareText(String text) {
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = textObject;
        message.description = text;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.scene = SendMessageToWX.Req.WXSceneSession;
        req.message = message;
        this.api.sendReq(req);
    }

    public void shareTextToTimeline(String text) {
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = textObject;
        message.description = text;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        req.message = message;
        this.api.sendReq(req);
    }

    /**
     * Asks WeChat for login authorization with the user-info scope. The state string is returned
     * with the response so the reply can be matched to this request.
     */
    public void sendAuthRequest() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "sylato_sso_oauth";
        this.api.sendReq(req);
    }

    /**
     * Without image data, the app icon (not the WeChat icon used elsewhere) is compressed to a
     * full-quality JPEG and used as the cover bytes. The description goes through
     * TextTruncator.truncateLong, but the title does not.
     */
    public void shareMiniProgram(String title, String description, String webpageUrl, String userName, String path, byte[] imageData) {
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = webpageUrl; // 兼容低版本的网页链接
        miniProgramObj.userName = userName;// 小程序的原始ID
        miniProgramObj.path = path;            // 小程序的分享页路径
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;                   // 小程序消息title
        msg.description = TextTruncator.truncateLong(description); // 小程序消息desc
        if (imageData == null || imageData.length <= 0) {
            Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            defaultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            imageData = outputStream.toByteArray();
        }
        msg.thumbData = imageData;// 小程序消息封面图片

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction("miniProgram");// transaction字段用于区分不同类型的请求
        req.scene = 0;//发送到微信好友对话界面
        req.message = msg;//对应的SDK中WXMediaMessage的对象
        this.api.sendReq(req);//向微信终端发出请求
    }

    /**
     * Stays in effect for later webpage shares from this instance until it is replaced; passing
     * null restores use of the caller's thumbnail.
     */
    public void setCustomThumb(Bitmap customThumb) {
        this.customThumb = customThumb;
    }
}
