/*
 * Close button listener that only calls the activity's close, leaving the send screen without
 * sending anything.
 */
package com.zalrito.SYLATO_Phone.Components;

import android.view.View;

/**
 * 关闭按钮：关闭发送界面
 */
class ZhuanfaCloseClickListener implements View.OnClickListener {
	private final PicTransmitSinaWebActivity activity;

	ZhuanfaCloseClickListener(PicTransmitSinaWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.close();
	}
}
