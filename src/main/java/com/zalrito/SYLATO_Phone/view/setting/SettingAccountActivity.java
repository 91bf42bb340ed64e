package com.zalrito.SYLATO_Phone.view.setting;

import android.os.Bundle;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.DolsedidController;

import java.util.ArrayList;
import java.util.List;

public class SettingAccountActivity extends SettingBaseActivity implements
		SettingItemClickListener {
	private List<SettingItem> items;
	private final String snsTipKey = "snsTipEntry";
	private SettingItem autoSyncItem;
	private SettingItem handSyncItem;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initItems must run first: initViews builds the adapter from items.
		this.initItems();
		this.initViews();

	}
	
	@Override
	protected final void initItems() {
		super.initItems();
		items = new ArrayList<SettingItem>();
		autoSyncItem = new SettingItem();
		autoSyncItem.key = "dlosedid_autosync_key";
		autoSyncItem.itemType = SettingItemType.isCheckBoxPreference;
		autoSyncItem.value = preferences.isAutoSyncEnabled();
		autoSyncItem.title = getString(R.string.setting_dlosedid_autosync);
		
		
		items.add(autoSyncItem);
		
		handSyncItem = new SettingItem();
		// Click handling tells the two rows apart by key, so the keys must stay distinct.
		handSyncItem.key = snsTipKey;
		handSyncItem.itemType = SettingItemType.isHandleSyncPreference;
		handSyncItem.title = getString(R.string.dlosedid_hand_sync);
		handSyncItem.subtitle = getString(R.string.setting_handlesync_tip);
		
		items.add(handSyncItem);
	}
	
	@Override
	public final void onSettingItemClick(SettingItem item) {
		// Relies on initItems having set both autoSyncItem and handSyncItem.
		if(item.key.equals(autoSyncItem.key)){
			// Flip the checkbox value, persist it, then redraw so the list shows the stored state.
			item.value = !item.value;
			preferences.setAutoSyncEnabled(item.value);
			sectionAdapter.notifyDataSetChanged();
		}else if(item.key.equals(handSyncItem.key)){
			
			String uid = preferences.getStringValue("dlosedid_current_uid_key");
			// The network tip is switched on before the manual sync starts, so this sync can show
			// it.
			DolsedidController.getInstance().setShowNetworkTip(true);
			DolsedidController.getInstance().startSyncAccount(uid, "0", this.getBaseContext(), true);
		}
	}
	
	@Override
	protected final void initViews() {
		super.initViews();
		titleView.setText(R.string.setting_more_title);
		SettingItemAdapter sAdapter = new SettingItemAdapter(items, this,
				displayConfig);
		sAdapter.setItemClickListener(this);
		sectionAdapter.addAdapter("", sAdapter);
		listView.setAdapter(sectionAdapter);
	}

	@Override
	protected final void overrideExitAnimation() {
		overridePendingTransition(R.anim.a_back_b_of_in,
				R.anim.a_back_b_of_out);
	}
}
