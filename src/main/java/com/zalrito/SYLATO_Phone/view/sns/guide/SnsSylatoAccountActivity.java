/*
 * Runs the email-and-password login screen. The submit button is enabled only while the password
 * field is non-empty and the agreement box is checked. Pressing it runs validateInput, which
 * stores the email and an MD5 hex hash of the password in fields, and then asks SnsLoginController
 * to log in. The controller reports back through the LoginCallback methods and calls
 * isRepeatRequest, which sends those stored fields to AppService. It saves the login on success,
 * or keeps the server message for onHandled to show once. onResult closes the screen with result
 * code 1.
 */
package com.zalrito.SYLATO_Phone.view.sns.guide;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.appresult.AppSyncAccountResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.modules.agreement.AgreementSpan;
import com.zalrito.SYLATO_Phone.utils.Md5Utils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.utils.UrlUtils;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.components.dialog.LoadingDialog;

public class SnsSylatoAccountActivity extends BaseToolbarActivity implements SnsLoginController.LoginCallback,SnsLoginController.RepeatChecker {
    /**
     * Extra hit area, in pixels, that expandTouchArea adds on each side of the forgot-password
     * link and the agreement box.
     */
    public static int touchMargin = 40;
    private EditText emailEdit;
    private ImageButton clearButton;
    private View emailLine;
    private EditText passwordEdit;
    private View passwordLine;
    private Button submitButton;
    private TextView forgetView;
    private TextView infoView;
    private CheckBox agreementBox;
    /**
     * Hold only the most recent runnable and delegate made by expandTouchArea. onDestroy clears
     * both.
     */
    private Runnable touchRunnable;
    private TouchDelegate touchDelegate;
    private AppSettings accountModel;
    /**
     * Together with email, set by validateInput and read by isRepeatRequest, so a login request
     * depends on a prior validation.
     */
    private String passwordHash;
    private String email;

