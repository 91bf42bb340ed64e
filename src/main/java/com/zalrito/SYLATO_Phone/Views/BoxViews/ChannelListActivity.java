/*
 * Full-screen activity hosting a ChannelListView: onCreate points the shared AppService at this
 * activity, forces the view to screen size, builds its children and sets the selection listener,
 * and onResume reloads channels each time the activity returns. Back press finishes it with result
 * code -20 and isAdded set to true.
 */
package com.zalrito.SYLATO_Phone.Views.BoxViews;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zalrito.SYLATO_Phone.config.DisplayConfig;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.R;

public class ChannelListActivity extends Activity {
	
	ChannelListView channelListView = null;
	AppService dataSource = null;
	
	/**
	 * 完成并返回参数
	 */
	final void finishWithResult() {
		Intent result = new Intent();
		result.putExtra("isAdded", true);
		// Back press always sends this same result code and extra through here.
		this.setResult(-20, result);
		ChannelListActivity.this.finish();
		this.overridePendingTransition(R.anim.channel_slide_up_in, R.anim.channel_slide_down_out);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		channelListView = new ChannelListView(this, null);
		dataSource = AppService.getInstance();
		dataSource.setContext(this);
		setContentView(channelListView);
		// The view gets screen-sized bounds before removeAllChildViews, so its children are placed
		// within them.
		channelListView.layout(0, 0, DisplayConfig.screenWidth, DisplayConfig.screenHeight);
		channelListView.removeAllChildViews();
		channelListView.setSelectListener(new ActivityChannelSelectListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 ignores auto-repeats of a held back key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finishWithResult();
		}
		return false;
	}
	

	
	@Override
	protected void onResume() {
		super.onResume();
		ChannelListView listView = channelListView;
		listView.loadChannels();
	}

}
