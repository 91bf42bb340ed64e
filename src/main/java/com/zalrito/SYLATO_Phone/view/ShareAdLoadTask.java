/*
 * Loads the share-ad list from InteractionManager on a background thread, resolves each ad's
 * promotion image and GIF URL to picture paths, and hands the list to a ShareAdLoadListener.
 * doInBackground does the loading and resolving; onPostExecute casts the result, and deliverResult
 * runs the base completion before calling the listener.
 */
package com.zalrito.SYLATO_Phone.view;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.manager.InteractionManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleShareAdInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetInteractionResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 请求广告内容
 */
public class ShareAdLoadTask extends BaseAsyncTask {
	private ShareAdLoadListener listener;
	private Context context;

	public ShareAdLoadTask(Context context, ShareAdLoadListener listener) {
		this.context = context;
		this.context = (new WeakReference<>(context)).get();
		this.listener = (new WeakReference<>(listener)).get();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadShareAdList(new Void[0]);
	}

	protected List<ArticleShareAdInfoModel> loadShareAdList(Void... params) {
		List<ArticleShareAdInfoModel> adInfoModels = null;
		InteractionManager interactionManager = new InteractionManager(context);
		// getInteractionResult(false) runs off the main thread; a null or empty list skips
		// resolving and is delivered as it is.
		AppGetInteractionResult interactionResult = interactionManager.getInteractionResult(false);
		adInfoModels = interactionResult.getShareAdList();
		if (adInfoModels != null && adInfoModels.size() > 0) {
			for (ArticleShareAdInfoModel adInfoModel : adInfoModels) {
				resolvePicPath(adInfoModel.getPromotion_img());
				resolvePicPath(adInfoModel.getGif_url());
			}
		}
		return adInfoModels;
	}

	@Override
	protected void onPostExecute(Object result) {
		List<ArticleShareAdInfoModel> shareAdInfoModels = (List<ArticleShareAdInfoModel>) result;
		deliverResult(shareAdInfoModels);
	}

	/**
	 * Runs the base completion before notifying the listener; the list passed on may be null.
	 */
	protected void deliverResult(List<ArticleShareAdInfoModel> shareAdInfoModels) {
		super.onPostExecute(shareAdInfoModels);
		listener.loadAdInfoFinish(shareAdInfoModels);
	}

	/**
	 * Takes the cached path for a URL first; when there is none and a network is up, it asks
	 * getPicPath_OL, but only if isLoadImages is false or Wi-Fi is connected. An empty URL or a
	 * missing context comes back unchanged, and with no network the cached result, possibly empty,
	 * is returned.
	 */
	private String resolvePicPath(String picUrl) {
		if (TextUtils.isEmpty(picUrl) || context == null) {
			return picUrl;
		}
		String picPath = AppService.getInstance().getPicPath(picUrl);
		if (TextUtils.isEmpty(picPath) && NetworkUtils.isNetworkConnected(context)) {
			if (!PersonalizeSettings.isLoadImages(context) || NetworkUtils.isWifiConnected(context)) {
				picPath = AppService.getInstance().getPicPath_OL(picUrl);
			}
		}
		return picPath;
	}

	public interface ShareAdLoadListener {
		void loadAdInfoFinish(List<ArticleShareAdInfoModel> adInfoModels);
	}

}
