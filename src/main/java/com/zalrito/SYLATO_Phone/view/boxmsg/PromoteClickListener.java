package com.zalrito.SYLATO_Phone.view.boxmsg;

import android.view.View;

import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;

/**
 * A promotion picture of the side menu's header: a tap hands its item to the menu.
 */
class PromoteClickListener implements View.OnClickListener {
	private final SidebarListener listener;
	private final RecommendItemModel item;

	PromoteClickListener(BoxSidebarHeaderView headerView, SidebarListener listener, RecommendItemModel item) {
		this.listener = listener;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onPromoteClick(item);
		}
	}
}
