/*
 * No dialog is built: each call to show makes a new short Toast on the stored context.
 */
package com.zalrito.SYLATO_Phone.Components;

import android.content.Context;
import android.widget.Toast;

/**
 * 发送界面的提示：一条短暂显示的消息
 */
public class MessageDialog {
	private final Context context;

	public MessageDialog(Context context) {
		this.context = context;
	}

	public void show(String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
