/*
 * Loads a preview picture off the main thread and then hands it, with title, text and link, to
 * ShareUtils for a WeChat chat share, a mini-program share or a timeline share. The constructors
 * fill the fields, doInBackground delegates to loadBitmap, and its result reaches shareBitmap
 * through onPostExecute on the main thread. Both steps read the same fields, and shareBitmap may
 * rewrite shareUrl before sharing. The context is held weakly, so either step stops quietly once
 * it has been collected.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.bumptech.glide.request.RequestOptions;
import com.zalrito.SYLATO_Phone.model.apimodel.ShareInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.utils.UrlUtils;
import com.zalrito.SYLATO_Phone.utils.UserAgentHolder;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareItem;
import com.zalrito.SYLATO_Phone.view.boxview.CreditStatTask;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.featurepro.ShareParams;
import com.zalrito.SYLATO_Phone.view.share.ShareUtils;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 异步加载分享图片并分享到微信
 */
public class ShareImageTask extends BaseAsyncTask<Void, Void, Bitmap> {
    /**
     * Weak so the running task does not keep the caller's context alive; each step re-reads it and
     * gives up when it is gone.
     */
    private WeakReference<Context> contextRef;
    private String shareUrl;
    private String title;
    private String timelineTitle;
    private String content;
    private final ShareItem shareChannel;
    /**
     * Passed on only to the chat and timeline shares, not to the mini-program share.
     */
    private final CreditStatTask.CreditActionType callback;
    private String imageUrl;
    private String sourceTitle;
    private String iconUrl;
    private String miniProgramPath;
    private String miniProgramId;

    /**
     * Fields are filled only when shareInfoModel is non-null; imageUrl and both mini-program
     * fields stay null here, so loadBitmap always picks iconUrl and an isWeChat share always takes
     * the chat branch.
     */
    public ShareImageTask(Context context, ShareItem shareChannel, CreditStatTask.CreditActionType callback, String sourceTitle, ShareInfoModel shareInfoModel) {
        this.contextRef = new WeakReference<>(context);
        this.shareChannel = shareChannel;
        this.callback = callback;
        this.sourceTitle = sourceTitle;
        if (shareInfoModel != null) {
            title = shareInfoModel.getTitle();
            timelineTitle = shareInfoModel.getTimeLineTitle();
            content = shareInfoModel.getContent();
            shareUrl = shareInfoModel.getShareUrl();
            iconUrl = shareInfoModel.getIconUrl();
        }
    }

    /**
     * shareParams is dereferenced at once and must be non-null; getWechatAppId is stored in
     * miniProgramPath, getWechatAppPath in miniProgramId and getWechatAppThumb in imageUrl.
     */
    public ShareImageTask(Context context, ShareItem shareChannel, CreditStatTask.CreditActionType callback, ShareParams shareParams) {
        this.contextRef = new WeakReference<>(context);
        this.shareChannel = shareChannel;
        this.callback = callback;
        this.sourceTitle = shareParams.getTopicPk();
        title = shareParams.getTitle();
        timelineTitle = shareParams.getTimeline();
        content = shareParams.getContent();
        shareUrl = shareParams.getShareUrl();
        iconUrl = shareParams.getIconUrl();
        miniProgramPath = shareParams.getWechatAppId();
        miniProgramId = shareParams.getWechatAppPath();
        imageUrl = shareParams.getWechatAppThumb();
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        return loadBitmap(voids);
    }

    @Override
    protected void onPostExecute(Bitmap loadedBitmap) {
        shareBitmap(loadedBitmap);
    }

