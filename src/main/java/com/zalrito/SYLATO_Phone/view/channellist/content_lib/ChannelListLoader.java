/*
 * Does one channel-list load on a worker thread, with the strategy chosen by type: 1 and 2 are
 * initial and pull-to-refresh loads, 3 is a silent reload and 4 prefers local data. Results come
 * from ChannelService over the network or from its disk cache. Each normal network result updates
 * the saved download time, and each posted good result also replaces the ChannelListCache result.
 * Outcomes reach the handler as what=2 with a parcelable "result", or as -1 on failure, and type 3
 * posts nothing. cancel() sets a flag that is checked before each success message.
 */
package com.zalrito.SYLATO_Phone.view.channellist.content_lib;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zalrito.SYLATO_Phone.manager.ChannelService;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageInfo;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetChannelListResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.bubble.MessageBubbleManager2;
import com.zalrito.SYLATO_Phone.view.bubble.MessageBubbleType;
import com.zalrito.SYLATO_Phone.view.bubble.MessageRecorderManager;

public class ChannelListLoader implements Runnable {

	private Context context = null;
	private Handler handler = null;
	/**
	 * volatile because the manager reads type from its thread while the worker writes it.
	 */
	private volatile int type = 0; //加载类型
	private volatile boolean cancelled = false;
	ChannelService dataSource = null; //数据加载的管理类
	/**
	 * 构造方法
	 * @param context 上下文
	 * @param handler 消息回调句柄
	 * @param type 加载类型
	* */
	public ChannelListLoader(Context context,Handler handler,int type) {
		this.context = context;
		this.handler = handler;
		this.type = type;
		this.cancelled = false;
		dataSource = new ChannelService(context);
	}

	public int getType(){
		return type;
	}

	public void cancel(){
		// Clearing type as well makes a loader cancelled before it runs do nothing, even though
		// execute resets the cancelled flag at its start.
		type = 0;
		cancelled = true;
	}

	private void execute() {
		// After the branch finishes, type returns to 0, which the manager sees as a finished task
		// type that matches no new request.
		cancelled = false;
		if(type == 1){
			// 首次加载
			loadInitial();
		}else if(type == 2){
			// 下拉刷新
			loadRefresh();
		}else if(type == 3){
			// 重新加载
			reloadWithUpdateTime();
		}else if(type == 4){
			// 本地优先加载
			loadFallback();
		}
		//如果执行完任务，重置任务状态
		type = 0;
	}

	/**
	 * 加载初始化数据（首次进入频道列表）
	 */
	private void loadInitial() {
		// Initial load and pull-to-refresh use the same path with message reporting on.
		loadPreferringCache(true);
	}

	/**
	 * 加载刷新数据（用户下拉刷新）
	 */
	private void loadRefresh() {
		loadPreferringCache(true);
	}

	/**
	 * 全量请求频道列表，请求失败时读取本地缓存
	 */
	private void requestChannels(boolean isOpenNetWork) {
		// 服务器刷新
		AppGetChannelListResult result = requestChannelData("", isOpenNetWork);

		// A network miss falls back to the disk cache unless the load was cancelled, in which case
		// it ends without any message.
		if (result == null || !result.isNormal() || !result.hasData()) {
			if (cancelled) {
				return;
			}
			result = dataSource.getCachedAllChannels();
		}

		// If both network and disk fail, failure is reported even for a cancelled load.
		if (result == null || !result.isNormal() || !result.hasData()) {
			handler.sendEmptyMessage(-1);
			return;
		}

		if (cancelled) {
			return;
		}

		if (cancelled) {
			return;
		}

		// 更新内存缓存
		ChannelListCache.getInstance().setResult(result);

		Message message = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putParcelable("result", result);
		message.what = 2;
		message.setData(bundle);
		handler.sendMessage(message);
	}

	/**
	 * 请求频道列表数据
	 * @param skey_updatetime 更新时间
	 * @param isOpenNetwork 是否打开网络
	 * @return 频道列表结果
	 */
	private AppGetChannelListResult requestChannelData(String skey_updatetime, boolean isOpenNetwork) {
		AppGetChannelListResult result = null;

		// With no connection, no request is made and null is returned; the download time is saved
		// only for a normal result.
		if (NetworkUtils.isNetworkConnected(this.context)) {
			if (cancelled) {
				return null;
			}

			result = dataSource.fetchChannelList(this.context, skey_updatetime);

			if (result == null || !result.isNormal()) {
				result = null;
			} else {
				// 按需处理消息报告
				if (isOpenNetwork) {
					reportMessageInfo(result);
				}
			}
		}

		// 更新下载时间
		if (result != null && result.isNormal()) {
			AppSettings2.getInstance(this.context).saveChannelListDownTime(Long.valueOf(System.currentTimeMillis()));
		}

		return result;
	}

