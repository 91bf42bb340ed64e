/*
 * Full-screen preview of one background candidate, given by the url, type and m_url extras. A
 * loading indicator runs until showLoadResult records success or failure. Built-in resource
 * entries resolve at once, and others load through LoadImageTask. saveBackground ignores requests
 * before a result and retries the load after a failure. On success it reports a stat, persists the
 * choice, broadcasts the background-changed and settings-quit actions, and finishes.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.stat.ChannelKeyParser;
import com.zalrito.SYLATO_Phone.manager.stat.HelpPageType;
import com.zalrito.SYLATO_Phone.manager.stat.StatReporter;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.article.content.comment.CommentLoading;

/***预览*********/
@SuppressLint("HandlerLeak")
public class SettingBgPreViewActivity extends BaseActivity {

	String url;
	String mediaUrl;
	private String type;
	View backView;
	ImageView contentView;
	private CommentLoading loadingView;
	TextView tipView;
	boolean loaded = false;
	private boolean resultOk =false;
	private View footerView;
	private View.OnClickListener backClickListener = new BackClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_single_scanner);
		// The launching intent takes precedence, and saved state is read only when there is no
		// intent. Both sources use the same three keys.
		if(getIntent() != null){
			url = getIntent().getStringExtra("url");
			type = getIntent().getStringExtra("type");
			mediaUrl = getIntent().getStringExtra("m_url");
		}else if(savedInstanceState != null){
			url = savedInstanceState.getString("url");
			type = savedInstanceState.getString("type");
			mediaUrl = savedInstanceState.getString("m_url");
		}else{
			closePreview();
		}
		
		footerView = findViewById(R.id.image_single_scanner_footer);
		loadingView = (CommentLoading) findViewById(R.id.image_single_loading);
		tipView = (TextView) findViewById(R.id.image_single_scanner_tip);
		tipView.setText(R.string.setting_bg_preview_loading_tip);
		tipView.setVisibility(View.GONE);
		loadingView.start();
		// Until showLoadResult runs, loaded stays false, so saveBackground does nothing.
		loaded = false;
		footerView.setOnTouchListener(new FooterTouchListener(this));
		backView = findViewById(R.id.image_single_title_back);
		backView.setOnClickListener(backClickListener);
		contentView = (ImageView) findViewById(R.id.image_single_content);
		// If decoding a resource image throws OutOfMemoryError, showLoadResult is never called, so
		// the spinner keeps running and the image cannot be saved.
		try {
			if("TYPE_FROM_RES_OF_MEDIA".equals(type)){
				int res = MediaResourceHelper.getResourceId(url);
				contentView.setImageResource(res);
				showLoadResult(true);
			}else{
				new LoadImageTask(this).execute();// 显示网络图片
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}
	final void showLoadResult(boolean success){
		// resultOk decides whether the next saveBackground persists the image or reloads it.
		resultOk = success;
		if (success) {
			tipView.setText(R.string.setting_bg_preview_click_tip);
		}else{
			tipView.setText(R.string.setting_bg_retry_tip);
		}
		tipView.setVisibility(View.VISIBLE);
		loadingView.stop();
		loaded = true;
	}
	final void closePreview(){
		finish();
		overridePendingTransition(R.anim.a_back_b_of_in, R.anim.a_back_b_of_out);
	}
	@Override
	public void onBackPressed() {
		closePreview();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {// 重要值必须保持
		super.onSaveInstanceState(outState);
		// These are stored under the keys onCreate reads when there is no intent.
		outState.putString("url", url);
		outState.putString("type", type);
		outState.putString("m_url", mediaUrl);
	}
	Handler uiHandler = new PreviewHandler(this);

	boolean canSave = true;

	final void saveBackground() {
		if (loaded) {
			if (resultOk) {
				//保存成功统计
				String[] mapRow = ChannelKeyParser.parse(HelpPageType.BACKGROUND,
						url);
				// Only the first three elements from ChannelKeyParser are reported.
				StatReporter.report(mapRow[0], mapRow[1], mapRow[2]);
				// The stored type tells later readers whether url names a built-in resource or a
				// network image.
				AppSettings2.getInstance(getApplicationContext()).saveBackground(type, url);
				// 发送背景设置的广播
				Intent intent = new Intent();
				intent.setAction("com.zalrito.SYLATO_Phone.boxview.BOXVIEW_DBG_SETTING");
				sendBroadcast(intent);

				// 发送退出设置的广播
				Intent i = new Intent();
				// A second broadcast asks the settings screens to close, separate from the
				// background change.
				i.setAction("com.zalrito.SYLATO_Phone.setting.quit");
				sendBroadcast(i);

				finish();
				overridePendingTransition(R.anim.a_back_b_of_in_1, R.anim.a_back_b_of_out_1);
			} else {
				 // After a failed load, tapping save retries instead of saving.
				 new LoadImageTask(this).execute();// 重新加载
			}
		}
	}

}