    protected Bitmap loadBitmap(Void... voids) {
        Bitmap loadedBitmap = null;
        if (contextRef == null || contextRef.get() == null) {
            return null;
        }
        boolean isForMiniProgram = false;
        String targetUrl = null;
        // A mini-program image is used only when imageUrl is set and the channel is not
        // isWeChatFriends; for example imageUrl set with isWeChatFriends still falls back to
        // iconUrl, and an empty iconUrl then leaves the bitmap null.
        if (TextUtils.isEmpty(imageUrl) || shareChannel == ShareItem.isWeChatFriends) {
            targetUrl = iconUrl;
        } else {
            targetUrl = imageUrl;
            isForMiniProgram = true;
        }
        if (!TextUtils.isEmpty(targetUrl)) {
            // The cached local path is tried first; only when it is empty is the picture fetched
            // online with a "SYLATO/"-prefixed user agent.
            String localImagePath = AppService.getInstance().getPicPath(targetUrl);
            if (localImagePath == null || localImagePath.length() == 0) {
                String userAgent = "SYLATO/" + UserAgentHolder.getUserAgent();
                localImagePath = AppService.getInstance().getPicPath_OL(targetUrl, userAgent);
            }
            if (isForMiniProgram) {
                // Integer.MIN_VALUE is passed for both sizes, and this branch keeps the image as
                // loaded; its compression happens later in shareBitmap.
                loadedBitmap = BitmapUtils.getInstance().loadBitmapWithGlide(contextRef.get(), localImagePath, Integer.MIN_VALUE,
                        Integer.MIN_VALUE, null);
                if (loadedBitmap == null) {
                    // When the picture cannot be loaded, a bundled blank JPEG asset is loaded
                    // instead, center-cropped and encoded at quality 100, so the mini-program
                    // share still has a thumbnail.
                    RequestOptions options = new RequestOptions()
                            .centerCrop()
                            .encodeQuality(100)
                            .encodeFormat(Bitmap.CompressFormat.JPEG);
                    loadedBitmap = BitmapUtils.getInstance().loadBitmapWithGlide(contextRef.get(), "file:///android_asset/share/mini_program_share_blank.jpg",
                            Integer.MIN_VALUE, Integer.MIN_VALUE, options);
                }
            } else {
                // The chat and timeline thumbnail is shrunk through compressToBytes128K and
                // decoded back, and the first bitmap is recycled so only the re-decoded copy is
                // kept.
                loadedBitmap = BitmapUtils.getInstance().loadThumbnail(contextRef.get(), localImagePath);
                if (loadedBitmap != null && !loadedBitmap.isRecycled()) {
                    byte[] imageData = BitmapUtils.getInstance().compressToBytes128K(loadedBitmap);
                    if (imageData != null) {
                        try {
                            // If decoding throws, the exception is swallowed before the recycle
                            // and the first bitmap is returned; if it returns null, the first
                            // bitmap is already recycled and null is returned.
                            Bitmap imageBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(imageData));
                            if (!loadedBitmap.isRecycled()) {
                                loadedBitmap.recycle();
                            }
                            loadedBitmap = imageBitmap;
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }
        return loadedBitmap;
    }

    /**
     * Runs on the main thread with whatever loadBitmap produced, null included, so the share still
     * goes ahead without a picture when loading failed.
     */
    protected void shareBitmap(Bitmap loadedBitmap) {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        AppSettings appSettings = AppSettings.getInstance(context);
        boolean hasLoginUid = appSettings.hasLoginUid();
        AppSettings2 appSettings2 = AppSettings2.getInstance(context);
        boolean wechatShareUid = appSettings2.isWechatShareUidAvailable();
        // The login uid is appended to shareUrl only when a user is logged in and
        // isWechatShareUidAvailable is true; the field itself is overwritten.
        if (hasLoginUid && wechatShareUid) {
            String uid = AppSettings.getInstance(context).getUid();
            HashMap<String, String> map = new HashMap<>();
            map.put("uid", uid);
            shareUrl = UrlUtils.appendCommonParams(context, shareUrl, map);
        }
        switch (shareChannel) {
            case isWeChat: {
                // An empty miniProgramPath selects the plain chat share; otherwise the bitmap is
                // compressed to bytes and sent as a mini-program card, with null bytes when no
                // usable bitmap was loaded.
                if (TextUtils.isEmpty(miniProgramPath)) {
                    ShareUtils.shareToWeixinSession(context, sourceTitle, title, content, shareUrl, loadedBitmap, callback);
                } else {
                    // 微信小程序分享
                    byte[] thumbData = null;
                    if (loadedBitmap != null && !loadedBitmap.isRecycled()) {
                        thumbData = BitmapUtils.getInstance().compressToBytes128K(loadedBitmap);
                    }
                    ShareUtils.shareMiniProgramToWeixin(context, title, content, shareUrl, miniProgramPath, miniProgramId, thumbData);
                }

                break;
            }
            // Timeline shares use timelineTitle instead of title; any other channel shares
            // nothing.
            case isWeChatFriends:
                ShareUtils.shareToWeixinTimeline(context, sourceTitle, timelineTitle, content, shareUrl, loadedBitmap, callback);
                break;
            default:
                break;
        }
    }

}
