/*
 * Shows a user list screen: onCreate sets up an empty item list and then attaches an adapter over
 * it to the section list. onResumeHook starts a LoadUserTask in the first mode, and that task is
 * what fills the list.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import android.os.Bundle;

import com.zalrito.SYLATO_Phone.R;

import java.util.ArrayList;
import java.util.List;

public class SettingShowUserActivity extends SettingBaseActivity {
	
	List<SettingItem> items;
	private final int modeFirst = 1;
	@SuppressWarnings("unused")
	private final int modeSecond = 2;
	boolean enabled = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.onSetupHook();
		this.onResumeHook();
	}
	
	@Override
	protected final void onSetupHook() {
		super.onSetupHook();
		// The list starts empty; the adapter in onResumeHook wraps this same list instance.
		items = new ArrayList<SettingItem>();
	}
	
	@Override
	protected final void onResumeHook() {
		super.onResumeHook();
		mToolbar.setTitle(R.string.setting_look_title);
		SettingItemAdapter sAdapter = new SettingItemAdapter(items, this,
				themeConfig);
		sectionAdapter.addAdapter("", sAdapter);
		contentList.setAdapter(sectionAdapter);
		
		// The task gets this activity and the first mode value, 1.
		new LoadUserTask(this).execute(modeFirst);
	}
	

	@Override
	protected final void closeArticlePro() {
		overridePendingTransition(R.anim.a_back_b_of_in,
				R.anim.a_back_b_of_out);
	}
}
