/*
 * Singleton that keeps at most one active ChannelListLoader. startLoading decides whether a new
 * load replaces the running one and posts the loader to ThreadPoolManager. The handler passes the
 * loader's messages on to whichever callback was set last. The handler is built with the
 * no-argument Handler constructor, so it runs on the looper of the thread that first calls
 * getInstance.
 */
package com.zalrito.SYLATO_Phone.view.channellist.content_lib;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.appresult.AppGetChannelListResult;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;

/**
 * 频道列表数据加载的管理类
 * */
public class ChannelListRequestManager {

	private static ChannelListRequestManager instance;
	ChannelListLoader loader = null; //任务发起者
	/**
	 * Both result codes clear loader so the next startLoading is not blocked; other what values
	 * are ignored.
	 */
	private Handler handler = new Handler(){
		@Override
		public void dispatchMessage(@NonNull Message msg) {
			int what = msg.what;
			switch (what){
				case 2:
					loader = null;
					Bundle data = msg.getData();
					// The result comes back from the bundle key that ChannelListLoader writes.
					AppGetChannelListResult result = data.getParcelable("result");
					if(callback != null){
						callback.onLoadSucceeded(result);
					}
					break;
				case -1:
					loader = null;
					if(callback != null){
						callback.onLoadFailed();
					}
					break;
			}
		}
	}; //数据回调句柄
	private ChannelListCallback callback = null;//接口回调
	private Context context = null;

	private ChannelListRequestManager() {

	}
	
	public static ChannelListRequestManager getInstance() {
		if (instance == null) {
			instance = new ChannelListRequestManager();
		}
		return instance;
	}



	/**
	 * 开始加载数据
	 * @param type 加载类型
	 * @param callback 回调
	 * @param context 上下文
	 */
	public void startLoading(int type, ChannelListCallback callback, Context context) {
		// The callback is replaced even when the request is dropped below, so a running load then
		// reports to the new caller.
		this.callback = callback;
		this.context = context;
		if(loader != null){
			// A type-3 loader posts no message, so it stays here with type 0 after it finishes;
			// any later request then differs from it and replaces it.
			int currentType = loader.getType();
			//本地优先任务只能被下拉刷新任务中断
			if(currentType == 4 && (type != 2)){
				return;
			}
			//任务类型相同不发起
			if(currentType == type){
				return;
			}
			//取消任务
			loader.cancel();
		}

		loader = new ChannelListLoader(this.context,handler, type);
		ThreadPoolManager.getInstance().postTask(loader);
	}

	/**
	 * 停止加载
	 */
	public void stopLoading() {
		// Cancels and forgets the loader; the callback stays set.
		if(loader != null){
			loader.cancel();
			loader = null;
		}
	}

	/**
	 * 频道列表回调接口
	 */
	public interface ChannelListCallback {
		/**
		 * 加载成功
		 * @param result 频道列表结果
		 */
		void onLoadSucceeded(AppGetChannelListResult result);
		
		/**
		 * 加载失败
		 */
		void onLoadFailed();
	}
}
