/*
 * Forwards an article, with an optional picture, to the server endpoint given by the share bundle,
 * and reports the result through notifications from NotifyShareTask. parseParams copies every
 * field from a SendInviteBuilder and keeps the builder for onResult. runTask assembles the request
 * map and makes the blocking call through AppService.forwardTwitter. onResult shows success with a
 * sound or a failure message, or clears the fail slot for an outdated binding.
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
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.AudioPlayer;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.view.share.ShareBindingHelper;
import com.zalrito.SYLATO_Phone.view.share.builder.SendInviteBuilder;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 转发到Twitter
 */
public class TwitterShareTask extends NotifyShareTask<ApiResult> {
	private String picUrl = null;//图片
	private String content = null; //转发的内容
	private String title = null;//主题
	private String forwardUrl = null; //发送的服务器接口
	private AppService appService = AppService.getInstance();
	private boolean noBundle = false;
	private Context appContext = null;
	private boolean shareByUrl = false; //是否用网络地址分享
	private String shareContent = null;
	private String pk = null;
	private String mediaPk = null;
	private String accountPk;//记录绑定账户
	/**
	 * Kept so onResult can rebuild the argument bundle.
	 */
	private SendInviteBuilder shareParams;


	public TwitterShareTask(boolean canIgnoreOldBundle, Context context, Intent intent) {
		super(context, intent);
		this.noBundle = canIgnoreOldBundle;
		this.appContext = context;
	}

	@Override
	protected ApiResult runTask() {
		Map params = ApiParamsUtils.getDefaultParams(appContext);
		// A picture from local storage is sent as a scaled copy under "pic", with 600 and 800
		// passed to createScaledCopy, plus its key in "img_url"; a web picture sends only
		// "img_url", which may be null.
		if(shareByUrl == false){
			if(this.picUrl != null){
				params.put("pic", BitmapUtils.createScaledCopy(appService.getPicPath(picUrl),600,800));
				params.put("img_url", this.picUrl);
			}
		}else{
			params.put("img_url", this.picUrl);
		}
		params.put("pk", pk);
		params.put("media_pk", mediaPk);
		params.put("content", content);
		params.put("title", title);
		params.put("share_content", shareContent);
		// Account parameters are merged last, so they overwrite default or article keys of the
		// same name; an empty or null accountPk adds none.
		if(!TextUtils.isEmpty(accountPk)){
			Map<String,String> socialParams = SocialAccountUtils.getSocialParamsByPk(appContext, accountPk);
			for (String s : socialParams.keySet()) {
				params.put(s, socialParams.get(s));
			}
		}
		return appService.forwardTwitter(forwardUrl, params);
	}

	@Override
	protected void parseParams(Bundle arguments) {
		Bundle params = arguments;
		shareParams = new SendInviteBuilder();
		shareParams.parse(params);
		this.shareByUrl = shareParams.isPicFromWeb();
		this.forwardUrl = shareParams.getShareUrl();
		this.picUrl = shareParams.getWebUrl();
		this.content = shareParams.getContent();
		this.title = shareParams.getContentTitle();
		this.shareContent = shareParams.getShareContent();
		this.pk = shareParams.getArticlePk();
		this.mediaPk = shareParams.getMediaPk();
		this.accountPk = shareParams.getSnsPk();
		loadStrings();
	}

	private void loadStrings() {
		startTicker = appContext.getString(R.string.invite_ticker_text_start);
		startTitle = appContext.getString(R.string.invite_content_title_start);
		startText = "";

		// failText stays unset here; onResult sets it through applyFailText before every
		// showFailNotification.
		failTicker = appContext.getString(R.string.invite_content_title_fail);
		failTitle = appContext.getString(R.string.invite_content_title_fail);

		successTicker = appContext.getString(R.string.invite_ticker_text_success);
		successTitle = "";
		successText = "";

		netErrorTicker = appContext.getString(R.string.invite_ticker_text_netError);
		netErrorTitle = appContext.getString(R.string.invite_content_title_netError);
		netErrorText = appContext.getString(R.string.invite_content_text_netError);
	}

	@Override
	protected void onResult(ApiResult result) {
		// A null result produces no further notification.
		if (result != null) {
			Bundle params = null;
			if (!noBundle) {
				params = shareParams.build();
			}

			// Called for every non-null result, before the status check; with canIgnoreOldBundle
			// set it receives null instead of the rebuilt bundle.
			boolean outDate = ShareBindingHelper.handleOutDateResult(result, appContext, params);

			if (result.getStatusCode() == 1) {
				showSuccessNotification();
				AudioPlayer mAudioPlayer = new AudioPlayer(appContext);
				mAudioPlayer.loadResource(R.raw.sharedforwarded);
				mAudioPlayer.play();

			} else if (!outDate) {
				boolean isNetError = applyFailText(result.getMessage());
				showFailNotification();
				// Non-network failures are cleared after 5 seconds by a one-shot Timer; a network
				// failure stays so its retry intent can be tapped.
				if (!isNetError) {
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							clearNotification();
							timer.cancel();
						}
					}, 5000);
				}
			} else{
				clearNotification();
			}
		}
	}
}
