/*
 * Runs one background job per launch, chosen by a type read from the intent extras: posting
 * comments and replies (optionally with an image), deleting or reporting discussion posts, and
 * sending statistics, feedback and complaints. start wraps a Bundle in an intent and executes a
 * new task, and doInBackground reads the type with ShareParamsBase and calls one private handler.
 * Each handler parses its own builder from the same extras, calls a server API synchronously on
 * the background thread, and then reports the outcome by local broadcast, EventBus, notification
 * or toast. Toasts go through showDelayedToast, which posts to the Handler created along with the
 * task.
 */
package com.zalrito.SYLATO_Phone.view.share;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.LabelVisibilityEvent;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.manager.stat.PvCacheManager;
import com.zalrito.SYLATO_Phone.manager.stat.PvStatBuilder;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostCommentModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetPostCommentResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppPostArticleResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppPostPicUploadResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.selectedimage.capture.BitmapClipper;
import com.zalrito.SYLATO_Phone.storage.BackgroundTask;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.NotificationHelper;
import com.zalrito.SYLATO_Phone.utils.SignUtils;
import com.zalrito.SYLATO_Phone.view.article.content.comment.CommentRestorer;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentDataBuilder;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleComplaintParams;
import com.zalrito.SYLATO_Phone.view.post.DiscussionPostRepository;
import com.zalrito.SYLATO_Phone.view.post.PostBroadcastSender;
import com.zalrito.SYLATO_Phone.view.post.write.ReplyWithImageFragment;
import com.zalrito.SYLATO_Phone.view.recommend.HotFeedbackParamsBuilder;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;
import com.zalrito.SYLATO_Phone.view.snspro.CommentReplyBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * Takes its input as Intent params and returns no result; doInBackground reads only the first
 * intent, and start always passes exactly one.
 */
public class PostActionTask extends BackgroundTask<Intent,Void> {

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the task, so toast
     * callbacks run there and not on the background thread.
     */
    private Handler handler = new Handler();
    /**
     * Holds the last Runnable posted by showDelayedToast, so onPreExecute can remove it.
     */
    private Runnable pendingCallback;
    /**
     * Set in doInBackground before dispatch, because deletePost and sendPostWithImage use it to
     * broadcast their results.
     */
    private PostBroadcastSender postNotifier;

    /**
     * The constructor is private, so start is the only way to create a task.
     */
    private PostActionTask(@NonNull Context context, @NonNull Intent... intents) {
        super(context, intents);
    }

    /**
     * The bundle must carry both the dispatch type that ShareParamsBase reads and every field the
     * chosen handler's builder parses, because both read the same extras.
     */
    public static void start(@NonNull Context context, @NonNull Bundle params) {
        Intent intent = new Intent(context, PostActionTask.class);
        intent.putExtras(params);
        PostActionTask task = new PostActionTask(context, intent);
        task.execute();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Removes a callback left by an earlier showDelayedToast and clears the handler, after
        // which showDelayedToast posts nothing.
        if (handler != null && pendingCallback != null) {
            handler.removeCallbacks(pendingCallback);
            handler = null;
        }
    }

    @Override
    protected Void doInBackground(@NonNull Intent[] params) {
        // An empty params array means there is nothing to run.
        if (params.length <= 0) {
            return null;
        }

        Intent intent = params[0];
        ShareParamsBase shareParams = null;
        ShareParamsBase.BuilderType builderType;
        // Must be created before the switch, because two of the handlers call it.
        postNotifier = new PostBroadcastSender(appContext.getApplicationContext());
        shareParams = new ShareParamsBase();
        // The type read here only selects the handler; each handler then parses the same extras
        // again into its own builder.
        shareParams.parse(intent.getExtras());
        builderType = shareParams.getType();
        switch (builderType) {
            case isPostReplyBuilder:
                sendPostWithImage(intent);
                break;
            case isPostReportBuilder:
                reportPost(intent);
                break;
            case isPostDeleteCommentBuilder:
                deletePost(intent);
                break;
            case isReplyBuilder:
                sendReply(intent);
                break;
            case isSnsReplyBuilder:
                sendSnsReply(intent);
                break;
            case isSendArticleExposureStatisticsBuilder:
                sendExposureStatistics(intent);
                break;
            case isSendLocalCachePV:
                sendLocalCachePv(intent);
                break;
            case isSendHotFeedBackInfo:
                sendHotFeedback(intent);
                break;
            case isSendContentComplaint:
                sendContentComplaint(intent);
                break;
            // An unrecognised type is ignored, and no request is sent.
            default:
                break;
        }
        return null;
    }

