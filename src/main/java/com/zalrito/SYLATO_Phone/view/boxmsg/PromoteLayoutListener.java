package com.zalrito.SYLATO_Phone.view.boxmsg;

import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.BoxSidebarBaseModel;

/**
 * Loads a promotion's picture once the header has been laid out (so its width is known), and then
 * stops listening.
 */
class PromoteLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private final BoxSidebarHeaderView headerView;
	private final ImageView iv;
	private final BoxSidebarBaseModel model;
	private final SidebarListener listener;

	PromoteLayoutListener(BoxSidebarHeaderView headerView, ImageView iv, BoxSidebarBaseModel model, SidebarListener listener) {
		this.headerView = headerView;
		this.iv = iv;
		this.model = model;
		this.listener = listener;
	}

	@Override
	public void onGlobalLayout() {
		headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		BoxSidebarHeaderView.bindPromoteImage(headerView, iv, model, listener, headerView.getContext());
	}
}
