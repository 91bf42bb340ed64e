/*
 * Shows a locally saved rich-text preview in a WebView and, when the floating submit button is
 * tapped, publishes the article in up to three stages. First an ArticleFileSizeTask runs over the
 * article blocks and yields string pairs. If it yields none, the blocks are serialized and posted
 * at once. Otherwise each pair becomes an image upload through a ResourceLoader, with the first
 * value passed as the url and the second as the local url. Each successful upload stores its
 * returned address in uploadedUrls; once the count equals mediaCount, the addresses are written
 * back into the media blocks and the JSON is sent by PostTemplateTask. A single progress dialog
 * spans all stages, and both its cancel button and onDestroy stop whichever stages exist.
 */
package com.zalrito.SYLATO_Phone.view.post.richeditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.flock.PostHolder;
import com.zalrito.SYLATO_Phone.launcher.AsyncTaskRunner;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.components.SylatoWebView;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.view.components.ToastHelper;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;
import com.zalrito.SYLATO_Phone.view.post.PostSendMenuHelper;
import com.zalrito.SYLATO_Phone.view.post.richeditor.task.ArticleFileSizeTask;
import com.zalrito.SYLATO_Phone.view.post.richeditor.task.PostTemplateTask;
import com.zalrito.SYLATO_Phone.view.post.richeditor.util.RichEditUtils;
import com.zalrito.SYLATO_Phone.view.post.richeditor.model.RichArticlePostResult;
import com.zalrito.SYLATO_Phone.view.post.richeditor.model.RichEditArticleData;
import com.zalrito.SYLATO_Phone.view.post.richeditor.model.StringPair;
import com.zalrito.SYLATO_Phone.view.sns.guide.PhoneBindingController;
import com.zalrito.SYLATO_Phone.webkit.ResourceLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;

/**
 * 文件名：RichPreviewActivity
 * 描   述：帖子预览页
 */

public class RichPreviewActivity extends BaseToolbarActivity {
    private SylatoWebView webView;
    private TopicModel topicModel;
    private List<RichEditArticleData> articleDataList;
    private int mediaCount;
    // 上传任务id -> 上传后的地址
    private Map<String, String> uploadedUrls;
    private ProgressDialog progressDialog;
    private PhoneBindingController permissionGuide;
    // 解析
    private com.zalrito.SYLATO_Phone.launcher.AsyncTaskRunner<List<StringPair>> parseTaskRunner;
    // 上传进度管理
    private ResourceLoader uploadManager;
    // 提交帖子
    private com.zalrito.SYLATO_Phone.launcher.AsyncTaskRunner<RichArticlePostResult> postTaskRunner;

