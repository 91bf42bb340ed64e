/*
 * Handles timed interaction ads: it fetches or reads the cached interaction result, schedules
 * alarms for ads tied to a time point, preloads their media, and posts AdCacheEvents when an ad's
 * media is ready. Each request is an intent whose action is a small integer code. triggerAction
 * and triggerByPk queue such intents, and the alarms set under code 2 come back as code 1 with the
 * ad's pk. Codes 1, 2 and 4 work on the cached copy of the result, while 0, 3 and unknown codes
 * fetch it through InteractionManager.
 */
package com.zalrito.SYLATO_Phone.view.pushpro;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import de.greenrobot.event.EventBus;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.event.AdCacheEvent;
import com.zalrito.SYLATO_Phone.manager.InteractionManager;
import com.zalrito.SYLATO_Phone.model.apimodel.LocationModel;
import com.zalrito.SYLATO_Phone.model.apimodel.TimeAdModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetInteractionResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetNtpTimeResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.config.AppFlags;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ArticleFileCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BombEggService extends IntentService {

	public static final String TAG = BombEggService.class.getName();

	public BombEggService() {
		super("com.zalrito.SYLATO_Phone.view.pushpro.BombEggService");
	}

	/**
	 * Skipped in merely-browsing mode, where the user has interaction disabled. The code travels as the action string,
	 * because onHandleIntent parses it back into an int.
	 */
	public static void triggerAction(Context context, int action) {
		if (context != null && !LaunchPreferences.getInstance(context).isMerelyBrowsing()) {
			Intent intent = new Intent();
			intent.setClass(context, BombEggService.class);
			intent.setPackage(context.getPackageName());
			intent.setAction(String.valueOf(action));
			context.startService(intent);
		}
	}

	/**
	 * Code 4 only lowers the show count of the ad with this pk and saves the list; it posts no
	 * event.
	 */
	public static void triggerByPk(Context context, String pk) {
		if (context != null && !TextUtils.isEmpty(pk)) {
			Intent intent = new Intent();
			intent.setClass(context, BombEggService.class);
			intent.setPackage(context.getPackageName());
			intent.setAction(String.valueOf(4));
			intent.putExtra("pk", pk);
			context.startService(intent);
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			if (action != null) {
				// The action must be a decimal integer. The static triggers and the alarms built
				// below always set one.
				int actionType = Integer.valueOf(action);
				Context context = this.getApplicationContext();
				InteractionManager interactionManager = new InteractionManager(context);
				AppGetInteractionResult interactionResult;
				switch (actionType) {
				// Codes 0 and 3 only refresh the interaction result, passing false and true to
				// getInteractionResult, and then stop.
				case 0:
					interactionManager.getInteractionResult(false);
					return;
				case 1:
				case 2:
					interactionResult = interactionManager.readCachedInteraction();
					break;
				case 3:
					interactionManager.getInteractionResult(true);
					return;
				// The list is saved back only when an ad with this pk was found, so an unknown or
				// empty pk leaves the cache untouched.
				case 4: {
					interactionResult = interactionManager.readCachedInteraction();
					List<TimeAdModel> timedAdList = interactionResult.getTimed_ad_list();
					if (timedAdList != null) {
						String pk = intent.getStringExtra("pk");
						if (!TextUtils.isEmpty(pk)) {
							boolean needUpdate = decreaseShowNumForPk(pk, timedAdList);
							if (needUpdate) {
								// 更新
								interactionManager.saveInteraction(interactionResult);
							}
							return;
						}
					}
					return;
				}
				// Unknown codes fetch a fresh result and reach the list checks below, but neither
				// the code 1 branch nor the code 2 branch matches them, so nothing more happens.
				default:
					interactionResult = interactionManager.getInteractionResult(false);
					break;
				}
				List<TimeAdModel> timedAdList = interactionResult.getTimed_ad_list();
				if (timedAdList == null) {
					return;
				}
				// Code 1 is a fired alarm: the ad is shown and removed from the list. The list is
				// saved even when the pk is empty or not found.
				if (actionType == 1) {
					String pk = intent.getStringExtra("pk");
					if (!TextUtils.isEmpty(pk)) {
						consumeTimedAd(pk, timedAdList);
					}
					interactionManager.saveInteraction(interactionResult);
				} else if (actionType == 2) {
					// 定时请求触发器,需要先获取服务端时间
					AppGetNtpTimeResult ntpTimeResult = interactionManager.fetchNtpTime();
					String url;
					for (TimeAdModel model : timedAdList) {
						if (model.isTimePoint()) {
							String pk = model.getPk();
							if (!TextUtils.isEmpty(pk)) {
								// 定时广告,执行定时
								Intent i = new Intent(context, BombEggService.class);
								// 组装参数
								i.setAction(String.valueOf(1));
								i.putExtra("pk", pk);
								// The pk hash is the request code, so each pk gets its own
								// PendingIntent. Scheduling the same pk again replaces its alarm
								// instead of adding a second one.
								PendingIntent pendingIntent = PendingIntent.getService(context, pk.hashCode(), i,
										PendingIntent.FLAG_UPDATE_CURRENT);
								AlarmManager am = (AlarmManager) context
										.getSystemService(Context.ALARM_SERVICE);
								// The value is added to elapsed realtime, so it acts as a delay.
								// Only a positive delay schedules: 60000 gives an alarm one minute
								// from now on the ELAPSED_REALTIME clock, which does not wake a
								// sleeping device.
								long advanceTime = model.getLongExposeTime(ntpTimeResult.getTime());
								if (advanceTime > 0) {
									final long triggerTime = advanceTime + SystemClock.elapsedRealtime();
									am.set(AlarmManager.ELAPSED_REALTIME, triggerTime, pendingIntent);
									// 提前加载
									url = model.getSourceUrl();
									if (model.isGif()) {
										resolvePicPath(url);
									} else if (model.isZip()) {
										findCachedFile(url);
									}
								}
							}
							continue;
						}

						// Ads not tied to a time point are shown at once when they are available
						// at server time and have at least one location.
						boolean availableNow = model.isAvailable(ntpTimeResult.getTime());
						if (availableNow) {
							ArrayList<LocationModel> locationModels = model.getLocations();//定点投放
							if (locationModels == null || locationModels.isEmpty()) {
								continue;
							}
							url = model.getSourceUrl();
							if (model.isGif()) {
								postGifEvent(url, model);
							} else if (model.isZip()) {
								postZipEvent(url, model);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Only the first ad with this pk is handled, and an ad without locations stays in the list
	 * untouched. The remove call is followed at once by break, so the for-each iterator never
	 * moves on over the changed list.
	 */
	private void consumeTimedAd(String pk, List<TimeAdModel> timedAdList) {
		for (TimeAdModel model : timedAdList) {
			if (model.getPk().equals(pk)) {
				ArrayList<LocationModel> locationModels = model.getLocations();//定点投放
				if (locationModels == null || locationModels.isEmpty()) {
					break;
				}
				String url = model.getSourceUrl();
				if (model.isGif()) {
					postGifEvent(url, model);
				} else if (model.isZip()) {
					postZipEvent(url, model);
				}
				model.decreaseShowNum();
				timedAdList.remove(model);
				break;
			}
		}
	}

	/**
	 * Lowers the show count of the first ad with this pk and reports whether one was found. The ad
	 * stays in the list.
	 */
	private boolean decreaseShowNumForPk(String pk, List<TimeAdModel> timedAdList) {
		if (timedAdList != null && !timedAdList.isEmpty()) {
			Iterator<TimeAdModel> iterator = timedAdList.iterator();
			while (iterator.hasNext()) {
				TimeAdModel model = iterator.next();
				if (model.getPk().equals(pk)) {
					model.decreaseShowNum();
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Zip ads publish the source URL, not a file path, once findCachedFile confirms a cached file.
	 * Gif ads in postGifEvent publish the resolved local path.
	 */
	private void postZipEvent(String url, TimeAdModel model) {
		File targetFile = this.findCachedFile(url);
		if (targetFile != null) {
			AdCacheEvent event = new AdCacheEvent(model, url);
			EventBus.getDefault().post(event);
		}
	}

	/**
	 * Returns the cached file when present. Otherwise, if online, it builds the target path and
	 * reads the cache again only when isMd5Match accepts that path; in every other case it returns
	 * null.
	 */
	private File findCachedFile(String url) {
		File availableFile = null;
		if (!TextUtils.isEmpty(url)) {
			availableFile = ArticleFileCache.getTimedAdFile(this.getApplicationContext(), url);
			if (availableFile == null && NetworkUtils.isNetworkConnected(this.getApplicationContext())) {
				String f = ArticleFileCache.buildTimedAdPath(this.getApplicationContext(), url, false);
				if (ArticleFileCache.isMd5Match(url, f)) {
					availableFile = ArticleFileCache.getTimedAdFile(this.getApplicationContext(), url);
				}
			}
		}
		return availableFile;
	}

	private void postGifEvent(String url, TimeAdModel model) {
		String path = resolvePicPath(url);
		if (!TextUtils.isEmpty(path)) {
			AdCacheEvent event = new AdCacheEvent(model, path);
			EventBus.getDefault().post(event);
		}
	}

	/**
	 * Tries the cached path first. The online lookup runs only with a connection, and only on
	 * Wi-Fi when AppFlags.restrictOfflineFetch is set. On mobile data with that flag set, a
	 * missing cache entry yields null.
	 */
	private String resolvePicPath(String url) {
		String resultPath = null;
		if (!TextUtils.isEmpty(url)) {
			resultPath = AppService.getInstance().getPicPath(url);
			if (TextUtils.isEmpty(resultPath) && NetworkUtils.isNetworkConnected(SYLATOApplication.getInstance())
					&& (!AppFlags.restrictOfflineFetch || NetworkUtils.isWifiConnected(SYLATOApplication.getInstance()))) {
				resultPath = AppService.getInstance().getPicPath_OL(url);
			}
		}
		return resultPath;
	}

}
