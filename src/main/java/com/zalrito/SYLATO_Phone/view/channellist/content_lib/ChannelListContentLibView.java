/*
 * Screen that shows the channel list. It asks ChannelListRequestManager for data and shows
 * progress in one of two ways, depending on whether ChannelListCache already holds data: a full
 * loading view or a lighter tip bar. Results are bound into either a plain ListView or a
 * sticky-header list, optionally topped by a header of recommended items. It is also the item
 * listener: it passes clicks and subscription toggles to ChannelActionHandler and remembers the
 * last request type so that both retry controls repeat it. initViews must run after inflation,
 * because all view fields are looked up there.
 */
package com.zalrito.SYLATO_Phone.view.channellist.content_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.OpenBlockType;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelListModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetChannelListResult;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.utils.ViewUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.channellist.components.ChannelListHeaderView;
import com.zalrito.SYLATO_Phone.view.channellist.components.ChannelListHeaderViewFactory;
import com.zalrito.SYLATO_Phone.view.components.GlobalTipText;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.components.stickylistheaders.StickyListHeadersListView;

import java.util.HashMap;
import java.util.List;

public class ChannelListContentLibView extends RelativeLayout implements ChannelListRequestManager.ChannelListCallback, ChannelItemListener, GlobalTipText.RetryClickListener {
    private GlobalLoadingView loadingView = null;
    private GlobalTipText tipView = null;
    private ListView listView;
    private StickyListHeadersListView stickyListView;

    /**
     * Set on every request; onLoadSucceeded uses it to delay binding a very fast response.
     */
    private long lastRequestTime = 0;
    /**
     * The last viewState passed to loadChannelList; the retry button and the tip's retry repeat
     * it.
     */
    private int requestType = 1;

    /**
     * The view from the last item click or subscription toggle; setAddedIcon changes its image.
     */
    private View clickedView = null;

    public ChannelListContentLibView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * These flags record which lists setListVisible hid, so that only those lists are shown again.
     */
    private boolean listHidden = false;
    private boolean stickyListHidden = false;

