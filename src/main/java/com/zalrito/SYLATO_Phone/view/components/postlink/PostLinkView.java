/*
 * Drives a screen where the user types or pastes a link, sends it for analysis, reviews the
 * preview and then posts it to a topic. initViews reads launch values from the Bundle, wires the
 * views and creates a ClipboardLinkHelper. setupEditText then either analyzes the initial link at
 * once or checks the clipboard and opens the keyboard. startAnalysis checks the text against a
 * fixed pattern and runs PostLinkAnalysisTask through AsyncTaskRunner. showAnalysisResult sets
 * analysisSucceeded, which turns the post button from "analyze again" into submitPost.
 * resetAnalysisState and clearEditText bring back the input state, and publishPost hands a
 * PostUploadTask to SendPostController before finishing the activity.
 */
package com.zalrito.SYLATO_Phone.view.components.postlink;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalrito.SYLATO_Phone.GlideProvider;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.flock.FlockPreferences;
import com.zalrito.SYLATO_Phone.flock.FlockUtils;
import com.zalrito.SYLATO_Phone.flock.PostLinkPrefs;
import com.zalrito.SYLATO_Phone.launcher.AsyncTaskRunner;
import com.zalrito.SYLATO_Phone.model.settings.ShareFileStore;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppLinkAnalysisResult;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentActivity;
import com.zalrito.SYLATO_Phone.view.components.SylatoEditText;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;
import com.zalrito.SYLATO_Phone.view.post.write.PostUploadTask;
import com.zalrito.SYLATO_Phone.view.post.write.SendPostController;
import com.zalrito.SYLATO_Phone.view.share.ShareParamsBase;
import com.zalrito.SYLATO_Phone.view.sns.guide.PhoneBindingController;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.sylato.support.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class PostLinkView {
    private SylatoEditText linkEditText;
    private View analysisArea;
    private TextView analysisContentView;
    private TextView analysisTitleView;
    private RoundedImageView analysisPicView;
    private TextView analysisAreaNameView;
    private TextView analysisTipsView;
    private TextView analysisRetryView;
    private View analysisCloseView;
    private View analysisLoadingBg;
    private TextView postButton;
    private View editDeleteView;
    @NonNull
    private Activity activity;
    private View rootView;
    private View analysisEditContentArea;
    private TextView titleView;
    private TextView messageView;
    private Bundle arguments;
    /**
     * Link passed in by the caller; when it is non-empty, setupEditText analyzes it at once
     * instead of checking the clipboard.
     */
    private String initialLinkUrl;
    /**
     * Passed both to PostLinkAnalysisTask and to the clipboard helper's tips data.
     */
    private String analysisUrl;
    /**
     * At most one runner is kept; startAnalysis and resetAnalysisState cancel the old one so a
     * stale result cannot overwrite the screen.
     */
    private AsyncTaskRunner<AppLinkAnalysisResult> analysisTaskRunner;
    /**
     * Taken from a successful analysis result and given to PostUploadTask as its last argument.
     */
    private String analysisPk;
    /**
     * Set only by showAnalysisResult and cleared by resetAnalysisState; it decides what the post
     * button does and lets checkClipboard run even when the field has text.
     */
    private boolean analysisSucceeded;
    private AlertDialog clearDialog;
    private ClipboardLinkHelper clipboardHelper;
    private String postUrl;
    private TopicModel topicModel;
    private String linkClickUrl;
    private String tipsText;
    private String hintText;

    /**
     * When false, checkClipboard does nothing; the default is true.
     */
    private boolean autoAnalyze = true;

    /**
     * Views are looked up right away, so rootView must already hold the post link layout.
     */
    PostLinkView(@NonNull Activity activity, @NonNull View rootView, @Nullable Bundle arguments) {
        this.activity = activity;
        this.rootView = rootView;
        this.arguments = arguments;
        initViews();
    }

    private void initViews() {
        // Stays empty when there are no arguments, which makes the clipboard helper fall back to
        // its built-in pattern.
        String rexPattern = "";
        if (arguments != null) {
            // The URL and the pattern default to "" while the other values may be null; later
            // checks use TextUtils.isEmpty or null tests to match.
            this.initialLinkUrl = arguments.getString("post_link_url_key", "");
            rexPattern = arguments.getString("post_link_rex_key", "");
            this.analysisUrl = arguments.getString("post_link_analysis_url_key");
            this.topicModel = arguments.getParcelable("post_link_topic_model_key");
            this.postUrl = arguments.getString("post_link_post_url_key");
            this.tipsText = arguments.getString("post_link_tips_key");
            this.hintText = arguments.getString("post_link_hint_key");
            this.linkClickUrl = arguments.getString("post_link_click_url_key");
        }

        View backView = this.rootView.findViewById(R.id.post_link_header_back_v);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostLinkView.this.activity.onBackPressed();
            }
        });

        this.titleView = (TextView) this.rootView.findViewById(R.id.post_link_title_tv);
        this.messageView = (TextView) this.rootView.findViewById(R.id.post_link_message_tv);
        if (!TextUtils.isEmpty(tipsText)) {
            this.messageView.setText(tipsText);
        }
        this.linkEditText = (SylatoEditText) this.rootView.findViewById(R.id.post_link_edit_v);
        if (!TextUtils.isEmpty(hintText)) {
            this.linkEditText.setHint(hintText);
        }

        this.editDeleteView = this.rootView.findViewById(R.id.post_link_edit_delete_v);
        this.editDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostLinkView.this.clearEditText();
            }
        });

        this.analysisArea = this.rootView.findViewById(R.id.analysis_area);
        this.analysisEditContentArea = this.rootView.findViewById(R.id.analysis_edit_content_area);
        this.analysisContentView = (TextView) this.rootView.findViewById(R.id.post_link_analysis_edit_content);
        this.analysisContentView.setMovementMethod(new ScrollingMovementMethod());
        this.postButton = (TextView) this.rootView.findViewById(R.id.post_link_post_btn);
        this.analysisAreaNameView = (TextView) this.rootView.findViewById(R.id.analysis_area_name);
        this.analysisLoadingBg = this.rootView.findViewById(R.id.analysis_loading_bg);
        this.analysisTitleView = (TextView) this.rootView.findViewById(R.id.post_link_analysis_title);
        this.analysisPicView = (RoundedImageView) this.rootView.findViewById(R.id.post_link_analysis_pic);
        this.analysisTipsView = (TextView) this.rootView.findViewById(R.id.post_link_analysis_tips);
        this.analysisRetryView = (TextView) this.rootView.findViewById(R.id.post_link_analysis_retry);
        // ORs the underline flag into the existing paint flags so the other flags are kept.
        this.analysisRetryView.getPaint().setFlags(this.analysisRetryView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        this.analysisRetryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostLinkView.this.startAnalysis();
            }
        });
        this.analysisCloseView = this.rootView.findViewById(R.id.analysis_area_close);
        this.analysisCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.getInstance().trackEvent(PostLinkView.this.activity, "Link_Delete_Click", "");
                PostLinkView.this.showClearDialog();
            }
        });

        this.analysisContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostLinkView.this.openReplyComment();
            }
        });

        ViewGroup parentView = this.rootView.findViewById(R.id.post_link_parent);
        clipboardHelper = new ClipboardLinkHelper(parentView, activity, true);
        // The hint text fills the anaText position of the tips data.
        clipboardHelper.updateTipsData(topicModel, postUrl, analysisUrl, tipsText, hintText, linkClickUrl, rexPattern);
        // Must run after clipboardHelper is created, because setupEditText may call
        // checkClipboard, which needs the helper.
        this.setupEditText();

        this.postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button analyzes until a success result arrives, then posts; a failed
                // result hides it until the text changes or an analysis starts.
                if (PostLinkView.this.analysisSucceeded) {
                    AnalyticsManager.getInstance().trackEvent(activity, "Post_Button_Click", "");
                    if (!TextUtils.isEmpty(linkClickUrl)) {
                        // The click-tracking URL is reported only when one was supplied.
                        EventStatManager.getInstance(activity).send(linkClickUrl);
                    }
                    PostLinkView.this.submitPost();
                } else {
                    PostLinkView.this.startAnalysis();
                }
            }
        });
    }

    public void setAutoAnalyze(boolean autoAnalyze) {
        this.autoAnalyze = autoAnalyze;
    }

    // Removes itself while updating visibility and re-registers afterwards.
    private TextWatcher editTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            PostLinkView.this.linkEditText.removeTextChangedListener(PostLinkView.this.editTextWatcher);
            // If either view is missing, the watcher only re-registers itself and changes no
            // visibility.
            if (PostLinkView.this.editDeleteView != null && PostLinkView.this.postButton != null) {
                // Any text shows the delete and post buttons; an empty field hides both.
                if (s.length() != 0) {
                    PostLinkView.this.editDeleteView.setVisibility(View.VISIBLE);
                    PostLinkView.this.postButton.setVisibility(View.VISIBLE);
                } else {
                    PostLinkView.this.postButton.setVisibility(View.GONE);
                    PostLinkView.this.editDeleteView.setVisibility(View.GONE);
                }
                PostLinkView.this.linkEditText.addTextChangedListener(PostLinkView.this.editTextWatcher);
            } else {
                PostLinkView.this.linkEditText.addTextChangedListener(PostLinkView.this.editTextWatcher);
            }
        }
    };

    private void setupEditText() {
        if (this.linkEditText != null && this.editDeleteView != null) {
            // Registered before setText so the initial link already toggles the buttons through
            // the watcher.
            this.linkEditText.addTextChangedListener(this.editTextWatcher);
            if (!TextUtils.isEmpty(this.initialLinkUrl)) {
                this.linkEditText.setText(this.initialLinkUrl);
                this.editDeleteView.setVisibility(View.VISIBLE);
                this.startAnalysis();
            } else {
                // The clipboard is checked before the keyboard opens, because checkClipboard skips
                // its work while the keyboard is showing.
                this.checkClipboard();
                // The keyboard is opened after a 200 ms delay instead of at once.
                this.linkEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PostLinkView.this.showKeyboard();
                    }
                }, 200L);
            }

            this.linkEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // The keyboard's Go action starts analysis and is consumed; other actions
                    // return false for default handling.
                    if (actionId == EditorInfo.IME_ACTION_GO) {
                        PostLinkView.this.startAnalysis();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    public void checkClipboard() {
        if (this.clipboardHelper != null && autoAnalyze && this.linkEditText != null) {
            // Runs only with the keyboard closed and with the field empty or already analyzed, so
            // a link the user is typing is never replaced.
            if (!KeyboardUtils.isKeyboardShowing(activity) && (TextUtils.isEmpty(this.linkEditText.getText()) || this.analysisSucceeded)) {
                this.clipboardHelper.checkClipboardLink();
            }
        }
    }

    public void setLinkText(String url) {
        if (linkEditText != null && !TextUtils.isEmpty(url)) {
            // Passing true keeps the comment text and its saved copy, and only resets the link and
            // preview.
            this.resetAnalysisState(true);
            linkEditText.setText(url);
            startAnalysis();
        }
    }

    public void showAnalysisContent(String content) {
        if (analysisEditContentArea != null && analysisContentView != null) {
            analysisContentView.setTextColor(ContextCompat.getColor(this.activity, R.color.post_link_analysis_edit_color));
            analysisContentView.setText(content);
            // Resets the scroll of the scrolling text view so new content shows from its first
            // line.
            analysisContentView.scrollTo(0, 0);
            // The text is also stored in PostLinkPrefs.
            PostLinkPrefs.getInstance(activity).setLinkContent(content);
        }
    }

    private void openReplyComment() {
        Intent intent = new Intent(activity, ReplyCommentActivity.class);
        Bundle parameters = new ShareParamsBase(ShareParamsBase.BuilderType.isPostLinkShareBuilder).build();
        parameters.putInt("args_immersive_color_key", this.activity.getResources().getColor(R.color.white_template_comment_send_tv_color));
        // Current content is sent only when there is some; 889 is the request code for the result.
        if (this.analysisContentView != null && !TextUtils.isEmpty(this.analysisContentView.getText())) {
            parameters.putString("post_link_content_key", this.analysisContentView.getText().toString());
        }
        intent.putExtras(parameters);
        this.activity.startActivityForResult(intent, 889);
        // Zero resources turn off the enter transition.
        this.activity.overridePendingTransition(0, 0);
    }

    private void clearEditText() {
        // Does nothing when the field is already empty. Otherwise it clears the text and restores
        // the title and message, but leaves the preview area and the running analysis as they are.
        if (this.linkEditText != null && !TextUtils.isEmpty(this.linkEditText.getText()) && this.editDeleteView != null) {
            this.resetEditText();
            this.editDeleteView.setVisibility(View.GONE);
            if (!KeyboardUtils.isKeyboardShowing(this.activity)) {
                this.showKeyboard();
            }

            if (this.analysisTipsView != null && this.analysisRetryView != null) {
                this.analysisTipsView.setVisibility(View.GONE);
                this.analysisRetryView.setVisibility(View.GONE);
            }

            if (this.titleView != null) {
                this.titleView.setText(this.activity.getResources().getString(R.string.post_link_title_default_text));
            }

            if (this.messageView != null) {
                this.messageView.setVisibility(View.VISIBLE);
            }
        }

    }

    private void resetEditText() {
        if (this.linkEditText != null) {
            this.linkEditText.setTextColor(ContextCompat.getColor(activity, R.color.post_link_analysis_edit_color));
            // Turns the field back on after startAnalysis or a success result disabled it.
            this.linkEditText.setEnabled(true);
            this.linkEditText.setFocusable(true);
            this.linkEditText.setText("");
        }
    }

    private void showKeyboard() {
        if (this.linkEditText != null) {
            this.linkEditText.requestFocus();
            KeyboardUtils.toggleSoftInput(this.activity);
        }
    }

    /**
     * Runs in this order: non-empty text, network, pattern match, a 1024-character cap, then the
     * task. For example, a 1500-character matching URL stops at the cap with a toast and changes
     * nothing. A non-matching URL gets the invalid-link toast instead.
     */
    private void startAnalysis() {
        if (this.linkEditText != null && !TextUtils.isEmpty(this.linkEditText.getText())) {
            if (!NetworkUtils.isNetworkConnected(this.activity)) {
                DialogUtils.showToast(this.activity.getResources().getString(R.string.article_network_error), Gravity.BOTTOM, this.activity);
            } else {
                String pattern = "(https|http)://mp\\.weixin\\.qq\\.com(:\\d+)?(/[a-zA-Z0-9\\\\.\\-~!@#$%^&*+?:_/=<>]*)?";
                String url = this.linkEditText.getText().toString();
                if (Pattern.matches(pattern, url)) {
                    if (url.length() > 1024) {
                        DialogUtils.showToast(this.activity.getResources().getString(R.string.post_link_analysis_err_message), Gravity.BOTTOM, this.activity);
                        return;
                    }
                    if (this.analysisTipsView != null) {
                        // The field is locked and recoloured while analysis runs; this only
                        // happens when the tips view exists.
                        this.linkEditText.setEnabled(false);
                        this.linkEditText.setTextColor(ContextCompat.getColor(this.activity, R.color.post_link_analysis_edit_success_color));
                    }

                    if (this.analysisTaskRunner != null) {
                        this.analysisTaskRunner.cancel();
                        this.analysisTaskRunner = null;
                    }

                    // Saving the link here keeps ClipboardLinkHelper from offering the same link
                    // again after it is typed or pasted.
                    FlockPreferences.create(this.activity).savePostLink(url);
                    this.analysisTaskRunner = new AsyncTaskRunner<AppLinkAnalysisResult>();
                    PostLinkAnalysisTask postLinkAnalysisTask = new PostLinkAnalysisTask(this.activity, url, this.analysisUrl);
                    // The result goes straight to showAnalysisResult.
                    this.analysisTaskRunner.execute(postLinkAnalysisTask, new AsyncTaskRunner.CompleteCallback<AppLinkAnalysisResult>() {
                        public void onCompleteExecute(@Nullable AppLinkAnalysisResult result) {
                            this.handleResult(result);
                        }

                        public void handleResult(@Nullable AppLinkAnalysisResult result) {
                            PostLinkView.this.showAnalysisResult(result);
                        }
                    });
                    if (this.linkEditText.getText().length() > 1024) {
                        DialogUtils.showToast(this.activity.getResources().getString(R.string.post_link_analysis_err_message), Gravity.BOTTOM, this.activity);
                    } else {
                        // Hides the post button and shows the loading background until
                        // showAnalysisResult hides it.
                        if (this.postButton != null) {
                            this.postButton.setVisibility(View.GONE);
                        }

                        if (this.analysisTipsView != null) {
                            this.analysisTipsView.setVisibility(View.GONE);
                        }

                        if (this.analysisRetryView != null) {
                            this.analysisRetryView.setVisibility(View.GONE);
                        }

                        if (this.analysisArea != null && this.analysisLoadingBg != null) {
                            this.analysisArea.setVisibility(View.VISIBLE);
                            this.analysisLoadingBg.setVisibility(View.VISIBLE);
                        }

                        if (this.messageView != null && this.titleView != null) {
                            this.messageView.setVisibility(View.GONE);
                            // The title switches to the analysis text and the message is hidden;
                            // clearEditText and resetAnalysisState bring both back.
                            this.titleView.setText(this.activity.getResources().getString(R.string.post_link_title_text));
                        }
                    }
                } else {
                    DialogUtils.showToast(this.activity.getResources().getString(R.string.analysis_err_link_tips), Gravity.BOTTOM, this.activity);
                }
            }
        }
    }

    public void submitPost() {
        // Not logged in opens login with request code 1911. If logged in, a phone binding check
        // may start the binding flow, and only when no binding is needed does the post go out.
        if (FlockUtils.isLoggedIn(this.activity)) {
            if (PhoneBindingController.needsPhoneBinding(this.activity)) {
                final PhoneBindingController phoneBindingController = new PhoneBindingController();
                phoneBindingController.startPhoneBinding(this.activity, null, null, "PostLinkFragment");
            } else {
                this.publishPost();
            }
        } else {
            FlockUtils.openLogin(this.activity, 1911);
        }

    }

    private void publishPost() {
        // Does nothing unless a post URL, a topic and the content view are present; the activity
        // then stays open.
        if (!TextUtils.isEmpty(this.postUrl) && this.topicModel != null && this.analysisContentView != null) {
            PostLinkPrefs.getInstance(this.activity).setPostType(true);
            // Uses the uid stored in ShareFileStore when one exists, otherwise the one from
            // AppSettings.
            String uid = ShareFileStore.getString(this.activity, "dlosedid_current_uid_key", null);
            if (uid == null) {
                uid = AppSettings.getInstance(this.activity).getUid();
            }

            final String pk = this.topicModel.getPk();
            final String name = this.topicModel.getTitle();
            String content = "";
            if (!TextUtils.isEmpty(this.analysisContentView.getText())) {
                content = this.analysisContentView.getText().toString();
            }

            // The content string fills two argument positions; the post URL, topic title and
            // analysis pk come from earlier steps.
            PostUploadTask uploadTask = PostUploadTask.create(this.activity, pk, uid, "", content, new ArrayList(), -1, this.postUrl, content, name, this.analysisPk);
            PostLinkPrefs.getInstance(this.activity).setLastPostUrl(this.postUrl);
            // The task is submitted under the topic pk and then executed. The controller comes
            // from the application context, so the activity can finish right after.
            SendPostController.getInstance(this.activity.getApplicationContext()).submit(uploadTask, pk);
            SendPostController.getInstance(this.activity.getApplicationContext()).execute(uploadTask, true);
            this.activity.finish();
        }

    }

    private void showClearDialog() {
        String clearDialogMessage = this.activity.getResources().getString(R.string.analysis_clear_result_message);
        // Any dialog still open is dismissed first, so only one clear dialog exists at a time.
        if (this.clearDialog != null && this.clearDialog.isShowing()) {
            this.clearDialog.dismiss();
        }

        this.clearDialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        // Not cancelable, so only the two buttons close it; the negative button just closes it.
        builder.setCancelable(false);
        builder.setMessage(clearDialogMessage);
        builder.setNegativeButton(R.string.flock_quit_dialog_cancel_btn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(R.string.flock_pull_black_dialog_sure_btn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // False also clears the comment content and its saved copy.
                PostLinkView.this.resetAnalysisState(false);
            }
        });
        this.clearDialog = builder.create();
        this.clearDialog.show();
    }

    /**
     * For the host to call when the dialog must not outlive the screen.
     */
    public void dismissClearDialog() {
        if (this.clearDialog != null && this.clearDialog.isShowing()) {
            this.clearDialog.dismiss();
        }

        this.clearDialog = null;
    }

    private void showAnalysisTips(@NonNull AppLinkAnalysisResult analysisResult) {
        if (this.analysisTipsView != null) {
            this.analysisTipsView.setVisibility(View.VISIBLE);
            // Starts with the failed colour. State 2 uses the sensitivity colour, states 3 and 4
            // use the invalid colour, and any other state keeps the failed colour.
            int textColor = ContextCompat.getColor(this.activity, R.color.post_link_analysis_tips_failed_color);
            String message = analysisResult.getMsg();
            // An empty server message is replaced by the generic failure text.
            if (TextUtils.isEmpty(message)) {
                message = this.activity.getResources().getString(R.string.analysis_tips_failed);
            }

            switch (analysisResult.getAnalysisState()) {
                case 2:
                    textColor = ContextCompat.getColor(this.activity, R.color.post_link_analysis_tips_sensitivity_color);
                    break;
                case 3:
                    textColor = ContextCompat.getColor(this.activity, R.color.post_link_analysis_tips_invalid_color);
                    break;
                case 4:
                    textColor = ContextCompat.getColor(this.activity, R.color.post_link_analysis_tips_invalid_color);
            }

            // Retry is only offered for state 1.
            if (this.analysisRetryView != null) {
                this.analysisRetryView.setVisibility(1 == analysisResult.getAnalysisState() ? View.VISIBLE : View.GONE);
            }

            this.analysisTipsView.setTextColor(textColor);
            this.analysisTipsView.setText(message);
        }

    }

    private void resetAnalysisState(boolean isShowKeyboard) {
        // All eleven views must be non-null; if any is missing, nothing is reset, not even the
        // running task or analysisSucceeded.
        if (this.analysisArea != null && this.titleView != null && this.messageView != null && this.analysisEditContentArea != null && this.analysisLoadingBg != null && this.analysisTitleView != null && this.analysisPicView != null && this.analysisAreaNameView != null && this.analysisCloseView != null && this.analysisContentView != null && this.postButton != null) {
            if (this.analysisTaskRunner != null) {
                this.analysisTaskRunner.cancel();
            }

            this.analysisTaskRunner = null;
            this.analysisSucceeded = false;
            this.analysisCloseView.setVisibility(View.GONE);
            this.analysisArea.setVisibility(View.GONE);
            this.analysisPicView.setVisibility(View.GONE);
            this.analysisTitleView.setVisibility(View.GONE);
            this.analysisLoadingBg.setVisibility(View.GONE);
            this.postButton.setText(this.activity.getResources().getString(R.string.analysis_analysis_btn));
            // With true, the comment text and its saved copy are kept; with false, both are
            // cleared and the comment area is hidden.
            if (!isShowKeyboard) {
                this.analysisContentView.setTextColor(ContextCompat.getColor(this.activity, R.color.post_link_analysis_content_color));
                this.analysisContentView.setText("");
                this.analysisEditContentArea.setVisibility(View.GONE);
                PostLinkPrefs.getInstance(activity).setPostCommentContent("");
            }

            this.titleView.setText(this.activity.getResources().getString(R.string.post_link_title_default_text));
            this.messageView.setVisibility(View.VISIBLE);
            this.analysisAreaNameView.setText("");
            this.resetEditText();
            // The keyboard is toggled on every reset, from either caller.
            KeyboardUtils.toggleSoftInput(this.activity);
        }

    }

    private void showAnalysisResult(AppLinkAnalysisResult analysisResult) {
        // A null result changes nothing, so the loading background stays visible.
        if (analysisResult != null && this.linkEditText != null && this.analysisArea != null && this.analysisEditContentArea != null && this.editDeleteView != null && this.analysisTipsView != null && this.analysisCloseView != null && this.analysisLoadingBg != null && analysisAreaNameView != null && this.postButton != null) {
            this.analysisLoadingBg.setVisibility(View.GONE);
            // Success needs both a normal response and isSuccess; a normal response with isSuccess
            // false goes to the failure branch and shows tips.
            this.analysisSucceeded = AppBasicProResult.isNormal(analysisResult) && analysisResult.isSuccess();
            if (AppBasicProResult.isNormal(analysisResult) && analysisResult.isSuccess()) {
                this.analysisTipsView.setVisibility(View.GONE);
                this.postButton.setText(this.activity.getResources().getString(R.string.analysis_send_btn));
                this.analysisPk = analysisResult.getPk();
                // On success the keyboard is hidden and the field is locked so the analyzed link
                // can't be edited; clearing goes through the close dialog.
                KeyboardUtils.hideSoftInput(this.activity, this.linkEditText);
                this.editDeleteView.setVisibility(View.GONE);
                this.linkEditText.clearFocus();
                this.linkEditText.setEnabled(false);
                // The preview area appears only when the result has a thumbnail or a title.
                if (!TextUtils.isEmpty(analysisResult.getThumbUrl()) || !TextUtils.isEmpty(analysisResult.getTitle())) {
                    this.analysisArea.setVisibility(View.VISIBLE);
                }

                if (this.analysisTitleView != null && this.analysisPicView != null) {
                    if (!TextUtils.isEmpty(analysisResult.getTitle())) {
                        this.analysisTitleView.setVisibility(View.VISIBLE);
                        this.analysisTitleView.setText(analysisResult.getTitle());
                        PostLinkPrefs.getInstance(this.activity).setAnalysisTitle(analysisResult.getTitle());
                    }
                    this.analysisPicView.setHeightWidthScale(0.62711865F);

                    if (!TextUtils.isEmpty(analysisResult.getThumbUrl())) {
                        // With a thumbnail the title keeps at least three lines; without one it
                        // keeps one line and the picture is hidden.
                        this.analysisTitleView.setMinLines(3);
                        this.loadThumbnail(this.analysisPicView, analysisResult.getThumbUrl());
                        PostLinkPrefs.getInstance(this.activity).setAnalysisPic(analysisResult.getThumbUrl());
                    } else {
                        this.analysisTitleView.setMinLines(1);
                        this.analysisPicView.setVisibility(View.GONE);
                    }
                }

                this.analysisCloseView.setVisibility(View.VISIBLE);
                this.analysisEditContentArea.setVisibility(View.VISIBLE);
                this.postButton.setVisibility(View.VISIBLE);
                // The author name is only written when present, so an earlier name remains until
                // resetAnalysisState blanks it.
                if (this.analysisAreaNameView != null && !TextUtils.isEmpty(analysisResult.getAuthorName())) {
                    this.analysisAreaNameView.setVisibility(View.VISIBLE);
                    this.analysisAreaNameView.setText(analysisResult.getAuthorName());
                }
            } else {
                // Failure hides the post button and preview; showAnalysisTips decides whether the
                // retry link appears.
                this.postButton.setVisibility(View.GONE);
                this.analysisArea.setVisibility(View.GONE);
                this.showAnalysisTips(analysisResult);
            }
        }

    }

    private void loadThumbnail(@NonNull ImageView thumbnailView, String thumbnailUrl) {
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            thumbnailView.setVisibility(View.VISIBLE);
            // Glide caches the transformed resource on disk, centre-crops the image and shows an
            // error drawable if loading fails.
            ImageLoaderHelper.applyDefaults(this.activity, GlideProvider.with(this.activity).load(thumbnailUrl)).diskCacheStrategy(DiskCacheStrategy.RESOURCE).error(R.drawable.sns_load_pic_err).centerCrop().into(thumbnailView);
        }
    }

    public boolean hasLinkText() {
        // True when the field holds any text, whether analyzed or not.
        return this.linkEditText != null && !TextUtils.isEmpty(this.linkEditText.getText());
    }

    public void hideKeyboard() {
        if (this.linkEditText != null) {
            KeyboardUtils.hideSoftInput(this.activity, this.linkEditText);
        }

    }
}
