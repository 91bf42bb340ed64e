/*
 * Keeps one process-wide cache of like actions keyed by their generated id, marks new likes as
 * unsynced, and sends them to the server on background AsyncTasks. saveLike stamps an action with
 * sync state "0" and the current time, caches it in likeMap and makes it the only pending like.
 * commitLikes then takes that pending like, sends it through commitAction and writes the whole map
 * to local storage with persistLikes. commitAllLikes reads the actions saved for the current uid
 * and resends each one. fetchLike fills the cache from storage if it is empty, copies the cached
 * state onto the given action and reports it to the listener on the main thread.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LikeModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.GsonUtils;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.LikeAction;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.LikeParams;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.storage.DeviceParams;
import com.zalrito.SYLATO_Phone.utils.DateUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 用于管理用户的点赞
 *
 */
public class LikeManager {
	private Context context;
	private AppSettings userStore = null;
	private AppService appService = null;
	private LikeListener listener = null;
	private Map<String, LikeAction> likeMap = null;
	private List<LikeAction>pendingLikes = new ArrayList<LikeAction>(1);

	private static LikeManager instance;

	/**
	 * The application context is kept so the singleton does not hold on to an activity. likeMap is
	 * a Hashtable, so each single put or get is synchronized.
	 */
	private LikeManager(Context context) {
		this.userStore = AppSettings.getInstance(context);
		this.appService = AppService.getInstance();
		this.likeMap = new Hashtable<String, LikeAction>();
		this.context = context.getApplicationContext();
	}
	
	/**
	 * Only the first caller's context is used, and later calls return the same instance.
	 */
	public static synchronized LikeManager getInstance(Context context) {
		if (instance == null) {
			synchronized (LikeManager.class) {
				if (instance == null) {
					instance = new LikeManager(context);
				}
			}
		}
		return instance;
	}
	
	public void release() {
		
	}
	
	/**
	 * Falls back to "0" when no user id is stored, so reads, saves and commits always get a
	 * non-null uid.
	 */
	String getUid() {
		String uid = this.userStore.getUid();
		if(uid == null) uid = "0";
		return uid;
	}
	
	/**
	 * 获取点赞相关数据
	 * @param action
	 */
	public void fetchLike(LikeAction action, LikeListener listener) {
		if(action != null) {
			action.generateId();
		}
		LikeTask task = new LikeTask(LikeTaskType.typeOfGet);
		task.setAction(action).setListener(listener).execute();
	}
	
	/**
	 * Entries are keyed by generateId, so a later action with the same id replaces the earlier one
	 * in the map.
	 */
	synchronized void cacheLike(LikeAction action) {
		if(action != null) {
			this.likeMap.put(action.generateId(), action);
		}
	}
	
	/**
	 * 保存点赞相关数据
	 * @param action
	 */
	public void saveLike(LikeAction action) {
		if(action != null) {
			// "0" marks the action as unsynced; commitAction sets "1" only after the server
			// accepts it.
			action.setSync_state("0");
			action.setAction_time(DateUtils.getUnixTimeSecondsString());
			cacheLike(action);
			synchronized (this.pendingLikes) {
				// Clearing first keeps at most one pending like, so if saveLike runs twice before
				// commitLikes, only the second action is committed.
				this.pendingLikes.clear();
				this.pendingLikes.add(action);
			}
		}
	}
	
	/**
	 * 提交点赞
	 */
	public void commitLikes() {
		LikeTask task = new LikeTask(LikeTaskType.typeOfCommit);
		task.execute();
	}
	
	/**
	 * 提交点赞过的点赞
	 */
	public void commitAllLikes() {
		LikeTask task = new LikeTask(LikeTaskType.typeOfCommitAll);
		task.execute();
	}
	
	void persistLikes() {
		// Nothing is written when the map is empty, so params saved earlier are not replaced by an
		// empty list.
		if(this.likeMap != null && !this.likeMap.isEmpty()) {
			LikeParams params = new LikeParams();
			params.setUid(getUid());
			params.setActions(new ArrayList<LikeAction>(this.likeMap.values()));
			DeviceParams deviceParams = DeviceParams.getInstance();
			params.setVersion(deviceParams.appVersion);
			GsonUtils.saveLikeParams(params, context);
		}
	}
	/**
	 * 清除本地缓存数据
	 */
	public void clearLikes() {
		// Only the in-memory map and pending list are cleared; params already saved by
		// persistLikes stay in storage.
		if (likeMap != null) {
			likeMap.clear();
		}

		if (pendingLikes != null) {
			pendingLikes.clear();
		}
	}
	
	enum LikeTaskType {
		typeOfCommitAll,
		typeOfCommit,
		typeOfGet
	}
	/**
	 * Set to true while commitAction waits on the server request and back to false afterwards.
	 */
	boolean syncing = false;
	class LikeTask extends AsyncTask<Void, Integer, Boolean> {
		
		LikeListener listener;
		LikeAction current;
		LikeAction pendingAction;
		LikeTaskType taskType;
		
