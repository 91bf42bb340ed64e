/*
 * Posts text, with an optional picture, to a chosen social platform through the app server in the
 * background, with start, success and failure notifications. parseParams parses the Bundle with
 * TransmissionWeiboBuilder and sets the notification texts. runTask sends the request built by
 * throttleNotify, and onResult hands the ApiResult to handleResult. throttleNotify also records
 * postId and platformId, and handleResult reads them to report a successful share through
 * CreditStatTask, so the calls must keep this order.
 */
package com.zalrito.SYLATO_Phone.view.share.forward;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.AudioPlayer;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.boxview.CreditStatTask;
import com.zalrito.SYLATO_Phone.view.boxview.CreditStatTask.CreditActionType;
import com.zalrito.SYLATO_Phone.view.boxview.CreditStatTask.SharePlatform;
import com.zalrito.SYLATO_Phone.view.share.ShareBindingHelper;
import com.zalrito.SYLATO_Phone.view.share.ShareUtils;
import com.zalrito.SYLATO_Phone.view.share.builder.TransmissionWeiboBuilder;

import java.io.File;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 在后台将文字跟图片一起分享到社交平台。 bundle里是需要的参数
 */
public class ShareToPlatformTask extends NotifyShareTask {
	/**
	 * Holds everything parsed from the Bundle; it stays null until parseParams runs, and both
	 * throttleNotify and handleResult dereference it.
	 */
	private TransmissionWeiboBuilder shareInfo;
	private Context taskContext = null;
	private boolean skipBundle = false;
	private String postId = null;
	private String platformId;
	/**
	 * Copy of isPicSelect, sent to the server as capture 1 or 0.
	 */
	private boolean withCapture;
	private String discussionId;

	private String forwardUrl = null;
	private String picPath = null;

	/**
	 * When skipBundle is true, handleResult passes a null Bundle to ShareBindingHelper.
	 */
	public ShareToPlatformTask(Context context, boolean skipBundle,
			Intent serviceIntent) {
		super(context, serviceIntent);
		this.taskContext = context;
		this.skipBundle = skipBundle;
	}

