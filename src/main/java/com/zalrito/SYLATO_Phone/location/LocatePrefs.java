/*
 * Keeps location settings in default SharedPreferences and throttles location requests. locate and
 * locateForced both go through locateInternal, which skips everything while the app is merely
 * browsing and otherwise starts a request only if 30 minutes have passed or force is true. Each
 * started request saves its time, and that saved time throttles the next call. The province name
 * is read from preferences; the other address getters return empty strings.
 */
package com.zalrito.SYLATO_Phone.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;
import com.zalrito.SYLATO_Phone.view.boxview.weather.CityInfoStore;

public class LocatePrefs {
	private static final String FROM_BACKGROUND_FLAG_KEY = "from_background_flag_key";

	private static volatile LocatePrefs instance;

	private static final String LOCATE_REQUEST_LASTTIME_KEY = "locate_request_lasttime_key";
	private static final String LOCATE_PROVINCE_NAME_KEY = "locate_province_name_key";
    @NonNull
	private final SharedPreferences preferences;
    @NonNull
	private final CityInfoStore weatherHelper;
	@NonNull
	private final Context appContext;
	@NonNull
	private final Resources resources;

	/**
	 * Only the context from the first call is used; later calls get the same instance whatever
	 * context they pass.
	 */
	public static LocatePrefs getInstance(Context context) {
		if (instance == null) {
			synchronized (LocatePrefs.class) {
				if (instance == null) {
					instance = new LocatePrefs(context);
				}
			}
		}
		return instance;
	}

	private LocatePrefs(@NonNull Context context) {
		this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.weatherHelper = new CityInfoStore(context);
		this.appContext = context.getApplicationContext();
		this.resources = context.getResources();
	}

	public static double computeDistance(double p1Lat, double p1Lng, double p2Lat, double p2Lng) {
		return 1d;
	}

	public void setFromBackgroundFlag(boolean isFromBackground) {
		this.preferences.edit().putBoolean(FROM_BACKGROUND_FLAG_KEY, isFromBackground).apply();
	}

	public boolean isFromBackground() {
		return this.preferences.getBoolean(FROM_BACKGROUND_FLAG_KEY, false);
	}

	public void locate() {
		//非强制定位(距上次请求超过半小时才执行)
		this.locateInternal(false);
	}

	public void locateForced() {
		//强制定位(忽略时间间隔)
		this.locateInternal(true);
	}

	/**
	 * Synchronized so the time check and saveLocateTime happen together; apply updates the
	 * in-memory value at once, so a second caller sees the new time.
	 */
	private synchronized void locateInternal(boolean force) {
        LaunchPreferences lPref = LaunchPreferences.getInstance(this.appContext);
        // This early return applies even to forced requests.
        if (lPref.isMerelyBrowsing()) {
            //单纯浏览时不请求定位
            return;
        }
		long lastTime = this.getLastLocateTime();
		long curTime = System.currentTimeMillis();

		// 1800000 ms is 30 × 60 × 1000, half an hour. A never-saved time reads as 0, so the first
		// call always passes the check.
		if ((curTime - lastTime) > 1800000 || force) {  // 超过半小时或者强制时进行定位
			LocateSession.getInstance(this.appContext).onFinished();
			// 保存本次的定位请求时间
			this.saveLocateTime();
		}
	}

	private long getLastLocateTime() {
		return this.preferences.getLong(LOCATE_REQUEST_LASTTIME_KEY, 0);
	}

	private void saveLocateTime() {
		// The stored time is read again here, so it can differ slightly from curTime in
		// locateInternal.
		this.preferences.edit().putLong(LOCATE_REQUEST_LASTTIME_KEY, System.currentTimeMillis()).apply();
	}

	public String getAddress() {
		return "";
	}

	public String getDistrictName() {
		return "";
	}

	public String getCityName() {
		return "";
	}

	/**
	 * Returns an empty string until some other code writes this key.
	 */
	public String getProvinceName() {
		return this.preferences.getString(LOCATE_PROVINCE_NAME_KEY, "");
	}

	public String getLocationText() {
		return "";
	}
}