		public LikeTask(LikeTaskType type) {
			super();
			this.taskType = type;
		}
		
		public LikeTask setListener(LikeListener listener) {
			this.listener = listener;
			return this;
		}
		public LikeTask setAction(LikeAction action) {
			this.pendingAction = action;
			return this;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Runs on the main thread. Only typeOfGet tasks report back, and current stays null
			// when no action was given.
			switch(taskType) {
				case typeOfGet:
					if (listener != null) {
						if (result) {
							listener.onLikeResult(current);
						} else {
							listener.onLikeResult(null);
						}
					}
					break;
			}
		}
		
		protected Boolean doInBackground(Void... params) {
			boolean result = true;
			switch(taskType) {
				case typeOfGet:
					if(likeMap != null && pendingAction != null) {
						// The cache is loaded before the lookup so that, in a fresh process, likes
						// saved earlier can still be found.
						loadCache();
						current = pendingAction;
						// current is the caller's own object, so copyFrom updates it in place;
						// with no cached entry it is returned unchanged.
						LikeAction like = likeMap.get(pendingAction.generateId());
						copyFrom(like);
					}
					break;
				case typeOfCommit:
					LikeAction pendingLike = null;
					synchronized (pendingLikes) {
						// The like is taken under the list lock, so two commit tasks cannot both
						// take the same pending like.
						if(!pendingLikes.isEmpty()) {
							pendingLike = pendingLikes.remove(0);
						}
					}
					if(pendingLike != null) {
						commitAction(pendingLike);
						persistLikes();
					}
					break;
				case typeOfCommitAll:
					restoreActions();
					persistLikes();
					break;
			}
			return result;
		}
		void copyFrom(LikeAction src) {
			if(src == null) return;
			this.current.setLike(src.getLike());
			this.current.setUser_like(src.getUser_like());
			this.current.setSync_state(src.getSync_state());
			String action_time = src.getAction_time();
			// A blank cached time does not overwrite the caller's time; for example, a cached
			// action_time of "  " keeps the value already set on current.
			if(action_time != null && !"".equals(action_time.trim())) {
				this.current.setAction_time(action_time);
			}
		}
		
		synchronized void restoreActions() {
			// Each saved action is passed to commitAction, which itself skips actions that are
			// already synced or when the device is offline.
			LikeParams params = GsonUtils.readLikeParams(context, getUid());
			if(params != null) {
				List<LikeAction> actions = params.getActions();
				for(LikeAction action : actions) {
					commitAction(action);
				}
			}
		}

		synchronized void commitAction(LikeAction like) {
			if(like != null) {
				like.generateId();
			}
			if(like != null) {
				like.generateId();
			}
			// Actions that are already synced, or that come while the device is offline, are left
			// for a later commit.
			if(like != null && !like.isSynced() && NetworkUtils.isNetworkConnected(context)) {
				syncing = true;
				// like_count_url is used for non-weekend actions. Weekend actions use their own
				// save or remove URL and fall back to the common API's wl_ URL when that is empty.
				String commitUrl =like.getLike_count_url();
				//判断是否是周末版本,普通 版本url处理
				if(like.isWeekend()){
					//如果是周末版，请求Api
					SnsApiService snsApiService=SnsApiService.getInstance();
					AppCommonApiModel appCommonApiModel=snsApiService.getCommonApiResult().getInfo();
					//保存点赞
					if(LikeAction.LikeActType.ADD.getValue().equals(like.getAct())){
						if(TextUtils.isEmpty(like.getLike_save_url()) ){
							commitUrl=appCommonApiModel.getWl_like_save_url();
						}else{
							commitUrl=like.getLike_save_url();
						}
					}else{
						//取消点赞
						if(TextUtils.isEmpty(like.getLike_remove_url()) ){
							commitUrl=appCommonApiModel.getWl_like_remove_url();
						}else{
							commitUrl=like.getLike_remove_url();
						}
					}
				}
				LikeModel result = appService.commitLikeInfo_OL(
						commitUrl
						,getUid()
						,like.getPk()
						,like.getMedia_pk()
						,like.getApp_id()
						,like.getType()
						,like.getAct()
						,like.getAction_time());
				// Only a normal result marks the action synced ("1") and caches it again. On a
				// failure it stays "0", so commitAllLikes will send it again.
				if(result != null && result.isNormal()) {
					like.setSync_state("1");
					cacheLike(like);
				}
				syncing = false;
			}
		}
		
		
		void loadCache() {
			// Storage is read only when nothing is cached yet, so newer in-memory changes are not
			// replaced by older saved data.
			if(likeMap == null || likeMap.isEmpty()) {
				LikeParams params = GsonUtils.readLikeParams(context, getUid());
				if(params != null) {
					List<LikeAction> actions = params.getActions();
					for(LikeAction action : actions) {
						cacheLike(action);
					}
				}
			}
		}
	}
	
	
	/**
	 * Callback for fetchLike, called on the main thread with the filled action, or with null.
	 */
	public  interface  LikeListener {
		void onLikeResult(LikeAction action);
	}
}
