package com.zalrito.SYLATO_Phone.view.boxmsg;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.BoxSidebarBaseModel;

import java.util.ArrayList;

/**
 * The side menu as its load task and its header's promotions see it.
 */
public interface SidebarListener {

	void showLoading();

	void updateSidebar(ArrayList<BoxSidebarBaseModel> promottions, ArrayList<BoxSidebarBaseModel> items, SnsUserModel userModel, ChannelUrlModel urlModel, boolean success);

	void onPromoteClick(RecommendItemModel promteItem);
}
