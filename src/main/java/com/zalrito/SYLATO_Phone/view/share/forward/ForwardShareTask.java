/*
 * Forwards an article or picture post to the server in the background and shows start, success and
 * failure notifications. parseParams unpacks the incoming Bundle through SendPicBuilder into
 * fields and sets the notification texts. runTask then builds and sends the request in
 * throttleNotify, and onResult passes the ApiResult to handleResult. parseParams has to run first,
 * because the request and the rebuilt Bundle both read the fields it fills.
 */
package com.zalrito.SYLATO_Phone.view.share.forward;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.AudioPlayer;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.view.share.ShareBindingHelper;
import com.zalrito.SYLATO_Phone.view.share.builder.SendPicBuilder;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 转发文章或图说
 */
public class ForwardShareTask extends NotifyShareTask {
	private String imageUrl = null;
	private String content = null;
	private String title = null;
	private SendPicBuilder shareArgs;
	private String forwardUrl = null;
	private AppService appService = AppService.getInstance();
	private boolean skipBundle = false;
	private String socialPk;
	private Context taskContext = null;

	private boolean imgUrlOnly = false; // 转发图片类型，是否会url类型
	private String shareContent = null; // 转发图片件 --》转发的文字内容

	private String pk = null; // 【转发文章关联ID】
	private String mediaPk = null; // 	【转发文章发布主ID】用于追踪转发者来源

	/**
	 * When skipBundle is true, handleResult passes a null Bundle to ShareBindingHelper instead of
	 * rebuilding one from shareArgs.
	 */
	public ForwardShareTask(boolean skipBundle, Context context, Intent intent) {
		super(context, intent);
		this.skipBundle = skipBundle;
		this.taskContext = context;
	}

	/**
	 * Starts from the default parameters, adds the parsed fields and sends them to forwardUrl,
	 * returning whatever AppService.forwardTwitter returns.
	 */
	protected ApiResult throttleNotify() {
		Map<String, String> params = ApiParamsUtils.getDefaultParams(taskContext);
		// 转发图片类型，是否为url类型, 否则为照片流
		if (!imgUrlOnly) {
			// A local picture is sent twice: as a scaled copy bounded by 600 by 800 under pic, and
			// as its address under img_url. With no imageUrl, neither key is added.
			if (imageUrl != null) {
				params.put("pic", BitmapUtils.createScaledCopy(appService.getPicPath(imageUrl), 600, 800));
				params.put("img_url", imageUrl);
			}
		} else {
			// A web picture sends only its address, even when that address is null.
			params.put("img_url", imageUrl);
		}
		params.put("pk", pk);
		params.put("media_pk", mediaPk);
		params.put("content", content);
		params.put("title", title);
		params.put("share_content", shareContent);
		//获取社区平台参数
		if(!TextUtils.isEmpty(socialPk)) {
			Map<String, String> snsPkParams = SocialAccountUtils.getSocialParamsByPk(taskContext, socialPk);
			for(String key: snsPkParams.keySet()) {
				params.put(key, snsPkParams.get(key));
			}
		}
		return appService.forwardTwitter(forwardUrl, params);
	}

	@Override
	protected Object runTask() {
		return throttleNotify();
	}

	@Override
	protected void onResult(Object result) {
		ApiResult apiResult = (ApiResult) result;
		handleResult(apiResult);
	}

	/*
	 * 通知文案的初始化
	 */
	private void initStrings(Context context) {
		startTicker = context.getString(R.string.global_translating_image);
		startTitle = context.getString(R.string.global_translating_image);
		startText = "";

		failTicker = context.getString(R.string.global_translate_state_fail);
		failTitle = context.getString(R.string.global_translate_state_fail);

		successTicker = context.getString(R.string.global_translate_state_success);
		successTitle = "";
		successText = "";

		netErrorTicker = context.getString(R.string.global_net_error_translate_fail);
		netErrorTitle = context.getString(R.string.global_translate_state_fail);
		netErrorText = context.getString(R.string.global_net_error_click_retranslate);

	}

	/**
	 * A null result does nothing. Otherwise ShareBindingHelper looks at it first, with the rebuilt
	 * Bundle unless skipBundle is set. Status code 1 shows success and plays a sound even if the
	 * helper handled it. A failure the helper did not handle shows the failure notice, and a
	 * handled failure only clears the notification.
	 */
	protected void handleResult(ApiResult result) {
		if (result != null) {
			Bundle outBundle = null;
			if (!skipBundle) {
				// shareArgs is created in parseParams, so this line needs parseParams to have run.
				outBundle = shareArgs.build();
			}
			boolean handled = ShareBindingHelper.handleOutDateResult(result, taskContext, outBundle);
			if (result.getStatusCode() == 1) {
				// 正常返回
				showSuccessNotification();
				AudioPlayer player = new AudioPlayer(taskContext);
				player.loadResource(R.raw.sharedforwarded);
				player.play();
			}else if(!handled){
				boolean hasMsg = applyFailText(result.getMessage());
				showFailNotification();
				// When applyFailText returns false, a one-shot Timer clears the failure
				// notification after 5000 ms and then cancels itself so its thread ends.
				if(!hasMsg){
					final Timer timer = new Timer();
					TimerTask task = new TimerTask(){
						@Override
						public void run() {
							ForwardShareTask.this.clearNotification();
							timer.cancel();
						}
						
					};
					timer.schedule(task, 5000);
				}
			}else{
				clearNotification();
			}
		}

	}

	/**
	 * 解析转发API需要的参数
	 */
	@Override
	protected void parseParams(Bundle bundle) {
		shareArgs = new SendPicBuilder();
		shareArgs.parse(bundle);
		imgUrlOnly = shareArgs.isPicFromWeb();
		forwardUrl = shareArgs.getShareUrl();
		imageUrl = shareArgs.getWebUrl();
		content = shareArgs.getContent();
		title = shareArgs.getContentTitle();
		shareContent = shareArgs.getShareContent();
		pk = shareArgs.getArticlePk();
		mediaPk = shareArgs.getMediaPk();
		socialPk = shareArgs.getSnsPk();
		//初始化提示信息
		initStrings(taskContext);
	}
    


}
