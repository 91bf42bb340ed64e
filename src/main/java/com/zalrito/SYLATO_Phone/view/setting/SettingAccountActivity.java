/*
 * Shows an account settings list with two rows: an auto-sync checkbox backed by userStore and a
 * manual-sync entry. onCreate calls onSetupHook, which builds the rows, and then onResumeHook,
 * which wraps them in an adapter on the shared section list. Row clicks come back through
 * onItemClick and are matched by key. A checkbox click flips and saves the flag and redraws the
 * list. A manual-sync click starts an account sync for the stored current uid.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import android.os.Bundle;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.DolsedidController;
import com.zalrito.SYLATO_Phone.view.setting.SettingItem.SettingItemType;

import java.util.ArrayList;
import java.util.List;

public class SettingAccountActivity extends SettingBaseActivity implements
		SettingItemAdapter.OnItemClickListener2 {
	private List<SettingItem> items;
	private final String snsTipKey = "snsTipEntry";
	private SettingItem autoSyncItem;
	private SettingItem handSyncItem;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onSetupHook has to run first, because onResumeHook builds its adapter from items and
		// onItemClick reads the two row fields.
		this.onSetupHook();
		this.onResumeHook();

	}
	
	@Override
	protected final void onSetupHook() {
		super.onSetupHook();
		items = new ArrayList<SettingItem>();
		autoSyncItem = new SettingItem();
		autoSyncItem.key = "dlosedid_autosync_key";
		autoSyncItem.type = SettingItemType.isCheckBoxPreference;
		// The checkbox starts from the stored value, so it reflects the last saved choice.
		autoSyncItem.checked = userStore.isAutoSyncEnabled();
		autoSyncItem.title = getString(R.string.setting_dlosedid_autosync);
		
		
		items.add(autoSyncItem);
		
		handSyncItem = new SettingItem();
		handSyncItem.key = snsTipKey;
		handSyncItem.type = SettingItemType.isHandleSyncPreference;
		handSyncItem.title = getString(R.string.dlosedid_hand_sync);
		handSyncItem.value = getString(R.string.setting_handlesync_tip);
		
		items.add(handSyncItem);
	}
	
	@Override
	public final void onItemClick(SettingItem item, View view) {
		// Rows are matched by key rather than by identity, so any item carrying one of these two
		// keys triggers its action.
		if(item.key.equals(autoSyncItem.key)){
			item.checked = !item.checked;
			userStore.setAutoSyncEnabled(item.checked);
			sectionAdapter.notifyDataSetChanged();
		}else if(item.key.equals(handSyncItem.key)){
			
			String uid = userStore.getStringValue("dlosedid_current_uid_key");
			// The network tip flag is set before the sync starts, so it applies to this manual
			// sync.
			DolsedidController.getInstance().setShowNetworkTip(true);
			DolsedidController.getInstance().startSyncAccount(uid, "0", this.getBaseContext(), true);
		}
	}
	
	@Override
	protected final void onResumeHook() {
		super.onResumeHook();
		mToolbar.setTitle(R.string.setting_more_title);
		SettingItemAdapter sAdapter = new SettingItemAdapter(items, this,
				themeConfig);
		sAdapter.setItemClickListener(this);
		sectionAdapter.addAdapter("", sAdapter);
		contentList.setAdapter(sectionAdapter);
	}

	@Override
	protected final void closeArticlePro() {
		overridePendingTransition(R.anim.a_back_b_of_in,
				R.anim.a_back_b_of_out);
	}
}
