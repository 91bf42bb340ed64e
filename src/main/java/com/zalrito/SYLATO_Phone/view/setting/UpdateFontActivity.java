/*
 * Shows a three-button font prompt in which the middle button starts the font download and the no
 * button only closes the prompt; both raise the stored box-view time by one, while the yes button
 * closes without either.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.view.TransparentBaseActivity;

public class UpdateFontActivity extends TransparentBaseActivity implements
		View.OnClickListener {

	private TextView contentText = null;
	private TextView titleText = null;
	private Button yesButton = null;
	private Button noButton = null;
	private Button middleButton = null;
	private View middleArea = null;
	private String fontUrl = null;

	boolean downloadRequested = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.update_dialog_activity_ex);

		initViews();

		fontUrl = "https://downloads.example/apk/context.ttf";
	}

	private void initViews() {
		contentText = ((TextView) findViewById(R.id.update_dialog_content_text));
		titleText = ((TextView) findViewById(R.id.update_dialog_title_text));
		yesButton = ((Button) findViewById(R.id.update_dialog_updateyes));
		noButton = ((Button) findViewById(R.id.update_dialog_updateno));
		middleButton = (Button) findViewById(R.id.update_dialog_updatemiddle);
		middleArea = findViewById(R.id.update_dialog_updatemiddle_area);
		middleButton.setOnClickListener(this);
		yesButton.setOnClickListener(this);
		noButton.setOnClickListener(this);
		contentText.setText(getString(R.string.font_down_msg));
		titleText.setText(getString(R.string.dialog_simple_title));
		yesButton.setText(getString(R.string.font_down_next));
		noButton.setText(getString(R.string.font_down_no));
		// 强制升级与普通升级布局
		middleArea.setVisibility(View.VISIBLE);
		// The middle button, labelled with font_down_yes, is the one that starts the download.
		middleButton.setText(getString(R.string.font_down_yes));
		((LinearLayout.LayoutParams) yesButton.getLayoutParams()).weight = 1;
		((LinearLayout.LayoutParams) noButton.getLayoutParams()).weight = 1;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The yes-button id closes the prompt without a download or a counter change.
		case R.id.update_dialog_updateyes:
			closeDialog();
			break;
		case R.id.update_dialog_updatemiddle:
			confirmFontDownload();
			break;
		case R.id.update_dialog_updateno:
			declineUpdate();
			break;
		default:
			break;
		}
	}

	protected void closeDialog() {
		this.finish();
	}

	protected void confirmFontDownload() {
		downloadFontFile(fontUrl);
		adjustFontPrompt(true);
		this.finish();
	}

	/**
	 * Adds or removes one from the stored box-view time; each call shown passes true.
	 */
	private void adjustFontPrompt(boolean isDownload) {
		AppSettings2 appSettings2 = AppSettings2.getInstance(this);
		if (isDownload) {
			appSettings2.saveBoxViewTime(appSettings2.getBoxViewTime() + 1);
		} else {
			appSettings2.saveBoxViewTime(appSettings2.getBoxViewTime() - 1);
		}

	}

	protected void downloadFontFile(String httpUrl) {
		if (httpUrl == null) {
			return;
		}
		// 要求存储卡必须存在
		if (FileStorage.isExternalAvailable(this)) {
			// "fangzhenglantinghei1.ttf" is the copy source that FontDownloadManager.onFinished
			// installs; create replaces any earlier manager and clears its notification.
			FontDownloadManager manager = FontDownloadManager.create("fangzhenglantinghei1.ttf", httpUrl, this);
			// No listener is set and startDownload selects notification mode, so progress and
			// results show only as notifications.
			manager.setListener(null);
			manager.startDownload();

		} else {
			// Without external storage, only a toast is shown and nothing is downloaded.
			showToastTip(R.string.datastore_exception, Gravity.BOTTOM);
		}
	}

	protected void declineUpdate() {
		adjustFontPrompt(true);
		this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
