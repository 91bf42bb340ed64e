/*
 * Hosts the rich-text article editor. It wires toolbar and insert buttons to a RichEditContainer,
 * keeps a local draft file, and drives preview and publishing. Publishing first asks
 * ArticleFileSizeTask for the media files to upload and uploads each through a ResourceLoader
 * whose results arrive in onResult; only when every upload has reported success does it rewrite
 * the media URLs and post the article JSON with PostTemplateTask. A draft is read on create and
 * written on save, on save-and-quit, and from finish() unless saveOnFinish was cleared. The
 * hasContent flag decides whether leaving asks through a quit dialog, and picker results return
 * through onActivityResult, routed by RequestCode.
 */
package com.zalrito.SYLATO_Phone.view.post.richeditor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalrito.SYLATO_Phone.GlideProvider;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.flock.PostHolder;
import com.zalrito.SYLATO_Phone.launcher.AsyncTaskRunner;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.permission.PermissionHelper;
import com.zalrito.SYLATO_Phone.selectedimage.ShowImageActivity;
import com.zalrito.SYLATO_Phone.selectedimage.bean.FileItem;
import com.zalrito.SYLATO_Phone.selectedimage.bean.SelectedFiles;
import com.zalrito.SYLATO_Phone.selectvideo.SelectVideoModel;
import com.zalrito.SYLATO_Phone.selectvideo.ShowVideoActivity;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.GlideRoundTransform;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.ToastHelper;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;
import com.zalrito.SYLATO_Phone.view.post.PostSendMenuHelper;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;
import com.zalrito.SYLATO_Phone.view.post.richeditor.model.LocalTempArticleModel;
import com.zalrito.SYLATO_Phone.view.post.richeditor.model.RichArticlePostResult;
import com.zalrito.SYLATO_Phone.view.post.richeditor.model.RichArticlePreviewResult;
import com.zalrito.SYLATO_Phone.view.post.richeditor.model.RichEditArticleData;
import com.zalrito.SYLATO_Phone.view.post.richeditor.model.StringPair;
import com.zalrito.SYLATO_Phone.view.post.richeditor.task.ArticleFileSizeTask;
import com.zalrito.SYLATO_Phone.view.post.richeditor.task.PostTemplateTask;
import com.zalrito.SYLATO_Phone.view.post.richeditor.task.PreviewTemplateTask;
import com.zalrito.SYLATO_Phone.view.post.richeditor.util.EditorPrefs;
import com.zalrito.SYLATO_Phone.view.post.richeditor.util.RichEditUtils;
import com.zalrito.SYLATO_Phone.view.post.richeditor.util.ScaleTransformation;
import com.zalrito.SYLATO_Phone.view.post.richeditor.widgets.CustomImageView;
import com.zalrito.SYLATO_Phone.view.post.richeditor.widgets.FrameWrapperView;
import com.zalrito.SYLATO_Phone.view.post.richeditor.widgets.RichEditContainer;
import com.zalrito.SYLATO_Phone.view.sns.guide.PhoneBindingController;
import com.zalrito.SYLATO_Phone.webkit.ResourceLoader;
import com.sylato.support.imerssive.ImmersiveFullyExempt;
import com.sylato.support.imerssive.ImmersiveHelper;
import com.sylato.support.swipeback.SwipeBackCallback2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;

import de.greenrobot.event.EventBus;

public class RichEditorActivity extends BaseActivity implements RichEditContainer.OnViewClickListener, ResourceLoader.LoadCallback, ImmersiveFullyExempt {
    /**
     * Runs the draft read started from onCreate and again after a storage permission grant;
     * cancelled in onDestroy.
     */
    private AsyncTaskRunner<LocalTempArticleModel> loadDraftTask;
    /**
     * Runs the latest draft write; each save replaces this reference, so onDestroy cancels only
     * the most recent one.
     */
    private AsyncTaskRunner<Boolean> saveDraftTask;
    /**
     * Shared by preview and submit to compute the media file list; reassigned on each call and
     * cancelled by the progress dialog's cancel button and by onDestroy.
     */
    private AsyncTaskRunner<List<StringPair>> uploadRunner;
    private AsyncTaskRunner<RichArticlePostResult> submitRunner;
    /**
     * Uploads the media for one submit; uploadImages cancels and replaces any earlier instance,
     * and onDestroy releases it.
     */
    private ResourceLoader uploader;
    private RichEditContainer editContainer;
    /**
     * The cover view whose replacement was last requested in onImageReplaceClick; the
     * MODIFY_COVER_IMAGE result draws into it.
     */
    private CustomImageView coverImage;
    private PhoneBindingController snsGuide;
    private TopicModel topic;
    private RoundedImageView latestImage;
    private View latestBubble;
    /**
     * Frame and cover image of the video whose replacement was last requested; both are set in
     * onVideoReplaceClick and read by the MODIFY_COVER_VIDEO result.
     */
    private FrameWrapperView videoFrame;
    private ImageView videoCover;
    /**
     * A single dialog reused by preview, submit and upload, created in onCreate with a 0 to 100
     * range so onResult can set a percentage directly.
     */
    private ProgressDialog progressDialog;
    private AlertDialog quitDialog;
    private TextView submitButton;
    private TextView previewButton;
    private TextView saveButton;
    /**
     * Maps each upload key to its returned URL and is filled from onResult. A new
     * ConcurrentHashMap is created for each submit that has files, and the field stays null until
     * the first such submit.
     */
    private Map<String, String> uploadedUrls;
    /**
     * Number of files in the current submit; compared with uploadedUrls.size() to tell when all
     * uploads are done, and used as the divisor for progress.
     */
    private int uploadTotal;

    String defaultText = "";

    /**
     * True once an edit has been reported since the last draft load or successful save; leaving
     * with content opens the quit dialog only while this is true.
     */
    private boolean hasContent = false;
    //最近图片
    private String latestImageId = "";
    /**
     * DATE_ADDED of the newest image, as a string of seconds; while it is empty the latest-image
     * bubble stays hidden.
     */
    private String latestDateAdded = "";
    private String latestImagePath = "";

