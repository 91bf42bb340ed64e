/*
 * Adds the text and the activity's title, pk, image and share URLs to the default API parameters.
 * It posts them to the Weibo URL taken from the cached common API result, then reports back
 * through the activity's handler.
 */
package com.zalrito.SYLATO_Phone.Components;

import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import java.util.HashMap;

/**
 * 后台发送：文字连同文章的图片、标题和链接发到新浪微博（带图接口），结果交给界面的handler
 */
class PicShareTask implements Runnable {
	private final PicTransmitSinaWebActivity activity;
	private final String text;

	PicShareTask(PicTransmitSinaWebActivity activity, String text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public void run() {
		HashMap<String, String> params = ApiParamsUtils.getDefaultParams(activity);
		params.put("content", text);
		params.put("title", activity.contentTitle);
		params.put("pk", activity.pk);
		params.put("img_url", activity.webUrl);
		params.put("url", activity.shareUrl);
		String postUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getSns_weibo_post_url();
		ApiResult result = AppService.getInstance().forwardTwitter(postUrl, params);
		// Message what is 1 on success and 2 on failure or when no result came back; obj is the
		// server message, or null without a result.
		activity.handler.obtainMessage(result != null && result.isSuccess() ? 1 : 2,
				result == null ? null : result.getMessage()).sendToTarget();
	}
}
