/*
 * A popup window that hosts a ChannellistSearchContainer for channel search. show inflates a new
 * container and makes it the window's content, and showDropDown then displays the window under an
 * anchor view. While a receiver is registered, "intent.block.add" local broadcasts cause the
 * result list's adapter to redraw, so the block icons follow the change; dismiss unregisters it.
 * The other public methods pass through to the container and do nothing until show has created
 * one.
 */
package com.zalrito.SYLATO_Phone.view.channellist.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelListModel;

import java.util.List;

public class ChannelSearchPopup extends PopupWindow {
    /**
     * Null until the first show and replaced on each show; the receiver and the forwarding methods
     * use whichever container is current.
     */
    ChannellistSearchContainer container;
    private ContainerRefreshReceiver receiver;
    private Context context = null;

    public ChannelSearchPopup(Context context) {
        super(context);
        this.context = context;
    }


    public void refreshContainer(){
        if (container != null){
            container.refreshAdapter();
        }
    }

    public void show(View anchorView) {
        // The receiver is registered at most once until dismiss clears it, so repeated show calls
        // don't add duplicate registrations.
        if (this.receiver == null){
            this.receiver = new ContainerRefreshReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("intent.block.add");
            LocalBroadcastManager.getInstance(context).registerReceiver(this.receiver,filter);
        }
        LayoutInflater inflater = LayoutInflater.from(this.context);
        // A new container is inflated on every show, so the previous container's results and state
        // are dropped.
        this.container = (ChannellistSearchContainer) inflater.inflate(R.layout.channellist_search_area, null);
        this.container.setAnchorView(anchorView);
        this.container.initViews();

        // This only sets the content; the window appears once showDropDown is called.
        setContentView(this.container);
    }

    @Override
    public void dismiss() {
        if (this.receiver != null){
            LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.receiver);
            // Cleared so that the next show registers a receiver again.
            this.receiver = null;
        }

        super.dismiss();
    }

    class ContainerRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("intent.block.add".equals(action)){
                if (container != null) {
                    if (container.resultList != null) {
                        // Assumes the result list's adapter is a ChannelSearchAdapter;
                        // notifyDataSetChanged makes its getView run again, and that re-reads the
                        // block state for each row.
                        ChannelSearchAdapter adapter = (ChannelSearchAdapter) container.resultList.getAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                }
            }
        }
    }

    public void updateResults(String keyword, @Nullable List<ChannelListModel> resultList) {
        if (this.container != null) {
            this.container.showResults(keyword, resultList);
        }
    }

    public void resetContainer() {
        if (this.container != null) {
            this.container.hideResults();
        }
    }

    public void showDropDown(View anchorView) {
        // Any exception thrown while showing is swallowed, and the popup then stays unshown.
        try {
            this.showAsDropDown(anchorView);
        } catch (Exception e) {
            //Ignore
        }
    }

    public boolean isContainerShowing() {
        if (this.container != null) {
            // Reports the container's searching state, and false before any show.
            return this.container.isSearching();
        }
        return false;
    }

    public void collapseContainer() {
        if (this.container != null) {
            this.container.reset();
        }
    }
}
