/*
 * Picks which article ad to show for one channel. The caller supplies the ad info list, the media
 * list (setmWeiboAdMediaModels first swaps each media image for the extra image whose aspect ratio
 * best fits the screen) and channelId. getShowAd keeps ads that have not expired or reached their
 * show limit, then keeps those whose image is cached, and returns the first one left. Media whose
 * image is not cached go to AdInfoRunnable on the thread pool, which downloads them and then posts
 * a ToggleEvent carrying the isNeedLoadBigImage flag. That flag is shared with getInfoReadyAD
 * under a lock on this object.
 */
package com.zalrito.SYLATO_Phone.view.article.content.ad;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.event.ToggleEvent;
import com.zalrito.SYLATO_Phone.model.settings.KeyValuePrefs;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleAdInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverAdExtraImageModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WeiboAdMediaModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.utils.ArticleImageHelper;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ArticleContentAdUtil {
	private Context mContext;
	private String channelId;
	private List<ArticleAdInfoModel> mArticleAdInfoModels;
	private List<WeiboAdMediaModel> mWeiboAdMediaModels;
	private boolean isNeedLoadBigImage = false;

	public ArticleContentAdUtil(Context context) {
		this.mContext = context;
	}

	/**
	 * True only when page equals an entry of the model's enable_pages. A null model or a null list
	 * gives false. page must be non-null when the list has entries.
	 */
	public boolean isShowPage(String page, ArticleAdInfoModel articleAdInfoModel) {
		List<String> enable_pages = null;
		if (articleAdInfoModel != null) {
			enable_pages = articleAdInfoModel.getEnable_pages();
		}
		for (int i = 0; enable_pages != null && i < enable_pages.size(); i++) {
			if (page.equals(enable_pages.get(i))) {
				return true;
			}
		}
		return false;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public List<ArticleAdInfoModel> getmArticleAdInfoModels() {
		return mArticleAdInfoModels;
	}

	public void setmArticleAdInfoModels(
			List<ArticleAdInfoModel> mArticleAdInfoModels) {
		this.mArticleAdInfoModels = mArticleAdInfoModels;
	}

	public List<WeiboAdMediaModel> getmWeiboAdMediaModels() {
		return mWeiboAdMediaModels;
	}

	/**
	 * Changes the given models in place, and the list must be non-null. Media with height 0 are
	 * skipped to avoid dividing by zero. Example: media 640x960 (0.667) on a 1080x1920 screen
	 * (0.5625) has an extra 720x1280 (0.5625); its difference of 0 beats 0.104, so w, h and url
	 * become the extra's.
	 */
	public void setmWeiboAdMediaModels(
			List<WeiboAdMediaModel> mWeiboAdMediaModels, int wWidth, int wHeight) {
		for (WeiboAdMediaModel model : mWeiboAdMediaModels) {
			if(model.getH() == 0){
				continue;
			}
			double defaultScale = model.getW() / (double)model.getH();
			CoverAdExtraImageModel imageModel = getRightImage(model.getExtraImages(), defaultScale, wWidth,
					wHeight);
			if (imageModel != null) {
				model.setW(imageModel.getW());
				model.setH(imageModel.getH());
				model.setUrl(imageModel.getUrl());
			}
		}
		this.mWeiboAdMediaModels = mWeiboAdMediaModels;
	}
	
	/**
	 * The key is adId_channelId_show in the ADINFO prefs, the same key that
	 * ArticleContentAdView.saveShowNum increments.
	 */
	private int getShowNum(KeyValuePrefs preferences,ArticleAdInfoModel articleAdInfoModel){
		return preferences.getInt(articleAdInfoModel.getId() + "_" + channelId + "_show", 0);
	}

	/**
	 * Returns the first media with the same ad_id, or null when the list is null or has no match.
	 */
	public WeiboAdMediaModel getAdMedia(ArticleAdInfoModel articleAdInfoModel) {
		String ad_id = articleAdInfoModel.getAd_id();
		for (int i = 0; mWeiboAdMediaModels != null
				&& i < mWeiboAdMediaModels.size(); i++) {
			if (ad_id.equals(mWeiboAdMediaModels.get(i).getAd_id())) {
				return mWeiboAdMediaModels.get(i);
			}
		}
		return null;
	}

	/**
	 * Both lists must be set, or the result is null. With needDownload true, it also starts
	 * background downloads for uncached images. The result keeps the original list order.
	 */
	public ArticleAdInfoModel getShowAd(boolean needDownload) {

		if (mArticleAdInfoModels == null || this.mWeiboAdMediaModels == null) {
			return null;
		}

		KeyValuePrefs keyValuePrefs = new KeyValuePrefs(mContext, "ADINFO");
		List<ArticleAdInfoModel> showNumberAD = this.getShowNumberAD(keyValuePrefs,mArticleAdInfoModels);
		List<ArticleAdInfoModel> readyAD = this.getInfoReadyAD(keyValuePrefs,showNumberAD,
				needDownload);

		ArticleAdInfoModel articleAdInfoModel = null;
		if (!readyAD.isEmpty()) {
			articleAdInfoModel = readyAD.get(0);
		}
		return articleAdInfoModel;

	}

	/**
	 * The parameter shadows the field, so the outer loop walks the count-filtered list while the
	 * inner loop reads the media field. An info model is checked against every media sharing its
	 * ad_id, so duplicate ids can add it more than once.
	 */
	private List<ArticleAdInfoModel> getInfoReadyAD(KeyValuePrefs keyValuePrefs,List<ArticleAdInfoModel> mArticleAdInfoModels,
			boolean needDownload) {

		List<ArticleAdInfoModel> showADInfoModels = new ArrayList<ArticleAdInfoModel>();
		List<WeiboAdMediaModel> need_download_adMediaModels = new ArrayList<WeiboAdMediaModel>();
		for (int i = 0; i < mArticleAdInfoModels.size(); i++) {

			for (int j = 0; mWeiboAdMediaModels != null
					&& j < mWeiboAdMediaModels.size(); j++) {
				String ad_id = mWeiboAdMediaModels.get(j).getAd_id();
				String ad_id2 = mArticleAdInfoModels.get(i).getAd_id();
				if (!TextUtils.isEmpty(ad_id)
						&& ad_id.equals(ad_id2)) {

					String url = mWeiboAdMediaModels.get(j).getUrl();
					String bigurl = mWeiboAdMediaModels.get(j).getmUrl();
					
					// A path counts as cached only when it is non-empty.
					String imgVer = AppService.getInstance().getPicPath(url);
					String bigVer = AppService.getInstance().getPicPath(bigurl);

					// When linked, showing needs either cached size. When not linked, it needs the
					// small image, or else the big one as a fallback, which sets the flag.
					boolean isSnsLinked = ArticleImageHelper.getInstance(mContext).isSnsAccountLinked();
					
					//两种尺寸的图片都未缓存，加入下载列表
					if(isSnsLinked && TextUtils.isEmpty(imgVer) && TextUtils.isEmpty(bigVer)){
						need_download_adMediaModels.add(mWeiboAdMediaModels.get(j));
					}else if(isSnsLinked || !TextUtils.isEmpty(imgVer)){
						//图片已缓存，直接显示页面
						showADInfoModels.add(mArticleAdInfoModels.get(i));
					}else{
						//图片未缓存，加入下载；另一尺寸已缓存时仍显示页面
						need_download_adMediaModels.add(mWeiboAdMediaModels.get(j));
						if(!TextUtils.isEmpty(bigVer)){
							synchronized (this) {
								// Set under the same lock the runnable uses to read and clear it,
								// so one set yields exactly one true event.
								isNeedLoadBigImage = true;
							}
							showADInfoModels.add(mArticleAdInfoModels.get(i));
						}
					}
				}
			}
		}
		if (needDownload) {
			downloadADInfo(need_download_adMediaModels);
		}
		return showADInfoModels;

	}

	/**
	 * An empty list posts no task, so no ToggleEvent is sent.
	 */
	private void downloadADInfo(final List<WeiboAdMediaModel> adMediaModels) {
		if (adMediaModels != null && adMediaModels.size() > 0) {
			ThreadPoolManager.getInstance().postTask(new AdInfoRunnable(adMediaModels));
		}
	}

	/**
	 * Inner, non-static class: it uses the outer mContext and locks on the outer instance.
	 */
	public class AdInfoRunnable implements Runnable{

		private List<WeiboAdMediaModel> mWeiboAdMediaModels;
		private AppService mAppService;

		public AdInfoRunnable(List<WeiboAdMediaModel> weiboAdMediaModels){
			this.mWeiboAdMediaModels = weiboAdMediaModels;
			mAppService = AppService.getInstance();
		}

		@Override
		public void run() {
			// Downloads the big image URL when an account is linked and the small one otherwise,
			// matching the size getInfoReadyAD expects. The network fetch runs only when
			// getPicPath returns null.
			for (int i = 0; i < mWeiboAdMediaModels.size(); i++) {
				WeiboAdMediaModel adMediaModel = mWeiboAdMediaModels.get(i);
				String mediaUrl = adMediaModel.getUrl();
				if (ArticleImageHelper.getInstance(mContext).isSnsAccountLinked()) {
					mediaUrl = adMediaModel.getmUrl();
				}
				if (mAppService.getPicPath(mediaUrl) == null) {
					mAppService.getPicPath_OL(mediaUrl);
				}
			}

			// Read-and-clear runs after all downloads, so the event is true only if a fallback was
			// recorded since the last run. ArticleContentAdView reloads only on true.
			boolean loadBig;
			synchronized (ArticleContentAdUtil.this) {
				loadBig = isNeedLoadBigImage;
				isNeedLoadBigImage = false;
			}
			EventBus.getDefault().post(new ToggleEvent(loadBig));
		}
	}

	/**
	 * Keeps ads that have not expired and are under their show limit. A parse failure sets the
	 * limit to 0, which excludes the ad because the stored count starts at 0. Example: show_num
	 * "3" with a stored count of 2 passes (2 < 3), and a count of 3 fails. A limit of -1 means
	 * unlimited.
	 */
	private List<ArticleAdInfoModel> getShowNumberAD(KeyValuePrefs keyValuePrefs,List<ArticleAdInfoModel> mArticleAdInfoModels) {
		List<ArticleAdInfoModel> needShowADInfoModels = new ArrayList<ArticleAdInfoModel>();

		for (int i = 0; i < mArticleAdInfoModels.size(); i++) {
			ArticleAdInfoModel articleAdInfoModel = mArticleAdInfoModels.get(i);

			int show_lmt = 0;
			long endDateTime = 0;

			try {
				show_lmt = Integer.parseInt(articleAdInfoModel.getShow_num());
				String endDate = articleAdInfoModel.getEndDate();
				if (!TextUtils.isEmpty(endDate)) {
					endDateTime = Long.parseLong(endDate);
				}
			} catch (Exception e) {
				show_lmt = 0;
			}

			int show_num = getShowNum(keyValuePrefs, articleAdInfoModel);

			// endDate is in seconds, so the current millisecond time is divided by 1000. An empty
			// or zero endDate means no expiry.
			long currTime = System.currentTimeMillis();

			// 0. 过期判断
			if (endDateTime == 0 || (currTime / 1000 <= endDateTime)) {
				// 1. 展示次数
				if (show_lmt == -1) {
					needShowADInfoModels.add(articleAdInfoModel);
				} else if (show_num != -1) {
					if (show_num < show_lmt) {
						needShowADInfoModels.add(articleAdInfoModel);
					}
				} else if (show_num == -1) {
					needShowADInfoModels.add(articleAdInfoModel);
				}
			}

		}
		return needShowADInfoModels;
	}

	/**
	 * Returns the extra image whose w/h ratio is strictly closer to the screen ratio than
	 * defaultScale, or null when none is closer, the list is empty or wHeight is 0. Strict
	 * less-than makes the first of equally close images win.
	 */
	public static CoverAdExtraImageModel getRightImage(
			ArrayList<CoverAdExtraImageModel> coverAdExtraImageModels,
			double defaultScale, int wWidth, int wHeight) {

		if ((coverAdExtraImageModels == null)
				|| coverAdExtraImageModels.size() < 1 || wHeight == 0) {
			return null;
		}

		double screenScale = wWidth / (double) wHeight;

		double defaultRight = Math.abs(screenScale - defaultScale);
		int changeIndex = -1;
		CoverAdExtraImageModel changeModel = null;
		for (int i = 0; i < coverAdExtraImageModels.size(); i++) {
			CoverAdExtraImageModel model = coverAdExtraImageModels.get(i);
			// 比较谁更合适
			if (Math.abs(screenScale
					- (model.getW() / (double) model.getH())) < defaultRight) {
				defaultRight = Math.abs(screenScale
						- (model.getW() / (double) model.getH()));
				changeIndex = i;
			}

		}
		if (changeIndex < 0) {
			return null;
		}
		changeModel = coverAdExtraImageModels.get(changeIndex);
		return changeModel;
	}
}
