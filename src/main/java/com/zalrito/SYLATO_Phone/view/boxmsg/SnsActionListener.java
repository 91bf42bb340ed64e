package com.zalrito.SYLATO_Phone.view.boxmsg;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsMessageModel;

/**
 * Taps on the side menu's friend messages: one message, or the row that shows them all.
 */
public interface SnsActionListener {

	void onMessageClick(SnsMessageModel message);

	void onMoreClick();
}
