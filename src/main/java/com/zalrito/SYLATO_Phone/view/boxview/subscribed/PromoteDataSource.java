/*
 * Supplies promotions and blocks to the subscribed box view. load first reads promotions from the
 * local cache through a PromoteLoadTask; its callback decides whether a server fetch follows,
 * based on a six-hour cache age and a message refresh tag, then stores the list and notifies the
 * listener. Server results replace the list, and the listener hears of them only when the caller
 * asked for it. Block counts and items come from the BlockManager singleton. The loading flag
 * allows only one server fetch at a time.
 */
package com.zalrito.SYLATO_Phone.view.boxview.subscribed;

import android.content.Context;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppPromoteResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;
import com.zalrito.SYLATO_Phone.view.bubble.MessageBubbleType;
import com.zalrito.SYLATO_Phone.view.bubble.MessageRefreshHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PromoteDataSource implements BoxProDataSource {
	private Context context;
	private PromoteLoadTask loader;
	private static final String TAG = "h";
	private DataUpdateListener listener;
	private boolean loading = false;
	/**
	 * 6 × 60 × 60 × 1000 = 21,600,000 ms.
	 */
	private static final Long CACHE_INTERVAL_MS =  6 * 60 * 60 * 1000L; // 6小时的时间缓冲
	List<RecommendItemModel> promotions = new ArrayList<>();
	public PromoteDataSource(Context context){
		this.context = context;
	}
	public void setListener(DataUpdateListener listener){
		this.listener = listener;
	}


	@Override
	public int getProCount() {
		return promotions == null ? 0 : promotions.size();
	}
	@Override
	public BasicProObject getProItem(int index) {
		if(promotions != null && index < promotions.size()){
			return promotions.get(index);
		}
		return null;
	}

	public void load() {
		loadPromotions();
	}


	/*****************************promotion*********************************/
	private void loadPromotions(){
		// Read once before the local load; the callback uses this value, not a fresh one.
		final int refreshTag = MessageRefreshHelper.getRefreshTag2(MessageBubbleType.MS_PROMOTION, context);
		loader = new PromoteLoadTask(context, PromoteLoadTask.PromoteLoadType.LOAD_LOCAL_TYPE);
		loader.setCallback(new PromoteLoadTask.PromoteCallback() {
			@Override
			public void onLocalResult(AppPromoteResult result) {
				// Expired cache means a fetch that notifies; otherwise tag 0 fetches without
				// notifying, tag 1 fetches and notifies, and -1 does not fetch. The local data
				// below is published in every case.
				if(isCacheExpired()){// 超过时间缓冲了
					loadFromServer(true);
				}else if(refreshTag != -1){
					if(refreshTag == 0){
						loadFromServer(false);
					}else if(refreshTag == 1){
						loadFromServer(true);
					}
				}

				if(result.getPromotions() != null) {
					promotions = result.getPromotions();
				}

				if(listener != null){
					listener.onDataUpdated();
				}
			}

			@Override
			public void onServerResult(AppPromoteResult result) {}

			@Override
			public void onError(String detail) {
				loadFromServer(true);
			}
		});
		loader.execute();
	}

	private void loadFromServer(final boolean notifyListener){
		// Stops a second server fetch from starting; both server callbacks reset the flag.
		if (loading){
			return;
		}

		loading = true;
		loader = new PromoteLoadTask(context, PromoteLoadTask.PromoteLoadType.LOAD_SERVER_TYPE);
		loader.setCallback(new PromoteLoadTask.PromoteCallback() {
			@Override
			public void onLocalResult(AppPromoteResult result) {}

			@Override
			public void onServerResult(AppPromoteResult result) {
				loading = false;
				if (result != null && result.isNormal()){
					List<RecommendItemModel> promotions = result.getPromotions();
					// An empty or failed server answer keeps the current list unchanged.
					if(promotions != null && promotions.size() > 0){
						PromoteDataSource.this.promotions.clear();
						PromoteDataSource.this.promotions.addAll(promotions);
						promotions.clear();
						// 发出更新
						if(listener != null && notifyListener) {
							listener.onDataUpdated();
						}
					}
				}
			}

			@Override
			public void onError(String detail) {
				loading = false;
			}
		});
		loader.execute();
	}


	private boolean isCacheExpired(){
		boolean cacheExpired = false;
		// 如果超过了时间限制
		AppSettings settings = AppSettings.getInstance(context);
		long time = System.currentTimeMillis() - settings.getSavedLong(context.getString(R.string.box_promote_interval_key));
		if(time >= CACHE_INTERVAL_MS){
			cacheExpired = true;
		}
		return cacheExpired;
	}

	/**
	 * Same choice as after a local load, except that tag -1 still fetches when the cache has
	 * expired.
	 */
	public void refresh(){

		int refreshTag = MessageRefreshHelper.getRefreshTag2(MessageBubbleType.MS_PROMOTION, context);

		if(refreshTag == -1){
			if(isCacheExpired()){// 超过时间缓冲了
				loadFromServer(true);
			}
		}else if(refreshTag == 0){
			loadFromServer(false);
		}else if(refreshTag == 1){
			loadFromServer(true);
		}

	}



	/**
	 * 返回Block数量
	 */
	@Override
	public int getCount() {
		return BlockManager.getInstance().getBlockCount();
	}
	/**
	 * 返回指定的Block
	 */
	@Override
	public Object getItem(int position) {
		return BlockManager.getInstance().getBlockResult(position);
	}

	/**
	 * 获取所有的Block
	 */
	@Override
	public CopyOnWriteArrayList<?> getItems() {
		return BlockManager.getInstance().getBlockResults();
	}



	/**
	 * Only the most recently started task is cancelled; clearing the listener keeps later
	 * callbacks from notifying.
	 */
	public void release(){
		if(loader != null){
			loader.cancelLoad();
		}
		listener = null;
	}

}
