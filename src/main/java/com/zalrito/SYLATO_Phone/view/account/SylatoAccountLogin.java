/*
 * Provides an email-and-password login screen that hands the actual sign-in to an SnsLoginHelper,
 * with this activity registered as both its callback and its state listener. The login button runs
 * checkInput, which stores the trimmed email and a lowercase MD5 hex of the password in fields,
 * then calls startLogin. The helper's onStartLogin, executeLogin and onEndLogin hooks show a
 * loading dialog, perform the AppService login and save the account through AppSettings, then hide
 * the dialog and toast any server error. The errorMessage and needSnsLogin fields pass state
 * between those hooks. Success finishes the activity with result 1; Back and the close action
 * finish it with result 0.
 */
package com.zalrito.SYLATO_Phone.view.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.appresult.AppSyncAccountResult;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.UrlUtils;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.SkinConfig;
import com.zalrito.SYLATO_Phone.view.components.dialog.LoadingDialog;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginHelper;
import com.zalrito.SYLATO_Phone.utils.Md5Utils;

public class SylatoAccountLogin extends BaseToolbarActivity implements SnsLoginHelper.LoginCallback, SnsLoginHelper.LoginStateListener {
	private EditText emailInput;
	private EditText passwordInput;
	private TextView forgetPasswordLink;
	private Button loginButton;
	private SkinConfig skin;
	private SnsLoginHelper snsLoginHelper;
	/**
	 * Seeded in onCreate from the "arg_unneed_login_sns" extra (default true) and returned to the
	 * helper from executeLogin.
	 */
	private boolean needSnsLogin = true;
	private final int loginTag = 2;
	private final int forgetTag = 3;
	private final int closeTag = 4;
	private View.OnClickListener clickListener = new ClickHandler();
	private AppSettings loginManager;
	private String encryptedPassword;
	private String loginEmail;
	private LoadingDialog progressDialog = null;
	/**
	 * Set by executeLogin when the server rejects the login and read by onEndLogin; the empty
	 * string means there is nothing to report.
	 */
	String errorMessage = "";

	class ClickHandler implements View.OnClickListener {
		ClickHandler() {
		}

		public void onClick(View v) {
			switch (((Integer) v.getTag()).intValue()) {
				case 2:
					if (SylatoAccountLogin.this.checkInput()) {
						// Credentials are not sent here; the helper calls back into executeLogin,
						// which reads loginEmail and encryptedPassword saved by checkInput.
						SylatoAccountLogin.this.snsLoginHelper.startLogin(SylatoAccountLogin.this, "sylato", 1, "setting", true);
						return;
					}
					return;
				case 3:
					Intent intent = new Intent(SylatoAccountLogin.this, SylatoAccountForget.class);
					String email = SylatoAccountLogin.this.emailInput.getText().toString().trim();
					// The reset screen gets the address only when it is well formed, so it
					// prefills valid input only.
					if (email != null && UrlUtils.isEmail(email)) {
						intent.putExtra("email", email);
					}
					SylatoAccountLogin.this.startActivity(intent);
					SylatoAccountLogin.this.overridePendingTransition(R.anim.a_to_b_of_in, R.anim.a_to_b_of_out);
					return;
				case 4:
					SylatoAccountLogin.this.cancelLogin();
					return;
				default:
					return;
			}
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dlosedid_login1);
		this.needSnsLogin = getIntent().getBooleanExtra("arg_unneed_login_sns", true);
		initViews();
		this.loginManager = AppSettings.getInstance(getApplicationContext());
	}

	private void initViews() {
		this.mToolbar.setTitle(R.string.dlosedid_login_title);
		this.emailInput = (EditText) findViewById(R.id.dlosedid_input_address);
		this.emailInput.setHint(R.string.dlosedid_account_content_login_hint);
		// 33 is an email-address text input type and 129 below is a password text input type,
		// which choose the matching keyboards.
		this.emailInput.setInputType(33);
		Typeface myTypeface = FontManager.getInstance(this).getRegularTypeface();
		this.emailInput.setTypeface(myTypeface);
		this.passwordInput = (EditText) findViewById(R.id.dlosedid_input_password);
		this.passwordInput.setHint(R.string.dlosedid_password_content_hint);
		this.passwordInput.setInputType(129);
		this.passwordInput.setTransformationMethod(new PasswordTransformationMethod());
		this.forgetPasswordLink = (TextView) findViewById(R.id.dlosedid_forgetpassword);
		this.forgetPasswordLink.setTag(Integer.valueOf(3));
		this.forgetPasswordLink.setOnClickListener(this.clickListener);
		this.loginButton = (Button) findViewById(R.id.dlosedid_login);
		this.loginButton.setTypeface(myTypeface);
		this.loginButton.setTag(Integer.valueOf(2));
		this.loginButton.setOnClickListener(this.clickListener);
		this.skin = new SkinConfig(this);
		findViewById(R.id.dlosedid_root).setBackgroundColor(this.skin.backgroundColor);
		findViewById(R.id.dlosedid_content_root).setBackgroundColor(this.skin.backgroundColor);
		this.loginButton.setTextColor(this.skin.buttonTextColor);
		findViewById(R.id.dlosedid_login_input).setBackgroundResource(this.skin.inputBackgroundRes);
		this.emailInput.setTextColor(this.skin.textColor);
		findViewById(R.id.dlosedid_input_seperate).setBackgroundColor(this.skin.dividerColor);
		this.passwordInput.setTextColor(this.skin.textColor);
		this.forgetPasswordLink.setBackgroundResource(this.skin.linkBackgroundRes);
		this.forgetPasswordLink.setTextColor(this.skin.linkTextColor);
		this.snsLoginHelper = new SnsLoginHelper();
		this.snsLoginHelper.setLoginCallback(this);
		this.snsLoginHelper.setLoginStateListener(this);
		switchAppSkin();
	}

