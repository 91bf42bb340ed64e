/*
 * Shares text and an optional image to Weibo through the Weibo SDK's WbShareHandler. When the
 * launching intent carries OpenFromInnerKey, onCreate starts PostWeiboTask. Its runShareTask reads
 * the extras through TransmissionWeiboBuilder, builds shareText for the share mode, loads
 * shareBitmap and hands a WeiboMultiMessage to the handler. The SDK's answer returns through
 * onNewIntent or onActivityResult into doResultIntent, which calls one of the WbShareCallback
 * methods; success and failure show a toast, and all three finish the activity. The task and
 * onDestroy share the destroyed and shareTaskDone flags under the activity's monitor to decide
 * which of them recycles the bitmap.
 */
package com.zalrito.SYLATO_Phone.view.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.WorkerThread;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ArticleProEvent;
import com.zalrito.SYLATO_Phone.manager.sso.WeiboSsoHelper;
import com.zalrito.SYLATO_Phone.manager.stat.BoxTaskLauncher;
import com.zalrito.SYLATO_Phone.manager.stat.ReadStatReporter;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.FileUtils;
import com.zalrito.SYLATO_Phone.utils.StringUtils;
import com.zalrito.SYLATO_Phone.utils.theme.TextLengthCounter;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.CacheCleanIntentTask;
import com.zalrito.SYLATO_Phone.view.boxview.CreditStatTask;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdBitmapUtils;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.SYLATO_Phone.view.share.builder.TransmissionWeiboBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 微博分享 activity
 */
public class PostWeiboActivity extends BaseActivity implements WbShareCallback {
    private final String tag = "PostWeiboActivity";

    private boolean isTransmission;
    private boolean isCopy;
    private boolean isKindle;
    private boolean isCollect;
    private boolean hasPicture;
    private boolean isSharePost;
    private boolean isShareArticle;
    /**
     * Starts from the extras and is cleared whenever no image ends up attached; its final value is
     * reported as the capture parameter after a successful share.
     */
    private boolean captureFlag;
    private boolean isLocal;
    private String picPath;
    private String url;
    private String title;
    private String summary;
    private String sourceId;
    private String sourceName;
    private String statsTag = null;
    private String socialPk = null;
    private String pk = null;
    private String discussionId = null;
    private Bitmap shareBitmap;
    private TextLengthCounter textCounter;
    private RecommendItemModel recommendItem;
    private String shareText;
    /**
     * Both flags are read and written only inside blocks synchronized on the activity, so
     * whichever of the share task and onDestroy runs its block second recycles shareBitmap.
     */
    private boolean destroyed;
    private boolean shareTaskDone;

    /**
     * Post length limit passed to TextLengthCounter; the remaining count it returns is doubled
     * into a byte budget when text has to be cut.
     */
    private final int maxTextLength = 140;
    /**
     * Encoded bitmap data above this many bytes is dropped in favour of sending a file path.
     */
    private final int maxImageBytes = 520000;
    private final int maxPathLength = 512;
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, the largest image file accepted when sharing by path.
     */
    private final long maxFileSize = 10 * 1024 * 1024;

    private WbShareHandler shareHandler;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        WeiboSsoHelper.initSdk(this);

        // 创建微博分享接口实例
        shareHandler = new WbShareHandler(this);
        shareHandler.registerApp();

