/*
 * Shows the outcome of a send on the main thread: what 1 shows the success text and closes the
 * screen, and any other what shows msg.obj as the server's message, falling back to the generic
 * failure text when that string is null or empty.
 */
package com.zalrito.SYLATO_Phone.Components;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.R;

/**
 * 发送结果：1 成功（提示后关闭界面），2 失败（提示服务器的说明）
 */
class ShareHandler extends Handler {
	private final PicTransmitSinaWebActivity activity;

	ShareHandler(PicTransmitSinaWebActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.messageDialog.show(activity.getString(R.string.global_translate_state_success));
			activity.close();
		} else {
			String message = (String) msg.obj;
			activity.messageDialog.show(TextUtils.isEmpty(message) ? activity.getString(R.string.global_translate_state_fail) : message);
		}
	}
}
