/*
 * Collects a free-text reason for reporting an article and submits it as a complaint. onCreate
 * reads the argument bundle, finds the views, applies day or night colours and registers a local
 * receiver for the complaint result action. A submit tap checks that the text is not blank, builds
 * complaint parameters from the bundle plus the typed text, starts PostActionTask and shows a
 * progress dialog. The receiver closes that dialog and, if the result extra is true, shows a toast
 * and leaves the screen. onDestroy dismisses any open dialog and unregisters the receiver that
 * onCreate registered.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;
import com.zalrito.SYLATO_Phone.view.share.PostActionTask;
import com.sylato.support.swipeback.SwipeBackCallback2;
import com.sylato.support.util.KeyboardUtils;

import java.util.regex.Pattern;

public class ArticleFeedbackActivity extends BaseToolbarActivity implements View.OnClickListener {
    public final static String ACTIVITY_CLASS_NAME = "com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleFeedbackActivity";
    private EditText inputEdit;
    private SylatoTextView commitView;
    private View rootView;
    private Bundle argsBundle;
    private ProgressDialog progressDialog;

    /**
     * Puts the bundle under "args_bundle", the key loadArguments reads back; if no bundle is
     * passed, a valid submit tap sends nothing.
     */
    public static Intent newIntent(Context context, Bundle args) {
        Intent intent = new Intent(context, ArticleFeedbackActivity.class);
        intent.putExtra("args_bundle", args);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.article_complaint_activity_layout);
        loadArguments();
        initViews();
        // Must run after initViews, because switchAppSkin writes to commitView, rootView and
        // inputEdit, which initViews looks up.
        switchAppSkin();
        AnalyticsManager.getInstance().trackEvent(this, "ArticleReportOtherSubmit", "ArticleReportOtherClick");
        rootView = findViewById(R.id.activityRoot);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zalrito.SYLATO_Phone.SYLATO_ACTION_COMPLAINT_ARTICLE_COMMENT");
        // Only broadcasts sent through LocalBroadcastManager inside this process reach the
        // receiver; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(feedbackReceiver, intentFilter);
        // Whenever the swipe-back state changes while the keyboard is open, the keyboard is hidden
        // so it does not stay over the sliding page.
        if (mSwipeBackPresent != null) {
            mSwipeBackPresent.setSwipeBackCallback(new SwipeBackCallback2() {
                @Override
                public void onSwipeStateChanged(int state) {
                    super.onSwipeStateChanged(state);
                    if (KeyboardUtils.isKeyboardShowing(ArticleFeedbackActivity.this)) {
                        KeyboardUtils.hideSoftInput(ArticleFeedbackActivity.this, inputEdit);
                    }
                }
            });
        }
    }

    void initViews() {
        mToolbar.setTitle(R.string.personal_other_reason);
        rootView = findViewById(R.id.activityRoot);
        inputEdit = findViewById(R.id.back_edit);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard();
            }
        });
        commitView = findViewById(R.id.text_commit_tv);
        commitView.setOnClickListener(this);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String feedbackString = inputEdit.getText().toString();
                // Matches only strings made up entirely of one or more plain spaces, so "   "
                // counts as blank, while " a " or a lone tab or newline counts as content.
                Pattern p = Pattern.compile("^[ ]+$");// 过滤掉全是空格的情况
                // This only changes the colour of the submit text; onClick repeats the same blank
                // check before sending.
                if (TextUtils.isEmpty(feedbackString) || p.matcher(feedbackString).matches()) {
                    commitView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.article_feedback_commit_disable_color));
                } else {
                    commitView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.article_feedback_commit_enable_color));
                }
            }
        });
    }

    @Override
    protected void onToolbarNavigationOnClick() {
        // The first toolbar back tap only closes an open keyboard; the screen is left on the next
        // tap.
        if (KeyboardUtils.isKeyboardShowing(this)) {
            KeyboardUtils.hideSoftInput(this, inputEdit);
        } else {
            // Any Throwable from onBackPressed is caught and printed, so the navigation tap cannot
            // crash the activity.
            try {
                ArticleFeedbackActivity.this.onBackPressed();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private void hideKeyboard() {
        // peekDecorView returns null if the window has no decor yet, in which case nothing is
        // hidden.
        View peekDecorView = getWindow().peekDecorView();
        if (null != peekDecorView) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != inputMethodManager) {
                inputMethodManager.hideSoftInputFromWindow(peekDecorView.getWindowToken(), 0);
            }
        }
    }

    public void showKeyboard() {
        if (inputEdit == null) {
            return;
        }
        // Makes the field focusable and focused before asking the input method to show, since
        // showSoftInput acts on the view that holds focus.
        inputEdit.setFocusable(true);
        inputEdit.setFocusableInTouchMode(true);
        inputEdit.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.showSoftInput(inputEdit, 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == commitView) {
            String feedbackString = inputEdit.getText().toString();
            // Same blank rule as the text watcher: empty or all spaces shows the hint toast and
            // sends nothing.
            if (TextUtils.isEmpty(feedbackString) || Pattern.compile("^[ ]+$").matcher(feedbackString).matches()) {
                DialogUtils.showToastResId(R.string.feedback_input_hint, Gravity.BOTTOM, this);
                return;
            }
            if (argsBundle != null) {
                ArticleComplaintParams articleComplaintParams = new ArticleComplaintParams();
                // The parameters start from the caller's bundle, and then the typed text is set as
                // the report detail.
                articleComplaintParams.parse(argsBundle);
                articleComplaintParams.setReportDetail(feedbackString);
                // The report info is a fixed one-element JSON array string, the same on every
                // submit from this screen.
                articleComplaintParams.setReportInfo("[\"5\"]");
                // When offline, only the network-error toast appears; no request is sent and no
                // progress dialog opens.
                if (NetworkUtils.isNetworkConnected(this)) {
                    PostActionTask.start(this, articleComplaintParams.build());
                    // The dialog stays open until the receiver or onDestroy dismisses it.
                    progressDialog = ProgressDialog.show(ArticleFeedbackActivity.this, null, getString(R.string.loading));
                    hideKeyboard();
                    AnalyticsManager.getInstance().trackEvent(v.getContext(), "ArticleReportOtherSubmit", "ArticleReportOtherSubmit");
                } else {
                    DialogUtils.showToastResId(R.string.article_network_error, Gravity.BOTTOM, this);
                }
            }
        }
    }

    @NonNull
    final BroadcastReceiver feedbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Dismissed before the action check, so any broadcast that reaches this receiver
            // clears the dialog.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            String broadcastAction = intent.getAction();
            if (!"com.zalrito.SYLATO_Phone.SYLATO_ACTION_COMPLAINT_ARTICLE_COMMENT".equals(broadcastAction)) {
                return;
            }
            // A missing extra counts as failure; on failure the dialog is gone but the screen
            // stays open with the text kept and no toast.
            boolean isSuccess = intent.getBooleanExtra("feedback_submit", false);
            if (isSuccess) {
                DialogUtils.showToastResId(R.string.complaint_success, Gravity.BOTTOM, ArticleFeedbackActivity.this);
                onBackPressed();
            }
        }
    };

    void loadArguments() {
        argsBundle = getIntent().getBundleExtra("args_bundle");
    }

    @Override
    protected void switchAppSkin() {
        super.switchAppSkin();
        // Resets the submit text to the disabled colour on every skin switch, whatever the field
        // currently holds, until the next edit recolours it.
        commitView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.article_feedback_commit_disable_color));
        if (ThemeManager.NightModeHelper.isNightMode()) {
            rootView.setBackgroundColor(getColorCompat(R.color.article_feedback_other_bg));
            inputEdit.setHintTextColor(getColorCompat(R.color.article_feedback_hint_color));
            inputEdit.setTextColor(getColorCompat(R.color.article_feedback_text_color));
        } else {
            rootView.setBackgroundColor(getColorCompat(R.color.article_item_bg));
            inputEdit.setHintTextColor(getColorCompat(R.color.sns_comment_send_color));
            inputEdit.setTextColor(getColorCompat(R.color.comment_content_color));
        }
    }

    @ColorInt
    public final int getColorCompat(@ColorRes int id) {
        // Resolves the colour resource to an ARGB int against this activity's context.
        return ContextCompat.getColor(this, id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The result broadcast may never arrive before the activity is destroyed, so the dialog is
        // dismissed here as well.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(feedbackReceiver);
    }
}