        // Only an inner launch starts a share here. Otherwise the activity only handles result
        // intents delivered to onNewIntent or onActivityResult.
        if (isOpenFromInner()) {
            new PostWeiboTask(this).execute(new Void[0]);
            this.getWindow().getDecorView().setBackgroundColor(Color.WHITE);
            this.setStatusBarColor(this.getResources().getColor(R.color.transparent));
        }
    }

    private boolean isOpenFromInner() {
        Intent intent = this.getIntent();
        // A missing intent, missing extras or an absent flag all count as not inner.
        if (intent == null) {
            return false;
        }
        Bundle extras = this.getIntent().getExtras();
        return extras != null && extras.getBoolean("OpenFromInnerKey", false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (shareHandler != null) {
            // doResultIntent turns the SDK's result intent into a call to one of this activity's
            // WbShareCallback methods.
            shareHandler.doResultIntent(intent, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareHandler != null) {
            shareHandler.doResultIntent(data, this);
        }
    }

    private void shareToWeibo() {
        // Text is attached only when shareText is non-empty. If no bitmap was loaded but picPath
        // is set, no image is attached and captureFlag is cleared. Every other case goes to
        // buildImageObject, and a null result from it leaves the message without an image.
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (!TextUtils.isEmpty(shareText)) {
            weiboMessage.textObject = buildTextObject();
        }
        if (shareBitmap == null && !TextUtils.isEmpty(this.picPath)) {
            captureFlag = false;
        } else {
            weiboMessage.imageObject = buildImageObject();
        }
        shareHandler.shareMessage(weiboMessage, false);
    }

    private TextObject buildTextObject() {
        TextObject mTextObject = new TextObject();
        mTextObject.text = shareText;
        return mTextObject;
    }

    /**
     * Prefers in-memory data from shareBitmap. If that data is missing, empty or larger than
     * maxImageBytes, it clears imageData and falls back to a file path. The path is picPath as
     * given, or picPath under the storage directory when the first lookup reports size 0. A path
     * longer than maxPathLength, or a file size outside 1..maxFileSize, returns null and clears
     * captureFlag. Example: a bitmap encoding to 600,000 bytes exceeds 520,000, so a 2 MB file at
     * picPath is sent by path instead.
     */
    private ImageObject buildImageObject() {
        ImageObject imageObject = new ImageObject();
        //bitmap 大小
        int bitmapSize = 0;
        if (shareBitmap != null) {
            imageObject.setImageObject(shareBitmap);
            if (imageObject.imageData != null) {
                bitmapSize = imageObject.imageData.length;
            }
        }
        //是否只使用本地路径
        boolean mOnlyLocal = bitmapSize > maxImageBytes || bitmapSize <= 0;
        if (mOnlyLocal) {
            imageObject.imageData = null;
        }
        if (mOnlyLocal) {
            String imagePath = picPath;
            long imageSize = FileUtils.getFileSize(picPath);
            if (imageSize == 0) {
                imagePath = CacheCleanIntentTask.getStorageDir(this) + picPath;
                imageSize = FileUtils.getFileSize(imagePath);
            }
            if (imagePath.length() > maxPathLength) {
                captureFlag = false;
                return null;
            }
            if (imageSize > maxFileSize || imageSize <= 0) {
                captureFlag = false;
                return null;
            }
            imageObject.imagePath = imagePath;
        }

        return imageObject;
    }

    /**
     * 加载分享内容数据
     */
    private void loadShareData(Intent intent) {
        // Without extras the activity finishes and nothing is parsed. Otherwise every mode flag
        // and text field is copied from the parsed extras before prepareShareContent uses them.
        // statsTag takes the share URL and is later used as the stat target.
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                finish();
                return;
            }

            TransmissionWeiboBuilder mParams = new TransmissionWeiboBuilder();
            mParams.parse(extras);

            //设置数据
            isTransmission = mParams.isTransmission();
            isCollect = mParams.isCollect();
            isKindle = mParams.isKindle();
            isCopy = mParams.isCopy();
            hasPicture = mParams.hasPicture();
            isSharePost = mParams.isSharePost();
            isShareArticle = mParams.isShareArticle();
            this.captureFlag = mParams.getCaptureFlag();
            this.isLocal = mParams.isLocal();
            this.sourceName = mParams.getSourceName();
            this.sourceId = mParams.getSourceId();
            this.summary = mParams.getShareContent();
            this.url = mParams.getWebUrl();
            this.title = mParams.getContentTitle();
            this.picPath = mParams.getPicPath();
            this.socialPk = mParams.getSnsPk();
            this.pk = mParams.getArticlePk();
            this.statsTag = mParams.getShareUrl();
            this.discussionId = mParams.getDiscussionId();
            // 分享回调钻取
            this.recommendItem = mParams.getSendCallbackInfo();

            prepareShareContent();
        }
    }

    /**
     * 处理分享文字内容、加载分享图片
     */
    private void prepareShareContent(){
        // 分享微博文字
        buildShareText();
        loadShareImage();
    }

    /**
     * 内容处理
     */
    private void buildShareText(){
        //如果是复制、转发、kindle、收藏，则使用文章标题和url作为分享被
        if (isCopy || isTransmission || isKindle || isCollect) {
            // Missing parts become empty strings, so with no title and no url the text is a single
            // space.
            this.shareText = (TextUtils.isEmpty(this.title) ? "" : this.title) + " " + (TextUtils.isEmpty(this.url) ? "" : this.url);
        } else if (isSharePost) {
            textCounter = new TextLengthCounter();
            String textSummary = "";
            if (!TextUtils.isEmpty(this.title)){
                textSummary = this.title;
            }
            if (!TextUtils.isEmpty(this.url)){
                textSummary += " " + this.url;
            }
            this.shareText = this.summary;
            if (!TextUtils.isEmpty(this.shareText)) {
                // Worked example: if the counter returns 50 for the title-and-url text, the budget
                // is 100 bytes. A 130-byte summary is cut with a limit of 97 and gets "..."
                // appended, which reaches 100 bytes. A truncation failure leaves an empty text.
                int remainingText = textCounter.getRemainingCount(textSummary, maxTextLength);
                int shareByte = this.shareText.getBytes().length;
                int textLength = remainingText * 2;
                if (shareByte > textLength) {
                    try {
                        this.shareText = StringUtils.truncateUtf8(this.shareText, textLength - 3);
                        this.shareText = this.shareText + "...";
                    } catch (UnsupportedEncodingException e) {
                        this.shareText = "";
                    }
                }
            }
            // A non-empty title/url summary is appended to the text built above.
            if (!TextUtils.isEmpty(textSummary)){
                this.shareText = (TextUtils.isEmpty(this.shareText) ? "" : this.shareText + " ") + textSummary;
            }
        } else if (isShareArticle) {
            // The title is preferred, with summary standing in when there is no title, and the url
            // is appended. When that text is non-empty it becomes shareText outright; otherwise
            // shareText keeps the value it already held, trimmed by the same byte rule.
            textCounter = new TextLengthCounter();
            String textSummary = "";
            if (!TextUtils.isEmpty(this.title)){
                textSummary = this.title;
            }
            if (TextUtils.isEmpty(textSummary)){
                textSummary = TextUtils.isEmpty(this.summary) ? "" : this.summary;
            }
            if (!TextUtils.isEmpty(this.url)){
                textSummary += " " + this.url;
            }
            if (!TextUtils.isEmpty(this.shareText)) {
                int remainingText = textCounter.getRemainingCount(textSummary, maxTextLength);
                int shareByte = this.shareText.getBytes().length;
                int textLength = remainingText * 2;
                if (shareByte > textLength) {
                    try {
                        this.shareText = StringUtils.truncateUtf8(this.shareText, textLength - 3);
                        this.shareText = this.shareText + "...";
                    } catch (UnsupportedEncodingException e) {
                        this.shareText = "";
                    }
                }
            }
            if (!TextUtils.isEmpty(textSummary)){
                this.shareText = textSummary;
            }
        }else {
            this.shareText = this.summary;
        }
    }

    /**
     * 加载分享图片
     */
    @WorkerThread
    public void loadShareImage() {
        // Loading blocks, so it is annotated for a worker thread and called from the share task.
        String imgUrl = this.picPath;
        if (TextUtils.isEmpty(imgUrl)){
            return;
        }
        // The isEmpty check above keeps substring(0, 1) from failing. A picPath without a leading
        // "/" is treated as a remote URL. A cached file path from AppService is decoded when one
        // exists; otherwise ImageLoader loads the URL synchronously, and loadThumbnail is tried if
        // that returns null.
        if (!imgUrl.substring(0, 1).equals("/")) {//外链的图片
            String cachedPath = AppService.getInstance().getPicPath(imgUrl);
            if (TextUtils.isEmpty(cachedPath)) {
                shareBitmap = ImageLoader.getInstance().loadImageSync(imgUrl);
                if (shareBitmap == null) {
                    shareBitmap = BitmapUtils.getInstance().loadThumbnail(this, imgUrl);
                }
            } else {
                shareBitmap = AdBitmapUtils.decodeFile(cachedPath);
            }
        } else {//应用目录内的图片
            // A leading "/" marks a local file, which is decoded with sampling.
            this.shareBitmap = BitmapUtils.getInstance().decodeSampledBitmap(this, imgUrl);
        }
    }

    @Override
    public void onWbShareSuccess() {
        // On success the steps run in this order: notify listeners on the event bus, show a toast,
        // report stats and the credit task, open the recommended item if the extras carried one,
        // then finish.
        EventBus.getDefault().post(new ArticleProEvent(ShareUtils.shareHelper,true));
        //弹出成功提示
        String description = getString(R.string.global_translate_state_success);
        DialogUtils.showToast(description, Gravity.BOTTOM, this.getApplicationContext());
        reportShareResult();
        reportShareTarget();
        if (this.recommendItem != null) {
            RecommendItemRouter.openItem(recommendItem, this.getApplicationContext(), (ChannelUrlModel) null);
        }
        finish();
    }

    @Override
    public void onWbShareCancel() {
        finish();
    }

    @Override
    public void onWbShareFail() {
        DialogUtils.showToast(getString(R.string.global_translate_state_fail), Gravity.BOTTOM, this.getApplicationContext());
        finish();
    }

    /**
     * 上报分享结果
     */
    private void reportShareResult() {
        //上报
        Map<String, String> params = ApiParamsUtils.getDefaultParams(this.getApplicationContext());
        params.put("pk", this.pk);
        params.put("title", this.title);
        params.put("url", this.url);
        params.put("sharetype", "sdk");
        params.put("capture", String.valueOf(this.captureFlag ? 1 : 0));
        if (!TextUtils.isEmpty(this.socialPk)) {
            params.put("discussion_id", this.discussionId);
        }

        if (!TextUtils.isEmpty(this.socialPk)) {
            //获得参数
            Map<String, String> extrasParams = SocialAccountUtils.getSocialParamsByPk(this.getApplicationContext(), this.socialPk);
            params.putAll(extrasParams);
        }
        //发送统计
        ReadStatReporter.sendStat(this, this.statsTag, params);
    }

    /**
     * 上报分享渠道， 完成分享送积分
     */
    private void reportShareTarget() {
        String postType = "100000";
        if (!TextUtils.isEmpty(postType)) {
            // Launches the credit task with the platform from getShareChannel, as a share post or
            // a share article depending on isSharePost.
            BoxTaskLauncher.launch(this, postType, getShareChannel(), isSharePost ? CreditStatTask.CreditActionType.isSharePost : CreditStatTask.CreditActionType.isShareArticle);
        }
    }

    private CreditStatTask.SharePlatform getShareChannel() {
        // Only these socialPk codes map to a platform; any other code, null included, yields null.
        if ("100000".equals(this.socialPk)) {
            return CreditStatTask.SharePlatform.SINA;
        } else if ("100003".equals(this.socialPk)) {
            return CreditStatTask.SharePlatform.QQ_WEIBO;
        } else if ("100004".equals(this.socialPk)) {
            return CreditStatTask.SharePlatform.SOHU;
        } else if ("10312".equals(this.socialPk)) {
            return CreditStatTask.SharePlatform.RENREN;
        } else if ("400005".equals(this.socialPk)) {
            return CreditStatTask.SharePlatform.QQ_ZONE;
        }
        return null;
    }

    /**
     * Holds the activity weakly, so a pending task does not keep a finished activity alive. If the
     * activity has been collected, the task does nothing.
     */
    private static class PostWeiboTask extends BaseAsyncTask {
        private WeakReference<PostWeiboActivity> activityRef;

        @Override
        protected Object doInBackground(Object[] params) {
            return runShareTask(new Void[0]);
        }

        public PostWeiboTask(PostWeiboActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        protected Void runShareTask(Void[] params) {
            if (activityRef != null) {
                PostWeiboActivity activity = activityRef.get();
                if (activity != null) {
                    Intent intent = activity.getIntent();
                    // Loading must come before shareToWeibo, which reads the shareText and
                    // shareBitmap it sets. The bitmap is only recycled after the message has been
                    // handed to the SDK, and only when onDestroy has already run.
                    activity.loadShareData(intent);
                    activity.shareToWeibo();
                    synchronized (activity) {
                        activity.shareTaskDone = true;
                        if (activity.destroyed && activity.shareBitmap != null) {
                            activity.shareBitmap.recycle();
                            activity.shareBitmap = null;
                        }
                    }
                }
            }
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after super so the exit uses the push-right-out animation.
        ActivityTransitions.applyPushRightOut(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bitmap is recycled here once the share task is done; otherwise the task recycles it.
        synchronized (this) {
            destroyed = true;
            if (shareTaskDone && shareBitmap != null) {
                shareBitmap.recycle();
                shareBitmap = null;
            }
        }
        textCounter = null;
    }
}
