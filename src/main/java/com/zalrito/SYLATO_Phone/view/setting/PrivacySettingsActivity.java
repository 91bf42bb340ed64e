/*
 * Shows the privacy settings screen and handles taps on its rows. The provider builds groups of
 * setting items on an I/O thread. Each group gets its own item adapter inside the shared section
 * adapter, and the list is bound on the main thread. A tap on a row either opens the row's intent,
 * flips the personalize photo mode, or flips the local tab location permission. Each of these also
 * logs an analytics event or posts an EventBus event where it applies. The item subscription is
 * held in a composite disposable that is disposed in onDestroy.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ReadyEvent;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.storage.PermissionPrefs;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;

import java.util.List;

import de.greenrobot.event.EventBus;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class PrivacySettingsActivity extends SettingBaseActivity implements SettingItemAdapter.OnItemClickListener2 {

    private PrivacySettingsProvider presenter;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The provider must exist before onSetupHook runs, because that hook subscribes to its
        // item source straight away.
        presenter = new PrivacySettingsProvider(this);

        onSetupHook();
        onResumeHook();
    }

    @Override
    protected void onSetupHook() {
        super.onSetupHook();

        // The items are built on the I/O scheduler and delivered on the main thread, so the
        // adapters and the list are only touched on the UI thread. The subscription is kept in
        // disposables so that onDestroy can stop a late delivery.
        disposables.add(
                presenter.buildItemsSource()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                (dataList)->{
                                    showPrivacyList(dataList);
                                }
                        )
        );
    }

    /**
     * The raw list is expected to hold one inner list per section. Each inner list becomes one
     * adapter with an empty header, so two inner lists give two stacked sections.
     */
    private void showPrivacyList(List dataList) throws Exception {

        @SuppressWarnings("unchecked")
        List<List<SettingItem>> arrayList = (List<List<SettingItem>>) dataList;

        for (List<SettingItem> settingModelList : arrayList) {
            SettingItemAdapter settingItemAdapter = new SettingItemAdapter(settingModelList,this,themeConfig);
            settingItemAdapter.setItemClickListener(this);
            sectionAdapter.addAdapter("", settingItemAdapter);
        }

        // The section adapter is attached only after every section has been added to it.
        contentList.setAdapter(sectionAdapter);
    }

    @Override
    protected void onResumeHook() {
        super.onResumeHook();
        mToolbar.setTitle(R.string.setting_more_privacy_settings_title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        presenter = null;
        // Disposing here drops any pending item delivery, so showPrivacyList cannot run after the
        // screen is gone.
        disposables.dispose();
    }

    @Override
    public void onItemClick(SettingItem item, View view) {
        // Only the jump and checkbox item types are handled; a tap on any other type does nothing.
        switch (item.type) {
            case isOnlyJumpPreference:{
                // The blacklist row logs two events before it navigates like any other jump row.
                if (item.key.equals(getString(R.string.setting_more_blacklist_pk))) {
                    AnalyticsManager.getInstance().trackEvent(this,"BlacklistClick","SettingMoreBlacklist");
                    AnalyticsManager.getInstance().trackEvent(this,"BlacklistClick","BlacklistClick");
                }
                openItemIntent(item, view);
                break;
            }
            case isCheckBoxPreference:{
                if (item.key.equals(getString(R.string.setting_more_personalize_mode_pk))) {
                    // The in-memory flag is flipped first, so the stored photo mode and the
                    // analytics event both follow the new state.
                    item.checked = !item.checked;
                    PersonalizeSettings.setPhotoMode(this, item.checked);
                    if (item.checked) {
                        AnalyticsManager.getInstance().trackEvent(this,"MySetingPersonalizeOpen","");
                    } else {
                        AnalyticsManager.getInstance().trackEvent(this,"MySetingPersonalizeClose","");
                    }
                } else if(item.key.equals(getString(R.string.setting_privacy_location_permission_pk))){
                    // Only a tap on the row's toggle button changes the permission; a tap anywhere
                    // else on the row opens its intent.
                    if (view.getId() == R.id.setting_simple_item_btn) {
                        item.checked = !item.checked;
                        PermissionPrefs.getInstance(this).setLocalTabPermitted(item.checked);
                        // The event carries the inverse of the new state, so turning the
                        // permission on posts false.
                        EventBus.getDefault().post(new ReadyEvent(!item.checked));
                    } else {
                        openItemIntent(item,view);
                    }
                }
                break;
            }
        }
    }
    /**
     * A tap on a summary view launches the item's clickIntent, and any other view launches its
     * main intent. A null intent is skipped. If startActivity throws, the exception is swallowed
     * and the slide transition is not applied.
     */
    private void openItemIntent(SettingItem model, View v) {
        Intent intent;
        if (v.getId() == R.id.setting_check_item_summary || v.getId() == R.id.setting_simple_item_summary) {
            intent = model.clickIntent;
        } else {
            intent = model.intent;
        }
        if (intent != null) {
            try {
                startActivity(intent);
                ActivityTransitions.applyPushLeftIn(this);
            } catch (Exception ignore) {
            }
        }
    }
}
