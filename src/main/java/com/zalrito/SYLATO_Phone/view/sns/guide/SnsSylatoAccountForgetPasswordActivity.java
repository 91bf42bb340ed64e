/*
 * Lets the user request a password-reset email. The send button is enabled only while the trimmed
 * field text passes UrlUtils.isEmail. Pressing it starts SendEmailTask, which shows a progress
 * dialog, calls AppService.sendForgetEmail_OL on a background thread and toasts the returned
 * message. An address passed under the extra key email is filled in at start, and onDestroy closes
 * the dialog and cancels any task.
 */
package com.zalrito.SYLATO_Phone.view.sns.guide;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.utils.UrlUtils;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;

public class SnsSylatoAccountForgetPasswordActivity extends BaseToolbarActivity {
    private EditText emailEdit;
    private View emailLine;
    private Button sendButton;

    private ProgressDialog progressDialog;
    /**
     * The last task started, checked so only one send runs at a time and cancelled in onDestroy.
     */
    private AsyncTask<String,Void,ApiResult> sendTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtils2.setWindowSecure(this.getWindow());
        this.setContentView(R.layout.activity_sns_sylato_account_forget_password);
        initViews();
    }

    private void initViews(){
        mToolbarDividerView.setVisibility(View.GONE);
        emailEdit = (EditText)findViewById(R.id.sylato_account_forget_mail);
        emailLine = findViewById(R.id.sylato_account_forget_line);
        sendButton = (Button)findViewById(R.id.sylato_account_forget_send);
        float radius = getResources().getDimension(R.dimen.phone_verification_button_bg_corner);
        RoundBackgroundUtils.setRoundBackground(this,sendButton, radius, R.color.sns_login_ver_btn_bg_color, R.color.sns_login_ver_btn_bg_color);
        // Starts disabled until updateSendButton sees a valid address.
        sendButton.setEnabled(false);
        this.emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSendButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        this.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmail();
            }
        });
        // Runs after the watcher is attached, so a prefilled address passes through
        // updateSendButton and can enable the send button at once.
        fillEmailFromIntent();
        focusEmailField();
    }

    private void focusEmailField(){
        if (emailEdit == null) {
            return;
        }
        emailEdit.setFocusable(true);
        emailEdit.setFocusableInTouchMode(true);
        emailEdit.requestFocus();
        Window window = this.getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }
    private void fillEmailFromIntent(){
        Intent intent = this.getIntent();
        if(intent != null){
            if(intent.hasExtra("email")){
                String email = intent.getStringExtra("email");
                if(email != null){
                    emailEdit.setText(email);
                }
            }
        }
    }

    private void updateSendButton(){
        String email = emailEdit.getText().toString().trim();
        // The line colour follows any non-empty text, while the button follows the stricter email
        // check.
        if(email.length() > 0){
            emailLine.setBackgroundColor(this.getResources().getColor(R.color.sns_login_account_info_color));
        }else{
            emailLine.setBackgroundColor(this.getResources().getColor(R.color.sns_login_ver_re_bg_color));
        }
        if(UrlUtils.isEmail(email)){
            sendButton.setEnabled(true);
        }else{
            sendButton.setEnabled(false);
        }

    }

    private void sendEmail(){
        if (emailEdit == null) {
            return;
        }
        String emailText = emailEdit.getText().toString().trim();
        if(UrlUtils.isEmail(emailText)){
            // A tap while the task's status is RUNNING is ignored. A finished or never-started
            // task is replaced by a new one.
            if (sendTask == null || sendTask.getStatus() != AsyncTask.Status.RUNNING) {
                sendTask = new SnsSylatoAccountForgetPasswordActivity.SendEmailTask().execute(emailText);
            }
        }else{
            this.showToastTip(R.string.dlosedid_email_verify, Gravity.BOTTOM);
        }
    }

    private void showProgress() {
        // Created once and reused, since dismissProgress keeps the reference.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.dlosedid_forget_progress));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
        }
        progressDialog.show();
    }

    protected void dismissProgress() {
        if(progressDialog != null){
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // closeToLogin finishes the screen and adds the push-right-out transition.
        closeToLogin();
    }

    private void closeToLogin() {
        this.finish();
        ActivityTransitions.applyPushRightOut(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (sendTask != null) {
            // cancel(true) may interrupt the background call, and a cancelled task does not reach
            // onPostExecute.
            sendTask.cancel(true);
            sendTask = null;
        }

    }

    @SuppressLint("StaticFieldLeak")
    private class SendEmailTask extends AsyncTask<String,Void,ApiResult>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // sendTask is assigned only when execute returns: a task onDestroy ended is a cancelled one
            if (isCancelled()) {
                return;
            }
            showProgress();
        }

        @Override
        protected ApiResult doInBackground(String... strings) {
            // Returns null without calling the service if the task was cancelled before the
            // background step began.
            if (isCancelled()) {
                return null;
            }
            return AppService.getInstance().sendForgetEmail_OL(strings[0]);
        }

        @Override
        protected void onPostExecute(ApiResult apiResult) {
            super.onPostExecute(apiResult);
            // Returns once onDestroy has cleared sendTask, leaving the dialog and toast alone.
            if (sendTask == null) {
                return;
            }
            dismissProgress();
            SnsSylatoAccountForgetPasswordActivity.this.showToastTip(apiResult.getMessage(), Gravity.BOTTOM);
        }
    }
}
