/*
 * Tab fragment that hosts ChannelListContentLibView and chooses which request type it loads. On
 * ICE_CREAM_SANDWICH and later, it reloads when the view is created, and on each start it picks a
 * type from the category message bubble's refresh tag or from the cache's refresh state. On
 * earlier systems, the first start reuses a normal cached result, and releaseData clears the
 * adapter data and the cache and stops loading. contentView is only set in onCreateView, so
 * loadData does nothing before then.
 */
package com.zalrito.SYLATO_Phone.view.channellist.content_lib;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.MessageRefreshInfoModel;
import com.zalrito.SYLATO_Phone.view.boxview.BaseTabFragment;
import com.zalrito.SYLATO_Phone.view.bubble.MessageBubbleManager2;
import com.zalrito.SYLATO_Phone.view.bubble.MessageBubbleType;
import com.zalrito.SYLATO_Phone.view.bubble.MessageRefreshHelper;

public class ChannelListFragment extends BaseTabFragment {
    public static final Long ONE_DAY_MILLIS = 1000L*60*60*24; //一天的豪秒数

    ChannelListContentLibView contentView = null;
    /**
     * Set in onCreateView; it selects between the refresh-tag path and the cache-reuse path
     * throughout the fragment.
     */
    private boolean supportsRefreshTag = false;

    public static ChannelListFragment newInstance(){
        ChannelListFragment fragment = new ChannelListFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        supportsRefreshTag = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH);
        contentView = (ChannelListContentLibView) inflater.inflate(R.layout.channellist_contentlib_view, null);
        // initViews must run before loadData, since loading updates the views it looks up.
        contentView.initViews();
        if (supportsRefreshTag) {
            this.loadData(true);
        }
        logLifecycle("onCreateView");
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        logLifecycle("onStart====");
    }

    @Override
    public void onStop() {
        super.onStop();
        logLifecycle("onStop====");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        logLifecycle("onHiddenChanged hidden = " + hidden);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        logLifecycle("onDestroyView");
    }
    private static final String TAG = "ChannelListFragment";
    private void logLifecycle(String msg){
    }


    /**
     * Used only on the pre-ICE_CREAM_SANDWICH path, to tell the first start apart from later ones.
     */
    boolean firstLoad = true;
    public void startLoading(){
        logLifecycle("startLoading......");
        if (supportsRefreshTag) {
            this.loadData(false);
        } else {
            if (firstLoad) {
                // A normal cached result is bound directly without a request; anything else
                // triggers a normal load.
                if (ChannelListCache.getInstance().getResult() != null && ChannelListCache.getInstance().getResult().isNormal()) {
                    this.contentView.onLoadSucceeded(ChannelListCache.getInstance().getResult());
                } else {
                    this.loadData(false);
                }
                firstLoad = false;
            } else {
                // On later starts, a reload happens only when the cache is missing or not normal.
                if (ChannelListCache.getInstance().getResult() == null || !ChannelListCache.getInstance().getResult().isNormal()) {
                    this.loadData(true);
                }
            }
        }
    }

    /**
     * isReload always uses request type 4. Otherwise, a bubble tag of 1 maps to type 2 and a tag
     * of 0 maps to type 3, and both mark the bubble as shown. With no refresh info, a cache
     * refresh state of 1 or 2 maps to type 1 or 3. Any other tag or state loads nothing.
     */
    private void loadData(boolean isReload){
        if(this.contentView == null){
            return;
        }
        if (isReload) {
            this.contentView.loadChannelList(4);
            return;
        }
        MessageRefreshInfoModel messageModel = MessageRefreshHelper.getRefreshInfo(MessageBubbleType.SC_CATEGORY, context);
        int bubble = -1;
        if (messageModel != null) {
            bubble = messageModel.getRefreshTag();
        }

        if (bubble == 1) {
            this.contentView.loadChannelList(2);
            MessageBubbleManager2.getInstance(context).markShown(MessageBubbleType.SC_CATEGORY);
        } else if(bubble == 0){
            this.contentView.loadChannelList(3);
            MessageBubbleManager2.getInstance(context).markShown(MessageBubbleType.SC_CATEGORY);
        } else if (bubble == -1){
            int state = ChannelListCache.getInstance().getRefreshState(context);
            if(1 == state){
                this.contentView.loadChannelList(1);
            }else if(2 == state){
                this.contentView.loadChannelList(3);
            }
        }
    }

    public void releaseData(){
        // Releasing only applies on the path without refresh tags, where startLoading can rebuild
        // from an empty cache.
        if (!supportsRefreshTag) {
            if(contentView != null){
                this.contentView.clearAdapterData();
            }
            ChannelListRequestManager.getInstance().stopLoading();
            ChannelListCache.getInstance().clear();
        }
    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        if (this.contentView != null) {
            this.contentView.refreshSkin();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(this.contentView != null){
            // Clears the content view's children once the fragment is detached.
            this.contentView.removeAllViews();
        }

    }
}
