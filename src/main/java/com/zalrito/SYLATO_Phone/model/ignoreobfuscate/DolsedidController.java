/*
 * Keeps a per-user log of channel subscribe and unsubscribe actions in a JSON file, sends it to
 * the server in a background task, and merges the reply into the local subscription list and sort
 * order. saveAccountInfo appends to the log, and startSyncAccount or startSyncAccountManual launch
 * a DolsedidTask, whose doInBackground reads the log, calls getSyncInfo_OL, updates settings, and
 * then runs syncLocalBlockInfo followed by either SortActionStore.sync or saveBlockSortInfo. The
 * flags isSyncing, isShowFinishTip and isShowNetworkTip are shared between the controller and its
 * task, and the task resets them when it finishes or is cancelled. At most one task is started at
 * a time, because a new one is created only when the previous one is null, cancelled or finished.
 * On success onPostExecute posts a delayed notification through DolsedidControllerHandler, and
 * every completed task ends with a broadcast so listeners can reload the subscription list.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.config.AppConfig;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.manager.ChannelService;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SyncActionModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SyncActionModel.SyncActionType;
import com.zalrito.SYLATO_Phone.model.apimodel.SyncSortModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetChannelListResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.appresult.AppSyncInfoResult;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.NotificationHelper;
import com.zalrito.SYLATO_Phone.utils.DateUtils;
import com.zalrito.SYLATO_Phone.view.GuideTagManager;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.SortActionStore;
import com.zalrito.SYLATO_Phone.view.components.ToastBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DolsedidController {
	/**
	 * Single shared controller, created by the first getInstance call and kept for the life of the
	 * process.
	 */
	private static DolsedidController mInstance = null;
	private Gson mGson = null;
	private GsonBuilder mGsonBuilder = null;
	private FileStorage mFileManager = null;
	AppService mAppService = null;
	/**
	 * Holds the last started sync task; it is replaced only after that task is finished or
	 * cancelled, so overlapping sync requests are dropped.
	 */
	private AsyncTask<Map<String,Object>,Integer,AppSyncInfoResult> mAsyncTask = null;
	/** 是否显示网络异常信息 */
	boolean isShowNetworkTip = false;
	/** 是否显示同步结束信息 */
	boolean isShowFinishTip = false;
	/**当前是否正在进行同步*/
	boolean isSyncing = false;
	
	/**当前是否正在进行同步*/
	public boolean isSyncing() {
		return isSyncing;
	}

	/**设置当前是否正在进行同步*/
	public void setSyncing(boolean isSyncing) {
		this.isSyncing = isSyncing;
	}

	/**
	 * Gson, the file helper and AppService are built or fetched once here and reused by every read
	 * and write below.
	 */
	private DolsedidController(){
		mGsonBuilder = new GsonBuilder();
		mGson = mGsonBuilder.create();
		mFileManager = FileStorage.getInstance();
		mAppService = AppService.getInstance();
	}
	
	public static DolsedidController getInstance(){
		if(mInstance == null){
			mInstance = new DolsedidController();
		}
		return mInstance;
	}
	
	/**
	 * 缓存本地操作用户数据
	 * @param pk 栏目pk值
	 * @param title 操作标题
	 * @param type 操作类型
	 * @param uid 用户名
	 * @return 保存标记
	 */
	public boolean saveAccountInfo(String pk, String title, String type, String uid) {
		// Reads the whole account list from the "synchronized" file, takes out this uid's entry
		// and keeps its earlier actions, then adds one new action stamped with the current Unix
		// seconds. The account goes back at the end of the list and the whole list is rewritten.
		// The method returns false for a blank uid, when no output stream can be opened, or on any
		// JSON or IO error.
		boolean result = false;
		// A blank or whitespace-only uid stores nothing, because accounts are matched by uid.
		if(uid==null||uid.trim().equals("")){
			return result;
		}
		List<DlosedidAccount> accountList = new ArrayList<DlosedidAccount>();
		DlosedidAccount dlosedidAccount = new DlosedidAccount();
		String savePath = StoragePaths.DATA_STR_DIR;
		OutputStream os = null;
		InputStream is = null;
		JsonReader jsonReader = null;
		// A TypeToken is needed because generic erasure would otherwise stop Gson from knowing the
		// element type of the list.
		Type type1 = new TypeToken<List<DlosedidAccount>>() {}.getType();
		try {
			int dlosedidIndex = -1;
			is = mFileManager.openInputStream("synchronized", savePath, SYLATOApplication.getInstance());
			if(is != null){
				jsonReader = new JsonReader(new InputStreamReader(is));
				// Gson returns null here when the file holds an empty document, which the else
				// branch below turns into an empty list.
				accountList = mGson.fromJson(jsonReader,type1);
				if(accountList != null){
					for (DlosedidAccount dlosedidAccount2 : accountList) {
						if(dlosedidAccount2.getUid().equals(uid)){
							dlosedidIndex = accountList.indexOf(dlosedidAccount2);
							break;
						}
					}
				}else{
					accountList = new ArrayList<DlosedidAccount>();
				}
				if(dlosedidIndex != -1){
					// The old entry is removed and its actions are copied into the new object, so
					// the history is kept while the account moves to the end of the list.
					DlosedidAccount dlosedidAccount2 = accountList.remove(dlosedidIndex);
					dlosedidAccount.setActions(dlosedidAccount2.getActions());
					dlosedidAccount.setUid(dlosedidAccount2.getUid());
				}
				is.close();
				jsonReader.close();
			}
			DlosedidAction dlosedidAction = new DlosedidAction();
			dlosedidAction.setPk(pk);
			dlosedidAction.setTitle(title);
			dlosedidAction.setType(type);
			// The same timestamp is used for the action time and the account's last_time, so the
			// newest action always matches last_time.
			String time = DateUtils.getUnixTimeSecondsString();
			dlosedidAction.setTime(time);
			dlosedidAccount.addAction(dlosedidAction);
			dlosedidAccount.setUid(uid);
			dlosedidAccount.setLast_time(time);
			accountList.add(dlosedidAccount);
			// The JSON is written through writeToFile; os is only checked for null here and then
			// flushed and closed.
			os = mFileManager.openOutputStream("synchronized", savePath, SYLATOApplication.getInstance());
			if (os != null) {
				mFileManager.writeToFile(savePath, "synchronized", mGson.toJson(accountList,type1), false, SYLATOApplication.getInstance());
				os.flush();
				os.close();
				result = true;
			}
		} catch (JsonIOException e) {
			e.printStackTrace();
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The streams are closed again here so they are released when an exception skips the
			// explicit closes above.
			GsonUtils.closeStream(jsonReader);
			GsonUtils.closeStream(is);
			GsonUtils.closeStream(os);
		}
		
		return result;
	}
	/**
	 * 增删栏目方法 更新用户json文件中的lasttime和栏目基本信息
	 * @param account 待上传的数据
	 * @return 更新状态
	 */
	private boolean syncAccountInfo(DlosedidAccount account){
		// Replaces the stored entry whose uid matches the given account, or adds the account if
		// none matches, and rewrites the file. A null account returns false without touching the
		// file.
		boolean result = false;
		if(account==null){
			return result;
		}
		List<DlosedidAccount> accountList = new ArrayList<DlosedidAccount>();
		String savePath = StoragePaths.DATA_STR_DIR;
		OutputStream os = null;
		InputStream is = null;
		JsonReader jsonReader = null;
		Type type1 = new TypeToken<List<DlosedidAccount>>() {}.getType();
		try {
			int dlosedidIndex = -1;
			is = mFileManager.openInputStream("synchronized", savePath, SYLATOApplication.getInstance());
			if(is != null){
				jsonReader = new JsonReader(new InputStreamReader(is));
				accountList = mGson.fromJson(jsonReader,type1);
				if(accountList != null){
					for (DlosedidAccount dlosedidAccount2 : accountList) {
						if(dlosedidAccount2.getUid().equals(account.getUid())){
							dlosedidIndex = accountList.indexOf(dlosedidAccount2);
							break;
						}
					}
				}else{
					accountList = new ArrayList<DlosedidAccount>();
				}
				if(dlosedidIndex != -1){
					accountList.remove(dlosedidIndex);
				}
				is.close();
				jsonReader.close();
			}
			// The account is appended even when no file existed yet, so the first call creates a
			// one-entry list.
			accountList.add(account);
			os = mFileManager.openOutputStream("synchronized", savePath, SYLATOApplication.getInstance());
			if (os != null) {
				mFileManager.writeToFile(savePath, "synchronized", mGson.toJson(accountList,type1), false, SYLATOApplication.getInstance());
				os.flush();
				os.close();
				result = true;
			}
		} catch (JsonIOException e) {
			e.printStackTrace();
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			GsonUtils.closeStream(jsonReader);
			GsonUtils.closeStream(is);
			GsonUtils.closeStream(os);
		}
		return result;
	}
	/**
	 * 根据用户ID 读取用户本地缓存数据
	 * @param uid 用户名
	 * @return 用户信息，或null
	 */
	final synchronized DlosedidAccount getAccountInfo(String uid) {
		// Returns the first stored account with a non-null uid equal to the argument. It returns
		// null when the file is missing or empty, no entry matches, or parsing fails.
		DlosedidAccount dlosedidAccount = null;
		List<DlosedidAccount> accountList = new ArrayList<DlosedidAccount>();
		String savePath = StoragePaths.DATA_STR_DIR;
		InputStream is = null;
		JsonReader jsonReader = null;
		Type type1 = new TypeToken<List<DlosedidAccount>>() {}.getType();
		try {
			is = mFileManager.openInputStream("synchronized", savePath, SYLATOApplication.getInstance());
			if (is != null) {
				jsonReader = new JsonReader(new InputStreamReader(is));
				accountList = mGson.fromJson(jsonReader, type1);
				if(accountList != null){
					for (DlosedidAccount dlosedidAccount2 : accountList) {
						if(dlosedidAccount2.getUid()!=null&&dlosedidAccount2.getUid().equals(uid)){
							dlosedidAccount = dlosedidAccount2;
							break;
						}
					}
				}
				is.close();
				jsonReader.close();
			}
		}catch (JsonIOException e) {
			e.printStackTrace();
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			GsonUtils.closeStream(jsonReader);
			GsonUtils.closeStream(is);
		}
		return dlosedidAccount;
	}
	/**
	 * 根据用户UID读取用户缓存内容并转化为链接中添加项
	 * @param uid 用户名
	 * @return 发送请求的参数
	 */
	private Map<String,String> getAccountParams(String uid){
		// Gives an empty map when the uid has no stored account; otherwise it gives "actions" as a
		// JSON array and "last_time" as stored.
		Map<String,String> params = new HashMap<String,String>();
		DlosedidAccount dlosedidAccount = getAccountInfo( uid);
		if(dlosedidAccount == null){
			return params;
		}
		List<DlosedidAction> dlosedidActions = dlosedidAccount.getActions();
		Type type = new TypeToken<List<DlosedidAction>>(){}.getType();
		params.put("actions", mGson.toJson(dlosedidActions, type));
		params.put("last_time", dlosedidAccount.getLast_time());
		return params;
	}
	/**
	 * 根据用户对象读取用户缓存内容并转化为链接中添加项
	 * @param dlosedidAccount 用户对象
	 * @return 发送请求的参数
	 */
	private Map<String,String> getAccountParams(DlosedidAccount dlosedidAccount){
		// Same output as the uid overload without the file lookup, so the account must not be
		// null.
		Map<String,String> params = new HashMap<String,String>();
		List<DlosedidAction> dlosedidActions = dlosedidAccount.getActions();
		Type type = new TypeToken<List<DlosedidAction>>(){}.getType();
		params.put("actions", mGson.toJson(dlosedidActions, type));
		params.put("last_time", dlosedidAccount.getLast_time());
		return params;
	}
	/**
	 * 根据ZAKER本地BlockList 转化为DlosedidAccount栏目格式
	 * @param blocks 订阅列表
	 * @param type 用户操作类型
	 * @return 发送请求的参数
	 */
	private String getAccountParams(List<AppGetBlockResult> blocks,String type){
		// Turns each block with a channel into an action of the given type, all stamped with the
		// current time. A null or empty list returns null, and blocks without a channel are
		// skipped, so the result can be "[]".
		String actions_json = null;
		if(blocks == null || blocks.isEmpty()){
			return actions_json;
		}
		List<DlosedidAction> dlosedidActions = new ArrayList<DlosedidAction>();
		for (AppGetBlockResult appGetBlockResult : blocks) {
			ChannelModel channelModel = appGetBlockResult.getmChannel();
			if(channelModel != null){
				DlosedidAction dlosedidAction = new DlosedidAction();
				dlosedidAction.setPk(channelModel.getPk());
				dlosedidAction.setTime(DateUtils.getUnixTimeSecondsString());
				dlosedidAction.setTitle(channelModel.getTitle());
				dlosedidAction.setType(type);
				dlosedidActions.add(dlosedidAction);
			}
		}
		Type type1 = new TypeToken<List<DlosedidAction>>(){}.getType();
		actions_json = mGson.toJson(dlosedidActions, type1);
		return actions_json;
	}
	/**
	 * 栏目操作后进行调用，启动后台异步方法
	 * @param uid 用户名
	 * @param platform 平台标记
	 * @param context 上下文
	 */
	public void startSyncAccount(String uid,String platform,Context context){
		// A sync started this way is treated as automatic: no "syncing" notification, and a finish
		// tip only if one is already pending.
		startSyncAccount(uid, platform, context, false);
	}
	/**
	 * 栏目操作后进行调用，启动后台异步方法
	 * @param uid 用户名
	 * @param platform 平台标记
	 * @param context 上下文
	 * @param isHandleSync 是否处于button同步
	 */
	public void startSyncAccount(String uid,String platform,Context context,boolean isHandleSync){
		//handleSync 表示手动同步
		isShowFinishTip = isHandleSync||isShowFinishTip;
		// The OR keeps a pending finish tip set until onPostExecute clears it, so an automatic
		// request cannot cancel a manual request's tip.
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		params.put("type", platform);
		// While a task is still running the request is dropped, but the finish-tip flag raised
		// above still applies to that running task.
		if(mAsyncTask == null||mAsyncTask.isCancelled()||mAsyncTask.getStatus() == Status.FINISHED){
			mAsyncTask = new DolsedidTask(context,isHandleSync).execute(params);
		}
	}
	/**
	 * 在设置页面手动同步 栏目调用 启动后台异步方法
	 * @param uid 用户名
	 * @param platform 平台标志
	 * @param context 上下文
	 */
	public void startSyncAccountManual(String uid,String platform,Context context){
		// A manual sync from settings always asks for the finish notification.
		isShowFinishTip = true;
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		params.put("type", platform);
		//手动同步未进行异步任务时执行
		if(mAsyncTask == null||mAsyncTask.isCancelled()||mAsyncTask.getStatus() == Status.FINISHED){
			mAsyncTask = new DolsedidTask(context,true);
			//设置栏目异步加载  使其加载显示等待图标
			((DolsedidTask) mAsyncTask).setManualSync(true);
			mAsyncTask.execute(params );
		}
	}
	/**
	 * 通过库通知栏 提示用户执行方案
	 * @param context 上下文
	 * @param contentText 展示信息
	 * @param showTips 展示信息开关
	 */
	private void notificationTip(Context context,String tagString,int contentText,boolean showTips){
		// Resolves the string resource and passes it to the String overload.
		notificationTip(context, tagString,context.getString(contentText), showTips);
	}
	/**
	 * 通过库通知栏 提示用户执行方案
	 * @param context 上下文
	 * @param contentText 展示信息
	 * @param showTips 展示信息开关
	 */
	private void notificationTip(Context context,String tagString,String contentText,boolean showTips){
		// Nothing is shown when showTips is false, so callers can pass their own display flag
		// straight through.
		if(showTips){
			Intent intent = new Intent("");
			// The intent has an empty action and a fixed request code; FLAG_UPDATE_CURRENT makes
			// repeated calls reuse the same PendingIntent.
			PendingIntent contentIntent = PendingIntent.getBroadcast(context, 76177, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			// Every call passes the same notification id 1000, so the "syncing" and "finished"
			// notices share one id.
			NotificationHelper.showNotification(context, 1000, contentText, context.getResources().getString(R.string.sylato_notification_default_title), contentText, contentIntent,true);
		}
	}
	
	/**
	 * 保存分类排序
	 * @param syncResult 同步后的结果
	 * @param mContext 上下文
	 */
	private void handleSortTime(AppSyncInfoResult syncResult,
			Context mContext) {
		// For the category-sort time and the channel-order time, keeps the larger of the local and
		// server values. For example, local 100 and server 150 saves 150, while server 90 keeps
		// 100. A non-numeric server value throws NumberFormatException, which is not caught here.
		String updateTimeLocal = null;
		String sortUpdateTimeLocal = null;
		updateTimeLocal = Long.toString(AppSettings2.getInstance(mContext).getManualSortTime());
		sortUpdateTimeLocal= Long.toString(AppSettings2.getInstance(mContext).getAutoSortChangeTime());
		String sortUpdateTime = syncResult.getSort_type_update();
		String updateTime = syncResult.getApp_order_update();
			//处理服务端返回的分类排序时间戳
			if(!TextUtils.isEmpty(sortUpdateTime)){
				if(TextUtils.isEmpty(sortUpdateTimeLocal)){
					AppSettings2.getInstance(mContext).saveAutoSortChangeTime(Long.valueOf(sortUpdateTime));
				}else{
					if(Long.valueOf(sortUpdateTimeLocal)<Long.valueOf(sortUpdateTime)){
						AppSettings2.getInstance(mContext).saveAutoSortChangeTime(Long.valueOf(sortUpdateTime));
					}
				}
			}
			//处理服务端返回的频道排序时间戳
			if(!TextUtils.isEmpty(updateTime)){
				if(TextUtils.isEmpty(updateTimeLocal)){
					AppSettings2.getInstance(mContext).saveManualSortTime(Long.valueOf(updateTime));
				}else{
					if(Long.valueOf(updateTimeLocal)<Long.valueOf(updateTime)){
						AppSettings2.getInstance(mContext).saveManualSortTime(Long.valueOf(updateTime));
					}
				}
			}
	}
	/**
	 * 保存同步结构化数据
	 * @param syncResult 同步后的结果
	 * @param context 上下文
	 * @return 保存状态
	 */
	final boolean saveBlockSortInfo(AppSyncInfoResult syncResult,Context context){
		// The sort timestamps are merged first, even when the server sends no order and the method
		// returns false below.
		handleSortTime(syncResult, context);
		boolean flag = false;
		// Only a sort_type of "1" lets the server order rewrite the stored subscription list
		// further down.
		boolean sort_type_update_flag = "1".equals(syncResult.getSort_type());
		//保存本地排序显示
		List<SyncSortModel> mSortModelLists = syncResult.getBlockOrder();
		if(mSortModelLists == null || mSortModelLists.size() == 0){
			return flag;
		}
		flag = true;
		//订阅 区域
		List<AppGetBlockResult> subScribedBlocks = mAppService.getAllAddedBlockInfo();
		List<AppGetBlockResult> tmpList = new ArrayList<AppGetBlockResult>();
		if(subScribedBlocks != null){
			Map<String, AppGetBlockResult> dataMap = new HashMap<String, AppGetBlockResult>();
			Map<String, AppGetBlockResult> tmpMap = new HashMap<String, AppGetBlockResult>();
			for (AppGetBlockResult subScribedBlock : subScribedBlocks) {
				// Maps pk to the local block; with duplicate pks, the later block wins.
				dataMap.put(subScribedBlock.getmChannel().getPk(), subScribedBlock);
			}
			List<SyncSortModel> deleteModels = new ArrayList<SyncSortModel>();
			//排除order中无用项
			for (SyncSortModel syncSortModel : mSortModelLists) {
				// Server order entries whose pk is not subscribed locally are collected and then
				// removed from the result's own list, so later steps see only local pks.
				AppGetBlockResult block = dataMap.get(syncSortModel.getPk());
				if(block == null){
					deleteModels.add(syncSortModel);
				}else {
					tmpList.add(block);
					tmpMap.put(syncSortModel.getPk(), block);
				}
			}
			// Removal happens in a separate loop because removing while iterating mSortModelLists
			// would throw ConcurrentModificationException.
			for (SyncSortModel syncSortModel : deleteModels) {
				mSortModelLists.remove(syncSortModel);
			}
			//根据顺序获取本地结构化资源
			if(sort_type_update_flag){
				//本地添加的订阅项，添加到订阅列表底部
				if(tmpList.size()!=dataMap.size()){
					for (String key : dataMap.keySet()) {
						if(!tmpMap.containsKey(key)){
							tmpList.add(dataMap.get(key));
						}
					}
				}
				String blockListStr = this.mAppService.toJsonArrayStr(tmpList);
				mFileManager.saveAllAddedBlock(blockListStr, context);
			}	
			//清除释放资源
			tmpList.clear();
			tmpMap.clear();
		}
		//根据顺序同步频道订阅排序
		SortActionStore mSubscribedBoxController = SortActionStore.getInstance(context);
		//排除无用项
		List<SortActionModel> sortActionModels = new ArrayList<SortActionModel>();
		for (SyncSortModel syncSortModel : mSortModelLists) {
			SortActionModel sortActionModel = new SortActionModel();
			sortActionModel.setPk(syncSortModel.getPk());
			sortActionModels.add(sortActionModel);
		}
		// Compares against the stored list, which may already have been rewritten above.
		boolean  isSortPosChange = checkPositionChanged(context, sortActionModels);
		mSubscribedBoxController.setSortPositionChanged(isSortPosChange);
		//保存是否显示未读信息
		if(isSortPosChange&&!AppSettings.getInstance(context).isAddedBlockChanged()){
			AppSettings.getInstance(context).saveAddedBlockChanged(isSortPosChange);
		}
		//保存频道变化 通知 小红点是否显示
		AppSettings.getInstance(context).saveLaunchNeedSort(isSortPosChange);
		// SortActionStore receives the server order, trimmed to local pks.
		mSubscribedBoxController.setServerActions(sortActionModels);
		return flag;
	}
	
	/**
	 * 一：用户订阅的栏目时序发生改变，返回true；
	 * 二：若记录栏目时序表为空或本地订阅表为空，返回true； 
	 * @param sortActionModels 时序表
	 * @return 时序是否改变
	 */
	private boolean checkPositionChanged(Context context,List<SortActionModel> sortActionModels){
		// Returns true on the first pk whose index in the server order differs from its index in
		// the stored list; pks not stored locally are ignored. For example, server [A,B] with
		// local [B,A] gives A at 0 versus 1, so true. An empty order or a null local list also
		// returns true.
		if(sortActionModels == null||sortActionModels.size() == 0){
			return true;
		}
		//订阅 区域
		List<AppGetBlockResult> subScribedBlocks = mAppService.getAllAddedBlockInfo();
		if(subScribedBlocks == null){
			return true;
		}
		Map<String, Integer> dataMap = new HashMap<String, Integer>();
		for (int i = 0; i < subScribedBlocks.size(); i++) {
			SortActionModel sortActionModel = new SortActionModel();
			// The SortActionModel here only carries the pk into the index map.
			sortActionModel.setPk(subScribedBlocks.get(i).getmChannel().getPk());
			dataMap.put(sortActionModel.getPk(), i);
		}
		//比对数组顺寻
		for (int i = 0; i < sortActionModels.size(); i++) {
			SortActionModel sortActionModel = sortActionModels.get(i);
			String pk = sortActionModel.getPk();
			if(dataMap.get(pk) != null){
				int position = dataMap.get(pk);
				if(i != position){
					return true;
				}
			}
		}
		return false;
		
	}
	
	/**
	 * 同步远端block与本地Block不同动作
	 * 判定依据，同步周期内时间戳超前项，以时间戳最晚操作为准
	 * @param syncResult 同步返回结果
	 * @param uid 用户名
	 * @param context 上下文
	 * @return 同步结果
	 */
	final boolean syncLocalBlockInfo(AppSyncInfoResult syncResult,String uid,Context context){
		// Merges server actions with the locally logged ones and applies the result to the stored
		// subscription list. It returns false when there are no server actions or the channel
		// catalogue cannot be loaded, and true otherwise.
		boolean flag = false;
		if(syncResult.getActions() == null||syncResult.getActions().isEmpty()){
			return flag;
		}
		flag = true;
		List<SyncActionModel> syncActionModels = new ArrayList<SyncActionModel>();
		//获取服务器时间在本地的延迟
		long time_delay = DateUtils.getUnixTimeSeconds() - Long.valueOf(syncResult.getTime());
		DlosedidAccount dlosedidAccount = getAccountInfo(uid);
		if(dlosedidAccount != null){
			//向本地获取时间戳
			List<SyncActionModel> actionModels = syncResult.getActions();
			for (SyncActionModel syncActionModel : actionModels) {
				//获取重名标记
				int position = dlosedidAccount.isExistAction(syncActionModel.getPk());
				//不存在项，则添加
				if(position == -1){
					syncActionModels.add(syncActionModel);
				}else{
					//存在项，则比较时间戳
					long server_time = Long.valueOf(syncActionModel.getTime());
					// With a delay of 10, a local action at 995 counts as 985; a server action at
					// 988 is newer and wins. On a tie the local action wins. The local entry is
					// removed in both branches.
					if(Long.valueOf(dlosedidAccount.getActions().get(position).getTime())-time_delay < server_time){
						//增量部分以服务器为准，1.更新动作 2.本地重复项在接下来处理中删除
						syncActionModels.add(syncActionModel);
						dlosedidAccount.getActions().remove(position);
					}else{
						//删除本地服务器中较新操作
						DlosedidAction local_action = dlosedidAccount.getActions().remove(position);
						SyncActionModel local_Action_Model = new SyncActionModel();
						//将本地较新操作转化为SyncActionModel形式，更新到本地
						local_Action_Model.setPk(local_action.getPk());
						local_Action_Model.setType(local_action.getType());
						local_Action_Model.setTime(local_action.getTime());
						syncActionModels.add(local_Action_Model);
					}
				}
			}
		}else{
			// With no local log, every server action is applied as sent.
			syncActionModels.addAll(syncResult.getActions());
		}
		//非账户信息
		ChannelService mData_Center = new ChannelService(context);
		List<AppGetBlockResult> mBlockList = mAppService.getAllAddedBlockInfo();
		AppGetChannelListResult mAppGetChannelListResult = mData_Center.getCachedAllChannels();
		//本地无可用AppGetChannelListResult时重新获取
		if(mAppGetChannelListResult == null||!mAppGetChannelListResult.isNormal()){
			// The catalogue is fetched again when the cached one is missing or not normal.
			mAppGetChannelListResult = mData_Center.fetchChannelList(context, "");
		}
		//下载失败，
		if(mAppGetChannelListResult == null){
			// Only a null fetch aborts; a fetched result that is not normal is still used.
			return false;
		}
		AppGetBlockResult blockResult;
		ChannelModel channelModel;
		boolean blockListChanged = false;
		//按actions动作依次进行订阅
		for (int i = 0; i < syncActionModels.size(); i++) {
			SyncActionModel actionModel = syncActionModels.get(i);
			//取出动作
			SyncActionModel.SyncActionType syncActionType = actionModel.getAyncAcionType();
			//记录action的pk订阅表中位置
			int position_exsit = -1;
			if(mBlockList != null){
				for (int j = 0; j < mBlockList.size(); j++) {
					AppGetBlockResult blockResult3 = mBlockList.get(j);
					String pk = blockResult3.getmChannel().getPk();
					if(pk!=null&&pk.equals(actionModel.getPk())){
						position_exsit = j;
						break;
					}
				}
			}
			//action动作为添加、本地无同名pk项
			if(syncActionType == SyncActionType.isAdded){
				if(position_exsit == -1){
					//添加动作，在本地无同名pk项
					blockResult = new AppGetBlockResult();
					channelModel = mAppGetChannelListResult.getModelByPk(actionModel.getPk());
					// An add happens only when the pk is not subscribed, the channel is in the
					// catalogue, isUnEnd is false and the list exists; the new block goes to the
					// end.
					if(blockResult != null&&channelModel!=null&&!channelModel.isUnEnd()&&mBlockList!=null&&channelModel!=null){
						blockResult.setmChannel(channelModel);
						mBlockList.add(blockResult);
						if(!blockListChanged){
							blockListChanged = true;
						}
					}
				}
			}else if(syncActionType == SyncActionType.isRemove){//移除
				if(position_exsit!=-1){
					//有pk，移除选项
					ChannelModel mChannel = mBlockList.get(position_exsit).getmChannel();
					// A remove happens only for channels marked deletable; the others stay
					// subscribed.
					if(mChannel.isDeletable()){
						mBlockList.remove(position_exsit);
						if(!blockListChanged){
							blockListChanged = true;
						}
					}
				}
			}
		}
		//订阅改变
		isShowFinishTip = blockListChanged||isShowFinishTip;
		if(blockListChanged){
			String blockListStr = this.mAppService.toJsonArrayStr(mBlockList);
			mFileManager.saveAllAddedBlock(blockListStr, context);
			AppSettings.getInstance(context).saveAddedBlockChanged(blockListChanged);
		}
		//账户非空
		if(dlosedidAccount != null){
			//更新同步时间戳
			dlosedidAccount.setLast_time(syncResult.getTime());
			//更新本地时间戳
			syncAccountInfo(dlosedidAccount);
		}
		return flag;
	}
	/**
	 * 发送广播提示订阅项管理类，更新订阅列表，type = 6
	 * @param context 上下文
	 */
	final void sendSyncBroadcast(Context context,boolean isManualSync){
		// Receivers can use the manual-sync extra to tell a settings-page sync from an automatic
		// one.
		Intent intent = new Intent();
		intent.setAction("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SYNC");
		intent.putExtra("android.intent.action.provider.type.key",6);
		intent.putExtra("com.zalrito.SYLATO_Phone.provider.manualSync.type.key", isManualSync);
		context.sendBroadcast(intent);
	}
	/**
	 * 设置页面进入判定、fragments 进入订阅页面时判定、fragments更新时判定使用
	 * @param context 上下文
	 * @return 是否执行同步
	 */
	public boolean isNeedSyncCurrent(Context context){
		return isNeedSyncCurrent(context, true);
	}
	/**
	 * 进入page、menu更新时判定、点击返回键退出时判定
	 * @param context 上下文
	 * @param isAddChannel 是否添加（删除、未发生）项
	 * @return 是否执行同步
	 */
	public boolean isNeedSyncCurrent(Context context,boolean isAddChannel){
		return isNeedSyncCurrent(context,true,isAddChannel);
	}
	/**
	 * Never syncs while a sync is running or the guide is showing, and needs auto-sync to be
	 * enabled. After that, the two branches add up to: isAddChannel, or a pending change flag, or
	 * the interval since the last successful sync having passed.
	 */
	public boolean isNeedSyncCurrent(Context context,boolean useSyncTime,boolean isAddChannel){
		boolean isNeedSync = false;
		//未同步中
		if(!isSyncing){
			AppSettings mDlosedidControllerManager = AppSettings.getInstance(context);
			//取Synchronized标记
			boolean isNeedSynchronized = mDlosedidControllerManager.isAutoSyncEnabled();
			//取change标记
			boolean syncChange = false;
			SharedPreferences mPreferences = mDlosedidControllerManager.getPrefs();
			// Any of three sources counts as a change: the action flag in preferences, the reload
			// flag, or a changed auto-sort toggle.
			syncChange  = mPreferences.getBoolean("dlosedid_change_action_key", false) || mDlosedidControllerManager.isNeedSyncFromReload()||AppSettings2.getInstance(context).isAutoSortToggleChange();
			if(!GuideTagManager.isGuideShowing(context)){
				if(isNeedSynchronized&&(isAddChannel||syncChange)){
					isNeedSync = true;
				}else{
					//判定同步时间间隔
					boolean passSyncTime = DateUtils.isBeforeWithOffset(AppSettings.getInstance(context).getLastSyncSuccessTime(),DateUtils.getUnixTimeSeconds(),AppConfig.SYNC_INTERVAL);
					isNeedSync = isNeedSynchronized&&(syncChange||passSyncTime);
				}
			}
		}
		return isNeedSync;
	}
	
	protected void showToastTip(String tip,int gravity,Context context){
		// Shows a custom toast with the given text at the given gravity.
		ToastBuilder mCustomToast = new ToastBuilder(context,tip);
		mCustomToast.setGravity(gravity);
		mCustomToast.show();
	}
	protected void showToastTip(int contentId,int gravity,Context context){
		// Resolves the string resource, then shows the toast the same way as the String overload.
		String tip = context.getString(contentId);
		ToastBuilder mCustomToast = new ToastBuilder(context,tip);
		mCustomToast.setGravity(gravity);
		mCustomToast.show();
	}
	/**
	 * A single sync run. onPreExecute reads the token on the main thread, doInBackground does the
	 * network call and file updates, and onPostExecute or onCancelled resets the controller's
	 * flags.
	 */
	private class DolsedidTask extends AsyncTask<Map<String,Object>,Integer,AppSyncInfoResult>{
		private WeakReference<Context> mContext;
		private String token = "";
		private boolean isManualSync = false;
		// 网络同步是否是手动
		private boolean isHandleSync = false;
		public DolsedidTask(Context c,boolean isHandleSync){
			// Only a weak reference is kept, so a task that outlives its screen does not hold the
			// Context; every callback returns early if it was cleared.
			mContext = new WeakReference<Context>(c);
			//网络同步是否是手动
			this.isHandleSync = isHandleSync;
		}
		public boolean isManualSync() {
			return isManualSync;
		}

		public void setManualSync(boolean isManualSync) {
			this.isManualSync = isManualSync;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Context context = this.mContext.get();
			if(context == null){
				return;
			}
			// The flag is raised before the network check; if the task is then cancelled,
			// onCancelled clears it again.
			isSyncing = true;
			token = AppSettings.getInstance(context).getPrefs().getString("dlosedid_current_token_key", "");
			if(NetworkUtils.isNetworkConnected(context)){
				// The "syncing" notification appears only for a sync the user started.
				notificationTip(context,context.getResources().getString(R.string.sylato_notification_default_title),R.string.dlosedid_syncing_tip, isHandleSync);
			}else{
				if(isShowNetworkTip){
					showToastTip(R.string.dlosedid_network_exception, Gravity.BOTTOM, context);
				}
				// Cancelling here means AsyncTask calls onCancelled instead of onPostExecute, so
				// no request is made.
				this.cancel(true);
			}
		}
		@SuppressLint("HandlerLeak")
		@Override
		protected void onPostExecute(AppSyncInfoResult result) {
			super.onPostExecute(result);
			Context context = this.mContext.get();
			if(context == null){
				return;
			}
			// A finish notice needs both a pending finish tip and a non-null result.
			if(isShowFinishTip&&result != null){
				if(result.isNormal()){
					String msg = result.getMsg();
					// One handler is created lazily on the main thread and reused; each task swaps
					// in its own context.
					if(mHandler == null){
						mHandler = new DolsedidControllerHandler(mContext,DolsedidController.this);
					}else{
						mHandler.mContext = mContext;
					}
					Message msg1 = mHandler.obtainMessage(1, msg);
					// The server message is shown as a notification after 3 seconds.
					mHandler.sendMessageDelayed(msg1, 3000);
				}else{
					// 同步失败取消自动同步
					AppSettings dlosedidController = AppSettings.getInstance(context);
					// A result that is not normal turns auto-sync off, so isNeedSyncCurrent
					// returns false until it is enabled again.
					dlosedidController.setAutoSyncEnabled(false);
					if(!TextUtils.isEmpty(result.getMsg())){
						showToastTip(result.getMsg(), Gravity.BOTTOM,context);
					}else if(isHandleSync){
						showToastTip(R.string.dlosedid_network_handle_exception, Gravity.BOTTOM, context);
					}
				}
			}
			// Both flags are reset whatever the outcome, including a null result.
			isShowFinishTip = false;
			isSyncing = false;
			this.cancel(true);
			// The broadcast goes out for every completed run, so listeners reload even after a
			// failure.
			sendSyncBroadcast(context,this.isManualSync);
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Clearing this means the offline toast is shown once per setShowNetworkTip(true).
			// isShowFinishTip is left as it is, so a later task can still show the finish tip.
			isShowNetworkTip = false;
			isManualSync  =false;
			isSyncing = false;
		}
		
		@Override
		protected AppSyncInfoResult doInBackground(Map<String, Object>... params) {
			AppSyncInfoResult result = null;
			Context context = this.mContext.get();
			if(params.length < 1||params[0] == null||params[0].isEmpty()||context == null){
				return result;
			}
			//获取参数
			String uid = (String)params[0].get("uid");
			String type = (String)params[0].get("type");
			//获取用户信息
			DlosedidAccount dlosedidAccount = getAccountInfo(uid);
			String actions_json = "";
			String last_time = "";
			//获取网络同步工具
			SortActionStore mSubscribedBoxController = SortActionStore.getInstance(context.getApplicationContext());
			//频道排序时间戳
			String updateTime = Long.toString(AppSettings2.getInstance(context).getManualSortTime());
			//分类排序时间戳
			String sortTypeUpdateTime = Long.toString(AppSettings2.getInstance(context).getAutoSortChangeTime());
			//获取是否开启智能排序
			String sortType = Integer.toString(AppSettings2.getInstance(context).isAutoSort()? 0:1);
			//用户名存在，获取同步参数
			if(dlosedidAccount != null){
				//获取同步参数
				Map<String, String> actions = getAccountParams(dlosedidAccount);
				//获取上次同步时间戳
				last_time = String.valueOf(AppSettings.getInstance(context).getLastSyncServerTime());
				actions_json = actions.get("actions");
			}
			//网络同步获取结果
			result = mAppService.getSyncInfo_OL(uid, type, last_time, actions_json, token,null,updateTime,sortTypeUpdateTime,sortType);
			if(result != null && result.isNormal()){
				//同步成功 取消引导标记
				if(GuideTagManager.isGuideTagged(context)){
					GuideTagManager.setGuideTagged(context, false);
				}
				//取消引导标记
				AppSettings2.getInstance(context).setAutoSortToggleChange(false);
				//保存是否智能排序
				if(!TextUtils.isEmpty(result.getSort_type())){
					AppSettings2.getInstance(context).setAutoSort(1!=Integer.parseInt(result.getSort_type()));
				}
				//保存同步时间戳
				AppSettings.getInstance(context).saveLastSyncSuccessTime(Long.valueOf(DateUtils.getUnixTimeSecondsString()));
				//保存服务器返回时间戳
				if(!TextUtils.isEmpty(result.getTime())){
					AppSettings.getInstance(context).saveLastSyncServerTime(Long.valueOf(result.getTime()));
				}
				//清除同步标记
				AppSettings.getInstance(context).getPrefs().edit().putBoolean("dlosedid_change_action_key", false).commit();
				AppSettings.getInstance(context).saveMoreThanOnceSync(true);
				AppSettings.getInstance(context).saveNeedSyncFromReload(false);
				//保存同步结果
				boolean saveState = syncLocalBlockInfo(result, uid, context);
				if(!saveState){
				}
				// For type "8", SortActionStore finishes the order sync itself instead of
				// saveBlockSortInfo.
				if("8".equals(type)){
					//栏目同步 完成
					mSubscribedBoxController.sync();
					mSubscribedBoxController.setSyncing(false);
				}else{
					saveState = saveBlockSortInfo(result, context);
				}
			}
			return result;
		}
		
	}

	public boolean isShowNetworkTip() {
		return isShowNetworkTip;
	}
	public void setShowNetworkTip(boolean isShowNetworkTip) {
		this.isShowNetworkTip = isShowNetworkTip;
	}
	
	/**
	 * Created in onPostExecute, so it is bound to the main thread's Looper.
	 */
	DolsedidControllerHandler mHandler;
	/**
	 * Static, with weak references, so a pending delayed message keeps neither the controller nor
	 * the Context alive.
	 */
	public static class DolsedidControllerHandler extends Handler {
		private WeakReference<DolsedidController> mDolsedidController;
		private WeakReference<Context> mContext;
		public DolsedidControllerHandler(WeakReference<Context> mContext,DolsedidController controller) {
			super();
			this.mContext = mContext;
			this.mDolsedidController = new WeakReference<DolsedidController>(controller);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Context context = mContext.get();
			// The message is dropped if either the Context or the controller has been collected
			// before the delay ends.
			if(context==null||mDolsedidController.get() == null){
				return;
			}
			// obj is the server's message string passed in by onPostExecute; it can be null.
			String msg1 = (String)msg.obj;
			mDolsedidController.get().notificationTip(context,context.getResources().getString(R.string.sylato_notification_default_title),msg1, true);
		}
	}
	
}
