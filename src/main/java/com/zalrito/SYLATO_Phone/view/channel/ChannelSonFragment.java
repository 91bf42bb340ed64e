/*
 * Shows the sub-channel list for one channel tab and keeps it current. The channel list model is
 * set from outside and handed to the list view when the view is created. A local broadcast
 * receiver registered in onCreate refreshes the content list when a block is added or deleted. An
 * activity result that adds a channel both updates the list and registers a block for it, and
 * theme events reapply the skin through a theme controller that is created lazily.
 */
package com.zalrito.SYLATO_Phone.view.channel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelListModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetChannelListResult;
import com.zalrito.SYLATO_Phone.image.ImageHelper;
import com.zalrito.SYLATO_Phone.theme.event.ThemeLabel;
import com.zalrito.SYLATO_Phone.theme.ChannelListThemeView;
import com.zalrito.SYLATO_Phone.theme.ThemeEventListener;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;
import com.zalrito.SYLATO_Phone.view.channellist.content_lib.ChannelListCache;
import com.zalrito.SYLATO_Phone.view.channellist.content_lib.ChannelListContentLibView;
import com.zalrito.SYLATO_Phone.view.channellist.son_channellist.ChannelListSonView;

public class ChannelSonFragment extends BaseFragment implements ThemeEventListener {
    private ChannelListThemeView themeController;
    private ChannelListSonView sonListView;
    private ChannelListModel channelListModel;
    private LocalBlockReceiver blockReceiver; // block添加/删除消息

    /**
     * The arguments bundle stays empty; the model arrives through setChannelListModel instead.
     */
    public static ChannelSonFragment newInstance() {
        Bundle args = new Bundle();
        ChannelSonFragment fragment = new ChannelSonFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.channellist_son_view, container, false);
        sonListView = (ChannelListSonView) view.findViewById(R.id.channellist_son_view);
        // The model is applied only here, so it must be set before the view is created. A later
        // setChannelListModel call updates the field but not an existing list view.
        if (channelListModel != null) {
            sonListView.setChannelListModel(channelListModel);
        }
        return view;
    }

    public void setChannelListModel(ChannelListModel channelListModel) {
        this.channelListModel = channelListModel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check stops a second onCreate from registering a second receiver. onDestroy
        // unregisters it and clears the field.
        if (blockReceiver == null) {
            blockReceiver = new LocalBlockReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("intent.block.add");
            intentFilter.addAction("intent.block.delete");
            LocalBroadcastManager.getInstance(context).registerReceiver(blockReceiver, intentFilter);
        }
        // Runs before any view exists, so only an already created theme controller is affected
        // here; the list view is skinned on later calls.
        switchAppSkin();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (themeController != null) {
            themeController.detach();
        }
        if (blockReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(blockReceiver);
            blockReceiver = null;
        }
        if (sonListView != null) {
            sonListView.removeAllViews();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is handled. The added channel's pk first updates the list view. Then,
        // if the channel list cache holds a result, the model for that pk is wrapped as a block
        // and added with source "hand_add". Without a cached result the list still updates but no
        // block is added.
        switch (resultCode) {
            case 1:
                if (data == null) {
                    return;
                }
                String channelPk = data.getStringExtra("pk");
                if (TextUtils.isEmpty(channelPk)) {
                    return;
                }
                if (sonListView != null) {
                    sonListView.onChannelAdded(channelPk);
                }

                AppGetChannelListResult result = ChannelListCache.getInstance().getResult();
                if (result == null) {
                    return;
                }

                ChannelModel channelModel = result.getModelByPk(channelPk);
                AppGetBlockResult blockResult = new AppGetBlockResult(channelModel);
                BlockManager.getInstance().addBlock(context, "hand_add", blockResult);
                break;
            default:
                break;
        }
    }

    /**
     * Created once on first need, and onDestroy detaches it.
     */
    public void ensureThemeController() {
        if (themeController == null) {
            themeController = new ChannelListThemeView();
        }
    }

    @Override
    public void ensureThemePresentAttach() {
        ensureThemeController();
    }

    @Override
    public void onEventMainThread(ThemeLabel tag) {
        // Prepares the theme with the controller, then reapplies the skin.
        ImageHelper.prepareTheme(getActivity(), this, themeController);
        switchAppSkin();
    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        if (sonListView != null) {
            sonListView.applySkin();
        }
        if (themeController != null) {
            themeController.applyTheme();
        }
    }

    private class LocalBlockReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Accepts only the two actions registered in onCreate.
            if (!("intent.block.add".equals(action) || "intent.block.delete".equals(action))) {
                return;
            }
            if (sonListView == null) {
                return;
            }
            // Redraws the adapter of the content list container inside the son view. If that view
            // or its adapter is missing, nothing happens.
            ChannelListContentLibView channelListContentLibView = (ChannelListContentLibView) sonListView.findViewById(R.id.channellist_son_list_container);
            if (channelListContentLibView != null && channelListContentLibView.getAdapter() != null) {
                channelListContentLibView.getAdapter().notifyDataSetChanged();
            }
        }
    }
}
