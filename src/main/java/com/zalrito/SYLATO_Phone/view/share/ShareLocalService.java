/*
 * Runs background jobs on the IntentService worker thread: posting comments and replies, reporting
 * and deleting posts, sending statistics and feedback, and clearing local cache. onHandleIntent
 * reads a type from the extras through ShareParamsBase and calls one private handler. That handler
 * parses the same extras again with its own builder, makes a blocking network call, and reports
 * back through a toast, a notification or a local broadcast. Toasts go through a Handler created
 * in onCreate, so they run on the main thread and not on the worker.
 */
package com.zalrito.SYLATO_Phone.view.share;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostCommentModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetPostCommentResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppPostArticleResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppPostPicUploadResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.manager.localcache.LocalCacheArgs;
import com.zalrito.SYLATO_Phone.manager.localcache.LocalCacheManager;
import com.zalrito.SYLATO_Phone.network.HttpClient;
import com.zalrito.SYLATO_Phone.network.NetworkResponse;
import com.zalrito.SYLATO_Phone.selectedimage.capture.BitmapClipper;
import com.zalrito.SYLATO_Phone.utils.ImageUtils;
import com.zalrito.SYLATO_Phone.utils.NotificationHelper;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.RequestParamsBuilder;
import com.zalrito.SYLATO_Phone.utils.ShareParamsHelper;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.view.article.content.comment.CommentRestorer;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentDataBuilder;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleComplaintParams;
import com.zalrito.SYLATO_Phone.view.post.PostApi;
import com.zalrito.SYLATO_Phone.view.post.PostOperator;
import com.zalrito.SYLATO_Phone.view.post.write.ReplyWithImageFragment;
import com.zalrito.SYLATO_Phone.view.recommend.HotFeedbackParamsBuilder;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;
import com.zalrito.SYLATO_Phone.view.snspro.SnsCommentArgsBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在后台处理评论、举报、删除、统计等本地任务的Service
 */
public class ShareLocalService extends IntentService {

    /**
     * This is replaced on each onHandleIntent call and is used to record the outcome of replies
     * and deletions.
     */
    private PostOperator postManager;

    /**
     * Bound to the main thread's looper because onCreate runs there; showToast uses it to leave
     * the worker thread.
     */
    private Handler handler;

    public ShareLocalService() {
        // The name is given to the worker thread that runs onHandleIntent.
        super("com.zalrito.SYLATO_Phone.view.share.ShareLocalService");
        // With redelivery on, if the process dies before onHandleIntent returns, the system
        // restarts the service and delivers the intent again, so one request can run more than
        // once.
        setIntentRedelivery(true);
    }

    /**
     * The bundle must carry the type key that ShareParamsBase reads and the fields the matching
     * builder expects, since both parse the same extras.
     */
    public static final Intent createIntent(Context context, Bundle args) {
        Intent intent = new Intent(context, ShareLocalService.class);
        intent.putExtras(args);
        return intent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // It is built from the application context on every intent, before dispatch.
        postManager = new PostOperator(this.getApplicationContext());
        ShareParamsBase builder = new ShareParamsBase();
        builder.parse(intent.getExtras());
        // Any type not listed falls through to default and is dropped without a reply.
        switch (builder.getType()) {
            case isPostReplyBuilder:
                this.sendPostReply(intent);
                break;
            case isPostReportBuilder:
                this.reportPost(intent);
                break;
            case isPostDeleteCommentBuilder:
                this.deletePostComment(intent);
                break;
            case isReplyBuilder:
                this.sendReply(intent);
                break;
            case isSnsReplyBuilder:
                this.sendSnsComment(intent);
                break;
            case isSendArticleExposureStatisticsBuilder:
                this.sendExposureStatistics(intent);
                break;
            case isSendLocalCachePV:
                this.sendLocalCachePv(intent);
                break;
            case isSendHotFeedBackInfo:
                this.sendHotFeedFeedback(intent);
                break;
            case isSendContentComplaint:
                this.sendContentComplaint(intent);
                break;
            default:
                break;

        }

    }

    /**
     * 发送热门推荐的用户反馈
     *
     * @param intent 参数
     */
    private void sendHotFeedFeedback(Intent intent) {
        HotFeedbackParamsBuilder builder = new HotFeedbackParamsBuilder();
        builder.parse(intent.getExtras());
        Context context = this.getApplicationContext();
        // The common params get the article pk and tags; the post is skipped when the server
        // config has no feedback URL.
        HashMap<String, String> params = RequestParamsBuilder.getCommonParams(context, true);
        params.put("pk", builder.getArticlePk());
        params.put("tags", builder.getTags());
        String sendUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getTj_article_feedback_url();
        if (!TextUtils.isEmpty(sendUrl)) {
            HttpClient.getInstance().post(sendUrl, params);
        }

    }

