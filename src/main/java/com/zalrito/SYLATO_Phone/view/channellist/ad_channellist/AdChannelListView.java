/*
 * Custom layout that loads an ad channel list from a url and switches between loading, error and
 * content states. The owner must call initViews after inflation, then loadChannel. Every load
 * creates a fresh AdChannelListDataLoader with this view as callback; onDataLoaded builds a
 * promotion header and an AdChannelListAdapter from the loader's result, while onDataFailed shows
 * the network error with a retry button. Item clicks and subscription toggles go to a
 * ChannelActionHandler. handleBack first collapses a dismissable header, otherwise it drops the
 * loader and finishes the host Activity.
 */
package com.zalrito.SYLATO_Phone.view.channellist.ad_channellist;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.OpenBlockType;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelListModel;
import com.zalrito.SYLATO_Phone.utils.ViewUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.channellist.components.ChannelListHeaderView;
import com.zalrito.SYLATO_Phone.view.channellist.components.ChannelListHeaderViewFactory;
import com.zalrito.SYLATO_Phone.view.channellist.content_lib.ChannelActionHandler;
import com.zalrito.SYLATO_Phone.view.channellist.content_lib.ChannelItemListener;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;

/**
 * 广告频道列表
 *
 */
public class AdChannelListView extends LinearLayout implements AdChannelListCallback, ChannelItemListener {
    private AdChannelListDataLoader loader = null;
    private GlobalLoadingView loadingView = null;
    private ListView listView = null;
    private String requestUrl = null;
    private RelativeLayout contentLayout = null;
    private AdChannelListAdapter adapter = null;
    private View clickedView = null;
    /**
     * Created in showContent from the loaded result; handleBack checks it before closing the
     * screen.
     */
    ChannelListHeaderView headerView;

    public AdChannelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initViews() {
        contentLayout = (RelativeLayout) this.findViewById(R.id.ad_channellist_content);
        loadingView = (GlobalLoadingView) this.findViewById(R.id.channellist_ad_load_view);
        loadingView.setRetryButtonOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reuses the url stored by loadChannel.
                startLoading(requestUrl);
            }
        });
        listView = (ListView) this.findViewById(R.id.ad_channellist_list);
        ViewUtils.disableOverScroll(listView);
    }

    public void loadChannel(String url) {
        requestUrl = url;
        startLoading(url);
    }

    private void startLoading(String url) {
        showLoading();
        // The application context is passed so the loader does not keep the Activity alive; this
        // view is the callback.
        loader = new AdChannelListDataLoader(this.getContext()
                .getApplicationContext(), this);
        loader.load(url);
    }

    private void showLoading() {
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.showLoading();
        }
    }

    /**
     * Returns early when there is no loader or no result, which happens after handleBack has reset
     * the loader.
     */
    private void showContent() {
        if (loader == null) {
            return;
        }
        if (loader.getResult() == null) {
            return;
        }
        if (loadingView != null) {
            loadingView.hideWithAnimation();
        }
        if (listView == null) {
            return;
        }
        listView.setVisibility(View.VISIBLE);
        headerView = getHeadView();
        if(headerView != null){
            // The header is added before setAdapter, which older ListView versions require.
            listView.addHeaderView(headerView);
        }
        adapter = new AdChannelListAdapter(this.getContext());
        adapter.setChannelItemListener(this);
        adapter.setData(loader.getResult().getModels());
        listView.setAdapter(adapter);
    }

    /**
     * Builds the header from the result's promotion image, title text and image width and height;
     * it may return null, and showContent then skips the header.
     */
    private ChannelListHeaderView getHeadView() {
        String img_url = loader.getResult().getPromotion_img();
        String description = loader.getResult().getTitile();
        int imgWidth = loader.getResult().getImg_width();
        int imgHeight = loader.getResult().getImg_height();
        ChannelListHeaderView headView = ChannelListHeaderViewFactory.createHeaderView
                (getContext(), img_url, description, imgWidth, imgHeight,false);
        return headView;
    }

    private void showError() {
        if (loadingView != null) {
            loadingView.showNetError();
        }
    }

    @Override
    public void onDataLoaded() {
        showContent();
    }

    @Override
    public void onDataFailed() {
        showError();
    }

    /**
     * The first back press refreshes a header that reports it can be dismissed and stops there;
     * only a later press closes the screen.
     */
    public void handleBack() {
        if (headerView != null && headerView.canDismiss()) {
            headerView.refresh();
            return;
        }
        if (loader != null) {
            // Resetting clears the loader's callback so a fetch still in flight cannot call back
            // into this view after the screen closes.
            loader.reset();
            loader = null;
        }
        ((Activity) this.getContext()).finish();
        ActivityTransitions.applyPushRightOut((Activity) this.getContext());
    }

    @Override
    public void onChildChannelClick(ChannelListModel channelModel, View view) {
        ChannelActionHandler actionHandler = new ChannelActionHandler(this.getContext(), OpenBlockType.OpenFromChannelTopic);
        actionHandler.openChannelList(channelModel);
    }

    @Override
    public void onItemClick(ChannelListModel channelModel, View view) {
        if (channelModel == null) {
            return;
        }
        clickedView = view;
        ChannelActionHandler actionHandler = new ChannelActionHandler(this.getContext(), OpenBlockType.OpenFromChannelTopic);
        actionHandler.routeChannelClick(channelModel.getChannelModel());
    }

    @Override
    public int onSubscriptionToggle(ChannelListModel channelModel, View view) {
        clickedView = view;
        ChannelActionHandler actionHandler = new ChannelActionHandler(this.getContext(), OpenBlockType.OpenFromChannelTopic);
        // Returns whatever ChannelActionHandler reports for the subscription change of the wrapped
        // ChannelModel.
        return actionHandler.handleChannelSubscription(channelModel.getChannelModel());
    }

    /**
     * Sets the day or night background on the content layout and rebinds rows through the adapter,
     * whose notifyDataSetChanged rebuilds its skin.
     */
    public void applySkin() {
        if (contentLayout != null) {
            if (PersonalizeSettings.isNightMode(getContext())) {
                contentLayout.setBackgroundResource(R.color.sylato_main_background_night);
            } else {
                contentLayout.setBackgroundResource(R.color.sylato_main_background);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Null until showContent has run; AdChannelListActivity checks for this before notifying.
     */
    public AdChannelListAdapter getAdapter() {
        return adapter;
    }
}