    private LoadingDialog progressDialog = null;
    /**
     * {@link com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginController}
     */
    private SnsLoginController presenter;
    /**
     * Server message from a failed login in isRepeatRequest. onHandled toasts it once and resets
     * it to an empty string.
     */
    private String errorMessage;
    /**
     * Starts from the intent extra arg_unneed_login_sns, or true when that extra is absent. It is
     * set true after a failed login and false once the error is shown, and isRepeatRequest returns
     * it.
     */
    private boolean loginRequired = true;
    private boolean agreed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtils2.setWindowSecure(this.getWindow());
        this.setContentView(R.layout.activity_sns_sylato_account);
        this.initViews();
        this.initPresenter();
    }

    private void initPresenter(){
        presenter = new SnsLoginController();
        presenter.setCallback(this);
        presenter.setRepeatChecker(this);
        accountModel = AppSettings.getInstance(this.getApplicationContext());
        loginRequired = this.getIntent().getBooleanExtra("arg_unneed_login_sns", true);
    }

    private void initViews(){
        mToolbarDividerView.setVisibility(View.GONE);
        emailEdit = (EditText)findViewById(R.id.sns_login_email);
        clearButton = (ImageButton)findViewById(R.id.sns_login_email_clear);
        emailLine = findViewById(R.id.sns_login_email_line);
        passwordEdit = (EditText)findViewById(R.id.sns_login_password_et);
        passwordLine = findViewById(R.id.sns_login_password_line);
        submitButton = (Button)findViewById(R.id.sns_login_email_submit);
        forgetView = (TextView)findViewById(R.id.sns_login_forget);
        infoView = (TextView)findViewById(R.id.sns_login_info);
        agreementBox = (CheckBox)findViewById(R.id.sns_login_check_agreement);

        emailEdit.addTextChangedListener(emailWatcher);
        passwordEdit.addTextChangedListener(passwordWatcher);
        clearButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        forgetView.setOnClickListener(clickListener);
        setupViews();
        focusEmail();
    }
    private void setupViews(){
        float radius = this.getResources().getDimension(R.dimen.phone_verification_button_bg_corner);
        RoundBackgroundUtils.setRoundBackground(this,submitButton, radius, R.color.sns_login_tel_submit_color_nom, R.color.sns_login_tel_submit_color_nom);
        expandTouchArea(forgetView, touchMargin, touchMargin,touchMargin,touchMargin);
        if(infoView != null){
            String infoString = this.getResources().getString(R.string.sns_login_email_info);
            // An empty string returns here, before the agreement box below is set up.
            if(TextUtils.isEmpty(infoString)){
                return;
            }
            SpannableString spannableString = new SpannableString(infoString);
            int color = getResources().getColor(R.color.sns_login_sylato_info_color);
            // Two AgreementSpan instances cover the fixed character ranges 7 to 12 and 14 to 19.
            // LinkMovementMethod lets the TextView pass touches to link spans, and the transparent
            // highlight hides the pressed background.
            spannableString.setSpan(new AgreementSpan(1,color,this), 7, 12, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new AgreementSpan(2,color,this), 14, 19, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            infoView.setMovementMethod(LinkMovementMethod.getInstance());
            infoView.setHighlightColor(Color.TRANSPARENT);
            infoView.setText(spannableString);
        }
        if(agreementBox != null){
            expandTouchArea(agreementBox, touchMargin, touchMargin,touchMargin,touchMargin);
            // Mirrors agreed, which starts false. Each change stores the new state and
            // re-evaluates the submit button.
            agreementBox.setChecked(agreed);
            agreementBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    agreed = isChecked;
                    SnsSylatoAccountActivity.this.updateSubmitButton();
                }
            });
        }
    }
    /**
     * Enlarges the tap area of indicator by the given margins. The work is posted to the parent so
     * that getHitRect reads the laid-out position, and the grown rectangle becomes the parent's
     * TouchDelegate. A view holds one TouchDelegate, so each call replaces any delegate set
     * earlier on the same parent. For example, a 100x40 hit rect at (0,0) with margins of 40
     * becomes (-40,-40)-(140,80).
     */
    public void expandTouchArea(final View indicator, final int topSpace, final int bottomSpace, final int leftSpace, final int rightSpace) {
        touchRunnable = new Runnable() {
            public void run() {
                Rect r = new Rect();
                indicator.setEnabled(true);
                indicator.getHitRect(r);
                r.top -= topSpace;
                r.bottom += bottomSpace;
                r.left -= leftSpace;
                r.right += rightSpace;
                touchDelegate = new TouchDelegate(r, indicator);
                if(View.class.isInstance(indicator.getParent())) {
                    ((View) indicator.getParent()).setTouchDelegate(touchDelegate);
                }

            }
        };
        ((View) indicator.getParent()).post(touchRunnable);
    }
    /**
     * Puts the caret in the email field and sets the window to resize around the soft keyboard.
     */
    private void focusEmail(){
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

    /**
     * Enables and colours the submit button only when the password has at least one character,
     * spaces included, and agreed is true. For example, a single-space password enables the
     * button, but validateInput trims it to empty and shows the empty-password toast.
     */
    private void updateSubmitButton(){
        String password = passwordEdit.getText().toString();
        if(password.length() > 0 && agreed){
            passwordLine.setBackgroundColor(this.getResources().getColor(R.color.sns_login_account_info_color));
            float radius = this.getResources().getDimension(R.dimen.phone_verification_button_bg_corner);
            RoundBackgroundUtils.setRoundBackground(this,submitButton, radius, R.color.sns_login_ver_btn_bg_color, R.color.sns_login_ver_btn_bg_color);
            submitButton.setEnabled(true);
        }else{
            passwordLine.setBackgroundColor(this.getResources().getColor(R.color.sns_login_ver_re_bg_color));
            float radius = this.getResources().getDimension(R.dimen.phone_verification_button_bg_corner);
            RoundBackgroundUtils.setRoundBackground(this,submitButton, radius, R.color.sns_login_tel_submit_color_nom, R.color.sns_login_tel_submit_color_nom);
            submitButton.setEnabled(false);
        }
    }

    private void clearEmail(){
        if (emailEdit == null) {
            return;
        }
        // Clearing the text also fires emailWatcher, which hides the clear button again.
        emailEdit.setText(null);
        emailEdit.setFocusable(true);
        emailEdit.setFocusableInTouchMode(true);
        emailEdit.requestFocus();
    }

    private void submitLogin(){
        // The controller is started only after validation passes, so email and passwordHash are
        // already stored when isRepeatRequest reads them.
        if(this.validateInput()){//验证合法
            if (presenter == null) {
                return;
            }
            presenter.loginWithForce(this, "sylato", 1, "setting", true);
        }
    }

    private boolean validateInput(){
        if ((emailEdit == null) || (passwordEdit == null)) {
            return false;
        }

        boolean allowed = false;//是否允许登录
        String emailText = emailEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        // Checks run in this order and only the first failure is toasted: email format, empty
        // password, fewer than 6 or more than 30 characters after trimming, then network. For
        // example, "abc12" has 5 characters and gets the too-short message.
        if(!UrlUtils.isEmail(emailText)){
            this.showToastTip(R.string.dlosedid_email_verify, Gravity.BOTTOM);
        }else if (password.equals("")) {
            this.showToastTip(R.string.dlosedid_password_verify, Gravity.BOTTOM);
        } else if (password.length() < 6) {
            this.showToastTip(R.string.dlosedid_passwrod_lower_verify, Gravity.BOTTOM);
        } else if (password.length() > 30) {
            this.showToastTip(R.string.dlosedid_passwrod_upper_verify, Gravity.BOTTOM);
        } else if(!NetworkUtils.isNetworkConnected(this)){
            this.showToastTip(R.string.check_your_network_setting, Gravity.BOTTOM);
        }else{
            allowed = true;
        }

        // The hash and email are stored even when a check failed. A null hash leaves the previous
        // passwordHash in place.
        String passwordHash = Md5Utils.md5Hex(password);
        email = emailText;
        if (passwordHash != null) {
            this.passwordHash = passwordHash.toLowerCase();
        }
        return allowed;
    }

    private void openForgetPassword(){
        Intent intent = new Intent(this, SnsSylatoAccountForgetPasswordActivity.class);
        String emailText = emailEdit.getText().toString().trim();
        // Only a well-formed address is passed on, under the key email that the forgot-password
        // screen reads.
        if(UrlUtils.isEmail(emailText)){
            intent.putExtra("email",emailText);
        }
        this.startActivity(intent);
        this.overridePendingTransition(R.anim.a_to_b_of_in, R.anim.a_to_b_of_out);
    }

    @Override
    public void onResult(int code, int state, int flag, String nextUrl, String message) {
        if (presenter == null) {
            return;
        }
        this.finishWithResult();
    }

    @Override
    public void onFailure(int state) {
        if (presenter == null) {
            return;
        }
        // A failed login clears any login info saved in AppSettings.
        accountModel.clearLoginInfo();
    }

    @Override
    public void onHandled(int state) {
        if (presenter == null) {
            return;
        }
        dismissProgress();
        // Shows the stored server message once, then empties it and sets loginRequired to false.
        if (errorMessage != null && !"".equals(errorMessage)) {
            showToastTip(errorMessage, Gravity.BOTTOM);
            errorMessage = "";
            loginRequired = false;
        }
    }

    @Override
    public void onCancel(int state) {

    }

    @Override
    public void onStart2(int state) {
        if (presenter == null) {
            return;
        }
        showProgress();
    }

    /**
     * Calls AppService.loginDlosedid_OL with the stored email and passwordHash. On a normal result
     * it saves uid, hash, token and email to AppSettings and returns loginRequired unchanged.
     * Otherwise it keeps any server message, sets loginRequired true and returns true. It returns
     * false when the presenter or settings are missing.
     */
    @Override
    public boolean isRepeatRequest(int flag) {
        if ((presenter == null) || (accountModel == null)) {
            return false;
        }
        AppSyncAccountResult accountResult = AppService.getInstance().loginDlosedid_OL(email, passwordHash);
        if (accountResult != null && accountResult.isNormal()) {
            accountModel.saveLoginInfo(accountResult.getUserinfo().getUid(), passwordHash, accountResult.getUserinfo().getToken(), email);
        } else {
            if (accountResult != null) {
                errorMessage = accountResult.getMsg();
            }
            loginRequired = true;
        }
        return loginRequired;
    }

    private void showProgress() {
        // Makes a new dialog on each call, and the user can cancel it.
        progressDialog = new LoadingDialog(this);
        progressDialog.showLoading();
        progressDialog.setLoadingTextResId(R.string.dlosedid_login_progress);
        progressDialog.setCancelable(true);
    }

    protected void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void finishWithResult() {
        this.setResult(1);
        this.finish();
        this.overridePendingTransition(R.anim.channel_slide_down_out, R.anim.push_up_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity as the controller's callback and repeat checker, and closes any
        // dialog still showing.
        if (presenter != null) {
            presenter.setCallback(null);
            presenter.setRepeatChecker(null);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (touchDelegate != null) {
            touchDelegate = null;
        }
        if (touchRunnable != null) {
            touchRunnable = null;
        }

    }

    /**
     * Field initialisers run before onCreate, so this listener and both watchers exist when
     * initViews registers them. One listener serves three views and picks the action by view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sns_login_email_clear:
                    clearEmail();
                    break;
                case R.id.sns_login_forget:
                    openForgetPassword();
                    break;
                case R.id.sns_login_email_submit:
                    submitLogin();
                    break;
                default:
                    break;
            }
        }
    };

    TextWatcher emailWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Uses the untrimmed text, so a single space still shows the clear button and the
            // active line colour.
            String en = emailEdit.getText().toString();
            if (en.length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
                emailLine.setBackgroundColor(SnsSylatoAccountActivity.this.getResources().getColor(R.color.sns_login_account_info_color));
            } else {
                clearButton.setVisibility(View.GONE);
                emailLine.setBackgroundColor(SnsSylatoAccountActivity.this.getResources().getColor(R.color.sns_login_ver_re_bg_color));
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Re-evaluates the submit button on every password change, as the agreement box
            // listener does.
            updateSubmitButton();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

}
