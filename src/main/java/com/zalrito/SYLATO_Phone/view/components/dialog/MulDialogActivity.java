/*
 * A two-button dialog activity whose title, content, sub-content and button labels all come from
 * intent extras. It reports the user's choice back through its result code. onCreate sets the
 * result to 997 up front, so leaving by back or by any path other than yes gives the same code as
 * the no button. Only yes replaces it with 998 before finishing.
 */
package com.zalrito.SYLATO_Phone.view.components.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.TransparentBaseActivity;

/* 
 * 类描述：多彈窗dialog
 */
public class MulDialogActivity extends TransparentBaseActivity implements View.OnClickListener{
	
	private TextView contentText = null;
	private TextView titleText = null;
	private TextView tipText = null;
	private Button yesButton = null;
	private Button noButton = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView to take effect.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update_dialog_activity_ex);
		initViews();
		Intent intent = getIntent();
		// Extras are read by key, and a missing key yields null, which shows as empty text. The
		// tip view is made visible even when its text is empty.
		if(intent!=null){
			String contentStr = intent.getStringExtra("contentStr");
			contentText.setText(contentStr);
			String tipStr = intent.getStringExtra("subContentStr");
			tipText.setText(tipStr);
			tipText.setVisibility(View.VISIBLE);
			String titleStr = intent.getStringExtra("titleStr");
			titleText.setText(titleStr);
			String actionNo = intent.getStringExtra("actionNoBtnStr");
			noButton.setText(actionNo);
			String actionYes = intent.getStringExtra("actionYesBtnStr");
			yesButton.setText(actionYes);
		}
		// 999-2 is 997, the cancel code; confirm uses 999-1, which is 998.
		setResult(999-2);
	}
	
	private void initViews(){
		contentText = (TextView) findViewById(R.id.update_dialog_content_text);
		titleText = (TextView) findViewById(R.id.update_dialog_title_text);
		tipText = (TextView) findViewById(R.id.update_dialog_tip_text);
		yesButton = (Button) findViewById(R.id.update_dialog_updateyes);
		noButton = (Button) findViewById(R.id.update_dialog_updateno);
		yesButton.setOnClickListener(this);
		noButton.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.update_dialog_updateno:
				 cancel();
				break;
			case R.id.update_dialog_updateyes:
				confirm();
				break;
			default:
				break;
		}
	}
	
	private void confirm(){
		setResult(999-1);
		finish();
	}
	
	private void cancel(){
		setResult(999-2);
		finish();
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