    /**
     * Sends block_pk, shows and clicks with the base params to the url taken from the extras. A
     * missing or empty url sends nothing, and the response is ignored.
     */
    private void sendExposureStatistics(Intent intent) {
        HashMap<String, String> params = ApiParamsUtils.getBaseParams(appContext.getApplicationContext(), true);
        String url = intent.getStringExtra("url");
        String block_pk = intent.getStringExtra("block_pk");
        String shows = intent.getStringExtra("shows");
        String clicks = intent.getStringExtra("clicks");
        params.put("block_pk", block_pk);
        params.put("shows", shows);
        params.put("clicks", clicks);
        if (!TextUtils.isEmpty(url)) {
            ApiClient.getInstance().fetchWithParams(url, params);
        }
    }

    /**
     * @return 成功时 返回 result 中的 show_times 字段(单位 毫秒)，失败时返回 -1
     */
    private int getShowTimes(ApiResult result) {
        // The server gives seconds, so a show_times of 3 becomes 3000, which showDelayedToast
        // turns into a long toast because it is over 2000. A null result, missing data, a missing
        // key, or a JSONException on a non-integer value all leave -1.
        int showTimes = -1;
        if (result != null) {
            JSONObject data = result.getDataJson();
            if (data != null) {
                try {
                    if (data.has("show_times")) {
                        showTimes = data.getInt("show_times") * 1000;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return showTimes;
    }

    /**
     * Posts a comment or reply on an SNS feed item. Success is decided by whether the parsed
     * result has a non-empty pk, not by isSuccess alone.
     */
    private void sendSnsReply(Intent intent) {
        CommentReplyBuilder builder = new CommentReplyBuilder();
        builder.parse(intent.getExtras());
        Context context = appContext.getApplicationContext();
        Map<String, String> tmparam;
        String currentReplyCommentUrl = "";
        AppService appService = AppService.getInstance();
        tmparam = ApiParamsUtils.getDefaultParams(context);
        tmparam.put("feed_id", builder.getFeedId());
        tmparam.put("feed_uid", builder.getFeedUid());
        tmparam.put("content", builder.getContent());
        // reply_comment_id is sent only when the builder has one, so a plain feed comment leaves
        // the key out entirely.
        if (!TextUtils.isEmpty(builder.getReplyCommentId())) {
            tmparam.put("reply_comment_id", builder.getReplyCommentId());
        }
        currentReplyCommentUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getSns_add_comment();
        // This default is never shown: a null result returns early, and otherwise the server
        // message replaces it.
        String toastMsg = context.getResources().getString(R.string.post_deleting_tip);
        ApiResult result = appService.sendOutCommentMessage(currentReplyCommentUrl, tmparam);
        // With no response at all, there is no broadcast and no toast.
        if (result == null) {
            return;
        }
        toastMsg = result.getMessage();
        AppPostArticleResult appPostArticleResult = new AppPostArticleResult();
        // fillWithJSONObject runs only for a successful response that has data; otherwise the
        // result object is left unfilled when the pk is checked below.
        boolean isOK = result.isSuccess() && result.getDataJson() != null;
        if (isOK) {
            appPostArticleResult.fillWithJSONObject(result.getDataJson());
        }
        // A non-empty pk swaps the server message for the generic success string and broadcasts
        // the new comment to local receivers.
        if (!TextUtils.isEmpty(appPostArticleResult.getPk())) {
            toastMsg = context.getResources().getString(R.string.global_commond_state_success);
            Intent commentBroadcast = new Intent()
                    .setAction("com.zalrito.SYLATO_Phone.Views.sns.comment");
            Intent bundle = builder.buildCommentIntent(appPostArticleResult.getPk(), builder.getContent(), context);
            commentBroadcast.putExtras(bundle);
            LocalBroadcastManager.getInstance(context).sendBroadcast(commentBroadcast);
        }
        // The server's show_times decides the toast length, and the default of -1 gives a short
        // toast.
        showDelayedToast(context, toastMsg, getShowTimes(result));
    }

    /**
     * Posts a signed reply to an article or to one of its comments. On failure it stores the
     * builder in CommentRestorer so the draft can be restored.
     */
    private void sendReply(Intent intent) {
        ReplyCommentDataBuilder builder = new ReplyCommentDataBuilder();
        builder.parse(intent.getExtras());
        Context context = appContext.getApplicationContext();
        Map<String, String> tmparam;
        String currentReplyCommentUrl = "";
        AppService appService = AppService.getInstance();
        currentReplyCommentUrl = builder.getReplyUrl();
        // A reply url in the extras takes priority. Without one, the common API info supplies one
        // of two urls, depending on isWeekend.
        if (TextUtils.isEmpty(currentReplyCommentUrl)) {
            if (builder.isWeekend()) {
                currentReplyCommentUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getWl_comment_reply_url();
            } else {
                currentReplyCommentUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getComment_reply_url();
            }
        }
        tmparam = ApiParamsUtils.getDefaultParams(context);
        tmparam.put("pk", builder.getArticlePk());
        tmparam.put("cid", builder.getReplyCommentPk());
        // Content from getCompatOldReplyContent wins, and getReplyContent is used only when that
        // is empty.
        String replyContent = builder.getCompatOldReplyContent();
        if (TextUtils.isEmpty(replyContent)) {
            replyContent = builder.getReplyContent();
        }

        tmparam.put("content", replyContent);
        // The signature covers the same article pk, comment pk and content that are sent, so it
        // must be built after replyContent is final.
        Map<String, String> signParams = SignUtils.buildSignedParams(builder.getArticlePk(), builder.getReplyCommentPk(), replyContent);
        tmparam.putAll(signParams);
        if (SnsUserStore.readSylatoInfo(context) == null) {//未登陆时,使用匿名账号
            tmparam.put("anonymous", "1");
        }
        if (builder.isChecked()) {
            tmparam.put("forward", "1");
        } else {
            tmparam.put("forward", "0");
        }
        // These social-account entries are merged after the earlier puts, so a key with the same
        // name overwrites them. read_progress is put afterwards and so overrides any social entry
        // of that name.
        Map<String, String> socialParams = SocialAccountUtils.getSocialParamsByPk(context, "100000");
        String toastMsg = context.getResources().getString(R.string.post_deleting_tip);
        for (String key : socialParams.keySet()) {
            tmparam.put(key, socialParams.get(key));
        }
        // Put after the social merge, so this value is the one sent.
        tmparam.put("read_progress", String.valueOf(builder.getReadProgress()));
        ApiResult result = appService.sendOutCommentMessage(currentReplyCommentUrl, tmparam);
        // A null result returns before CommentRestorer.put, so that draft is not cached for
        // restoring.
        if (result == null) {
            return;
        }
        toastMsg = result.getMessage();
        AppPostArticleResult appPostArticleResult = new AppPostArticleResult();
        boolean isOK = result.isSuccess() && result.getDataJson() != null;
        if (isOK) {
            appPostArticleResult.fillWithJSONObject(result.getDataJson());
        }
        if (!TextUtils.isEmpty(appPostArticleResult.getPk())) {
            // The key is the comment pk when replying to a comment, else the article pk. The same
            // key clears the cached draft and goes into the LabelVisibilityEvent.
            String articlePk = builder.getReplyCommentPk();
            if (TextUtils.isEmpty(articlePk)) {
                articlePk = builder.getArticlePk();
            }
            //清除一条成功的评论本地缓存
            CommentRestorer.getInstance().pop(articlePk);
            String event;
            // A top-level comment is tracked as Comment. A reply is tracked under the name from
            // replyComeFrom, and is not tracked when that name is empty.
            if(TextUtils.isEmpty(builder.getReplyCommentPk())){
                event = "Comment";
                AnalyticsManager.getInstance().trackEvent(context, event, event);
            }else{
                event = builder.replyComeFrom();
                if(!TextUtils.isEmpty(event)){
                    AnalyticsManager.getInstance().trackEvent(context, event, event);
                }
            }
            // Replaces the replied-to pk on the builder with the new comment's pk from the server
            // before the broadcast data is built. articlePk was read above, so it keeps the
            // earlier value.
            builder.setReplyCommentPk(appPostArticleResult.getPk());
            Intent commentBroadcast = builder.buildNewestCommentData(builder.getReplyContent(), context)
                    .setAction("com.zalrito.SYLATO_Phone.Views.ContentViews.ArticleViews.ArticlecContentActivity");
            LocalBroadcastManager.getInstance(context).sendBroadcast(commentBroadcast);
            EventBus.getDefault().post(new LabelVisibilityEvent(true, articlePk));
        } else {
            //评论失败，则将其放入缓存
            CommentRestorer.put(builder);
        }
        // The toast shows the success string or the server message, with a length set by
        // show_times.
        showDelayedToast(context, toastMsg, getShowTimes(result));
    }

    /**
     * Deletes a group comment or child comment and broadcasts the outcome with the server message,
     * which is null when there is no response. The result is also shown in a notification.
     */
    private void deletePost(Intent intent) {
        PostDeleteCommentBuilder deletePostBuilder = new PostDeleteCommentBuilder();
        deletePostBuilder.parse(intent.getExtras());
        final Context context = appContext.getApplicationContext();
        context.getResources().getString(R.string.post_deleting_tip);
        DiscussionPostRepository repository = new DiscussionPostRepository(appContext.getApplicationContext());
        ApiResult result = repository.deleteGroupComment(deletePostBuilder.getDiscussionId(), deletePostBuilder.getPostId(),
                deletePostBuilder.getCommentId(), deletePostBuilder.getChildCommentId());
        // A missing response counts as a failure.
        boolean isSuccess = result != null && result.isSuccess();
        String msg = result != null ? result.getMessage() : null;
        postNotifier.sendDeleteCommentBroadcast(deletePostBuilder.getPostId(), deletePostBuilder.getCommentId(),
                deletePostBuilder.getChildCommentId(), isSuccess, msg);
        String tipStr = isSuccess ? context.getResources().getString(R.string.post_success_deleted_tip) :
                context.getResources().getString(R.string.post_fail_deleted_tip);

        // 1001 serves as the notification id and as the PendingIntent request code, the same as in
        // reportPost.
        int id = 1001;
        String tickerText = tipStr;
        String contentTitle = context.getResources().getString(R.string.sylato_notification_default_title);
        String contentText = tipStr;
        Intent targetIntent = new Intent("");
        // FLAG_CANCEL_CURRENT cancels any matching PendingIntent that already exists before
        // creating this one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, targetIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationHelper.showNotification(context, id, tickerText,
                contentTitle, contentText, pendingIntent, true);
    }

    /**
     * Reports a post or comment and tells the user in a notification. With no response at all,
     * tipStr stays empty. A response that is not successful shows the no-network string.
     */
    private void reportPost(Intent intent) {
        PostReportBuilder reportPostBuilder = new PostReportBuilder();
        reportPostBuilder.parse(intent.getExtras());
        DiscussionPostRepository repository = new DiscussionPostRepository(appContext.getApplicationContext());
        ApiResult result = repository.reportPost(reportPostBuilder.getDiscussionId(), reportPostBuilder.getPostId(),
                reportPostBuilder.getCommentId(), reportPostBuilder.getChildCommentId());
        Context context = appContext.getApplicationContext();
        String tipStr = "";
        if (result != null) {
            tipStr = result.isSuccess() ? context.getResources().getString(R.string.post_report_tip_content)
                    : context.getResources().getString(R.string.net_not_work);
        }
        int id = 1001;
        String tickerText = tipStr;
        String contentTitle = context.getResources().getString(R.string.sylato_notification_default_title);
        String contentText = tipStr;
        Intent targetIntent = new Intent("");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, targetIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationHelper.showNotification(context, id, tickerText,
                contentTitle, contentText, pendingIntent, true);
    }

    /**
     * 发表评论（包括带图的）
     */
    private void sendPostWithImage(Intent intent) {
        // The image gates the post. With no image the comment is sent straight away. With an
        // image, the file is first recompressed locally and uploaded, and only then is the comment
        // posted.
        ReplyWithImageFragment.ReplyArgsBuilder builder = new ReplyWithImageFragment.ReplyArgsBuilder();
        builder.parse(intent.getExtras());
        Context context = appContext.getApplicationContext();
        context.getResources().getString(R.string.post_commenting_tip);
        boolean picUploadSuccess = false;
        if (builder.getPostImageUrl() == null) {
            picUploadSuccess = true;
        } else {
            if (saveImageLocally(context, builder)) {
                picUploadSuccess = uploadImage(context, builder);
            }
        }
        boolean postSuccess = false;
        DiscussionPostRepository discussionPostRepository = new DiscussionPostRepository(appContext.getApplicationContext());
        // The comment request runs only when the image step succeeded. Otherwise result stays null
        // and no reply broadcast is sent.
        AppGetPostCommentResult result = picUploadSuccess ? discussionPostRepository.fetchPostComments(builder) : null;
        String toastMsg = null;
        GroupPostCommentModel commentModel = null;

        //图片上传成功后 才发表评论
        if (picUploadSuccess) {
            postSuccess = AppBasicProResult.isNormal(result);
            // A null result falls back to the generic failure string. A real response keeps the
            // server message, even when isNormal fails.
            toastMsg = result != null ? result.getMsg() :
                    context.getResources().getString(R.string.post_fail_commented_tip);
            commentModel = postSuccess ? result.getGroupComment() : null;
            if (commentModel != null) {
                // The reply detail url is on the result and not on the comment, so it is copied
                // onto the model before the broadcast.
                commentModel.setReplyDetailUrl(result.getReplyDetailUrl());
            }
            postNotifier.sendReplyBroadcast(builder.getPostId(), builder.getCommentId(), builder.getChildCommentId(),
                    postSuccess, toastMsg, commentModel);
        }
        // On success the success string replaces the server message. If the image step failed,
        // toastMsg is still null here and gets the fixed image-failure text. Otherwise the message
        // from above is kept.
        if (postSuccess && picUploadSuccess) {
            toastMsg = context.getResources().getString(R.string.post_success_commented_tip);
        } else if (toastMsg == null && !picUploadSuccess) {
            toastMsg = "图片发送失败";
        }
        // -1 is under the 2000 threshold, so this toast is always short.
        showDelayedToast(context, toastMsg, -1);
    }

    /**
     * 上传图片
     */

    protected boolean uploadImage(Context context, ReplyWithImageFragment.ReplyArgsBuilder tmpPostArgsInfo) {
        // Sends the recompressed local path as pic. On a normal response it stores the returned
        // image id on the builder, which fetchPostComments can then use.
        String imageUploadUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getGroup_img_one_upload_url();
        Map<String, String> tPostApiParams = ApiParamsUtils.getDefaultParams(context);
        tPostApiParams.put("_uid", tmpPostArgsInfo.getUid());
        //上传图片
        tPostApiParams.put("pic", tmpPostArgsInfo.getPostImageUrl());
        AppService appService = AppService.getInstance();
        ApiResult tPostPicUrlResult = appService.forwardTwitter(imageUploadUrl, tPostApiParams);
        if ((tPostPicUrlResult != null) && tPostPicUrlResult.isSuccess()) {
            AppPostPicUploadResult tAppUploadResult = new AppPostPicUploadResult();
            AppPostPicUploadResult tmpPicUploadResult = AppPostPicUploadResult.convertFromWebResult(tAppUploadResult, tPostPicUrlResult);
            if (AppPostPicUploadResult.isNormal(tmpPicUploadResult)) {
                tmpPostArgsInfo.setPostImageId(tmpPicUploadResult.getId());
                // True also requires a connected network at this point, so an upload that
                // succeeded while the network has since dropped still returns false.
                if (NetworkUtils.isNetworkConnected(context)) { //有网络连接
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 将图片写入本地
     */

    private boolean saveImageLocally(Context context, ReplyWithImageFragment.ReplyArgsBuilder mPostArgsInfo) {
        // Rewrites the picked image into the app's media folder, applying its rotation and a
        // quality of 42, and then points the builder at the new file. A missing file, a
        // compression result other than 1, or any exception returns false.
        String picPath = mPostArgsInfo.getPostImageUrl();
        if (picPath == null) {
            return false;
        }
        File tFile = new File(picPath);
        if (tFile.exists()) {

            int degree = 0;
            BitmapFactory.Options option = new BitmapFactory.Options();
            // This first decode fills only outWidth and outHeight, without loading pixels.
            option.inJustDecodeBounds = true;
            degree = BitmapClipper.getRotationDegree(picPath);
            BitmapFactory.decodeFile(picPath, option);
            // Appending currentTimeMillis to the original file name gives each saved copy its own
            // path.
            String tPicUrl = FileStorage.getInstance().storageRoot(context) + "/" + FileStorage.getInstance().mediaDirName(2) + "/" + tFile.getName() + System.currentTimeMillis();
            // The media cache folder exists only once Glide's disk cache, kept there, was first used.
            new File(tPicUrl).getParentFile().mkdirs();
            try {
                int compressResult = 0;
                // A path counts as PNG if .png appears anywhere in it; every other path goes
                // through the JPEG compressor.
                if ((picPath.contains(".png"))) {
                    int insimpleSizeInOption = BitmapUtils.calculateSampleSize(option.outWidth, option.outHeight, 1600, 1600);
                    Matrix biggerScaleMatrix = null;
                    // The test is strictly greater: a 4000x1200 image needs scaling because its
                    // width is over 1600, while a 1600x1600 image does not.
                    boolean isNeedScale = (option.outWidth > 1600) | (option.outHeight > 1600);
                    if (isNeedScale) {
                        biggerScaleMatrix = BitmapUtils.createScaleMatrix(option.outWidth, option.outHeight, 1600, 1600, insimpleSizeInOption);
                    }
                    int tmpWidth = option.outWidth;
                    int tmpHeight = option.outHeight;
                    // The same Options object is reused for the full decode, with bounds-only mode
                    // turned off and the sample size applied.
                    option.inSampleSize = insimpleSizeInOption;
                    option.inJustDecodeBounds = false;
                    option.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    option.inPurgeable = true;
                    Bitmap bm = BitmapFactory.decodeFile(picPath, option);
                    // The sample size shrinks the decode, and the matrix then scales the sampled
                    // bitmap toward the 1600 limit.
                    if (biggerScaleMatrix != null) {
                        bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), biggerScaleMatrix, true);
                    }
                    // The bitmap is recycled after compression, whatever the result.
                    compressResult = BitmapUtils.getInstance().compressBitmapToPng(bm, tPicUrl, degree, 42);
                    if (bm != null) {
                        bm.recycle();
                    }
                } else {
                    compressResult = BitmapUtils.getInstance().compressFileToJpeg(picPath, tPicUrl, degree, 42);
                }
                // The builder's path is replaced only on success, so uploadImage sends the new
                // file.
                if (compressResult == 1) {
                    mPostArgsInfo.setPostImageUrl(tPicUrl);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * 在handler中显示 toast，时长超过 2 秒时使用长 toast
     */
    private void showDelayedToast(final Context context, final String msg, long durationL) {
        // Strictly greater: 2000 ms gives a short toast and 3000 ms a long one.
        final boolean longToast = durationL > 2000;
        // The handler is null once onPreExecute has cleared it, and then no toast is shown.
        if (handler != null) {
            pendingCallback = new Runnable() {
                @Override
                public void run() {
                    // An empty or null message is dropped when the Runnable runs.
                    if (!TextUtils.isEmpty(msg)) {
                        DialogUtils.showToast(msg, Gravity.BOTTOM, context, longToast);
                    }
                }
            };
            // Nothing delays the post itself; it runs when the handler's Looper reaches it.
            handler.post(pendingCallback);
        }
    }

    /**
     * A pv type of "1" flushes the cached page views, and any other type adds one cached entry.
     * Exceptions are logged and not rethrown.
     */
    private void sendLocalCachePv(Intent intent) {
        PvStatBuilder pvStatBuilder = new PvStatBuilder();
        pvStatBuilder.parse(intent.getExtras());
        try {
            PvCacheManager pvCacheManager = new PvCacheManager(appContext.getApplicationContext());
            if ("1".equals(pvStatBuilder.getPvType())) {
                pvCacheManager.flushCache();
            } else {
                pvCacheManager.addCachedPv(pvStatBuilder.getCacheModel());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the article pk and tags to the feedback url from the common API info. An empty url
     * skips the request, and the response is ignored.
     */
    private void sendHotFeedback(Intent intent) {
        HotFeedbackParamsBuilder hotFeedbackParamsBuilder = new HotFeedbackParamsBuilder();
        hotFeedbackParamsBuilder.parse(intent.getExtras());
        HashMap<String, String> params = ApiParamsUtils.getBaseParams(appContext.getApplicationContext(), true);
        params.put("pk", hotFeedbackParamsBuilder.getArticlePk());
        params.put("tags", hotFeedbackParamsBuilder.getTags());
        String url = SnsApiService.getInstance().getCommonApiResult().getInfo().getTj_article_feedback_url();
        if (!TextUtils.isEmpty(url)) {
            ApiClient.getInstance().fetchWithParams(url, params);
        }
    }

    /**
     * Submits the complaint with base params filled in by ArticleComplaintParams, then broadcasts
     * feedback_submit as true or false. A null response counts as false.
     */
    private void sendContentComplaint(Intent intent) {
        String complaintUrl = "https://iphone.news.example/report/submit.php";
        ArticleComplaintParams params = new ArticleComplaintParams();
        params.parse(intent.getExtras());
        Context context = appContext.getApplicationContext();
        HashMap<String, String> defaultParams = ApiParamsUtils.getBaseParams(context, true);
        params.fillReportParams(defaultParams);
        if (!TextUtils.isEmpty(complaintUrl)) {
            ApiResult result = ApiClient.getInstance().fetchWithParams(complaintUrl, defaultParams);
            Intent statusIntent = new Intent();
            boolean isSuccess = result != null && result.isSuccess();
            statusIntent.putExtra("feedback_submit", isSuccess);
            statusIntent.setAction("com.zalrito.SYLATO_Phone.SYLATO_ACTION_COMPLAINT_ARTICLE_COMMENT");
            LocalBroadcastManager.getInstance(appContext.getApplicationContext()).sendBroadcast(statusIntent);
        }
    }
}
