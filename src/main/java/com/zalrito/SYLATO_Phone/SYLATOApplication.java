/*
 * Application subclass that installs MultiDex as soon as the base context is attached. In onCreate
 * it starts cover timing, registers launch callbacks, gives the application context to several
 * singletons, and sets up the downloader, RxJava error handling and skin loading. It then
 * registers the hijack guard and attributionManager. onTerminate undoes those registrations and
 * clears the static instance. It also holds shared state for other screens: static flags, a
 * key-to-object map and four URL fields.
 */
package com.zalrito.SYLATO_Phone;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;
import androidx.multidex.MultiDex;

import com.liulishuo.filedownloader.FileDownloader;
import com.zalrito.SYLATO_Phone.launcher.LaunchChecker;
import com.zalrito.SYLATO_Phone.launcher.LaunchLogger;
import com.zalrito.SYLATO_Phone.launcher.LaunchTracker;
import com.zalrito.SYLATO_Phone.launcher.LauncherLifecycleCallbacks;
import com.zalrito.SYLATO_Phone.location.LocateSession;
import com.zalrito.SYLATO_Phone.manager.subscription.SubscriptionSyncManager;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.network.RequestHelper;
import com.zalrito.SYLATO_Phone.storage.DeviceParams;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleVideoPlayController;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;
import com.zalrito.SYLATO_Phone.view.components.dsp.attribution.DspInstallActivityTracker;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.cover.CoverManager;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

public class SYLATOApplication extends Application{

	private static SYLATOApplication instance;
	@Nullable
	private LauncherLifecycleCallbacks launcherCallbacks = null;
	private final HijackGuard activityHijackGuard = new HijackGuard();
	private final DspInstallActivityTracker attributionManager = new DspInstallActivityTracker();

	@Override
	protected void attachBaseContext(Context base) {
        // Any exception from super or MultiDex.install is only printed, so startup continues even
        // if the MultiDex install fails.
        try {
			LaunchLogger.log("App attachBaseContext 1");
			// super.attachBaseContext must run first, because MultiDex.install below uses this
			// application as a Context and needs the base context in place.
			super.attachBaseContext(base);
			//解决超过64K方法
			MultiDex.install(this);
			LaunchLogger.log("App attachBaseContext 2");
		} catch (Exception e) {
            e.printStackTrace();
        }

	}

	@Override
	public void onCreate() {
		LaunchLogger.log("App onCreate 1");
		// clearInstance runs before any getInstance call. The three start times are recorded
		// before super.onCreate and all later setup, so the timings span the whole of it.
		CoverManager.clearInstance();
		CoverManager.getInstance().enable();
		CoverManager.getInstance().recordStartTime("cold_launch_to_cover_show");
		CoverManager.getInstance().recordStartTime("logo_activity_show");
		CoverManager.getInstance().recordStartTime("cold_launch_to_boxview_show");
		super.onCreate();
		// The null check keeps the launcher callbacks from being registered twice; onTerminate
		// unregisters them and nulls the field.
		if (launcherCallbacks == null) {
			LaunchLogger.log("App onCreate 1.0");
			launcherCallbacks = new LauncherLifecycleCallbacks();
			registerActivityLifecycleCallbacks(launcherCallbacks);
		}
		LaunchLogger.log("App onCreate 1.0.0");
		Context context = getApplicationContext();
		isTabletDevice = SystemUtils2.isTablet(context);
		// getInstance returns null until this line has run, and again after onTerminate.
		SYLATOApplication.instance = this;
		SnsApiService.getInstance().setContext(context);

		//初始AppService
		AppService.getInstance().setContext(context);
		DeviceParams.init(context);   //初始化

		RequestHelper.resetIpPatchFailure();

		SubscriptionSyncManager.pendingRefresh.set(false);
		LaunchLogger.log("App onCreate 1.1");
		//downloader 初始
		FileDownloader.setup(getApplicationContext());
		LaunchLogger.log("App onCreate 1.1.1");
		//启动统计
		LaunchTracker.getInstance().checkRestartProcess(this);
		LaunchLogger.log("App onCreate 2" + " isAppInLockTaskMode: " + LaunchChecker.isLockTaskMode(this));

		// Errors RxJava cannot deliver to a subscriber go to handleRxError, which only prints
		// them. RxJava's default would pass them to the thread's uncaught-exception handler and
		// could crash the app.
		io.reactivex.plugins.RxJavaPlugins.setErrorHandler(SYLATOApplication::handleRxError);
		skin.support.SkinCompatManager.withoutActivity(this)
				.setSkinWindowBackgroundEnable(false)
				.loadSkin();

		activityHijackGuard.register(this);
		attributionManager.register(this);
	}