    /**
     * 发送文章曝光统计
     *
     * @param intent intent
     */
    private void sendExposureStatistics(Intent intent) {
        // The URL and counters come straight from intent extras; an absent extra is put into the
        // map as null.
        HashMap<String, String> params = RequestParamsBuilder.getCommonParams(this.getApplicationContext(), true);
        String sendUrl = intent.getStringExtra("url");
        params.put("block_pk", intent.getStringExtra("block_pk"));
        params.put("shows", intent.getStringExtra("shows"));
        params.put("clicks", intent.getStringExtra("clicks"));
        if (!TextUtils.isEmpty(sendUrl)) {
            HttpClient.getInstance().post(sendUrl, params);
        }
    }

    /**
     * 解析时间
     *
     * @param result Response
     * @return 显示时长（毫秒），没有时为-1
     */
    private int getShowTimeMillis(NetworkResponse result) {
        // -1 means the response has no duration, and showToast then shows a short toast.
        int ms = -1;
        if (result != null) {
            JSONObject json = result.getJson();
            if (json != null) {
                try {
                    if (json.has("show_times")) {
                        //服务端返回的单位为秒
                        ms = json.getInt("show_times") * 1000;
                    }
                } catch (JSONException e) {
                    // A show_times that is not an integer is caught here, and -1 is kept.
                    e.printStackTrace();
                }
            }
        }
        return ms;
    }

    /**
     * 发布微社区评论
     *
     * @param intent
     */
    private void sendSnsComment(Intent intent) {
        //第一步：解析参数
        SnsCommentArgsBuilder builder = new SnsCommentArgsBuilder();
        builder.parse(intent.getExtras());
        Context context = this.getApplicationContext();

        //第二步：发送请求
        NetworkResponse result = null;
        String msg = null;

        AppService appService = AppService.getInstance();
        // Signed params carry the request signature; the feed ids and content are added on top.
        HashMap<String, String> params = RequestParamsBuilder.getSignedParams(context);
        params.put("feed_id", builder.getFeedId());
        params.put("feed_uid", builder.getFeedUid());
        params.put("content", builder.getContent());
        // reply_comment_id is sent only for a reply to a comment; a top-level comment leaves it
        // out.
        if (!TextUtils.isEmpty(builder.getReplyCommentId())) {
            params.put("reply_comment_id", builder.getReplyCommentId());
        }
        AppPostArticleResult commentResult = new AppPostArticleResult();
        context.getResources().getString(R.string.post_deleting_tip);
        boolean isSuccess = false;
        // The endpoint comes from the common API config fetched from the server.
        String url = SnsApiService.getInstance().getCommonApiResult().getInfo().getSns_add_comment();
        result = appService.sendOutCommentMessage(url, params);
        // With no response at all there is neither a toast nor a broadcast.
        if (result != null) {
            msg = result.getMsg();
            // Success needs both the success flag and a JSON body; only then is commentResult
            // filled from the response.
            if (result.isSuccess() && (result.getJson() != null)) {
                isSuccess = true;
            }
            //格式化返回结果
            if (isSuccess) {
                commentResult.fillWithJSONObject(result.getJson());
            }
            //如果评论成功,进行广播通知
            if (!TextUtils.isEmpty(commentResult.getPk())) {
                msg = context.getResources().getString(R.string.global_commond_state_success);
                Intent newCommentIntent = new Intent().setAction("com.zalrito.SYLATO_Phone.Views.sns.comment");
                newCommentIntent.putExtras(builder.buildNewestCommentData(commentResult.getPk(), builder.getContent(), context));
                // A local broadcast stays inside this app's process; listeners register for the
                // sns comment action.
                LocalBroadcastManager.getInstance(context).sendBroadcast(newCommentIntent);
            }
            // The server sets how long the toast shows, through show_times.
            int ms = this.getShowTimeMillis(result);
            this.showToast(context, msg, ms);
        }
    }

