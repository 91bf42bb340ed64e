/*
 * Asks the user to re-authorise a social account, keeping the snsPk extra for the follow-up flow.
 * Yes hands snsPk, this activity and the intent extras to ShareBindingHelper.launchShareBlockFlow
 * with 8, and the dialog stays open. When a result comes back for request code 8 with result code
 * 1, it is forwarded with its data and the dialog finishes. No returns RESULT_CANCELED.
 */
package com.zalrito.SYLATO_Phone.view.components.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.TransparentBaseActivity;
import com.zalrito.SYLATO_Phone.view.share.ShareBindingHelper;

/**
 * 微博授权失效时提示重新授权的弹窗Activity
 */
public class OutDateDialogActivity extends TransparentBaseActivity implements
		View.OnClickListener {

	private TextView contentText = null;
	private TextView titleText = null;
	private Button yesButton = null;
	private Button noButton = null;
	private String snsPkValue = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_dialog_activity);
		Intent intent = getIntent();
		if (intent != null) {
			// Read before initViews. It is null when the extra is absent and is passed on as it
			// is.
			snsPkValue = intent.getStringExtra("snsPk");
		}
		initViews();
	}

	private void initViews() {
		contentText = (TextView) findViewById(R.id.update_dialog_content_text);
		contentText.setText(R.string.weibo_no_authorization_message);
		titleText = (TextView) findViewById(R.id.update_dialog_title_text);
		titleText.setText(R.string.weibo_no_authorization_title);
		yesButton = (Button) findViewById(R.id.update_dialog_updateyes);
		yesButton.setText(R.string.weibo_no_authorization_ok);
		noButton = (Button) findViewById(R.id.update_dialog_updateno);
		noButton.setText(R.string.weibo_no_authorization_no);

		yesButton.setOnClickListener(this);
		noButton.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_dialog_updateno:
			cancel();
			break;
		case R.id.update_dialog_updateyes:
			share();
			break;
		default:
			break;
		}
	}

	/**
	 * Does not finish; the dialog waits for onActivityResult.
	 */
	private void share() {
		ShareBindingHelper.launchShareBlockFlow(snsPkValue, this,
				8, getIntent()
						.getExtras());
	}

	private void cancel() {
		setResult(Activity.RESULT_CANCELED, null);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request or result code leaves the dialog open for another choice.
		if (requestCode == 8
				&& resultCode == 1) {
			setResult(1, data);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if(noButton != null){
			noButton.setOnClickListener(null);
		}
		if(yesButton != null){
			yesButton.setOnClickListener(null);
		}
	}
}