    /**
     * Cleared when leaving with nothing new, when the user picks quit, and after publishing, so
     * finish() skips its automatic draft save.
     */
    private boolean saveOnFinish = true;

    /**
     * Sets the status bar colour for the theme, binds views, and installs the handlers for back,
     * swipe back, insert, save, preview and submit before starting the asynchronous draft load.
     * The topic parcel from the intent supplies the pk used by the preview and post requests.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // White by default; only the black theme swaps in its immersive colour.
        int mColorInt= Color.WHITE;
        if (ThemeManager.currentTheme.isBlackTheme()){
            mColorInt=getResources().getColor(R.color.theme_immersive_black_color);
        }
        ImmersiveHelper.setWindowStatusBarColor(getWindow(), mColorInt, this);
        setContentView(R.layout.activity_rich_editor);
        this.topic = getIntent().getParcelableExtra("KEY_BLOCK_INFO");
        View titleFormBackView = findViewById(R.id.tv_rich_editor_toolbar_back);
        this.submitButton = findViewById(R.id.tv_rich_editor_submit_btn);
        this.editContainer = findViewById(R.id.edit_richtext);
        this.previewButton = findViewById(R.id.tv_rich_editor_preview_btn);
        this.saveButton = findViewById(R.id.tv_rich_editor_save_btn);
        View addImageView = findViewById(R.id.edit_insert_image);
        View addVideoView = findViewById(R.id.edit_insert_video);
        latestBubble = findViewById(R.id.cl_latest_bubble);
        latestImage = findViewById(R.id.iv_latest_image);
        // Built once and reused; its message is replaced with the uploading text once the first
        // file completes.
        this.progressDialog = createProgressDialog(getResources().getString(R.string.flock_rich_progress_msg));
        this.snsGuide = new PhoneBindingController();

        titleFormBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks before leaving only when the container has content and was edited since the
                // last load or save; otherwise it finishes without the automatic save.
                if (editContainer.hasContent() && hasContent) {
                    showQuitDialog();
                } else {
                    saveOnFinish = false;
                    finish();
                }

            }
        });

        addImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyBoard(editContainer);
                // The picker opens only while fewer than IMAGE_MAX_COUNT (20) images are inserted;
                // at 20 a toast is shown instead.
                if (RichEditorPaths.IMAGE_MAX_COUNT > editContainer.getInsertImageCount()) {
                    AnalyticsManager.getInstance().trackEvent(RichEditorActivity.this, "Add_Photo_Click", "");
                    openImagePicker();
                } else {
                    ToastHelper toastHelper = new ToastHelper(RichEditorActivity.this);
                    toastHelper.showWithGravity(getString(R.string.flock_rich_max_image_count_tips), Toast.LENGTH_SHORT, Gravity.BOTTOM);
                }
            }
        });

        addVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyBoard(editContainer);
                // Same limit rule as for images, using VIDEO_MAX_COUNT (5).
                if (RichEditorPaths.VIDEO_MAX_COUNT > editContainer.getInsertVideoCount()) {
                    AnalyticsManager.getInstance().trackEvent(RichEditorActivity.this, "Add_Video_Click", "");
                    openVideoPicker();
                } else {
                    ToastHelper toastHelper = new ToastHelper(RichEditorActivity.this);
                    toastHelper.showWithGravity(getString(R.string.flock_rich_max_video_count_tips), Toast.LENGTH_SHORT, Gravity.BOTTOM);
                }
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty container does nothing, matching the disabled state set by
                // onEditContentChanged.
                if (editContainer.hasContent()) {
                    AnalyticsManager.getInstance().trackEvent(RichEditorActivity.this, "Save_Button_Click", "");
                    saveDraft(false);
                }
            }
        });

        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Preview and submit both require canPublish, the same test that enables their
                // buttons in onEditContentChanged.
                if (editContainer.canPublish()) {
                    AnalyticsManager.getInstance().trackEvent(RichEditorActivity.this, "Preview_Button_Click", "");
                    hideKeyBoard(editContainer);
                    showPreview();
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editContainer.canPublish()) {
                    AnalyticsManager.getInstance().trackEvent(RichEditorActivity.this, "Editor_Send_Click", "");
                    //检查手机绑定
                    if (PhoneBindingController.needsPhoneBinding(RichEditorActivity.this)) {
                        // Without a bound phone only the binding flow starts, and nothing here
                        // submits the article afterwards.
                        snsGuide.startPhoneBinding(RichEditorActivity.this, null, null, "RichEditorActivity");
                    } else {
                        submitArticle();
                    }
                }
            }
        });

        // Swipe back follows the same exit rule as the back view. Swiping is disabled while the
        // quit dialog is open, and the dialog's cancel button re-enables it.
        if (mSwipeBackPresent != null) {
            mSwipeBackPresent.setSwipeBackCallback(new SwipeBackCallback2() {
                @Override
                public void onSwipeBack(int state) {
                    if (editContainer.hasContent() && hasContent) {
                        setSwipeBackEnable(false);
                        showQuitDialog();
                    } else {
                        saveOnFinish = false;
                        super.onSwipeBack(state);
                    }
                }
            });
        }
        // Starts the background draft read; its callback fills the container and resets
        // hasContent.
        loadDraft();
        editContainer.setOnViewClickListener(this);
        // System back replays a click on the toolbar back view, so both share one exit rule.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (titleFormBackView != null) {
                    titleFormBackView.performClick();
                }
            }
        });
    }


    /**
     * Builds a preview in three asynchronous steps: serialise the article to JSON, ask
     * ArticleFileSizeTask for the media list, then run PreviewTemplateTask with the topic pk and
     * the JSON. The returned HTML is written to a cache file, and its path opens
     * RichPreviewActivity under PREVIEW_REQUEST_CODE. A null JSON, a null file list, empty preview
     * content or a JSONException each dismisses the progress dialog and shows the same parse-error
     * toast.
     */
    private void showPreview() {
        if (progressDialog != null) {
            progressDialog.show();
        }
        try {
            //获取文章数据
            ArrayList<RichEditArticleData> articleData = (ArrayList<RichEditArticleData>) editContainer.getArticleData(true);
            // The callbacks below capture this JSON object and send it unchanged to the preview
            // task; this method uploads no media.
            JsonObject jsonObject = RichEditUtils.toJsonObject(articleData);
            if (jsonObject != null) {
                uploadRunner = new AsyncTaskRunner<>();
                uploadRunner.execute(new ArticleFileSizeTask(articleData), (AsyncTaskRunner.CompleteCallback) new AsyncTaskRunner.CompleteCallback<List<StringPair>>() {
                    @Override
                    public void onCompleteExecute(@Nullable List<StringPair> result) {
                        handleFileSizes(result);
                    }

                    public void handleFileSizes(@Nullable List<StringPair> data) {
                        if (data != null) {
                            // Only the count is used; three pairs, for example, pass fileTotalSize
                            // 3 to the preview screen.
                            int fileTotalSize = data.size();
                            final AsyncTaskRunner<RichArticlePreviewResult> previewRunner = new AsyncTaskRunner<>();
                            previewRunner.execute(new PreviewTemplateTask(RichEditorActivity.this, topic.getPk(), jsonObject.toString()), (AsyncTaskRunner.CompleteCallback) new AsyncTaskRunner.CompleteCallback<RichArticlePreviewResult>() {
                                @Override
                                public void onCompleteExecute(@Nullable RichArticlePreviewResult result) {
                                    handlePreviewResult(result);
                                }

                                public void handlePreviewResult(@Nullable RichArticlePreviewResult result) {
                                    if (result == null || TextUtils.isEmpty(result.getContent())) {
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                        ToastHelper toastHelper = new ToastHelper(RichEditorActivity.this);
                                        toastHelper.show(getResources().getString(R.string.flock_rich_preview_parse_err), Gravity.BOTTOM);
                                    } else {
                                        FileStorage fileStorage = FileStorage.getInstance();
                                        // Each preview overwrites this one cache file (append is
                                        // false), so only the latest page exists.
                                        File index = fileStorage.getOrCreateFile(RichEditorDirs.articleCacheDir, RichEditorPaths.articlePreviewPage, RichEditorActivity.this);
                                        fileStorage.writeString(result.getContent(), index, false);
                                        String htmlString = index.toString();
                                        RichPreviewActivity.start(RichEditorActivity.this, topic, htmlString, articleData, fileTotalSize, RequestCode.PREVIEW_REQUEST_CODE);
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    }
                                    // Cancels the preview runner after its result is handled, on
                                    // success and on failure.
                                    previewRunner.cancel();
                                }
                            });
                        } else {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            ToastHelper toastHelper = new ToastHelper(RichEditorActivity.this);
                            toastHelper.show(getResources().getString(R.string.flock_rich_preview_parse_err), Gravity.BOTTOM);
                        }
                    }
                });
            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ToastHelper toastHelper = new ToastHelper(RichEditorActivity.this);
                toastHelper.show(getResources().getString(R.string.flock_rich_preview_parse_err), Gravity.BOTTOM);
            }
        } catch (JSONException jsonException) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            ToastHelper toastHelper = new ToastHelper(RichEditorActivity.this);
            toastHelper.show(getResources().getString(R.string.flock_rich_preview_parse_err), Gravity.BOTTOM);
            jsonException.printStackTrace();
        }
    }

    /**
     * Starts publishing by showing the progress dialog and running ArticleFileSizeTask over the
     * article data. A non-empty list of (target, source) path pairs goes to uploadImages, and the
     * post happens later from onResult. An empty list means there is no media, so the JSON is
     * posted at once. A null list or unusable JSON dismisses the dialog and shows a post-error
     * toast.
     */
    private void submitArticle() {
        progressDialog.show();
        final List<RichEditArticleData> articleData = editContainer.getArticleData(true);
        uploadRunner = new AsyncTaskRunner<>();
        uploadRunner.execute(new ArticleFileSizeTask(articleData), new AsyncTaskRunner.CompleteCallback<List<StringPair>>() {
            @Override
            public void onCompleteExecute(@Nullable List<StringPair> result) {
                handleFileSizes(result);
            }

            public void handleFileSizes(@Nullable List<StringPair> script) {
                if (script != null) {
                    if (script.size() > 0) {
                        // uploadTotal and a fresh map must be set before any upload starts,
                        // because onResult writes into the map and compares its size with the
                        // total.
                        uploadTotal = script.size();
                        uploadedUrls = new ConcurrentHashMap<>();
                        uploadImages(script);
                    } else {
                        try {
                            JsonObject jsonObject = RichEditUtils.toJsonObject(articleData);
                            if (jsonObject != null) {
                                postArticle(jsonObject.toString());
                            } else {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                ToastHelper toastHelper = new ToastHelper(RichEditorActivity.this);
                                toastHelper.show(getResources().getString(R.string.flock_rich_post_parse_err), Gravity.BOTTOM);
                            }
                        } catch (JSONException jsonException) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            ToastHelper toastHelper = new ToastHelper(RichEditorActivity.this);
                            toastHelper.show(getResources().getString(R.string.flock_rich_post_parse_err), Gravity.BOTTOM);
                            jsonException.printStackTrace();
                        }
                    }
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ToastHelper toastHelper = new ToastHelper(RichEditorActivity.this);
                    toastHelper.show(getResources().getString(R.string.flock_rich_post_parse_err), Gravity.BOTTOM);
                }
                // Cancels the size runner once this result has been handled.
                uploadRunner.cancel();
            }
        });
    }

    /**
     * Queues one image upload per pair, keyed by its index through uploadTaskKey, so the first
     * pair becomes uploadTask-0, the second uploadTask-1, and so on. A loader left from an earlier
     * submit has its requests cancelled before the new loader is created, and results arrive in
     * onResult because this activity is the callback.
     */
    private void uploadImages(@NonNull List<StringPair> data) {
        if (uploader != null) {
            uploader.cancelAll();
        }
        uploader = new ResourceLoader();
        for (int j = 0; j < data.size(); j++) {
            StringPair pair = data.get(j);
            String toPath = pair.getFirst();
            String fromPath = pair.getSecond();
            ResourceLoader.LoadRequest loadRequest = ResourceLoader.LoadRequest.ofImage(String.format(RichEditorActivity.RichEditorPaths.uploadTaskKey, j), toPath, fromPath);
            uploader.load(loadRequest, this, this);
        }

    }

    /**
     * Called after each successful upload, it proceeds only when the number of stored URLs equals
     * uploadTotal; with 4 files the first three calls do nothing and the fourth posts. The i-th
     * entry of type main_header, image or video gets the URL stored under key i, so the upload
     * pairs must be listed in the same order as those entries.
     */
    private void submitUploadedArticle() {
        if (uploadedUrls == null || uploadTotal == uploadedUrls.size()) {
            try {
                // The article data is read again at this point rather than taken from
                // submitArticle.
                List<RichEditArticleData> articleData = editContainer.getArticleData(true);
                int i = 0;
                for (int j = 0; j < articleData.size(); j++) {
                    RichEditArticleData article = articleData.get(j);
                    if (article.getType().equals("main_header") || article.getType().equals("image") || article.getType().equals("video")) {
                        article.setUrl(uploadedUrls.get(String.format(RichEditorActivity.RichEditorPaths.uploadTaskKey, i)));
                        // i counts only media entries, so text entries between them do not shift
                        // the key index.
                        i++;
                    }
                }
                JsonObject jsonObject = RichEditUtils.toJsonObject(articleData);
                if (jsonObject != null) {
                    postArticle(jsonObject.toString());
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ToastHelper toastHelper = new ToastHelper(RichEditorActivity.this);
                    toastHelper.show(getResources().getString(R.string.flock_rich_post_parse_err), Gravity.BOTTOM);
                }
            } catch (JSONException jsonException) {
                // On this path a JSONException only dismisses the dialog; no toast is shown.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                jsonException.printStackTrace();
            }
        }
    }

    /**
     * Sends the final JSON with PostTemplateTask for the topic pk. A result carrying a flock item
     * counts as success: it shows the success toast, posts a PostHolder on the default EventBus,
     * deletes the draft file and finishes without the automatic save. Otherwise the server message
     * is shown if present, or else a generic failure toast, and the editor stays open.
     */
    private void postArticle(String article) {
        submitRunner = new AsyncTaskRunner<>();
        submitRunner.execute(new PostTemplateTask(this, topic.getPk(), article), (AsyncTaskRunner.CompleteCallback) new AsyncTaskRunner.CompleteCallback<RichArticlePostResult>() {
            @Override
            public void onCompleteExecute(@Nullable RichArticlePostResult result) {
                onPostResult(result);
            }

            public void onPostResult(@Nullable RichArticlePostResult result) {
                // The dialog is dismissed first, for success and failure alike.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ToastHelper toastHelper = new ToastHelper(RichEditorActivity.this);
                if (result != null && result.getFlockItemModel() != null) {
                    toastHelper.showWithGravity(RichEditorActivity.this.getString(R.string.flock_rich_submit_tips_success), Toast.LENGTH_SHORT, Gravity.BOTTOM);
                    PostSendMenuHelper.PostSendItem sendItem = RichEditUtils.buildFlockResult(result.getFlockItemModel(), RichEditorActivity.this);
                    EventBus.getDefault().post(new PostHolder(sendItem));
                    RichEditUtils.deleteTempArticle(RichEditorActivity.this);
                    saveOnFinish = false;
                    RichEditorActivity.this.finish();
                } else if (result != null && result.getMsg() != null && !TextUtils.isEmpty(result.getMsg())) {
                    toastHelper.showWithGravity(result.getMsg(), Toast.LENGTH_SHORT, Gravity.BOTTOM);
                } else {
                    toastHelper.showWithGravity(RichEditorActivity.this.getString(R.string.flock_rich_submit_tips_failure), Toast.LENGTH_SHORT, Gravity.BOTTOM);
                }
            }
        });
    }

    /**
     * Reads the draft file on a background thread and parses it with Gson into a
     * LocalTempArticleModel. A draft older than tempTimeOut is discarded and its file deleted. The
     * callback then loads the data into the container and decides whether to show the latest-image
     * bubble.
     */
    private void loadDraft() {
        this.loadDraftTask = new AsyncTaskRunner<>();
        this.loadDraftTask.execute(new Callable<LocalTempArticleModel>() {
            @Override
            public LocalTempArticleModel call() throws Exception {
                return readDraft();
            }

            public LocalTempArticleModel readDraft() throws Exception {
                LocalTempArticleModel model = null;
                FileStorage fileStorage = FileStorage.getInstance();
                File file = fileStorage.getOrCreateFile(RichEditorDirs.articleDir, RichEditorPaths.articleTempPage, RichEditorActivity.this);
                String json = fileStorage.readFile(file);
                // A null read skips parsing, so the callback receives null and only the bubble
                // check runs.
                if (json != null) {
                    Gson gson = new Gson();
                    model = gson.fromJson(json, LocalTempArticleModel.class);
                    if (model != null) {
                        long saveTime = model.getTime();
                        long nowTime = System.currentTimeMillis();
                        // tempTimeOut is 7 × 24 × 3600 × 1000 = 604,800,000 ms, computed in int
                        // arithmetic and still below Integer.MAX_VALUE. A draft saved 8 days ago
                        // is 691,200,000 ms old, which is above the limit, so it is dropped.
                        if (nowTime - saveTime > RichEditorPaths.tempTimeOut) {
                            model = null;
                            RichEditUtils.deleteTempArticle(RichEditorActivity.this);
                        }
                    }
                }
                return model;
            }
        }, new AsyncTaskRunner.CompleteCallback() {
            @Override
            public void onCompleteExecute(@Nullable Object result) {
                applyDraft((LocalTempArticleModel) result);
            }

            public void applyDraft(@Nullable LocalTempArticleModel script) {
                if (script != null) {
                    editContainer.loadArticleData(script.getDataList());
                    // A null hasImage is treated as false.
                    Boolean hasImage = script.getHasImage();
                    checkLatestImageBubble(hasImage != null ? hasImage : false);
                } else {
                    checkLatestImageBubble(false);
                }
                // onEditContentChanged refreshes button states but also sets hasContent. It is reset
                // straight after, so an unchanged loaded draft does not trigger the quit dialog.
                onEditContentChanged();
                hasContent = false;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });

    }

    /**
     * Snapshots the article data and hasImage on the calling thread, then serialises and writes
     * them on a background thread. The JSON gains the save time in milliseconds and has_image, and
     * it overwrites the single draft file. The callback shows a success or failure toast, clears
     * hasContent only on success, and finishes the activity when isFinishAfterSave is set, whether
     * or not the write worked.
     */
    private void saveDraft(final boolean isFinishAfterSave) {
        // Taken before the task starts, so the background work reads this snapshot rather than the
        // views.
        final List<RichEditArticleData> dataList = editContainer.getArticleData(false);
        final boolean hasImage = editContainer.hasImage();
        this.saveDraftTask = new AsyncTaskRunner<>();
        this.saveDraftTask.execute(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return doSave();
            }

            public Boolean doSave() throws Exception {
                boolean isSuccess = false;
                JsonObject jsonObject = RichEditUtils.toJsonObject(dataList);
                if (jsonObject != null) {
                    FileStorage fileStorage = FileStorage.getInstance();
                    File tempPath = fileStorage.getOrCreateFile(RichEditorDirs.articleDir, RichEditorPaths.articleTempPage, RichEditorActivity.this);
                    jsonObject.addProperty("time", System.currentTimeMillis());
                    jsonObject.addProperty("has_image", hasImage);
                    // writeString's result becomes the task result; a null JSON leaves it false,
                    // so the callback shows the error toast.
                    isSuccess = fileStorage.writeString(jsonObject.toString(), tempPath, false);
                }
                return isSuccess;
            }
        }, new AsyncTaskRunner.CompleteCallback() {
            @Override
            public void onCompleteExecute(@Nullable Object result) {
                onSaveComplete((Boolean) result);
            }

            public void onSaveComplete(@Nullable Boolean success) {
                ToastHelper toastHelper = new ToastHelper(RichEditorActivity.this);
                if (success != null && success) {
                    toastHelper.showWithGravity(getString(R.string.flock_rich_save_article_tips), Toast.LENGTH_SHORT, Gravity.BOTTOM);
                    hasContent = false;
                } else {
                    toastHelper.showWithGravity(getString(R.string.flock_rich_save_err), Toast.LENGTH_SHORT, Gravity.BOTTOM);
                }
                if (isFinishAfterSave) {
                    RichEditorActivity.this.finish();
                }
            }
        });
    }

    private void openImagePicker() {
        //适配夜间模式
        int brightness = AppSettings2.getInstance(RichEditorActivity.this).getBrightness();
        // Night-mode dimming turns brightness into the alpha of a black colour; brightness 128,
        // for example, gives argb(128, 0, 0, 0).
        int alpha = Color.argb(brightness, 0, 0, 0);
        Intent intent = new Intent(this, ShowImageActivity.class);
        // The picker may return only the remaining room; with 17 images inserted it allows 3.
        intent.putExtra("KEY_MAX_IMAGE_SELECT", RichEditorPaths.IMAGE_MAX_COUNT - editContainer.getInsertImageCount());
        intent.putExtra("KEY_ISNIGHTMODE", PersonalizeSettings.isNightMode(this));
        intent.putExtra("KEY_NIGHTMODE_ALPHA", alpha);
        intent.putExtra("KEY_HEADERBAR_BG_COLOR", getResources().getColor(ThemeManager.themeColor));
        startActivityForResult(intent, RequestCode.INSERT_IMAGE_REQUEST_CODE);
        // Overrides the transition of the activity just started, so it must follow
        // startActivityForResult.
        overridePendingTransition(R.anim.a_to_b_of_in_1, R.anim.a_to_b_of_out_1);
    }

    /**
     * Passes the video limit (5) and the current inline video count to the picker intent.
     */
    private void openVideoPicker() {
        startActivityForResult(ShowVideoActivity.createIntent(this,
                RichEditorPaths.VIDEO_MAX_COUNT, editContainer.getInsertVideoCount()), RequestCode.SELECT_VIDEO_REQUEST_CODE);
    }

    /**
     * Hides the keyboard of the window that v is attached to; HIDE_NOT_ALWAYS leaves a keyboard
     * that was shown with SHOW_FORCED.
     */
    public void hideKeyBoard(View v) {
        InputMethodManager imm = (InputMethodManager) RichEditorActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Acts only on the first KEYCODE_BACK event of a press, ignoring key repeats, and still passes
     * every key event to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            handleBackPress();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Same exit rule as the toolbar back view: ask when there are edited contents, otherwise
     * finish without the automatic save.
     */
    private void handleBackPress() {
        if (editContainer.hasContent() && hasContent) {
            showQuitDialog();
        } else {
            saveOnFinish = false;
            RichEditorActivity.this.finish();
        }
    }

    /**
     * Replaces any quit dialog that is already showing with a fresh, non-cancelable one. Cancel
     * re-enables the swipe back disabled by the swipe handler; quit clears saveOnFinish before
     * finishing; save-and-quit finishes from the save callback.
     */
    private void showQuitDialog() {
        if (quitDialog != null && quitDialog.isShowing()) {
            quitDialog.dismiss();
            quitDialog = null;
        }
        String message = getResources().getString(R.string.flock_rich_quit_alert_message);
        AlertDialog.Builder builder = new AlertDialog.Builder(RichEditorActivity.this);
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setNeutralButton(R.string.flock_rich_quit_alert_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AnalyticsManager.getInstance().trackEvent(RichEditorActivity.this, "ReminderBox_Cancel_Click", "");
                setSwipeBackEnable(true);
            }
        });
        builder.setNegativeButton(R.string.flock_rich_quit_alert_quit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AnalyticsManager.getInstance().trackEvent(RichEditorActivity.this, "ReminderBox_Exit_Click", "");
                saveOnFinish = false;
                RichEditorActivity.this.finish();
            }
        });
        builder.setPositiveButton(R.string.flock_rich_quit_alert_save_and_quit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AnalyticsManager.getInstance().trackEvent(RichEditorActivity.this, "ReminderBox_Save_Click", "");
                saveDraft(true);
            }
        });
        quitDialog = builder.create();
        quitDialog.show();
    }

    /**
     * Runs the automatic draft save after finishing starts, unless saveOnFinish was cleared; the
     * save is asynchronous and its callback shows a toast.
     */
    @Override
    public void finish() {
        super.finish();
        if (saveOnFinish) {
            saveDraft(false);
        }
    }

    /**
     * Decides whether to offer the newest gallery image. The bubble is hidden when no image was
     * found or when the draft already has one. Otherwise the first open on a new calendar date,
     * stored as lastOpenDate in EditorPrefs, shows it, and later opens that day show it only if
     * the image was added 0 to 3 whole hours ago.
     */
    private void checkLatestImageBubble(boolean hasImage) {
        queryLatestImage(RichEditorActivity.this);
        //查询到最新的时间
        if (!TextUtils.isEmpty(latestDateAdded)) {
            if (hasImage) {
                showLatestBubble(false);
            } else {
                // The default-locale date text is compared as a string, so the check works per
                // calendar day.
                String currentDate = SimpleDateFormat.getDateInstance().format(new Date());
                String historyDate = EditorPrefs.create(SYLATOApplication.getInstance()).getString("lastOpenDate");
                if (!currentDate.equals(historyDate)) {
                    EditorPrefs.create(SYLATOApplication.getInstance()).putString("lastOpenDate", currentDate);
                    showLatestBubble(true);
                } else {
                    // DATE_ADDED is in seconds, so the millisecond clock is divided by 1000.
                    // Integer division then truncates to whole hours: 3 h 59 min gives 3 and shows
                    // the bubble, while 4 h gives 4 and hides it.
                    long currentSecond = System.currentTimeMillis() / 1000;
                    long latestSecond = Long.parseLong(latestDateAdded);
                    long delta = (currentSecond - latestSecond) / 3600;
                    if (delta <= 3 && delta >= 0) {
                        showLatestBubble(true);
                    } else {
                        showLatestBubble(false);
                    }
                }
            }
        } else {
            showLatestBubble(false);
        }
    }

    /**
     * Showing loads the micro thumbnail for latestImageId and makes a tap insert latestImagePath
     * and hide the bubble; hiding also removes the click listener. It is called with true only
     * after latestDateAdded was filled from a cursor row, the same row that filled latestImageId
     * for Long.parseLong.
     */
    private void showLatestBubble(boolean isShow) {
        if (isShow) {
            latestBubble.setVisibility(View.VISIBLE);
            latestImage.setImageBitmap(MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), Long.parseLong(latestImageId), MediaStore.Images.Thumbnails.MICRO_KIND, new BitmapFactory.Options()));
            latestBubble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsManager.getInstance().trackEvent(RichEditorActivity.this, "Photo_Bubble_Click", "");
                    editContainer.insertImage(latestImagePath);
                    showLatestBubble(false);
                }
            });
        } else {
            latestBubble.setVisibility(View.GONE);
            latestBubble.setOnClickListener(null);
        }
    }

    /**
     * Routes each picker or preview result by request code. Most pickers hand back files through
     * the static SelectedFiles list, which is cleared at the end for every request code so a later
     * result cannot reuse an old selection.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCode.INSERT_IMAGE_REQUEST_CODE) {
            // Images are inserted only for result code 1000, but the bubble is hidden whatever the
            // result.
            if (resultCode == 1000) {
                ArrayList<FileItem> selectedItems = SelectedFiles.getSelectedItems();
                if (selectedItems != null && selectedItems.size() > 0) {
                    for (FileItem item : selectedItems) {
                        editContainer.insertImage(item.getFilePath());
                    }
                }
            }
            showLatestBubble(false);
        } else if (requestCode == RequestCode.SELECT_VIDEO_REQUEST_CODE) {
            // This branch does not check resultCode; it inserts every selected SelectVideoModel
            // and skips other items.
            ArrayList<FileItem> selectedItems = SelectedFiles.getSelectedItems();
            if (selectedItems != null && selectedItems.size() > 0) {
                for (FileItem item : selectedItems) {
                    if (item instanceof SelectVideoModel) {
                        editContainer.insertVideo(item.getFilePath(), ((SelectVideoModel) item).getmVideoCover());
                    }
                }
            }
        } else if (requestCode == RequestCode.SELECT_COVER_IMAGE_REQUEST_CODE) {
            if (resultCode == 1100) {
                if (data != null) {
                    // The cover picker returns its choice in the cover extra rather than through
                    // SelectedFiles.
                    String coverName = data.getStringExtra("cover");
                    editContainer.setCoverImage(coverName);
                }
            }
        } else if (requestCode == RequestCode.SELECT_COVER_VIDEO_REQUEST_CODE) {
            ArrayList<FileItem> selectedItems = SelectedFiles.getSelectedItems();
            if (selectedItems != null && selectedItems.size() > 0) {
                for (FileItem item : selectedItems) {
                    if (item instanceof SelectVideoModel) {
                        editContainer.setCoverVideo(item.getFilePath(), ((SelectVideoModel) item).getmVideoCover());
                    }
                }
            }
        } else if (requestCode == RequestCode.PREVIEW_REQUEST_CODE) {
            // Result 100 from preview ends editing the way a successful post does: the draft is
            // deleted and the editor finishes without saving.
            if (resultCode == 100) {
                RichEditUtils.deleteTempArticle(RichEditorActivity.this);
                saveOnFinish = false;
                RichEditorActivity.this.finish();
            }
        } else if (requestCode == RequestCode.MODIFY_COVER_IMAGE_REQUEST_CODE) {
            ArrayList<FileItem> selectedItems = SelectedFiles.getSelectedItems();
            if (selectedItems != null && selectedItems.size() > 0) {
                String imagePath = selectedItems.get(0).getFilePath();
                // The target width is the container width less 2 × H_LEFT_MARGIN_DP (40 dp)
                // converted to pixels.
                int imageWidth = editContainer.getWidth() - BitmapUtils.dpToPx(RichEditorActivity.this, 2 * RichEditorPaths.H_LEFT_MARGIN_DP);
                // Disk caching is off; the bitmap is scaled to that width and rounded with
                // coverRoundedRadius, and the path is set on coverImage only when the bitmap is
                // ready.
                GlideProvider.with(RichEditorActivity.this).asBitmap()
                        .load(imagePath)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transform(new ScaleTransformation(RichEditorActivity.this, imageWidth), new GlideRoundTransform(RichEditorActivity.this, RichEditorPaths.coverRoundedRadius))
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                coverImage.setAbsolutePath(imagePath);
                                coverImage.setImageBitmap(resource);
                            }
                        });
            }
        } else if (requestCode == RequestCode.MODIFY_COVER_VIDEO_REQUEST_CODE) {
            ArrayList<FileItem> selectedItems = SelectedFiles.getSelectedItems();
            if (selectedItems != null && selectedItems.size() > 0) {
                String videoPath = selectedItems.get(0).getFilePath();
                String coverPath = ((SelectVideoModel) (selectedItems.get(0))).getmVideoCover();
                videoCover.setTag(videoPath);
                videoFrame.setTag(coverPath);
                int width = editContainer.getWidth();
                // The video cover is scaled to the full container width, without the margin used
                // for image covers.
                GlideProvider.with(RichEditorActivity.this.getApplicationContext()).asBitmap().load(coverPath).diskCacheStrategy(DiskCacheStrategy.NONE).transform(new ScaleTransformation(RichEditorActivity.this, width)).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        videoCover.setImageBitmap(resource);
                    }
                });
            }
        }
        SelectedFiles.clearSelected();
    }

    /**
     * Records the grant results and reads the draft again when PermissionHelper reports all
     * granted for READ_EXTERNAL_STORAGE_CODE.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.saveGrantResults(this, permissions, grantResults);
        if (PermissionHelper.allGranted(grantResults)) {
            if (requestCode == RequestCode.READ_EXTERNAL_STORAGE_CODE) {
                loadDraft();
            }
        }
    }

    /**
     * Opens the cover image picker limited to one image, with the same night-mode extras as
     * openImagePicker; its choice returns under SELECT_COVER_IMAGE_REQUEST_CODE with result code
     * 1100.
     */
    @Override
    public void onImageAddClick() {
        hideKeyBoard(editContainer);
        //适配夜间模式
        int brightness = AppSettings2.getInstance(RichEditorActivity.this).getBrightness();
        int alpha = Color.argb(brightness, 0, 0, 0);
        Intent intent = new Intent(this, SelectCoverImageActivity.class);
        intent.putExtra("KEY_MAX_IMAGE_SELECT", 1);
        intent.putExtra("KEY_ISNIGHTMODE", PersonalizeSettings.isNightMode(this));
        intent.putExtra("KEY_NIGHTMODE_ALPHA", alpha);
        intent.putExtra("KEY_HEADERBAR_BG_COLOR", getResources().getColor(ThemeManager.themeColor));
        intent.putExtra("KEY_IS_FROM_RICH_EDITOR_COVER", true);
        startActivityForResult(intent, RequestCode.SELECT_COVER_IMAGE_REQUEST_CODE);
        overridePendingTransition(R.anim.a_to_b_of_in_1, R.anim.a_to_b_of_out_1);
    }

    /**
     * Passes a limit of one and a current count of zero rather than the inline video count.
     */
    @Override
    public void onVideoAddClick() {
        startActivityForResult(ShowVideoActivity.createIntent(this,
                1, 0), RequestCode.SELECT_COVER_VIDEO_REQUEST_CODE);
    }

    /**
     * Enables save when the container has content, and enables preview and submit only when
     * canPublish holds, switching their colours or backgrounds to match. It then marks hasContent,
     * which drives the quit dialog.
     */
    @Override
    public void onEditContentChanged() {
        if (editContainer.hasContent()) {
            saveButton.setClickable(true);
            saveButton.setTextColor(getResources().getColor(R.color.flock_rich_text_button_clickable_color));
        } else {
            saveButton.setClickable(false);
            saveButton.setTextColor(getResources().getColor(R.color.flock_rich_text_button_disclickable_color));
        }

        if (editContainer.canPublish()) {
            submitButton.setClickable(true);
            previewButton.setClickable(true);
            submitButton.setBackgroundResource(R.drawable.flock_rich_submit_btn_clickable);
            previewButton.setTextColor(getResources().getColor(R.color.flock_rich_text_button_clickable_color));
        } else {
            submitButton.setClickable(false);
            previewButton.setClickable(false);
            submitButton.setBackgroundResource(R.drawable.flock_rich_submit_btn_unclickable);
            previewButton.setTextColor(getResources().getColor(R.color.flock_rich_text_button_disclickable_color));
        }

        hasContent = true;
    }

    /**
     * Remembers which cover view the MODIFY_COVER_IMAGE result should update; the picker allows
     * one image.
     */
    @Override
    public void onImageReplaceClick(@NonNull CustomImageView view) {
        hideKeyBoard(editContainer);
        //适配夜间模式
        int brightness = AppSettings2.getInstance(RichEditorActivity.this).getBrightness();
        int alpha = Color.argb(brightness, 0, 0, 0);
        Intent intent = new Intent(this, ShowImageActivity.class);
        intent.putExtra("KEY_MAX_IMAGE_SELECT", 1);
        intent.putExtra("KEY_ISNIGHTMODE", PersonalizeSettings.isNightMode(this));
        intent.putExtra("KEY_NIGHTMODE_ALPHA", alpha);
        intent.putExtra("KEY_HEADERBAR_BG_COLOR", getResources().getColor(ThemeManager.themeColor));
        startActivityForResult(intent, RequestCode.MODIFY_COVER_IMAGE_REQUEST_CODE);
        overridePendingTransition(R.anim.a_to_b_of_in_1, R.anim.a_to_b_of_out_1);
        this.coverImage = view;
    }

    /**
     * Remembers the frame and cover view that the MODIFY_COVER_VIDEO result should update.
     */
    @Override
    public void onVideoReplaceClick(@NonNull FrameWrapperView videoFrame, @NonNull ImageView coverView) {
        startActivityForResult(ShowVideoActivity.createIntent(this,
                1, 0), RequestCode.MODIFY_COVER_VIDEO_REQUEST_CODE);
        this.videoFrame = videoFrame;
        this.videoCover = coverView;
    }

    /**
     * The horizontal style with max 100 lets onResult set the upload percentage directly. The
     * negative button cancels the size runner, the loader's requests and the post runner; back can
     * cancel the dialog, but touching outside cannot.
     */
    private ProgressDialog createProgressDialog(@NonNull String msg) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.flock_rich_progress_uploading_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (uploadRunner != null) {
                    uploadRunner.cancel();
                }
                if (uploader != null) {
                    uploader.cancelAll();
                }
                if (submitRunner != null) {
                    submitRunner.cancel();
                }
            }
        });
        progressDialog.setMessage(msg);
        return progressDialog;
    }

    //查询最新的图片
    private void queryLatestImage(Context context) {
        // Sorting by DATE_ADDED descending makes the first row the newest image. If the cursor is
        // null or empty, the latest fields keep their previous values.
        Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_ADDED};
        final String imageOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";
        // There is no selection, so every image row is queried and only the first row is read.
        Cursor imageCursor = context.getContentResolver().query(baseUri, projection, null, null, imageOrder);
        if (imageCursor != null && imageCursor.moveToFirst()) {
            latestImageId = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media._ID));
            latestDateAdded = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
            latestImagePath = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DATA));
        }
        if (imageCursor != null && !imageCursor.isClosed()) {
            imageCursor.close();
        }
    }

    /**
     * Receives upload events from ResourceLoader. A success stores the returned URL under its key,
     * updates the dialog and tries to post. Any failure status dismisses the dialog and shows the
     * upload-error toast.
     */
    @Override
    public void onResult(@NonNull ResourceLoader.LoadResult loadResult) {
        // status: 0 started, 1 completed, -2 / -1 / 2 ended without success
        switch (loadResult.status) {
            case 0:
                Log.i(RequestCode.REQUEST_TAG, "TestUpload-------> BEGINNING progress: " + loadResult.progress + " isMain: " + (Looper.myLooper() == Looper.getMainLooper()));
                break;
            case -2:
            case -1:
            case 2:
                Log.i(RequestCode.REQUEST_TAG, "TestUpload-------> OVER : " + loadResult.detail + " isMain: " + (Looper.myLooper() == Looper.getMainLooper()));
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ToastHelper toastHelper = new ToastHelper(this);
                toastHelper.show(getResources().getString(R.string.flock_rich_progress_uploading_err_msg), Gravity.BOTTOM);
                break;
            case 1:
                Log.i(RequestCode.REQUEST_TAG, "TestUpload-------> COMPLETE : " + loadResult.detail + " isMain: " + (Looper.myLooper() == Looper.getMainLooper()));
                uploadedUrls.put(loadResult.key, loadResult.detail);
                progressDialog.setMessage(getResources().getString(R.string.flock_rich_progress_uploading_msg));
                // The 1.0 forces floating division, which integer division would leave at 0 until
                // the last file; with uploadTotal 4, the third success gives 3 × 1.0 / 4 × 100 =
                // 75.
                progressDialog.setProgress((int) (uploadedUrls.size() * 1.0 / uploadTotal * 100));
                submitUploadedArticle();
                break;
            default:
                break;
        }
    }

    /**
     * Cancels the four runners that may still be pending and releases the uploader.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadDraftTask != null) {
            loadDraftTask.cancel();
        }
        if (saveDraftTask != null) {
            saveDraftTask.cancel();
        }
        if (uploadRunner != null) {
            uploadRunner.cancel();
        }
        if (submitRunner != null) {
            submitRunner.cancel();
        }
        if (uploader != null) {
            uploader.release();
        }
    }


    /**
     * Distinct request codes that route onActivityResult and onRequestPermissionsResult, plus the
     * log tag used by onResult.
     */
    static class RequestCode {
        private static final int INSERT_IMAGE_REQUEST_CODE = 0x2001;
        private static final int SELECT_VIDEO_REQUEST_CODE = 0x2002;
        private static final int SELECT_COVER_IMAGE_REQUEST_CODE = 0x2003;
        private static final int PREVIEW_REQUEST_CODE = 0x2005;
        private static final int SELECT_COVER_VIDEO_REQUEST_CODE = 0x2004;
        private static final int MODIFY_COVER_IMAGE_REQUEST_CODE = 0x2006;
        private static final int MODIFY_COVER_VIDEO_REQUEST_CODE = 0x2007;
        private static final int READ_EXTERNAL_STORAGE_CODE = 0x2008;
        private static final String REQUEST_TAG = "ZkWebCmdProtocol";
    }

    /**
     * Constants for the draft and preview files, upload keys, cover layout and insert limits.
     */
    static class RichEditorPaths {
        //本地临时数据文件名称
        private static final String articleTempPage = "rich_article_temp.zk";

        //本地预览页面文件名称
        private static final String articlePreviewPage = "article_preview_temp.html";

        //上传任务ID
        private static final String uploadTaskKey = "uploadTask-%s";

        //本地临时数据缓存时间
        private static final long tempTimeOut = 7 * 24 * 3600 * 1000;

        /**
         * Subtracted twice from the container width when scaling a replaced cover image.
         */
        private static final float H_LEFT_MARGIN_DP = 20;//dp

        /**
         * Corner radius passed to GlideRoundTransform for replaced cover images.
         */
        private static final float coverRoundedRadius = 4f;//dp

        /**
         * Upper bound on inline images, checked before the picker opens and used to compute how
         * many more it may return.
         */
        private static final int IMAGE_MAX_COUNT = 20;

        /**
         * Upper bound on inline videos, checked before the video picker opens and passed to it.
         */
        private static final int VIDEO_MAX_COUNT = 5;
    }


}