	/**
	 * Builds the request from shareInfo and sends it to forwardUrl through ApiClient. As side
	 * effects it sets forwardUrl, postId, picPath and platformId for later steps.
	 */
	protected ApiResult throttleNotify() {
		Map<String, String> params = ApiParamsUtils.getDefaultParams(taskContext);
		params.put("pk", shareInfo.getArticlePk());
		// getContent must not return null here, since its value is trimmed.
		params.put("content", shareInfo.getContent().trim());
		params.put("title", shareInfo.getContentTitle());
		params.put("url", shareInfo.getWebUrl());
		params.put("share_content", shareInfo.getShareContent());
		forwardUrl = shareInfo.getShareUrl();
		postId = shareInfo.getArticlePk();
		picPath = shareInfo.isPicSelect()?shareInfo.getPicPath():null;
		platformId = shareInfo.getSnsPk();
		params.put("capture", String.valueOf(withCapture?1:0));
		params.put("discussion_id", discussionId);
		//获取社区平台参数
		if(!TextUtils.isEmpty(platformId)) {
			Map<String, String> snsPkParams = SocialAccountUtils.getSocialParamsByPk(taskContext, platformId);
			// putAll lets the platform account values replace any earlier key with the same name.
			params.putAll(snsPkParams);
		}
		// path starts as the selected picture path. It is swapped for the temp.jpg copy only when
		// the device is on Wi-Fi and that file exists after saving; otherwise the selected path is
		// sent as pic. With no picture selected, or an empty path, pic is left out.
		String path = shareInfo.isPicSelect() ? shareInfo.getPicPath() : null;
		if (picPath != null && picPath.length() > 0) {
			if (NetworkUtils.isWifiConnected(taskContext)) {
				//保存网络图片
				ShareUtils.savePictureAsJpg(taskContext);
				// Looks for temp.jpg in the media directory returned for 2. If the file is absent,
				// path keeps the selected picture.
				String dir = FileStorage.getInstance().mediaDirPath(taskContext,
						2);
				File file = new File(dir + File.separator
						+ "temp.jpg");
				if (file.exists()) {
					path = dir + File.separator + "temp.jpg";
				}
			} 
			params.put("pic", path);
		}
		return ApiClient.getInstance().fetchDefaultFlag(forwardUrl, params);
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

	/**
	 * A null result does nothing, and a null taskContext returns after the Bundle has been
	 * rebuilt. Status code 1 reports the share for credit, shows success, plays a sound and
	 * deletes the cached JPEG. A failure ShareBindingHelper did not handle shows the failure text,
	 * and a handled failure clears the notification.
	 */
	protected void handleResult(ApiResult result) {
		if (result != null) {
			Bundle outBundle = null;
			if (!skipBundle) {
				outBundle = shareInfo.build();
			}
			if(taskContext == null){
				return;
			}
			boolean handled = ShareBindingHelper.handleOutDateResult(result,
					taskContext, outBundle);
			if (result.getStatusCode() == 1) {
				// 正常返回
				shareToPlatform(postId);
				showSuccessNotification();
				AudioPlayer player = new AudioPlayer(taskContext);
				player.loadResource(R.raw.sharedforwarded);
				player.play();
				//删除保存图片
				ShareUtils.deleteJpgCache(taskContext);
			}else if(!handled){
				boolean hasMsg = applyFailText(result.getMessage());
				showFailNotification();
				// When applyFailText returns false, the failure notice is cleared after 5000 ms
				// and the one-shot Timer cancels itself.
				if(!hasMsg){
					final Timer timer = new Timer();
					TimerTask task = new TimerTask(){
						@Override
						public void run() {
							ShareToPlatformTask.this.clearNotification();
							timer.cancel();
						}
						
					};
					timer.schedule(task, 5000);
				}
			} else {
				clearNotification();
			}
		}
	}

	/**
	 * On Lollipop (API 21) and later, titles use the default notification title and the status
	 * text goes into the body; older versions put the status in the title. The network-error texts
	 * are the same on every version.
	 */
	private void initStrings(Context context) {
		//新样式文案
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){//兼容老样式通知，适配5.0
			startTicker = context.getString(R.string.global_translating);
			startTitle = context.getString(R.string.sylato_notification_default_title);
			startText = context.getString(R.string.global_translating);
		}else{
			startTicker = context.getString(R.string.global_translating);
			startTitle = context.getString(R.string.global_translating);
			startText = "";
		}
		//兼容老样式通知，适配5.0
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			failTicker = context.getString(R.string.global_translate_state_fail);
			failTitle = context.getString(R.string.sylato_notification_default_title);
			failText = context.getString(R.string.global_translate_state_fail);
		}else{
			failTicker = context.getString(R.string.global_translate_state_fail);
			failTitle = context.getString(R.string.global_translate_state_fail);
		}
		//兼容老样式通知，适配5.0
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			successTicker = context.getString(R.string.global_translate_state_success);
			successTitle = context.getString(R.string.sylato_notification_default_title);
			successText = context.getString(R.string.global_translate_state_success);
		}else{
			successTicker = context.getString(R.string.global_translate_state_success);
			successTitle = context.getString(R.string.global_translate_state_success);
			successText = "";
		}
		
		netErrorTicker = context.getString(R.string.global_net_error_translate_fail);
		netErrorTitle = context.getString(R.string.global_translate_state_fail);
		netErrorText = context.getString(R.string.global_net_error_click_retranslate);
	}

	@Override
	protected void parseParams(Bundle bundle) {
		shareInfo = new TransmissionWeiboBuilder();
		shareInfo.parse(bundle);
		withCapture = shareInfo.isPicSelect();
		discussionId = shareInfo.getDiscussionId();
		initStrings(taskContext);
	}

	/**
	 * 转发到社交平台成功，上传信息到服务器
	 */
	private void shareToPlatform(String shareArticleId) {
		if (TextUtils.isEmpty(shareArticleId))
			return;
		if (taskContext == null) {
			return;
		}
		SharePlatform sharePlatform = getPlatform();
		CreditActionType actionType = shareInfo.isSharePost() ? CreditActionType.isSharePost
				: CreditActionType.isShareArticle;
		CreditStatTask task = new CreditStatTask(taskContext, actionType,
				sharePlatform);
		task.setPk(shareArticleId);
		task.execute();
	}

	/**
	 * 获得当前转发到的分享平台
	 */
	private SharePlatform getPlatform() {
		if ("100000".equals(platformId)) {
			return SharePlatform.SINA;
		} else if ("100003".equals(platformId)) {
			return SharePlatform.QQ_WEIBO;
		} else if ("100004".equals(platformId)) {
			return SharePlatform.SOHU;
		}else if ("10312".equals(platformId)) {
			return SharePlatform.RENREN;
		}else if ("400005".equals(platformId)){
			return SharePlatform.QQ_ZONE;
		}
		return null;
	}
}
