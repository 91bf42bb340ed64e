/*
 * Lets a user share an article or feature page to WeChat, either to a chat session or to the
 * timeline, and records the share afterwards. share() calls shareFromArticle directly, or first
 * runs ThumbnailLoadTask, whose bitmap goes through setThumbnail before shareFromArticle runs on
 * the UI thread. setThumbnail also hands that bitmap to the WeChatShareHelper as its custom
 * thumbnail, so later webpage shares from the helper use it. shareMode picks the route: 0 opens a
 * chooser whose onClick builds the message, 2 posts to the timeline, and any other value sends to
 * a chat. Every route that sends something ends in recordShare, which acts only when an article
 * model was given.
 */
package com.zalrito.SYLATO_Phone.wxapi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.view.boxview.CreditStatTask;

import java.lang.ref.WeakReference;

public class WeChatShareDialog implements DialogInterface.OnClickListener {

    private WeChatShareHelper wxHelper;
    /**
     * Only isFromArticleContent lets shareFromArticle send anything; onClick also reads it to pick
     * the timeline title and description.
     */
    private ShareSource source = ShareSource.isDefault; // 分享来源
    private String title;
    private Context context;
    private String webpageUrl;

    private String description;
    /**
     * Set by setShareKey; only isWeChat produces a non-empty key.
     */
    private ShareChannel target = ShareChannel.isDefault; // 分享目标
    private String shareKey = ""; // 分享标记
    private String title2;
    private String shareDesc;

    private Bitmap thumbnail; // 缩略图
    private String thumbPath;
    private String extra;
    private RecommendItemModel article;
    private static final String TAG = "c";
    /**
     * 0 opens the chooser, 2 shares to the timeline, and any other value shares to a chat, as
     * decided in shareFromArticle.
     */
    private int shareMode = 1;
    private String picId;
    private String shareId;
    private String imagePath;