	/**
	 * Declared to throw Exception so it fits RxJava's Consumer signature; a null throwable is
	 * ignored.
	 */
	private static void handleRxError(Throwable throwable) throws Exception {
		if (throwable != null) {
			throwable.printStackTrace();
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		ImageLoaderHelper.clearMemory();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onTerminate() {
		// The platform does not call onTerminate on production devices, so this teardown cannot be
		// relied on when the process ends.
		LocateSession.getInstance(getApplicationContext()).reset();
		BlockManager.destroyInstance();
		if (launcherCallbacks != null) {
			// The callbacks are unregistered before resetRestartState, and the field is nulled so
			// a later onCreate on this object would register them again.
			unregisterActivityLifecycleCallbacks(launcherCallbacks);
			launcherCallbacks.resetRestartState(this);
			launcherCallbacks = null;
		}
		activityHijackGuard.unregister();
		attributionManager.unregister();
		SYLATOApplication.instance = null;
		super.onTerminate();
	}

	@Override
	public void onTrimMemory(int level) {
    	//启动统计
		LaunchTracker.LogNoOp.logEvent(level, " app onTrimMemory ");
		super.onTrimMemory(level);
		ArticleVideoPlayController.setLastWarningTime(System.currentTimeMillis());
	}
    
	@Override
	public Resources getResources() {
		// adjustResources runs on every getResources call, not once, so whatever it changes is
		// reapplied each time.
		Resources res = super.getResources();
		SystemUtils2.adjustResources(res);
		return res;
	}

	@Nullable
	public LauncherLifecycleCallbacks getLauncherCallbacks() {
		return launcherCallbacks;
	}

	public static SYLATOApplication getInstance() {
		return SYLATOApplication.instance;
	}
	
	/**
	 * Stays false until onCreate sets it from SystemUtils2.isTablet; any earlier read sees false.
	 */
	public static boolean isTabletDevice = false;
	/** A beta build: the old settings screen adds the beta date to the version. */
	public static boolean isBeta = false;
	/** UrlUtils.appendCommonParams adds the udid to each url when set. */
	public static boolean appendUdidToUrl = false;

	/**
	 * Get the {@link HijackGuard} that checks whether a watched activity has been covered by
	 * an unexpected foreground activity. (For guarding against activity hijacking.)
	 * @return The instance
	 */
	public HijackGuard getActivityHijackGuard() {
		return activityHijackGuard;
	}

	/** Request codes of the Weibo sending notifications; each send takes the next one. */
	public static int notificationRequestCode = 3;
	/** Objects the Weibo screens hand on to the next screen (channel result, article, share list). */
	private final Map<String, Object> objectCache = new HashMap<>();
	/** The open Weibo channel's URLs: posting, author, @-friends and comment replies. */
	private String postUrl;
	private String authorUrl;
	private String friendUrl;
	private String commentReplyUrl;

	/**
	 * The map is an unsynchronised HashMap: a repeated key replaces the earlier value.
	 */
	public void putObject(String key, Object value) {
		objectCache.put(key, value);
	}

	/**
	 * Returns null both for a missing key and for a key stored with a null value; callers cast the
	 * result themselves.
	 */
	public Object getObject(String key) {
		return objectCache.get(key);
	}

	/**
	 * Removes every cached object but leaves the four URL fields unchanged.
	 */
	public void clearCache() {
		objectCache.clear();
	}

	/**
	 * Each URL field is null until its setter runs and keeps its value for as long as this
	 * application object lives.
	 */
	public String getPostUrl() {
		return postUrl;
	}

	public void setPostUrl(String postUrl) {
		this.postUrl = postUrl;
	}

	public String getAuthorUrl() {
		return authorUrl;
	}

	public void setAuthorUrl(String authorUrl) {
		this.authorUrl = authorUrl;
	}

	public String getFriendUrl() {
		return friendUrl;
	}

	public void setFriendUrl(String friendUrl) {
		this.friendUrl = friendUrl;
	}

	public String getCommentReplyUrl() {
		return commentReplyUrl;
	}

	public void setCommentReplyUrl(String commentReplyUrl) {
		this.commentReplyUrl = commentReplyUrl;
	}
}
