package com.zalrito.SYLATO_Phone.view.boxmsg;

import android.widget.AbsListView;

import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;

/**
 * The side menu's list loads no pictures while it is flung, and resumes when it settles.
 */
class SidebarScrollListener implements AbsListView.OnScrollListener {

	SidebarScrollListener(BoxSidebarMenuFragment fragment) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_FLING) {
			ImageLoaderHelper.pauseLoading();
		} else {
			ImageLoaderHelper.resumeLoading();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
