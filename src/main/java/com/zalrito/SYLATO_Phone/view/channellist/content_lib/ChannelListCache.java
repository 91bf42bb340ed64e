/*
 * Keeps shared channel-list state for the whole process in a lazily created singleton: the last
 * result the loader accepted, and a ChannelListModel left by openChannelList. ChannelListLoader
 * reads and writes the result to choose between an update-time request and a full request. The two
 * refresh checks compare the download time saved in AppSettings2 with
 * ChannelListFragment.ONE_DAY_MILLIS.
 */
package com.zalrito.SYLATO_Phone.view.channellist.content_lib;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelListModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetChannelListResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;

/**
 * 频道缓存类
 */
public class ChannelListCache {
	private static ChannelListCache instance;
	
	private ChannelListModel channelListModel = null;
	private AppGetChannelListResult result = null;
	
	private ChannelListCache() {
		
	}
	
	public static ChannelListCache getInstance() {
		if (instance == null) {
			instance = new ChannelListCache();
		}
		return instance;
	}
	
	public ChannelListModel getChannelListModel() {
		return channelListModel;
	}
	
	public void setChannelListModel(ChannelListModel channelListModel) {
		this.channelListModel = channelListModel;
	}
	
	public AppGetChannelListResult getResult() {
		return result;
	}
	
	public void setResult(AppGetChannelListResult result) {
		this.result = result;
	}
	
	/**
	 * @return 1 需要加载，2 已超过刷新间隔，0 无需刷新
	 */
	public int getRefreshState(Context context) {
		// Returns 1 when there is no usable result, 2 when the last download is older than
		// ONE_DAY_MILLIS, and 0 otherwise; staleness is only checked once a normal result is
		// cached.
		if (this.result == null) {
			return 1;
		}
		if (!this.result.isNormal()) {
			return 1;
		}
		
		// The saved time is unboxed in the subtraction, so a null value from settings would throw
		// NullPointerException.
		Long downtime = AppSettings2.getInstance(context).getChannelListDownTime();
		long curtime = System.currentTimeMillis();
		
		long tickTime = curtime - downtime;
		if (tickTime > ChannelListFragment.ONE_DAY_MILLIS) {
			return 2;
		}
		
		return 0;
	}
	
	public boolean needsRefresh(Context context) {
		Long downtime = AppSettings2.getInstance(context).getChannelListDownTime();
		long curtime = System.currentTimeMillis();
		// Unlike getRefreshState, this ignores the cached result: it is true when the data is
		// stale or when the force-refresh setting is on.
		return ((curtime - downtime) > ChannelListFragment.ONE_DAY_MILLIS) || AppSettings2.getInstance(context).isForceRefreshChannelList();
	}
	
	public void clear() {
		this.result = null;
		this.channelListModel = null;
		// Dropping the instance makes the next getInstance build an empty cache; callers still
		// holding the old object see its fields as null.
		instance = null;
		System.gc();
	}
}
