package com.zalrito.SYLATO_Phone.view.setting;

import com.zalrito.SYLATO_Phone.model.apimodel.BaseMediaModel;

/**
 * Told which background a reader picked in BgMediaAdapter's grid.
 */
public interface MediaSelectListener {
	void onMediaSelected(BaseMediaModel mediaModel);
}
