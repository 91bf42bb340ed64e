/*
 * Handles the "wechatFriends" web command by downloading the page's share picture and sharing it
 * to WeChat Moments. handleParams reports a start status to the page, then shareImage loads the
 * image with Glide. Once the image arrives it is saved and WeChat's timeline share screen is
 * opened, with WeChatShareHelper as the fallback if saving fails. Every status reaches the page
 * through sendCallback, and buildResponse turns the status bundle into the JavaScript call.
 */
package com.zalrito.SYLATO_Phone.webkit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalrito.SYLATO_Phone.GlideProvider;
import com.zalrito.SYLATO_Phone.GlideRequest;
import com.zalrito.SYLATO_Phone.utils.ShareHelper;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.wxapi.WeChatShareHelper;

import java.io.File;

import org.json.JSONObject;

public final class WechatShareHandler extends ZkCmdBaseHandler {

	WechatShareHandler() {
	}

	@Override
	boolean handleParams(@NonNull ZkCmdProtocolParams params, @NonNull Activity activity) {

		String type = params.getType();
		// The start status "0" goes out before the type is checked, so an unknown type still
		// reports a start and then returns false.
		sendCallback(type, createStatBundle("0"));
		switch (type) {
			case "wechatFriends":
				return shareImage(params);
			default:
				return false;
		}
	}

	private boolean shareImage(@NonNull ZkCmdProtocolParams params) {
		if (this.activity == null) {
			return false;
		}
		ZkCmdClientParam clientParams = params.getClientParams();
		if (clientParams == null) {
			return false;
		}
		String sharePicUrl = clientParams.getSharePicUrl();
		if (TextUtils.isEmpty(sharePicUrl)) {
			return false;
		}
		GlideRequest<Drawable> build = ImageLoaderHelper.load(this.activity,
				GlideProvider.with(this.activity).load(sharePicUrl));
		final String type = params.getType();
		build.priority(Priority.HIGH)
				.skipMemoryCache(true)
				.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
				.dontAnimate()
				.into(new SimpleTarget<Drawable>() {
					@Override
					public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
						onImageReady(resource, transition);
					}

					public void onImageReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
						// The handler may have been destroyed during loading, and only a
						// BitmapDrawable can be saved; both cases report the failure status "-1".
						if (activity == null || !(resource instanceof BitmapDrawable)) {

							sendCallback(type, createStatBundle("-1"));
							return;
						}
						Bitmap bitmap = ((BitmapDrawable)resource).getBitmap();
						File saveFile = ShareHelper.saveShareImage(bitmap, activity);
						if (saveFile != null) {
							ShareHelper.shareToWeChat(saveFile,
									"com.tencent.mm.ui.tools.ShareToTimeLineUI", activity);
						}
						else {
							//兜底
							WeChatShareHelper helper = new WeChatShareHelper(activity);
							helper.shareBitmapImage(bitmap, bitmap, true);
						}
						// without WeChat nothing was shared (ShareHelper only says so): the page is told it failed
						sendCallback(type, createStatBundle(AdLinkRouter.isAppInstalled(activity, "com.tencent.mm") ? "1" : "-1"));
					}

					@Override
					public void onLoadFailed(@Nullable Drawable errorDrawable) {
						super.onLoadFailed(errorDrawable);
						sendCallback(type, createStatBundle("-1"));
					}
				});

		// True means the command was accepted; the share result arrives later through the
		// callbacks.
		return true;
	}

	@Nullable
	@Override
	String buildResponse(@NonNull String callbackName, @NonNull String stat, @Nullable Bundle extraData) {
		// The stat argument is not used. The JSON comes from the bundle alone, which defaults to a
		// failure stat when none is given.
		if (extraData == null) {
			extraData = createStatBundle("-1");
		}
		org.json.JSONObject jsonObject = new org.json.JSONObject();
		for (String key : extraData.keySet()) {
			try {
				// A value that cannot be put is skipped, so one bad entry does not lose the rest.
				jsonObject.put(key, org.json.JSONObject.wrap(extraData.get(key)));
			}
			catch (Exception ignore) {
			}
		}
		return String.format("javascript:%s(%s)", callbackName, jsonObject.toString());
	}

	private static Bundle createStatBundle(@NonNull String stat) {
		Bundle bundle = new Bundle();
		bundle.putString("stat", stat);//"stat" : "-1";//-1 分享失败，1分享成功，0分享开始
		return bundle;
	}

	@Override
	public void destroy() {
		super.destroy();
	}
}
