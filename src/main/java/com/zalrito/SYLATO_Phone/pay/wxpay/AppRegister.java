/*
 * A broadcast receiver that, for any intent it receives, creates a WeChat API object for the given
 * context and registers the app ID with it.
 */
package com.zalrito.SYLATO_Phone.pay.wxpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
		// 将该app注册到微信
		msgApi.registerApp("WECHAT_APP_ID_PLACEHOLDER");

	}

}
