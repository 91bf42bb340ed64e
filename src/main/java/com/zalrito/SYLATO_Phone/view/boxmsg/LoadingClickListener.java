package com.zalrito.SYLATO_Phone.view.boxmsg;

import android.view.View;

/**
 * A tap on the side menu's loading/error view asks for the menu again, as a manual request.
 */
class LoadingClickListener implements View.OnClickListener {
	private final BoxSidebarMenuFragment fragment;

	LoadingClickListener(BoxSidebarMenuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.requestData(false, false);
	}
}