    /**
     * 启动预览页
     *
     * @param activity activity
     */
    public static void start(Activity activity, TopicModel topicModel, String previewFilePath, ArrayList<RichEditArticleData> articleData, int mediaCount, int requestCode) {
        // Writes the topic, the preview file path, the article blocks and the media count under
        // the same extra keys that onCreate reads back. The caller only gets result code 100 for
        // its requestCode after a successful post.
        Intent intent = new Intent(activity, RichPreviewActivity.class);
        intent.putExtra("KEY_BLOCK_INFO", (Parcelable) topicModel);
        intent.putExtra("previewFilePath", previewFilePath);
        intent.putParcelableArrayListExtra("articleData", articleData);
        intent.putExtra("mediaCount", mediaCount);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Sets up the submit button, reads the extras, and loads the preview file. The progress dialog
     * and the uploadedUrls map are created here, so they exist before submit or any upload
     * callback can use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rich_preview);
        mToolbar.setTitle(getResources().getString(R.string.flock_rich_preview_title));
        // 初始化发帖权限管理类
        permissionGuide = new PhoneBindingController();
        // 预览页面
        webView = findViewById(R.id.web_view_rich_preview);
        // 提交按钮
        findViewById(R.id.ll_rich_submit_floating_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 统计埋点
                AnalyticsManager.getInstance().trackEvent(RichPreviewActivity.this, "Preview_Send_Click", "");
                // A user who still needs phone binding is sent into the binding flow and nothing
                // is submitted; a later tap on the button runs the check again.
                if (PhoneBindingController.needsPhoneBinding(RichPreviewActivity.this)) {
                    // 用户暂无权限，点击弹出提示
                    RichPreviewActivity.this.permissionGuide.startPhoneBinding(RichPreviewActivity.this, null, null, "RichPreviewActivity");
                    return;
                }
                RichPreviewActivity.this.submit();
            }
        });
        // 获取数据
        topicModel = getIntent().getParcelableExtra("KEY_BLOCK_INFO");
        String previewFilePath = getIntent().getStringExtra("previewFilePath");
        articleDataList = getIntent().getParcelableArrayListExtra("articleData");
        // mediaCount defaults to 0 when the extra is missing; it is the target count in
        // submitIfUploadFinished and the divisor for the upload progress.
        mediaCount = getIntent().getIntExtra("mediaCount", 0);
        // web 设置
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //设置是否使用web view推荐的窗口。默认false。
        webSettings.setUseWideViewPort(true);
        //设置webview加载页面，页面适合Vebview大小
        webSettings.setLoadWithOverviewMode(true);
        //设置webview缓存模式：优先缓存
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // 加载本地富文本文件
        String url = "file://" + previewFilePath;
        webView.loadUrl(url);
        // loading
        progressDialog = createProgressDialog(getResources().getString(R.string.flock_rich_progress_msg));
        // Keys are upload task names such as uploadTask-0, so the write-back step can look up each
        // address by media position.
        uploadedUrls = new ConcurrentHashMap<>();
    }

    /**
     * The parse callback picks its path from the result. A null result shows the parse-error
     * toast. An empty list posts the blocks as they are. A non-empty list starts the uploads.
     */
    private void submit() {
        // 启动loading
        progressDialog.show();
        // 解析
        parseTaskRunner = new AsyncTaskRunner<>();
        AsyncTaskRunner.CompleteCallback<List<StringPair>> bParseLocalArticle = new AsyncTaskRunner.CompleteCallback<List<StringPair>>() {
            @Override
            public void onCompleteExecute(@Nullable List<StringPair> parseAudioData) {
                if (null != parseAudioData) {
                    if (parseAudioData.size() > 0) {
                        // 上传本地资源
                        RichPreviewActivity.this.uploadMedia(parseAudioData);
                    } else {
                        try {
                            // 待上传的本地资源为零
                            JsonObject jsonResult = RichEditUtils.toJsonObject(articleDataList);
                            if (null != jsonResult) {
                                RichPreviewActivity.this.postArticle(jsonResult.toString());
                            } else {
                                if (null != progressDialog && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                // 文章解析错误 提示文案
                                ToastHelper toastView = new ToastHelper(RichPreviewActivity.this);
                                toastView.showWithGravity(getResources().getString(R.string.flock_rich_post_parse_err), 0, Gravity.BOTTOM);
                            }
                        } catch (JSONException e) {
                            if (RichPreviewActivity.this.progressDialog.isShowing()) {
                                RichPreviewActivity.this.progressDialog.dismiss();
                            }
                            ToastHelper toastView = new ToastHelper(RichPreviewActivity.this);
                            toastView.showWithGravity(getResources().getString(R.string.flock_rich_post_parse_err), 0, Gravity.BOTTOM);
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (null != progressDialog && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // 文章解析错误 提示文案
                    ToastHelper toastView = new ToastHelper(RichPreviewActivity.this);
                    toastView.showWithGravity(getResources().getString(R.string.flock_rich_post_parse_err), 0, Gravity.BOTTOM);
                }

                // 销毁当前异步任务
                parseTaskRunner.cancel();
            }
        };
        ArticleFileSizeTask task = new ArticleFileSizeTask(articleDataList);
        parseTaskRunner.execute(task, bParseLocalArticle);
    }

    /**
     * 上传资源
     */
    private void uploadMedia(List<StringPair> mTestList) {
        // 上传任务管理
        if (null != uploadManager) {
            uploadManager.cancelAll();
        }
        // The previous loader is cancelled and the stored addresses cleared before a new batch
        // starts, so results from an earlier submit cannot count toward mediaCount.
        uploadedUrls.clear();
        uploadManager = new ResourceLoader();
        for (int i = 0; i < mTestList.size(); i++) {
            StringPair pair = mTestList.get(i);
            String url = pair.getFirst();
            String localUrl = pair.getSecond();
            // 执行上传任务
            ResourceLoader.LoadRequest uploadCommand = ResourceLoader.LoadRequest.ofImage("uploadTask-" + i, url, localUrl);
            uploadManager.load(uploadCommand, new ResourceLoader.LoadCallback() {
                @Override
                public void onResult(@NonNull ResourceLoader.LoadResult result) {
                    // Statuses -2, -1 and 2 take the failure path, 0 only logs the starting
                    // progress, and 1 records a success; any other status is ignored.
                    switch (result.status) {
                        case -2:
                        case -1:
                        case 2:
                            Log.i("ZkWebCmdProtocol", "TestUpload-------> OVER : " + result.detail + " isMain: " + (Looper.myLooper() == Looper.getMainLooper()));
                            // ERROR
                            if (null != RichPreviewActivity.this.progressDialog && RichPreviewActivity.this.progressDialog.isShowing()) {
                                RichPreviewActivity.this.progressDialog.dismiss();
                            }
                            // 上传错误 提示文案
                            ToastHelper toastView = new ToastHelper(RichPreviewActivity.this);
                            toastView.showWithGravity(getResources().getString(R.string.flock_rich_progress_uploading_err_msg), 0, Gravity.BOTTOM);
                            // The failure path only closes the dialog and shows a toast. Tapping
                            // submit again reaches uploadMedia, which cancels the old loader
                            // before starting over.
                            break;
                        case 0:
                            Log.i("ZkWebCmdProtocol", "TestUpload-------> BEGINNING progress: " + result.progress + " isMain: " + (Looper.myLooper() == Looper.getMainLooper()));
                            break;
                        case 1:
                            {
                                Log.i("ZkWebCmdProtocol",
                                        "TestUpload-------> COMPLETE : " + result.detail
                                                + " isMain: " + (Looper.myLooper() == Looper.getMainLooper()));
                            }
                            // 记录上传后的地址
                            uploadedUrls.put(result.key, result.detail);
                            // 更新loading
                            progressDialog.setMessage(getResources().getString(R.string.flock_rich_progress_uploading_msg));
                            // Progress is the share of finished uploads in mediaCount, scaled to
                            // the dialog's max of 100. For example, 2 of 3 gives (int)(0.667 *
                            // 100) = 66.
                            progressDialog.setProgress((int) ((uploadedUrls.size() * 1.0 / mediaCount) * 100));
                            // 全部上传完成后开始帖子提交
                            submitIfUploadFinished();
                            break;
                        default:
                            break;
                    }
                }
            }, this);
        }
    }

    /**
     * 上传全部完成后回填资源地址并提交帖子
     */
    private void submitIfUploadFinished() {
        // 全部上传成功，开始提交文章
        if (mediaCount != uploadedUrls.size()) {
            return;
        }

        // Only main_header, image and video blocks take an address, and the n-th such block gets
        // uploadTask-n. For blocks [text, main_header, image] that means uploadTask-0 and
        // uploadTask-1. A key with no entry gives null from get, so that block's URL becomes null.
        int imgIndex = 0;
        try {
            for (int k = 0; k < articleDataList.size(); k++) {
                RichEditArticleData articleData = articleDataList.get(k);
                // img index
                if (articleData.getType().equals("main_header")
                        || articleData.getType().equals("image")
                        || articleData.getType().equals("video")) {
                    // Formatting the int with %s gives the same key as the string concatenation in
                    // uploadMedia, e.g. uploadTask-2.
                    articleData.setUrl(uploadedUrls.get(String.format("uploadTask-%s", imgIndex)));
                    imgIndex++;
                }
            }

            // Serialization has to come after the write-back loop, so that the JSON carries the
            // uploaded addresses.
            JsonObject jsonResult = RichEditUtils.toJsonObject(articleDataList);
            if (null != jsonResult) {
                postArticle(jsonResult.toString());
            } else {
                if (null != progressDialog && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // 文章解析错误 提示文案
                ToastHelper toastView = new ToastHelper(RichPreviewActivity.this);
                toastView.showWithGravity(getResources().getString(R.string.flock_rich_post_parse_err), 0, Gravity.BOTTOM);
            }
        } catch (JSONException e) {
            if (RichPreviewActivity.this.progressDialog.isShowing()) {
                RichPreviewActivity.this.progressDialog.dismiss();
            }
            e.printStackTrace();
        }
    }

    // 提交帖子
    private void postArticle(String mixedText) {
        // 提交帖子
        postTaskRunner = new AsyncTaskRunner<>();
        // Sends the serialized blocks together with the topic's pk. Success needs a non-null
        // result that has a flock item model. Otherwise the server message is shown if it is
        // non-empty, or else a generic failure toast, and the page stays open.
        AsyncTaskRunner.CompleteCallback<RichArticlePostResult> bGetArticleResult = new AsyncTaskRunner.CompleteCallback<RichArticlePostResult>() {
            @Override
            public void onCompleteExecute(@Nullable RichArticlePostResult result) {
                // The dialog is closed on every outcome, before the result is examined.
                if (RichPreviewActivity.this.progressDialog.isShowing()) {
                    RichPreviewActivity.this.progressDialog.dismiss();
                }
                ToastHelper toastView = new ToastHelper(RichPreviewActivity.this);
                if (null != result && null != result.getFlockItemModel()) {
                    // 提交成功
                    toastView.showWithGravity(RichPreviewActivity.this.getString(R.string.flock_rich_submit_tips_success), Toast.LENGTH_SHORT, Gravity.BOTTOM);
                    // 富文本转换
                    PostSendMenuHelper.PostSendItem topicModel = RichEditUtils.buildFlockResult(result.getFlockItemModel(), RichPreviewActivity.this);
                    // The converted item is posted on the default EventBus inside a PostHolder.
                    // Result code 100 then tells the screen that opened this page through start
                    // that the post went through.
                    de.greenrobot.event.EventBus.getDefault().post(new PostHolder(topicModel));
                    setResult(100, null);
                    RichPreviewActivity.this.finish();
                } else if (null != result && null != result.getMsg() && !TextUtils.isEmpty(result.getMsg())) {
                    toastView.showWithGravity(result.getMsg(), Toast.LENGTH_SHORT, Gravity.BOTTOM);
                } else {
                    // 提交失败
                    toastView.showWithGravity(RichPreviewActivity.this.getString(R.string.flock_rich_submit_tips_failure), Toast.LENGTH_SHORT, Gravity.BOTTOM);
                }
            }
        };

        PostTemplateTask rtc = new PostTemplateTask(this, topicModel.getPk(), mixedText);
        postTaskRunner.execute(rtc, bGetArticleResult);
    }

    private ProgressDialog createProgressDialog(String message) {
        // The horizontal style with a max of 100 matches the percentage set in the upload
        // callback. Because back presses and outside taps cannot dismiss the dialog, the negative
        // button is the user's way to abort.
        ProgressDialog progress = new ProgressDialog(this);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // 设置进度条的最大值
        progress.setMax(100);
        // 设置ProgressDialog 不可取消
        progress.setCancelable(false);
        // 点击ProgressDialog对话框之外的区域不取消
        progress.setCanceledOnTouchOutside(false);

        progress.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.flock_rich_progress_uploading_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancels only the stages that have been created; a field that is still null means
                // that stage was never started.
                dialog.dismiss();
                // 销毁
                if (null != RichPreviewActivity.this.parseTaskRunner) {
                    parseTaskRunner.cancel();
                }
                if (null != RichPreviewActivity.this.uploadManager) {
                    uploadManager.cancelAll();
                }
                if (null != RichPreviewActivity.this.postTaskRunner) {
                    postTaskRunner.cancel();
                }
            }
        });
        // 设置ProgressDialog显示的信息
        progress.setMessage(message);

        return progress;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog that is still showing and destroys and clears the WebView. It then
        // cancels the parse and post runners, while the upload loader is released rather than
        // cancelled.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // 清除webview
        if (null != webView) {
            webView.destroy();
            webView = null;
        }
        // destroy 解析
        if (null != parseTaskRunner) {
            parseTaskRunner.cancel();
        }
        // destroy 帖子提交
        if (null != postTaskRunner) {
            postTaskRunner.cancel();
        }
        // 释放上传管理
        if (null != uploadManager) {
            uploadManager.release();
        }
    }
}