    /**
     * 发送文章评论或回复
     *
     * @param intent
     */
    private void sendReply(Intent intent) {
        //第一步：解析参数
        ReplyCommentDataBuilder builder = new ReplyCommentDataBuilder();
        builder.parse(intent.getExtras());
        Context context = this.getApplicationContext();

        //第二步：发送请求
        NetworkResponse result = null;
        String msg = null;
        AppService appService = AppService.getInstance();
        // An explicit reply URL from the builder wins; otherwise the weekend flag picks between
        // two configured URLs.
        String url = builder.getReplyUrl();
        if (TextUtils.isEmpty(url)) {
            if (builder.isWeekend()) {
                url = SnsApiService.getInstance().getCommonApiResult().getInfo().getWl_comment_reply_url();
            } else {
                url = SnsApiService.getInstance().getCommonApiResult().getInfo().getComment_reply_url();
            }
        }
        HashMap<String, String> params = RequestParamsBuilder.getSignedParams(context);

        params.put("pk", builder.getArticlePk());
        params.put("cid", builder.getReplyCommentPk());

        // Content in the older field takes priority; the newer reply content is used only when
        // that field is empty.
        String content = builder.getCompatOldReplyContent();
        if (TextUtils.isEmpty(content)) {
            content = builder.getReplyContent();
        }
        params.put("content", content);
        //分享相关参数
        Map<String, String> shareParams = ShareParamsHelper.getShareParams(builder.getArticlePk(), builder.getReplyCommentPk(), content);
        params.putAll(shareParams);

        //未登录时匿名评论
        if (SnsUserStore.getSnsUser(SYLATOApplication.getInstance()) == null) {
            params.put("anonymous", "1");
        }

        // forward is always sent, as "1" when the builder's checked flag is set and "0" otherwise.
        if (builder.isChecked()) {
            params.put("forward", "1");
        } else {
            params.put("forward", "0");
        }

        Map<String, String> socialParamsMap = SocialAccountUtils.getSocialParamsByPk(context, "100000");
        Set<String> keys = socialParamsMap.keySet();
        AppPostArticleResult commentResult = new AppPostArticleResult();
        context.getResources().getString(R.string.post_deleting_tip);
        boolean isSuccess = false;
        // The social account params are merged last, so they overwrite earlier keys of the same
        // name.
        for (String key : keys) {
            params.put(key, socialParamsMap.get(key));
        }
        result = appService.sendOutCommentMessage(url, params);

        // Without a response, the CommentRestorer is neither popped nor given the builder.
        if (result != null) {
            msg = result.getMsg();
            if (result.isSuccess() && (result.getJson() != null)) {
                isSuccess = true;
            }
            //格式化返回结果
            if (isSuccess) {
                commentResult.fillWithJSONObject(result.getJson());
            }
            //如果评论成功,进行广播通知
            if (!TextUtils.isEmpty(commentResult.getPk())) {
                // The restorer key is the reply comment pk, or the article pk for a top-level
                // comment; pop on success and put on failure keep it in step with the outcome.
                String localCommentId = builder.getReplyCommentPk();
                localCommentId = TextUtils.isEmpty(localCommentId) ? builder.getArticlePk() : localCommentId;
                CommentRestorer.getInstance().pop(localCommentId);
                // A top-level comment is tracked as "Comment"; a reply is tracked under its
                // source, and only when one is set.
                if (TextUtils.isEmpty(builder.getReplyCommentPk())) {
                    //上报评论统计
                    AnalyticsManager.getInstance().trackEvent(context, "Comment", "Comment");
                } else {
                    //获取评论来源
                    String replyFrom = builder.replyComeFrom();
                    if (!TextUtils.isEmpty(replyFrom)) {
                        AnalyticsManager.getInstance().trackEvent(context, replyFrom, replyFrom);
                    }
                }
                // The builder's reply pk is replaced with the pk the server returned before the
                // broadcast data is built, so listeners get the new comment's own id.
                builder.setReplyCommentPk(commentResult.getPk());
                Intent newCommentIntent = builder.buildNewestCommentData(builder.getReplyContent(), context).setAction("com.zalrito.SYLATO_Phone.Views.ContentViews.ArticleViews.ArticlecContentActivity");
                LocalBroadcastManager.getInstance(context).sendBroadcast(newCommentIntent);
            } else {
                // On failure the whole builder is kept in CommentRestorer.
                CommentRestorer.put(builder);
            }
            int ms = this.getShowTimeMillis(result);
            this.showToast(context, msg, ms);
        }
    }

