/*
 * Shows a password-reset screen that asks the server to send a reset email for an address the user
 * types, prefilled from the launching intent's "email" extra. A tap on the send button first
 * checks the address with UrlUtils.isEmail, then starts a SendEmailTask that calls
 * AppService.sendForgetEmail_OL off the main thread. The task shows a progress dialog before it
 * runs, hides it afterwards and shows the server's message as a toast. The sendTask field is
 * shared state: onStop and onDestroy cancel the task and set the field to null, and every task
 * callback checks that field so it does no UI work once the activity has let go of it.
 */
package com.zalrito.SYLATO_Phone.view.account;

import com.zalrito.SYLATO_Phone.utils.UrlUtils;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.network.NetworkResponse;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.SkinConfig;

public class SylatoAccountForget extends BaseToolbarActivity {
	private EditText emailInput;
	private View sendButton;
	private final int backTag = 1;
	private final int sendTag = 2;
	private SkinConfig skin;
	private ProgressDialog progressDialog;
	/**
	 * Holds the current request; null when none has started or after onStop/onDestroy. Each task
	 * callback reads this field instead of its own state, so nulling it here silences that
	 * request.
	 */
	private AsyncTask<String, Void, NetworkResponse> sendTask;
	private ImageView imageView;
	private View.OnClickListener clickListener = new ClickHandler();

	class ClickHandler implements View.OnClickListener {
		ClickHandler() {
		}

		/**
		 * Dispatches on the Integer tag that initViews puts on a view, so any view that uses this
		 * listener must carry an Integer tag or the cast fails.
		 */
		public void onClick(View v) {
			switch (((Integer) v.getTag()).intValue()) {
				case 1:
					SylatoAccountForget.this.goBack();
					return;
				case 2:
					// An invalid address ends here; checkEmail has already shown the warning
					// toast.
					if (SylatoAccountForget.this.checkEmail()) {
						String email = SylatoAccountForget.this.emailInput.getText().toString().trim();
						// Only one send request at a time
						if (SylatoAccountForget.this.sendTask == null || SylatoAccountForget.this.sendTask.getStatus() != AsyncTask.Status.RUNNING) {
							SendEmailTask sendEmailTask = new SendEmailTask();
							SylatoAccountForget.this.sendTask = sendEmailTask;
							sendEmailTask.execute(new String[]{email});
							return;
						}
						return;
					}
					return;
				default:
					return;
			}
		}
	}

	/**
	 * Raw AsyncTask whose Object parameters are cast back: execute is always given a String[]
	 * holding the trimmed email, and doInBackground returns a NetworkResponse or null.
	 */
	private class SendEmailTask extends AsyncTask {
		private SendEmailTask() {
		}

		protected Object doInBackground(Object[] x0) {
			return sendEmail((String[]) x0);
		}

		protected void onPostExecute(Object obj) {
			onEmailSent((NetworkResponse) obj);
		}

		/**
		 * Runs on the main thread before the background work, so the dialog is visible while the
		 * request is in flight.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			if (SylatoAccountForget.this.sendTask != null) {
				SylatoAccountForget.this.showProgress();
			}
		}

		/**
		 * Returns null without touching the network if the activity cleared sendTask before this
		 * ran, and onEmailSent then shows nothing.
		 */
		protected NetworkResponse sendEmail(String... params) {
			if (SylatoAccountForget.this.sendTask == null) {
				return null;
			}
			return AppService.getInstance().sendForgetEmail_OL(params[0]);
		}

		protected void onEmailSent(NetworkResponse result) {
			super.onPostExecute(result);
			// Skips all UI work when the activity has stopped or been destroyed, because both
			// clear sendTask.
			if (SylatoAccountForget.this.sendTask != null) {
				SylatoAccountForget.this.hideProgress();
				if (result != null) {
					SylatoAccountForget.this.showToastTip(result.getMessage(), 80);
				}
			}
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dlosedid_forget);
		initViews();
	}

	/**
	 * cancel(true) may interrupt the background request. Clearing the field lets a later tap start
	 * a fresh task when the user returns.
	 */
	protected void onStop() {
		super.onStop();
		if (this.sendTask != null) {
			this.sendTask.cancel(true);
			this.sendTask = null;
		}
	}

	private void initViews() {
		this.mToolbar.setTitle(R.string.dlosedid_forgetpassword_title);
		this.sendButton = findViewById(R.id.dlosedid_forget_send);
		this.sendButton.setTag(Integer.valueOf(2));
		this.sendButton.setOnClickListener(this.clickListener);
		this.emailInput = (EditText) findViewById(R.id.dlosedid_forget_email_et);
		Intent intent = getIntent();
		// Lets the login screen hand over an address it already validated, so the user need not
		// retype it.
		if (intent != null && intent.hasExtra("email")) {
			this.emailInput.setText(intent.getStringExtra("email"));
		}
		Typeface myTypeface = FontManager.getInstance(this).getRegularTypeface();
		this.skin = new SkinConfig(this);
		findViewById(R.id.dlosedid_root).setBackgroundColor(this.skin.backgroundColor);
		this.emailInput.setBackgroundResource(this.skin.inputBackgroundRes);
		this.emailInput.setTextColor(this.skin.textColor);
		this.emailInput.setTypeface(myTypeface);
		((TextView) findViewById(R.id.dlosedid_forget_tip)).setTextColor(this.skin.textColor);
		((Button) this.sendButton).setTextColor(this.skin.buttonTextColor);
		((Button) this.sendButton).setTypeface(myTypeface);
	}

	public void onBackPressed() {
		goBack();
	}

	private void goBack() {
		finish();
		ActivityTransitions.applyPushRightOut(this);
	}

	/**
	 * Builds the dialog once and reuses it on later sends. It is cancelable, so Back can close it,
	 * but no cancel handling is attached and the request keeps running.
	 */
	private ProgressDialog showProgress() {
		if (this.progressDialog == null) {
			this.progressDialog = new ProgressDialog(this);
			this.progressDialog.setMessage(getString(R.string.dlosedid_forget_progress));
			this.progressDialog.setIndeterminate(true);
			this.progressDialog.setCancelable(true);
		}
		this.progressDialog.show();
		return this.progressDialog;
	}

	/**
	 * Keeps the instance so showProgress can show it again.
	 */
	protected void hideProgress() {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}
	}

	/**
	 * The trimmed text must pass UrlUtils.isEmail; otherwise one warning toast is shown and false
	 * is returned.
	 */
	private boolean checkEmail() {
		String email = this.emailInput.getText().toString().trim();
		if (email == null || !UrlUtils.isEmail(email)) {
			showToastTip(R.string.dlosedid_email_verify, 80);
			return false;
		}
		return true;
	}

	/**
	 * Cancels any request and dismisses the dialog while the window still exists, then drops
	 * listener references held by the views.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (this.sendTask != null) {
			this.sendTask.cancel(true);
			this.sendTask = null;
		}
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
		if (this.imageView != null) {
			this.imageView.setImageBitmap(null);
			this.imageView.setOnClickListener(null);
		}
		if (this.sendButton != null) {
			this.sendButton.setOnClickListener(null);
		}
		this.clickListener = null;
	}
}
