/*
 * Settings screen for picking a background. Its list has a header with a hidden "active desktop"
 * switch row, a local row and a network title. The body is a BgMediaAdapter over media that always
 * starts with two built-in entries, and the footer is a clickable tip. onSetupHook builds the data
 * and adapter, then onResumeHook builds the views and attaches them. Choosing an item opens
 * SettingBgPreViewActivity with that item's url, m_url and type. The static helpers take the
 * activity as a parameter instead of using this.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.BaseMediaModel;
import com.zalrito.SYLATO_Phone.view.components.SwitcherView;
import com.zalrito.SYLATO_Phone.view.setting.SettingItem.SettingItemType;

import java.util.ArrayList;
import java.util.List;

public class SettingBgActivity extends SettingBaseActivity implements MediaSelectListener {
	private View headerView;
	SettingItem settingItem;
	BgMediaAdapter mediaAdapter;
	TextView footerTip;
	List<BaseMediaModel> mediaList;

	static void sendBackgroundChangedBroadcast(SettingBgActivity activity) {
		Intent intent = new Intent();
		// SettingBgPreViewActivity broadcasts this same action after saving a background.
		intent.setAction("com.zalrito.SYLATO_Phone.boxview.BOXVIEW_DBG_SETTING");
		activity.sendBroadcast(intent);
	}

	static void showNetworkErrorTip(SettingBgActivity activity) {
		activity.showToastTip(R.string.check_your_network_setting, Gravity.BOTTOM);
	}

	static void showNoUpdateTip(SettingBgActivity activity) {
		activity.showToastTip(R.string.setting_bg_no_update, Gravity.BOTTOM);
	}

	@Override
	protected void onCreate(Bundle saveInstance) {
		super.onCreate(saveInstance);
		// onSetupHook must run before onResumeHook, because onResumeHook reads settingItem and
		// mediaAdapter.
		onSetupHook();
		onResumeHook();// 初始化UI
		new UnreadListener(this, 0).execute(0);
	}

	@Override
	protected final void onSetupHook() {
		super.onSetupHook();

		settingItem = new SettingItem();
		settingItem.key = "active_desktop_key";
		settingItem.type = SettingItemType.isCheckBoxPreference;
		// The switch state is read from configStore under the same key the item stores.
		settingItem.checked = configStore.getBoolean(settingItem.key);
		settingItem.summary = getString(R.string.setting_active_desktop_summary);
		settingItem.title = getString(R.string.setting_active_desktop_title);

		mediaList = new ArrayList<BaseMediaModel>();
		// mediaList must exist and be filled before the adapter receives it.
		addDefaultMedia();
		mediaAdapter = new BgMediaAdapter(this, mediaList, 3, themeConfig);
		int side = getResources().getDimensionPixelSize(R.dimen.list_margin_left);
		int mid = getResources().getDimensionPixelSize(R.dimen.setting_inner_padding);
		int verical = getResources().getDimensionPixelSize(R.dimen.setting_bg_middle_padding);
		// Paddings come from dimension resources, so they follow the screen density.
		mediaAdapter.setPaddings(side, mid, verical);
		mediaAdapter.setMediaSelectListener(this);

	}

	/**
	 * 添加默认的媒体文件
	 */
	final void addDefaultMedia() {
		BaseMediaModel baseMedia = new BaseMediaModel();
		// url and m_url hold the same string. The type below makes the preview resolve url through
		// MediaResourceHelper.getResourceId instead of loading it with LoadImageTask.
		baseMedia.setM_url("2130837787");
		baseMedia.setUrl("2130837787");
		baseMedia.setType("TYPE_FROM_RES_OF_MEDIA");
		mediaList.add(baseMedia);

		// A new model object is needed for each entry, because the list keeps references.
		baseMedia = new BaseMediaModel();
		baseMedia.setM_url("2130837788");
		baseMedia.setUrl("2130837788");
		baseMedia.setType("TYPE_FROM_RES_OF_MEDIA");
		mediaList.add(baseMedia);
	}

	@Override
	protected final void onResumeHook() {
		super.onResumeHook();
		// Each call inflates a fresh header and attaches it, with a new footer, to contentList.
		headerView = View.inflate(this, R.layout.setting_define_bg_header, null);

		View activeBgItem = headerView.findViewById(R.id.setting_activebg);
		// The active-desktop row is hidden but still filled in and wired, so its switch reflects
		// the stored value.
		activeBgItem.setVisibility(View.GONE);
		activeBgItem.setBackgroundColor(themeConfig.mainBackgroundColor);
		TextView summaryView = null;
		TextView titleView = (TextView) activeBgItem.findViewById(R.id.setting_simple_item_name);
		titleView.setText(settingItem.title);
		summaryView = (TextView) activeBgItem.findViewById(R.id.setting_simple_item_summary);
		summaryView.setText(settingItem.summary);
		SwitcherView btn = (SwitcherView) activeBgItem.findViewById(R.id.setting_simple_item_btn);
		btn.setChecked(settingItem.checked);
		btn.setListener(new ActiveDesktopSwitchListener(this));
		titleView.setTextColor(themeConfig.weiboContentColor);
		summaryView.setTextColor(themeConfig.channelItemNameSelectedColor);

		View localBg = headerView.findViewById(R.id.setting_localbg);
		localBg.setBackgroundColor(themeConfig.mainBackgroundColor);
		TextView localTitleView = (TextView) localBg.findViewById(R.id.setting_simple_item_name);
		titleView.setText(settingItem.title);
		TextView localSummaryView = (TextView) localBg.findViewById(R.id.setting_simple_item_summary);
		summaryView.setText(settingItem.summary);
		localTitleView.setTextColor(themeConfig.weiboContentColor);
		localSummaryView.setTextColor(themeConfig.channelItemNameSelectedColor);

		TextView networkTitle = (TextView) headerView.findViewById(R.id.setting_netbg_title);
		networkTitle.setTextColor(themeConfig.weiboContentColor);
		networkTitle.setBackgroundColor(themeConfig.mainBackgroundColor);

		View divider = headerView.findViewById(R.id.divider);
		divider.setBackgroundColor(themeConfig.dividerColor);

		headerView.setBackgroundColor(themeConfig.settingBackgroundColor);

		mToolbar.setTitle(R.string.setting_bg_title);
		// Header and footer are added before setAdapter, which older ListView versions require.
		contentList.addHeaderView(headerView);
		contentList.addFooterView(createFooterView());
		contentList.setAdapter(mediaAdapter);

	}

	final View createFooterView() {
		View footerView = View.inflate(this, R.layout.setting_define_bg_footer, null);
		View layout = footerView.findViewById(R.id.setting_define_bg_footer_content);
		layout.setBackgroundColor(themeConfig.mainBackgroundColor);

		footerTip = (TextView) footerView.findViewById(R.id.setting_define_bg_footer_tv);
		footerTip.setTextColor(themeConfig.socialBindTextColor);
		footerTip.setBackgroundResource(themeConfig.settingBgButtonSelector);

		footerTip.setText(R.string.setting_bg_click_next_tip);
		// The listener gets the activity so it can reach the activity's members.
		footerTip.setOnClickListener(new FooterTipClickListener(this));
		return footerView;
	}

	@Override
	public final void onMediaSelected(BaseMediaModel mediaModel) {
		// These extra keys must match those read in SettingBgPreViewActivity.onCreate and its
		// saved state.
		Intent intent = new Intent(SettingBgActivity.this, SettingBgPreViewActivity.class);
		intent.putExtra("url", mediaModel.getUrl());
		intent.putExtra("m_url", mediaModel.getM_url());
		intent.putExtra("type", mediaModel.getType());
		startActivity(intent);
		overridePendingTransition(R.anim.a_to_b_of_in, R.anim.a_to_b_of_out);
	}

	@Override
	protected final void closeArticlePro() {
		// This only sets the back transition animation used when the screen closes.
		overridePendingTransition(R.anim.a_back_b_of_in, R.anim.a_back_b_of_out);
	}

}