    /**
     * Wires both retry paths to loadChannelList(requestType), and turns off over-scroll on the
     * plain list.
     */
    public void initViews(){
        this.loadingView = (GlobalLoadingView) this.findViewById(R.id.channellist_load_view);
        this.loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadChannelList(requestType);
            }
        });
        this.listView = (ListView) this.findViewById(R.id.channellist_listview);
        ViewUtils.disableOverScroll(listView);
        this.stickyListView = (StickyListHeadersListView) this.findViewById(R.id.channellist_son_listView);
        this.tipView = (GlobalTipText) this.findViewById(R.id.channellist_tip_view);
        this.tipView.setOnRetryClick(this);
    }

    /**
     * The adapter is notified so that its rows are rebuilt with the current day or night setting.
     */
    public void refreshSkin(){
        if (PersonalizeSettings.isNightMode(this.getContext())) {
            this.setBackgroundResource(R.color.sylato_main_background_night);
        } else {
            this.setBackgroundResource(R.color.sylato_main_background);
        }
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
        if (this.loadingView != null) {
            this.loadingView.updateBackground();
        }
        if (this.tipView != null) {
            this.tipView.updateBackgroundColor();
        }
    }

    public ChannelListAdapter getAdapter(){
        return adapter;
    }

    // type: 1 loading, 2 load failed, 3 dismiss
    private void updateTipView(int type){
        if (this.tipView == null) {
            return;
        }
        int currentState = this.tipView.getShowTextType();
        if (type == 1) {
            if (currentState == 1) {
                return;
            }
            this.tipView.showTextRes(1, R.string.channellist_contentlib_loading);
        } else if (type == 2) {
            if (currentState == 4) {
                return;
            }
            this.tipView.showTextRes(4, R.string.channellist_contentlib_loading_fail);
        } else if (type == 3) {
            this.tipView.startDismiss();
        }
    }

    // state: 1 loading, 2 load failed, 3 loaded
    private void updateViewsForState(int state){
        AppGetChannelListResult cacheResult = ChannelListCache.getInstance().getResult();
        if (state == 3) {
            this.updateLoadingState(3);
            this.updateTipView(3);
        } else if (state == 1) {
            if (cacheResult != null && cacheResult.hasData()) {
                this.updateTipView(1);
                this.updateLoadingState(3);
            } else {
                this.updateLoadingState(1);
                this.updateTipView(3);
            }
        } else if (state == 2) {
            if (cacheResult != null && cacheResult.hasData()) {
                this.updateTipView(2);
                this.updateLoadingState(3);
            } else {
                this.updateLoadingState(2);
                this.updateTipView(3);
            }
        }
    }

    /**
     * Request type 3 skips the loading indicators; every other type shows the loading state before
     * the request starts.
     */
    public void loadChannelList(int viewState){
        this.requestType = viewState;
        this.lastRequestTime = System.currentTimeMillis();
        if (this.requestType != 3) {
            this.updateViewsForState(1);
        }
        ChannelListRequestManager.getInstance().startLoading(viewState,this,getContext());
    }

    // state: 1 loading, 2 net error, 3 hidden
    private void updateLoadingState(int state){
        if (this.loadingView == null) {
            return;
        }

        if (state == 1) {
            this.loadingView.showLoading();
        } else if(state == 2){
            this.loadingView.showNetError();
        } else if(state == 3){
            this.loadingView.hideWithAnimation();
        }
    }

    @Override
    public void onLoadSucceeded(final AppGetChannelListResult result) {
        boolean bindResult = true;
        // A response that arrives within 1000 ms of the request is bound after a further 1000 ms:
        // an answer at 300 ms appears at about 1300 ms.
        if (System.currentTimeMillis() - lastRequestTime < 1000) {
            bindResult = false;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    bindResult(result);
                }
            }, 1000);
        }
        if(bindResult){
        	bindResult(result);
        }
    }

    /**
     * Empties the current adapter while keeping it attached to the list.
     */
    public void clearAdapterData() {
        if (adapter != null) {
            adapter.setModels((List<ChannelListModel>)null);
        }
    }

    /**
     * Only the header group stored under "root" is used, and results always go to the plain list.
     * With no header map, headerItems stays null and showChannelList keeps the previous header
     * view.
     */
    private void bindResult(AppGetChannelListResult result){
        List<List<RecommendItemModel>> headerItems = null;
        HashMap<String, List<List<RecommendItemModel>>> headerModel= result.getHeaderChannelModel();
        if(headerModel != null){
        	 headerItems = headerModel.get("root");
        }
        this.showChannelList(result.getChannelListModels(), true, headerItems);
    }
 
    ChannelListAdapter adapter = null;
    ChannelListHeaderView headerView = null;
    /**
     * Loading indicators are cleared before the empty check, so an empty result still ends
     * loading, but it leaves the old list in place.
     */
    public void showChannelList(List<ChannelListModel> models, boolean plainList, List<List<RecommendItemModel>> headerItems){
        this.updateViewsForState(3);
        if (models == null || models.size() == 0) {
            return;
        }

        // The header is sized to the screen width; createHeaderViewForList returns null for a zero
        // width, which replaces headerView with null.
        int screenWidth = SystemUtils2.getScreenInfo(this.getContext())[0];
        
        ChannelListHeaderView previousHeaderView = headerView;
        if (headerItems != null) {
            headerView = ChannelListHeaderViewFactory.createHeaderViewForList(screenWidth, headerItems, getContext());
        }
        
        if (plainList) {
            this.listView.setVisibility(View.VISIBLE);
            this.stickyListView.setVisibility(View.GONE);
            adapter = new ChannelListAdapter(getContext());
            adapter.setListener(this);
            adapter.setModels(models);
            if (this.headerView != null) {
            	this.headerView.setBackgroundColor(this.getResources().getColor(R.color.transparent));
            	// Removing the previous header first stops repeated loads from stacking headers;
            	// when headerItems was null, the same header is removed and added back.
            	if (previousHeaderView != null) {
            		this.listView.removeHeaderView(previousHeaderView);
            	}
            	this.listView.addHeaderView(this.headerView);
            }
            // The header is added before setAdapter, which older ListView versions require.
            this.listView.setAdapter(adapter);
        } else {
            this.stickyListView.setVisibility(View.VISIBLE);
            this.listView.setVisibility(View.GONE);
            // Each bind creates a new adapter rather than updating the existing one.
            adapter = new StickyChannelListAdapter(getContext());
            adapter.setListener(this);
            adapter.setModels(models);
            if (this.headerView != null) {
            	this.headerView.setBackgroundColor(this.getResources().getColor(R.color.transparent));
            	this.stickyListView.addHeaderView(this.headerView);
            }
            this.stickyListView.setAdapter(adapter);
        }
		
    }

    @Override
    public void onLoadFailed() {
        this.updateViewsForState(2);
    }

    @Override
    public void onChildChannelClick(ChannelListModel model, View view) {
        ChannelActionHandler handler = new ChannelActionHandler(this.getContext(), OpenBlockType.OpenFromSubscriptionCategory);
        handler.openChannelList(model);
    }

    @Override
    public void onItemClick(ChannelListModel model, View view) {
        if(model == null){
            return;
        }
        clickedView = view;
        ChannelActionHandler handler = new ChannelActionHandler(this.getContext(), OpenBlockType.OpenFromSubscriptionCategory);
        handler.routeChannelClick(model.getChannelModel());
    }

    @Override
    public int onSubscriptionToggle(ChannelListModel model, View view) {
        clickedView = view;
        ChannelActionHandler handler = new ChannelActionHandler(this.getContext(), OpenBlockType.OpenFromSubscriptionCategory);
        // The handler's result is returned to the adapter that raised the toggle.
        return handler.handleChannelSubscription(model.getChannelModel());
    }

    public void setAddedIcon(String channelPk) {
        if (clickedView != null) {
            ((ImageView)clickedView).setImageResource(R.drawable.channellist_hasadd_icon);
        }
    }
    
    @Override
	public void onRetryClick() {
    	loadChannelList(requestType);	
	}

	/**
	 * True only when a header exists and reports that it can be dismissed.
	 */
	public boolean hasHeaderChannel(){
		if(this.headerView != null){
			return this.headerView.canDismiss();
		}
		return  false;
    }

    public void clearHeaderChannel(){
		if(this.headerView != null && headerView.canDismiss()){
        	this.headerView.refresh();        	
        }
    }

    /**
     * Hiding uses INVISIBLE and flags only the lists that were visible, so showing again restores
     * exactly those and leaves a GONE list hidden.
     */
    public void setListVisible(boolean visible){
        if(visible){
            if(this.listView != null && listHidden){
                this.listView.setVisibility(View.VISIBLE);
                listHidden = false;
            }
            if(this.stickyListView != null && stickyListHidden){
                stickyListView.setVisibility(View.VISIBLE);
                stickyListHidden = false;
            }
        }else {
            if(this.listView != null && this.listView.getVisibility() == View.VISIBLE){
                listHidden = true;
                listView.setVisibility(View.INVISIBLE);
            }
            if(this.stickyListView != null && this.stickyListView.getVisibility() == View.VISIBLE){
                stickyListHidden = true;
                this.stickyListView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