    /**
     * 删除圈子,主题,回复
     *
     * @param intent
     */
    private void deletePostComment(Intent intent) {
        //第一步：解析参数
        DeleteCommentArgsBuilder builder = new DeleteCommentArgsBuilder();
        builder.parse(intent.getExtras());
        Context context = this.getApplicationContext();

        //第二步：发送请求
        NetworkResponse result = null;
        String msg = null;

        PostApi api = new PostApi(this.getApplicationContext());
        String comment_pk = builder.getCommentPk();
        String postPk = builder.getPostPk();
        String groupPk = builder.getBoardPk();
        String userPk = builder.getUserPk();
        boolean isSuccess = false;
        context.getResources().getString(R.string.post_deleting_tip);
        // This is a blocking call on the worker thread; a null result counts as failure.
        result = api.deleteComment(postPk, groupPk, comment_pk, userPk);
        if (result != null) {
            isSuccess = result.isSuccess();
        }
        if (result != null) {
            msg = result.getMsg();
        }
        //记录提交结果
        postManager.recordDeleteResult(groupPk, comment_pk, userPk, isSuccess, msg);

        //第三步：更新UI
        String toastText = null;
        // The notification shows a fixed success or failure string; the server msg is only passed
        // to the record call.
        if (isSuccess) {
            toastText = context.getResources().getString(R.string.post_success_deleted_tip);
        } else {
            toastText = context.getResources().getString(R.string.post_fail_deleted_tip);
        }
        String contentTitle = context.getResources().getString(R.string.sylato_notification_default_title);
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, 1001, new Intent(""), PendingIntent.FLAG_CANCEL_CURRENT);
        // reportPost uses the same request code and id 1001.
        NotificationHelper.notify(context, 1001, toastText, contentTitle, toastText, contentIntent, true);
    }

    /**
     * UGC用户举报
     *
     * @param intent intent
     */
    private void reportPost(Intent intent) {
        //第一步：解析参数
        PostReportArgsBuilder builder = new PostReportArgsBuilder();
        builder.parse(intent.getExtras());

        //第二步：发送请求
        NetworkResponse result = null;

        PostApi api = new PostApi(this.getApplicationContext());
        String content_pk = builder.getPostPk();
        String content_type = builder.getReportType();
        String reason_type = builder.getReason();
        String user_id = builder.getUserPk();

        // The post pk, report type, reason and user pk are sent as parsed, with no local checks.
        result = api.reportPost(content_pk, content_type, reason_type, user_id);

        //第三步：更新UI
        Context context = this.getApplicationContext();
        // When there is no response, the text stays empty and the notification is still posted.
        String toastText = "";
        if (result != null) {
            if (result.isSuccess()) {
                toastText = context.getResources().getString(R.string.post_report_tip_content);
            } else {
                //如果请求失败代表网络有问题，给用户相应的提示
                toastText = context.getResources().getString(R.string.net_not_work);
            }
        }
        String contentTitle = context.getResources().getString(R.string.sylato_notification_default_title);
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, 1001, new Intent(""), PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationHelper.notify(context, 1001, toastText, contentTitle, toastText, contentIntent, true);
    }

    /**
     * 评论圈子主题
     *
     * @param intent
     */
    private void sendPostReply(Intent intent) {
        //第一步：解析参数
        ReplyWithImageFragment.ReplyImageArgsBuilder builder = new ReplyWithImageFragment.ReplyImageArgsBuilder();
        builder.parse(intent.getExtras());
        Context context = this.getApplicationContext();
        context.getResources().getString(R.string.post_commenting_tip);

        //第二步：判断是否需要上传图片，如果需要则上传图片
        boolean isImageSuccess = false;
        // With no image path, the image step counts as done; otherwise compression and then upload
        // must both succeed, or the comment request is never made.
        String imagePath = builder.getImagePath();
        if (imagePath == null) {
            isImageSuccess = true;
        } else {
            if (this.compressReplyImage(context, builder)) {
                isImageSuccess = this.uploadReplyImage(context, builder);
            }
        }

        //第三步：发送请求
        String msg = null;

        PostApi api = new PostApi(this.getApplicationContext());
        // The comment request is made only when the image step succeeded.
        AppGetPostCommentResult commentResult = isImageSuccess ? api.sendReplyWithImage(builder) : null;
        boolean isCommentSuccess = false;
        GroupPostCommentModel comment = null;
        if (isImageSuccess) {
            // isNormal decides success; a null commentResult gives the fallback failure string as
            // msg.
            isCommentSuccess = AppBasicProResult.isNormal(commentResult);
            msg = commentResult != null ? commentResult.getMsg() : context.getResources().getString(R.string.post_fail_commented_tip);
            comment = isCommentSuccess ? commentResult.getGroupComment() : null;
            if (comment != null) {
                // The comment gets the reply detail URL from the result, so the recorded comment
                // carries it.
                comment.setReplyDetailUrl(commentResult.getReplyDetailUrl());
            }
            //记录提交结果
            String boardPk = builder.getBoardPk();
            String postPk = builder.getPostPk();
            String replayCommentPk = builder.getParentPk();
            // The record is made only when the image step succeeded; after an image failure
            // nothing is recorded.
            postManager.recordReplyResult(postPk, boardPk, replayCommentPk, isCommentSuccess, msg, comment);
        }

        //第四步：更新前端
        String toastText = null;
        // The toast text is chosen in order: the success string, then the server or fallback msg,
        // then the image-failure text. For example, a good image and a server refusal with a msg
        // shows that msg, while a failed compression leaves msg null and shows the fixed image
        // text.
        if (isCommentSuccess && isImageSuccess) {
            toastText = context.getResources().getString(R.string.post_success_commented_tip);
        } else if (msg != null) {
            toastText = msg;
        } else if (!isImageSuccess) {
            toastText = "图片发送失败";
        }
        // -1 gives a short toast; a null toastText is skipped by showToast's empty check.
        showToast(context, toastText, -1);
    }

    /**
     * 上传评论配图
     *
     * @param context
     * @param builder
     */
    protected boolean uploadReplyImage(final Context context, final ReplyWithImageFragment.ReplyImageArgsBuilder builder) {
        String url = SnsApiService.getInstance().getCommonApiResult().getInfo().getGroup_img_one_upload_url();
        HashMap<String, String> params = RequestParamsBuilder.getSignedParams(context);
        params.put("_uid", builder.getUid());
        params.put("pic", builder.getImagePath());
        // The image path is sent as the "pic" param to the one-image upload URL from the common
        // config.
        NetworkResponse result = AppService.getInstance().forwardTwitter(url, params);

        boolean isImageSuccess = false;
        AppPostPicUploadResult imageResult = null;
        if ((result != null) && result.isSuccess()) {
            imageResult = AppPostPicUploadResult.convertFromWebResult(new AppPostPicUploadResult(), result);
            isImageSuccess = AppPostPicUploadResult.isNormal(imageResult);
            if (isImageSuccess) {
                // The returned id is stored on the same builder that sendReplyWithImage later
                // receives.
                builder.setPicId(imageResult.getId());
                // Even after a good upload, the step reports failure if the network is not
                // connected at this moment.
                isImageSuccess = NetworkUtils.isNetworkConnected(context);
            }
        }

        return isImageSuccess;
    }

    /**
     * 压缩评论的图片
     *
     * @param context
     * @param builder
     */
    private boolean compressReplyImage(Context context, ReplyWithImageFragment.ReplyImageArgsBuilder builder) {
        //定义返回值
        boolean flag = false;
        String srcImagePath = builder.getImagePath();
        if (srcImagePath != null) {
            File srcFile = new File(srcImagePath);
            if (srcFile.exists()) {
                // The rotation read from the source file is passed to both recompress paths.
                int orientation = BitmapClipper.getRotationDegree(srcImagePath);

                BitmapFactory.Options boundOptions = new BitmapFactory.Options();
                // Decoding only the bounds fills outWidth and outHeight without loading any pixels
                // into memory.
                boundOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(srcImagePath, boundOptions);
                // The output goes under the storage root's media directory, named after the source
                // file with the current millisecond time appended, so repeated sends do not
                // overwrite each other.
                String destImagePath = FileStorage.getInstance().storageRoot(context) + "/" + FileStorage.getInstance().mediaDirName(2) + "/" + srcFile.getName() + System.currentTimeMillis();
                try {
                    boolean compressOK = false;

                    //PNG格式采用Bitmap方式进行压缩
                    if (srcImagePath.contains(".png")) {
                        //计算是否需要等比例缩放的matrix
                        Matrix scaleMatrix = null;
                        // The sample size is worked out against a 1600 by 1600 bound so the
                        // decoded bitmap fits in memory.
                        int inSampleSize = ImageUtils.calculateInSampleSize(boundOptions.outWidth, boundOptions.outHeight, 1600, 1600);
                        boolean willScaleByWidth = boundOptions.outWidth > 1600;
                        boolean willScaleByHeight = boundOptions.outHeight > 1600;
                        // A scale matrix is built only when a side exceeds 1600; for example, 3200
                        // by 1200 has a width over the limit, so a matrix is made, while 1600 by
                        // 1600 gets none.
                        if (willScaleByWidth | willScaleByHeight) {
                            scaleMatrix = ImageUtils.createScaleMatrix(boundOptions.outWidth, boundOptions.outHeight, 1600, 1600, inSampleSize);
                        }
                        int targetWidth = boundOptions.outWidth;
                        int targetHeight = boundOptions.outHeight;

                        //将图片缩小，以便加载入内存
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = inSampleSize;
                        options.inJustDecodeBounds = false;
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        options.inPurgeable = true;
                        // The subsampled decode loads the image at reduced size; the matrix then
                        // scales what is left.
                        Bitmap bitmap = BitmapFactory.decodeFile(srcImagePath, options);
                        if (scaleMatrix != null) {
                            // The filter flag set to true smooths the scaled pixels.
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), scaleMatrix, true);
                        }

                        //重压缩评论的图片
                        int recompressResult = ImageUtils.getInstance().recompressBitmap(bitmap, destImagePath, orientation, 42);
                        // A recompress result of exactly 1 counts as success; any other value
                        // leaves compressOK false.
                        compressOK = (recompressResult == 1);
                        if (bitmap != null) {
                            // The bitmap is recycled right after writing to free its pixel memory
                            // on the worker thread.
                            bitmap.recycle();
                        }
                    } else {
                        //非PNG格式，直接压缩原文件
                        double sizeScale = ImageUtils.computeScale(boundOptions.outWidth, boundOptions.outHeight, 1600);
                        // The scale is passed as a fraction over 100000; for example, a scale of
                        // 0.5 becomes 50000/100000.
                        int numerator = (int) (sizeScale * 100000.0);
                        int recompressResult = ImageUtils.getInstance().recompressFile(srcImagePath, destImagePath, orientation, numerator, 100000, 42);
                        compressOK = (recompressResult == 1);
                    }

                    if (compressOK) {
                        // On success the builder's path points at the compressed copy, so the
                        // upload sends that file and the source file is left unchanged.
                        builder.setImagePath(destImagePath);
                        flag = true;
                    }
                } catch (Exception e) {
                    // Any exception leaves flag false, which stops the upload and the comment
                    // request.
                    e.printStackTrace();
                }
            }
        }
        return flag;
    }

    private void showToast(final Context cxt, final String msg, final long duration) {
        //超过2秒时使用长时间显示
        final boolean longToast = duration > 2000;
        // handler is set in onCreate, so a null check guards calls made before it.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The empty check runs inside the posted Runnable, so a null or empty message
                    // posts a no-op.
                    if (!TextUtils.isEmpty(msg)) {
                        DialogUtils.showToast(msg, Gravity.BOTTOM, cxt, longToast);
                    }
                }
            });
        }
    }

    /**
     * 发送本地缓存的PV统计
     *
     * @param intent
     */
    private void sendLocalCachePv(Intent intent) {
        LocalCacheArgs args = new LocalCacheArgs();
        args.parse(intent.getExtras());
        try {
            LocalCacheManager localCacheManager = new LocalCacheManager(this.getApplicationContext());
            // Action "1" clears the whole local cache; any other value removes only the entry for
            // the given key.
            if ("1".equals(args.getAction())) {
                localCacheManager.clearAll();
            } else {
                localCacheManager.removeCache(args.getKey());
            }
        } catch (Exception e) {
            // Cache errors are caught so the worker thread goes on to the next intent.
            e.printStackTrace();
        }
    }

    /**
     * 发送内容纠错信息
     *
     * @param intent
     */
    private void sendContentComplaint(Intent intent) {
        ArticleComplaintParams builder = new ArticleComplaintParams();
        builder.parse(intent.getExtras());
        HashMap<String, String> params = RequestParamsBuilder.getCommonParams(this.getApplicationContext(), true);
        // The complaint fields from the parsed builder are added to the common params.
        builder.fillReportParams(params);
        String sendUrl = "http://report.example/report/submit.php";
        if (!TextUtils.isEmpty(sendUrl)) {
            NetworkResponse result = HttpClient.getInstance().post(sendUrl, params);
            Intent intentNew = new Intent();
            // feedback_submit is true only for a non-null successful response; the broadcast goes
            // out either way, so listeners always learn the outcome.
            intentNew.putExtra("feedback_submit", result != null && result.isSuccess() ? true : false);
            intentNew.setAction("com.zalrito.SYLATO_Phone.SYLATO_ACTION_COMPLAINT_ARTICLE_COMMENT");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentNew);
        }
    }

}
