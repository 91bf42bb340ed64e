/*
 * Shows the sub-items of one settings entry, named by the item id and title in the launching
 * intent's extras. Items load on an io thread from PersonalCenterItemsLoader, tagged with this
 * activity's bus identity, and reload whenever the settings-refresh broadcast arrives. Rows post
 * PersonalItemEvent to that identity, and the subscription made in onCreate hands each event to
 * SettingsClickHandler. Some activity results close the screen, one of them only after a
 * background logout. The receiver and all subscriptions are released in onDestroy.
 */
package com.zalrito.SYLATO_Phone.elder.personal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.elder.ElderModeManager;
import com.zalrito.SYLATO_Phone.elder.RxEventBus;
import com.zalrito.SYLATO_Phone.elder.news.NewsItemDecoration;
import com.zalrito.SYLATO_Phone.elder.news.NewsUtils;
import com.zalrito.SYLATO_Phone.elder.toolbar.ToolbarHolder;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;

import java.util.ArrayList;

/**
 * 老年模式-设置界面
 */
public class SettingsListActivity extends BaseActivity {

    private RecyclerView contentList;
    private final PersonalCenterItemsLoader pendingSettings = new PersonalCenterItemsLoader();
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    private final PersonalAdapter adapter = new PersonalAdapter();
    /**
     * Reloads the item list each time the settings-refresh broadcast is received.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadSettingsItems();
        }
    };
    private SettingsClickHandler controller;
    @Nullable
    private ToolbarHolder titleBar;
    private NewsItemDecoration itemDecoration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elders_settings_list_activity);

        RxEventBus.forActivity(this).bindLifecycle(getLifecycle());

        controller = new SettingsClickHandler(this);
        titleBar = ToolbarHolder.bind(findViewById(android.R.id.content));
        titleBar.getBackButton().setOnClickListener(this::onBackClick);

        // Falls back to the generic "more" title when the intent carries no title.
        String platformTitle = getItemTitle();
        if (TextUtils.isEmpty(platformTitle)) {
            platformTitle = getString(R.string.personal_center_item_more);
        }
        titleBar.getTitle().setText(platformTitle);

        TextView bottomTipTv = (TextView) findViewById(R.id.bottom_tip_text_view);
        String itemId = getItemId();
        String logOffId = getString(R.string.setting_more_account_manager_pk);
        // The bottom tip appears only on the account-manager screen, where its click posts
        // BOTTOM_TIPS_CLICK.
        if (logOffId.equals(itemId)) {
            bottomTipTv.setVisibility(View.VISIBLE);
            bottomTipTv.setText(R.string.acctont_manager_log_off_text);
            bottomTipTv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.account_manager_log_off_btn), null);
            bottomTipTv.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.account_manager_log_off_btn_icon_magrin_end));
            bottomTipTv.setOnClickListener(this::onBottomTipClick);
        }


        contentList = (RecyclerView) findViewById(R.id.content_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(contentList.getContext());
        contentList.setLayoutManager(layoutManager);
        RecyclerView.Adapter<?> adapter = this.adapter;
        contentList.setAdapter(adapter);

        itemDecoration = new NewsItemDecoration(new int[]{102, 103});
        contentList.addItemDecoration(itemDecoration);

        // switchAppSkin reads contentList and itemDecoration, so it must run after both are
        // assigned above.
        switchAppSkin();
        loadSettingsItems();

        disposables.add(RxEventBus.forActivity(this)
                .observe(PersonalItemEvent.class)
                .subscribe(new RxEventBus.TypedBundleListener<PersonalItemEvent>() {
                    @Override
                    public void onEvent(@NonNull PersonalItemEvent event, @NonNull Bundle params) throws Exception {
                        // Events are dropped if the click handler is not set.
                        if (controller == null) {
                            return;
                        }
                        controller.handleSettingsClick(event, params);
                    }
                }));

        IntentFilter intentFilter = new IntentFilter("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING");
        // Registered here and unregistered in onDestroy, so the two calls stay paired.
        registerReceiver(refreshReceiver, intentFilter);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onBottomTipClick(View view) {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras == null) {
            // Bundle.EMPTY keeps the posted bundle non-null when the intent has no extras.
            extras = Bundle.EMPTY;
        }
        RxEventBus.forActivity(this).post(PersonalItemEvent.BOTTOM_TIPS_CLICK, extras);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
        // Disposing stops pending loads and a running logout from calling back into the destroyed
        // activity.
        disposables.dispose();
        titleBar = null;
    }

    @Override
    public void finish() {
        super.finish();
        ActivityTransitions.applyPushRightOut(this);
    }

    /**
     * 加载设置列表项
     */
    private void loadSettingsItems() {
        String itemId = getItemId();
        // Without an item id nothing is loaded and the list stays empty.
        if (TextUtils.isEmpty(itemId)) {
            return;
        }
        // Rows read an identity from their bundle and post clicks to it, so this activity's
        // identity is passed to the loader to route those clicks back here.
        disposables.add(pendingSettings.loadSettingsSubItems(itemId, RxEventBus.identityOf((Activity) this))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::showSettingsItems));
    }

    private void showSettingsItems(ArrayList list) throws Exception {
        // Each load replaces the whole list rather than merging.
        adapter.getUpdater().replaceItems(list);
    }

    private String getItemId() {
        return getIntent().getStringExtra("s_settings_item_id_key");
    }

    private String getItemTitle() {
        return getIntent().getStringExtra("s_settings_item_title_key");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 257 and 258 close the screen whatever the request code: 257 at once, 258
        // after logout.
        switch (resultCode) {
            case 257: {
                finish();
                break;
            }
            case 258: {
                runAndFinish();
                break;
            }
            default:
                break;
        }
        // Returning from request 1024 with RESULT_OK closes this screen only if elder mode is now
        // off.
        if (requestCode == 1024) {
            if (resultCode == Activity.RESULT_OK) {
                boolean isOldModeOpened = ElderModeManager.getInstance().isEnabled();
                if (!isOldModeOpened) {
                    finish();
                }
            }
        }
    }

    void runAndFinish() {
        // Logout runs on an io thread and finish on the main thread after it completes; the
        // disposable is kept so onDestroy can cancel it.
        disposables.add(io.reactivex.Completable.create(this::logout)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::finish));
    }

    private void logout(io.reactivex.CompletableEmitter emitter) throws Exception {
        NewsUtils.logout(getApplication());
        emitter.onComplete();
    }

    @Override
    protected void switchAppSkin() {
        super.switchAppSkin();

        Context context = contentList.getContext();
        contentList.setBackgroundColor(skin.support.content.res.SkinCompatResources.getColor(context, R.color.hot_topic_bg));

        if (titleBar != null) {
            titleBar.applyTheme();
        }

        itemDecoration.updateColors();
        // Rows fetch their skin colours in bind, so rebinding every row repaints them.
        adapter.notifyDataSetChanged();
    }
}