	/**
	 * Creates a new dialog on each call; hideProgress drops it, so the two calls must alternate or
	 * an earlier dialog is no longer referenced.
	 */
	private void showProgress() {
		this.progressDialog = new LoadingDialog(this);
		this.progressDialog.display();
		this.progressDialog.setMessage(R.string.dlosedid_login_progress);
		this.progressDialog.setCancelable(true);
	}

	protected void hideProgress() {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
	}

	// Validates the input and stores the email and hashed password for the login request
	@SuppressLint({"DefaultLocale"})
	private boolean checkInput() {
		boolean passwordVeriy = true;
		String email = this.emailInput.getText().toString().trim();
		String password = this.passwordInput.getText().toString().trim();
		// Checks run in order and the first failure gives the only toast. A trimmed password of
		// "abc12" (5 chars) fails the minimum of 6; 6 to 30 chars pass, and only then is network
		// connectivity checked.
		if (email == null || !UrlUtils.isEmail(email)) {
			showToastTip(R.string.dlosedid_email_verify, 80);
			passwordVeriy = false;
		} else if (password == null || password.equals("")) {
			showToastTip(R.string.dlosedid_password_verify, 80);
			passwordVeriy = false;
		} else if (password.length() < 6) {
			showToastTip(R.string.dlosedid_passwrod_lower_verify, 80);
			passwordVeriy = false;
		} else if (password.length() > 30) {
			showToastTip(R.string.dlosedid_passwrod_upper_verify, 80);
			passwordVeriy = false;
		} else if (!NetworkUtils.isNetworkConnected(this)) {
			showToastTip(R.string.check_your_network_setting, 80);
			passwordVeriy = false;
		}
		// This runs even when a check failed, so the fields always hold the latest input, but the
		// caller starts a login only when true is returned.
		password = Md5Utils.md5Hex(password);
		this.loginEmail = email;
		this.encryptedPassword = password.toLowerCase();
		return passwordVeriy;
	}

	private void cancelLogin() {
		// Tells the caller the user left without logging in; finishWithSuccess sets 1 instead.
		setResult(0);
		finish();
		ActivityTransitions.applyPushRightOut(this);
	}

	private void finishWithSuccess() {
		setResult(1);
		finish();
		overridePendingTransition(R.anim.channel_slide_down_out, R.anim.push_up_out);
	}

	public void onBackPressed() {
		cancelLogin();
	}

	public void onLoginSuccess(int loginType, int time, int tid, String exToken, String authorization) {
		if (this.snsLoginHelper != null) {
			finishWithSuccess();
		}
	}

	public void onLoginCancel(int loginType) {
		if (this.snsLoginHelper != null) {
		}
	}

	/**
	 * Removes any stored account, which can include what executeLogin saved during this attempt.
	 */
	public void onLoginFail(int loginType) {
		if (this.snsLoginHelper != null) {
			this.loginManager.clearLoginInfo();
		}
	}

	// Logs in to the SYLATO account and saves it on success; returns needSnsLogin
	public boolean executeLogin(int loginType) {
		if (this.snsLoginHelper == null) {
			return false;
		}
		AppSyncAccountResult result = AppService.getInstance().loginDlosedid_OL(this.loginEmail, this.encryptedPassword);
		// A null result or a non-normal one is a failure. Only a non-null result supplies a server
		// message, and needSnsLogin is forced to true either way.
		if (result == null || !result.isNormal()) {
			if (result != null) {
				this.errorMessage = result.getMsg();
			}
			this.needSnsLogin = true;
		} else {
			// Persists uid, hashed password, server token and email, so the plain password is
			// never stored.
			this.loginManager.saveLoginInfo(result.getUserinfo().getUid(), this.encryptedPassword, result.getUserinfo().getToken(), this.loginEmail);
		}
		return this.needSnsLogin;
	}

	/**
	 * Shows a pending server error once, resets it so a retry starts clean, and sets needSnsLogin
	 * to false, which the next executeLogin returns unless that attempt fails too.
	 */
	public void onEndLogin(int loginType) {
		if (this.snsLoginHelper != null) {
			hideProgress();
			if (!"".equals(this.errorMessage)) {
				showToastTip(this.errorMessage, 80);
				this.errorMessage = "";
				this.needSnsLogin = false;
			}
		}
	}

	public void onStartLogin(int loginType) {
		if (this.snsLoginHelper != null) {
			showProgress();
		}
	}

	/**
	 * Clears this activity from the helper's callback and listener slots and dismisses any loading
	 * dialog before the window goes away.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (this.snsLoginHelper != null) {
			this.snsLoginHelper.setLoginCallback(null);
			this.snsLoginHelper.setLoginStateListener(null);
		}
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
	}
}
