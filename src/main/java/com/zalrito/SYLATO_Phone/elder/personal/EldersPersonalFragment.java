/*
 * Shows the personal center screen: a toolbar over a RecyclerView of Bundle items.
 * PersonalCenterItemsLoader fills the list on an io thread, and the result is applied on the main
 * thread through PersonalAdapter's DataUpdater. Item events posted on the RxEventBus for this
 * fragment go to PersonalActionHandler, which also receives activity results. Two receivers,
 * registered in onCreate and unregistered in onDestroy, handle a local login callback and the
 * global DLOSEDID_SETTING broadcast; the second reloads only the user info row.
 */
package com.zalrito.SYLATO_Phone.elder.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.elder.RxEventBus;
import com.zalrito.SYLATO_Phone.elder.news.NewsItemDecoration;
import com.zalrito.SYLATO_Phone.elder.toolbar.ToolbarHolder;
import com.zalrito.SYLATO_Phone.view.boxview.BaseContentFragment;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginNavigator;

import java.util.ArrayList;

public class EldersPersonalFragment extends BaseContentFragment {

    /**
     * Null until onCreateView binds the toolbar.
     */
    @Nullable
    private ToolbarHolder mTitleBarHolder;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    /**
     * The loader, disposables and adapter are created with the fragment and outlive any view it
     * creates.
     */
    private final PersonalCenterItemsLoader listLoader = new PersonalCenterItemsLoader();
    private PersonalActionHandler eventHandler;
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private final PersonalAdapter adapter = new PersonalAdapter();
    private NewsItemDecoration itemDecoration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an activity no handler is made, and the event subscriber and onActivityResult
        // then ignore what they receive.
        if (getActivity() != null) {
            eventHandler = new PersonalActionHandler(getActivity());
        }
        registerReceivers();
        // 将事件订阅与当前Fragment生命周期绑定
        RxEventBus.forFragment(this).bindLifecycle(getLifecycle());
        // Each PersonalItemEvent for this fragment is passed with its Bundle to the handler. The
        // subscription is held in disposables and disposed in onDestroy.
        disposables.add(RxEventBus.forFragment(this)
                .observe(PersonalItemEvent.class)
                .subscribe(new RxEventBus.TypedBundleListener<PersonalItemEvent>() {
                    @Override
                    public void onEvent(@NonNull PersonalItemEvent event, @NonNull Bundle data) throws Exception {
                        if (eventHandler == null) return;
                        eventHandler.dispatchItemClick(event, data);
                    }
                }));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.elders_personal_fragment, container, false);

        mTitleBarHolder = ToolbarHolder.bind(view);
        mTitleBarHolder.getBackButton().setVisibility(View.GONE);
        mTitleBarHolder.getTitle().setText(R.string.tab_personal_title);

        // recyclerView and itemDecoration are set here and read later by switchAppSkin.
        recyclerView = view.findViewById(R.id.content_list);
        layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The decoration is given the normal-settings and personal-info view types.
        itemDecoration = new NewsItemDecoration(new int[] {
                PersonalAdapter.ITEM_VIEW_TYPE_SETTINGS_NORMAL,
                PersonalAdapter.ITEM_VIEW_TYPE_PERSONAL_INFO
        });
        recyclerView.addItemDecoration(itemDecoration);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Applies skin colours to the new views before the list loads.
        switchAppSkin();

        // The loader receives the fragment's bus identity, and the loaded list replaces the
        // adapter's items on the main thread.
        disposables.add(listLoader.loadPersonalItems(RxEventBus.identityOfFragment(this))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onListLoaded));
    }

    private void onListLoaded(ArrayList data) throws Exception {
        adapter.getUpdater().replaceItems(data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes pending loads and the event subscription. eventHandler is nulled so any late
        // callback returns early.
        disposables.dispose();
        eventHandler = null;
        unregisterReceivers();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (eventHandler == null) return;
        eventHandler.onLoginResult(requestCode, resultCode, data);
    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        // Precondition: onCreateView must have run, since recyclerView and itemDecoration are only
        // set there.
        Context context = recyclerView.getContext();
        recyclerView.setBackgroundColor(skin.support.content.res.SkinCompatResources.getColor(context, R.color.hot_topic_bg));
        if (mTitleBarHolder != null) {
            mTitleBarHolder.applyTheme();
        }
        itemDecoration.updateColors();
        // A full rebind lets every holder re-read its skin colours in bind.
        adapter.notifyDataSetChanged();
    }

    /**
     * 监听微信第三方登陆回调
     */
    protected BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        // Registered on LocalBroadcastManager. It acts only on the callback action, and only when
        // wx_login_flag equals "person_login_wechat_falg"; it then starts the SSO login with the
        // received code and state.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("wx_sso_login_callback_action".equals(action)) {
                String accessCode = intent.getStringExtra("wx_sso_code_key");
                String stateField = intent.getStringExtra("wx_sso_state_key");
                String wx_login_flag = intent.getStringExtra("wx_login_flag");
                if (wx_login_flag.equals("person_login_wechat_falg"))
                    SnsLoginNavigator.startSsoLoginWithExtras(getContext(), 1, null, null, true, accessCode, stateField);
            }
        }

    };

    private void registerReceivers() {
        if (getActivity() == null) return;
        // loginReceiver is registered locally, while dataReceiver goes to the activity so it also
        // gets global broadcasts such as the one logout sends with context.sendBroadcast.
        IntentFilter filter = new IntentFilter();
        filter.addAction("wx_sso_login_callback_action");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(loginReceiver, filter);
        filter = new IntentFilter("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING");
        getActivity().registerReceiver(dataReceiver, filter);
    }

    protected void unregisterReceivers() {
        // Unregisters from the same two places registerReceivers used.
        if (getActivity() == null) return;
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(loginReceiver);
        getActivity().unregisterReceiver(dataReceiver);
    }

    private final BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each DLOSEDID_SETTING broadcast reloads just the user info item and merges it into
            // the current list, leaving the other rows untouched.
            disposables.add(listLoader.loadUserInfoItem(RxEventBus.identityOfFragment(EldersPersonalFragment.this))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(this::mergeUserInfo));
        }

        private void mergeUserInfo(Bundle bundle) throws Exception {
            adapter.getUpdater().mergeInfoItem(bundle);
        }

    };

}