	/**
	 * 报告消息信息
	 * @param result 频道列表结果
	 */
	private void reportMessageInfo(AppGetChannelListResult result) {
		// Missing message info still records the category with null keys and marks the bubble read
		// and shown.
		MessageInfo messageInfo = result.getmMessageInfo();
		String refresh_key = null;
		String show_key = null;
		if (messageInfo != null) {
			refresh_key = messageInfo.getRefresh_key();
			show_key = messageInfo.getShow_key();
		}

		MessageRecorderManager.getInstance().recordMessage(
				MessageBubbleType.SC_CATEGORY, refresh_key, show_key, this.context);
		MessageBubbleManager2.getInstance(this.context).markReadAndShown(MessageBubbleType.SC_CATEGORY);
	}

	/**
	 * 带updatetime下载数据
	 * @param isOpenNetwork 是否打开网络
	 */
	private void loadWithUpdateTime(boolean isOpenNetwork) {
		String skey_updatetime = getCachedUpdateTime();
		AppGetChannelListResult result = requestChannelData(skey_updatetime, isOpenNetwork);

		// A normal result without data is still posted as what=2, but the cached result is kept
		// because of the hasData check below.
		if (result == null || !result.isNormal()) {
			handler.sendEmptyMessage(-1);
			return;
		}

		if (cancelled) {
			return;
		}

		// 有数据，将数据更新到内存缓存
		if (result.hasData()) {
			ChannelListCache.getInstance().setResult(result);
		}

		Message message = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putParcelable("result", result);
		message.what = 2;
		message.setData(bundle);
		handler.sendMessage(message);
	}

	/**
	 * 获取缓存的更新时间
	 * @return 更新时间字符串
	 */
	private String getCachedUpdateTime() {
		AppGetChannelListResult cachedResult = ChannelListCache.getInstance().getResult();
		if (cachedResult != null && cachedResult.isNormal()) {
			return cachedResult.getSkeyUpdateTime();
		}
		// An empty string is returned when no normal result is cached; the full-request paths send
		// this same value.
		return "";
	}

	/**
	 * 带更新时间重新请求数据，不发送结果消息
	 */
	private void reloadWithUpdateTime() {
		String skey_updatetime = getCachedUpdateTime();
		// Type 3 throws the result away; its only effects are the saved download time and the
		// message report.
		requestChannelData(skey_updatetime, true);
	}

	/**
	 * 根据内存缓存选择加载方式：
	 * 内存缓存有数据时带更新时间请求，否则全量请求
	 */
	private void loadPreferringCache(boolean isDefaultBuild) {
		AppGetChannelListResult cachedResult = ChannelListCache.getInstance().getResult();

		// Cached data with content leads to an update-time request; otherwise a full request with
		// disk fallback.
		if (cachedResult != null && cachedResult.isNormal() && cachedResult.hasData()) {
			loadWithUpdateTime(isDefaultBuild);
		} else {
			requestChannels(isDefaultBuild);
		}
	}

	/**
	 * 优先使用本地缓存，无数据时再请求网络
	 */
	private void loadFallback() {
		// Disk comes first; only when it has nothing usable is the network asked, with message
		// reporting off.
		if (cancelled) {
			return;
		}
		// 优先读取本地缓存
		AppGetChannelListResult localResult = dataSource.getCachedAllChannels();

		// 验证本地结果是否可用
		if (localResult != null && localResult.isNormal() && localResult.hasData()) {
			// 本地结果有效，直接使用
		} else {
			// 本地无数据，请求网络
			localResult = requestChannelData("", false);
		}

		if (localResult == null || !localResult.isNormal() || !localResult.hasData()) {
			handler.sendEmptyMessage(-1);
			return;
		}

		if (cancelled) {
			return;
		}

		if (cancelled) {
			return;
		}

		// 更新内存缓存
		ChannelListCache.getInstance().setResult(localResult);

		// 通知回调句柄
		Message message = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putParcelable("result", localResult);
		message.what = 2;
		message.setData(bundle);
		handler.sendMessage(message);
	}

	/**
	 * 执行任务
	 * */
	@Override
	public void run() {
		// Entry point for the thread pool; all work runs on that worker thread, and results come
		// back only through handler messages.
		execute();
	}
}