    /**
     * An empty or null title falls back to the description, so title is still empty when both are.
     * Creating the helper here registers with the WeChat API once per dialog.
     */
    public WeChatShareDialog(Context context, String title, String description, String shareDesc, String webpageUrl, String extra, RecommendItemModel article, int shareMode, ShareSource source) {
        this.wxHelper = new WeChatShareHelper(context);
        this.context = context;
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
        } else {
            this.title = description;
        }
        this.description = description;
        this.shareDesc = shareDesc;
        this.webpageUrl = webpageUrl;
        this.extra = extra;
        this.article = article;
        this.source = source;
        this.shareMode = shareMode;
    }

    /**
     * Example: (isWeChat, "42") gives "wechat_42", which is also written to the helper's static
     * shareImagePath. Any other channel gives an empty string, and that empty string is stored in
     * the same places.
     */
    public String setShareKey(ShareChannel target, String shareKey) {
        this.target = target;
        this.shareKey = this.buildShareKey(target, shareKey);
        if (wxHelper != null) {
            wxHelper.setImagePath(this.shareKey);
        }
        return this.shareKey;
    }

    private String buildShareKey(ShareChannel target, String shareKey) {
        String targetStr = "";
        // 仅微信目标生成带目标前缀的标记
        if (target == ShareChannel.isWeChat) {
            targetStr = target.getValue() + "_" + shareKey;
        }
        return targetStr;
    }

    /**
     * Without an article nothing happens; otherwise the article is parked through
     * WXEntryActivity.setPending and the WeChat-share flag is set in AppSettings2.
     */
    private void recordShare() {
        if (article != null) {
            WXEntryActivity.setPending(article);
            AppSettings2 settings = AppSettings2.getInstance(context);
            settings.setWechatShare(true);
        }
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    /**
     * With no picId, the share starts at once and uses whatever thumbnail is already set.
     * Otherwise the thumbnail is loaded off the UI thread, and shareFromArticle runs when it
     * arrives. The boolean result of shareFromArticle is not used here.
     */
    public void share() {
        if (TextUtils.isEmpty(picId)) {
            shareFromArticle();
        } else {
            ThumbnailLoadTask task = new ThumbnailLoadTask(this, picId,context);
            task.execute();
        }
    }

    /**
     * Returns false and sends nothing unless the source is isFromArticleContent. Java matches case
     * 2 even though default is written before it, so a shareMode of 1 or 5 takes the default chat
     * branch and 2 takes the timeline branch.
     */
    private boolean shareFromArticle() {
        if (source == ShareSource.isFromArticleContent) {
            switch (this.shareMode) {
                case 0:
                    this.showChooser();
                    break;
                default:
                    Bitmap bitmap;
                    // A loaded thumbnail with no URL sends the image file itself; shareImageFile
                    // returns without sending when thumbPath is empty.
                    if (this.thumbnail != null) {
                        if(TextUtils.isEmpty(this.webpageUrl)){
                            this.wxHelper.shareImageFile(this.thumbPath, this.thumbnail, false);
                        }else{
                            this.wxHelper.shareArticle("", title, description, this.webpageUrl, this.thumbnail, CreditStatTask.CreditActionType.isShareArticle);
                        }
                    } else {
                        // Without a thumbnail, the app icon is decoded and used instead. Any
                        // exception here is swallowed, and recordShare below still runs.
                        try {
                            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
                            this.wxHelper.shareArticle("", title, description, this.webpageUrl, bitmap, CreditStatTask.CreditActionType.isShareArticle);
                        } catch (Exception e) {
                        }
                    }
                    this.recordShare();
                    break;
                case 2:
                    String articleTitle = title;
                    // Example: title "News" and description "Rain" give "News：Rain". If either one
                    // is empty, the plain title is used.
                    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(description)) {
                        // 分享到朋友圈时使用“标题：文章摘要”
                        articleTitle = title + ("：") + description;
                    }
                    if (TextUtils.isEmpty(this.webpageUrl) && thumbnail != null) {
                        this.wxHelper.shareImageFile(this.thumbPath, this.thumbnail, true);
                    } else {
                        // A null thumbnail is passed here. The helper substitutes the custom
                        // thumbnail that setThumbnail installed, or else its bundled WeChat icon.
                        this.wxHelper.shareWebpageQuick(shareId, articleTitle, description, this.webpageUrl, null);
                    }
                    this.recordShare();
            }
            return true;
        }
        return false;
    }

    /**
     * Item 0 is the chat option and item 1 is the timeline option, which is shown only when the
     * installed WeChat reports timeline support. This dialog object receives the click, so the
     * item index maps straight to the cases in onClick.
     */
    public void showChooser() {
        String[] shareList;
        if (this.wxHelper.isTimelineSupported()) {
            shareList = new String[]{context.getString(R.string.weixinchooser_item1), context.getString(R.string.weixinchooser_item2)};
        } else {
            shareList = new String[]{context.getString(R.string.weixinchooser_item1)};
        }
        new AlertDialog.Builder(context).setTitle(R.string.weixinchooser_title).setItems(shareList, this).show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // thumb stays null unless imagePath is set, and the helper then falls back to its custom
        // thumbnail or the bundled icon.
        Bitmap thumb = null;
        if (this.imagePath != null) {
            thumb = this.decodeThumbnail(this.imagePath);
        }

        switch (which) {
            case 0: // 好友
                // Both branches send the same article message with no credit type; the source only
                // matters for the timeline option.
                switch (this.source) {
                    case isFromFeature: // 专题
                    case isFromArticleContent: // 文章
                        this.wxHelper.shareArticle(shareId, title, description, webpageUrl, thumb, null);
                        this.recordShare();
                        return;
                    default: // 其他
                        this.wxHelper.shareArticle(shareId, title, description, webpageUrl, thumb, null);
                        this.recordShare();
                        return;
                }
            case 1: // 朋友圈
                switch (this.source) {
                    case isFromFeature: // 专题
                        // Feature pages put their title in the timeline message and leave the
                        // description empty.
                        this.wxHelper.shareWebpageQuick(shareId, title, "", this.webpageUrl, thumb);
                        this.recordShare();
                        return;
                    case isFromArticleContent: // 文章
                    default: // 其他
                        // Article and other sources use shareDesc as the message title rather than
                        // title.
                        this.wxHelper.shareWebpageQuick(shareId, shareDesc, description, this.webpageUrl, thumb);
                        this.recordShare();
                        return;
                }
            // An index beyond the two items sends nothing but still falls through to recordShare.
            default:
                break;
        }
        this.recordShare();
    }

    /**
     * inSampleSize 2 halves each side, so a 600x400 file decodes to 300x200. RGB_565 uses two
     * bytes per pixel and keeps no alpha. decodeFile yields null when the file can't be decoded.
     */
    private Bitmap decodeThumbnail(String thumbPath) {
        Bitmap thumb;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = 2;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        thumb = BitmapFactory.decodeFile(thumbPath, opts);
        return thumb;
    }

    /**
     * Also installs the bitmap as the helper's custom thumbnail, which overrides thumbnails passed
     * to the helper's webpage shares from then on; a null bitmap clears that override.
     */
    private void setThumbnail(String path, Bitmap thumb) {
        this.thumbPath = path;
        this.thumbnail = thumb;
        // 设置分享缩略图
        if (wxHelper != null) {
            this.wxHelper.setCustomThumb(thumb);
        }
    }

    public enum ShareSource {
        isFromFeature,
        isFromArticleContent,
        isDefault
    }

    /**
     * value is the prefix that buildShareKey puts before the key.
     */
    public enum ShareChannel {
        isWeChat("wechat"),
        isDefault("default");

        String value;

        ShareChannel(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    /**
     * Holds the dialog only through a weak reference, so a pending load does not keep the dialog
     * reachable; if the dialog is gone at either step, the task stops and nothing is shared.
     * doInBackground runs loadBitmap on a worker thread, and onPostExecute runs onBitmapLoaded on
     * the UI thread, where shareFromArticle may open a dialog.
     */
    public static class ThumbnailLoadTask extends AsyncTask<Void, Void, Bitmap> {
        private String loadedPicPath;
        private WeakReference<WeChatShareDialog> shareRef;
        private String picId;
        private Context context;

        @Override
        protected Bitmap doInBackground(Void... voids) {
            return this.loadBitmap(voids);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            this.onBitmapLoaded(bitmap);
        }

        ThumbnailLoadTask(WeChatShareDialog dialog, String picId, @NonNull Context context) {
            this.shareRef = new WeakReference<WeChatShareDialog>(dialog);
            this.picId = picId;
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Looks the path up with getPicPath and, when that gives null or empty, with
         * getPicPath_OL. The resolved path is kept in loadedPicPath so that onBitmapLoaded can
         * store it alongside the bitmap.
         */
        protected Bitmap loadBitmap(Void... voids) {
            if (this.shareRef == null || this.shareRef.get() == null) {
                return null;
            }
            if (!TextUtils.isEmpty(this.picId)) {
                String thumbPicPath = AppService.getInstance().getPicPath(picId);
                if (thumbPicPath == null || thumbPicPath.length() == 0) {
                    thumbPicPath = AppService.getInstance().getPicPath_OL(picId);
                }
                loadedPicPath = thumbPicPath;
                return BitmapUtils.getInstance().loadThumbnail(context,loadedPicPath);
            }
            return null;
        }

        /**
         * A null bitmap still reaches setThumbnail, so shareFromArticle then takes its
         * no-thumbnail branches.
         */
        protected void onBitmapLoaded(Bitmap bitmap) {
            if (this.shareRef == null || this.shareRef.get() == null) {
                return;
            }
            WeChatShareDialog shareDialog = shareRef.get();
            shareDialog.setThumbnail(this.loadedPicPath, bitmap);
            shareDialog.shareFromArticle();
        }
    }
}
