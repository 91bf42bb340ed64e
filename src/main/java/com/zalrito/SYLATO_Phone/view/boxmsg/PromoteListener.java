package com.zalrito.SYLATO_Phone.view.boxmsg;

import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;

/**
 * Taps on the side menu's hotspot rows.
 */
public interface PromoteListener {

	void onPromoteItemClick(RecommendItemModel promteItem);
}
