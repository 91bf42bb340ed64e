/*
 * Process-wide store for app settings and the signed-in user's session, kept in one
 * SharedPreferences file obtained through SharedPrefsCache. A single instance is created lazily
 * and kept for the life of the process. Generic save and get methods take any key, while the typed
 * methods pin fixed keys for login data, sync times, version checks, UI flags and cache settings.
 * Each write here goes through Editor.commit, which writes synchronously and reports success, so
 * these calls block the calling thread; the UID and token are also mirrored into ShareFileStore.
 */
package com.zalrito.SYLATO_Phone.model.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalrito.SYLATO_Phone.storage.DeviceParams;
import com.zalrito.SYLATO_Phone.storage.SharedPrefsCache;
import com.zalrito.SYLATO_Phone.utils.DateUtils;
import com.zalrito.SYLATO_Phone.view.components.LikeManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 用于app相关的数据
 *
 */
public class AppSettings {
	/**
	 * volatile so that a thread passing the unsynchronized null check sees a fully built instance,
	 * as double-checked locking requires.
	 */
	private static volatile AppSettings instance;

	public static AppSettings getInstance(Context context) {
		if(instance==null){
			synchronized (AppSettings.class) {
				if(instance==null){
					// Keeping the application context rather than the caller's means the singleton
					// does not hold on to an Activity; the context passed by later callers is
					// ignored.
					instance= new AppSettings(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	private AppSettings(Context context) {
		prefs = SharedPrefsCache.getPreferences(context,"MyBoxShareDB");
		this.context = context;
	}

	/**
	 * Static, but assigned in the private constructor, which runs once, so it is set by the time
	 * getInstance returns.
	 */
	private static SharedPreferences prefs;
	private Context context;
	public SharedPreferences getPrefs() {
		return prefs;
	}


	public boolean saveString(String key,String value){
		SharedPreferences.Editor editor = prefs.edit();
		// Passing a null value removes the key, so getStringValue then returns null.
		editor.putString(key, value);
		return editor.commit();
	}

	/**
	 * Unboxing a null Long throws NullPointerException; the same holds for a null Integer in
	 * saveInteger.
	 */
	public boolean saveLong(String key,Long value){
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(key, value);
		return editor.commit();
	}

	public Long getSavedLong(String key){
		// A missing key reads as 0, so "never saved" and "saved 0" look the same.
		return prefs.getLong(key, 0L);
	}

	public boolean saveInteger(String key,Integer value){
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, value);
		return editor.commit();
	}

	public String getStringValue(String key) {
		return prefs.getString(key, null);
	}

	public boolean saveBoolean(String key,boolean value){
		return prefs.edit().putBoolean(key, value).commit();
	}

	public boolean getFlag(String key) {
    	 return prefs.getBoolean(key, false);
    }

	public boolean getFlagWithDefault(String key, boolean nullValue) {
		return prefs.getBoolean(key, nullValue);
	}

	public int getIntWithDefault(String key, int def) {
		return prefs.getInt(key, def);
	}


	/**
	 * key 下记录的一组值中是否已有 value
	 */
	public boolean containsValue(String key, String value){
		// A key never written gives an empty set, so the answer is false.
		return prefs.getStringSet(key, Collections.<String>emptySet()).contains(value);
	}

	/**
	 * 把 value 加入 key 下记录的一组值
	 */
	public boolean addValue(String key, String value){
		// The set returned by getStringSet must not be modified in place, so it is copied before
		// adding; adding a value that is already present leaves the set unchanged but still
		// commits.
		Set<String> values = new HashSet<String>(prefs.getStringSet(key, Collections.<String>emptySet()));
		values.add(value);
		return prefs.edit().putStringSet(key, values).commit();
	}

	public boolean hasKey(String key){
		// True whatever type of value is stored under the key.
		return prefs.contains(key);
	}

	public boolean removeKey(String key){
		return prefs.edit().remove(key).commit();
	}

	private static final String KEY_BLOCK_NEW_POSITION = "BlockNewPosition";//记录此时新站点上一次最后看到的位置引用
	private static final String KEY_APP_NEW_POSITION = "AppNewPosition";//记录此时新应用上一次最后看到的位置引用
	private static final String KEY_DLOSEDID_CHANGE_ADDEDBLOCK = "dlosedid_change_addedblock_key";//记录是否选择了不同的已添加站点#如果取不到则为false

	/**
	 * 保存新站点上一次最后看到的位置引用
	 */
	public boolean saveBlockNewPosition(int position){
		return prefs.edit().putInt(KEY_BLOCK_NEW_POSITION, position).commit();
	}

	/**
	 * 保存新应用上一次最后看到的位置引用
	 * @param position
	 */
	public boolean saveAppNewPosition(int position){
		return prefs.edit().putInt(KEY_APP_NEW_POSITION, position).commit();
	}

    /**
     * 保存已添加站点是否发生变化
     */
	public boolean saveAddedBlockChanged(boolean changed){
		return prefs.edit().putBoolean(KEY_DLOSEDID_CHANGE_ADDEDBLOCK, changed).commit();
	}

	/**
	 * 已添加站点是否发生变化
	 */
	public boolean isAddedBlockChanged(){
		// A missing key reads as false.
		return prefs.getBoolean(KEY_DLOSEDID_CHANGE_ADDEDBLOCK, false);
	}


	private static final String KEY_DLOSEDID_CURRENT_EMAIL = "dlosedid_current_email_key";//记录当前的用户名
	private static final String KEY_DLOSEDID_CURRENT_PASSWORD = "dlosedid_current_password_key";//记录当前的用户密码
	private static final String KEY_DLOSEDID_CURRENT_UID = "dlosedid_current_uid_key";//记录当前的用户UID
	private static final String KEY_DLOSEDID_CURRENT_TOKEN = "dlosedid_current_token_key";//用于记录用户token信息
	private static final String KEY_DLOSEDID_NEEDSYNC_FROMRELOAD = "dlosedid_needsync_fromreload_key";//用于记录启动时是否需要开始同步.
	private static final String KEY_DLOSEDID_AUTOSYNC = "dlosedid_autosync_key";//用户设置是否需要在启动的时候同步自动同步
	private static final String KEY_DLOSEDID_LAST_TRY_SYNC_TIME = "dlosedid_last_try_sync_time_key";//保存最后一次尝试同步的时间
	private static final String KEY_DLOSEDID_LAST_SYNC_SUCCESS_TIME = "dlosedid_last_sync_success_time_key";//保存最后一次同步成功的时间
	private static final String KEY_DLOSEDID_LAST_SYNC_SERVER_TIME = "dlosedid_last_sync_server_time_key";//保存从服务器取回的同步时间
	private static final String KEY_DLOSEDID_MORETHANONCE_SYNC = "dlosedid_morethanonce_sync_key";//保存多次同步的标识
	private static final String KEY_LOGIN_TYPE = "loginSYLATOTypeKey";//记录登录渠道
	private static final String USB_SUBMIT_TIME_KEY = "usb_submit_time_key";//记录USB提交数据时间
	private static final String NEED_MESSAGE_PULL = "isneed_message_pull";//记录推送消息是否需要拉取

	/**
	 * 保存用户登录信息
	 */
	public boolean saveLoginInfo(String UID,String password,String token,String email){//保存登录信息
		// The UID and token go to ShareFileStore as well as to prefs, while the email is stored
		// only in prefs. The return value reflects only the prefs commit.
		ShareFileStore.putString(context,KEY_DLOSEDID_CURRENT_UID,UID);
        ShareFileStore.putString(context,KEY_DLOSEDID_CURRENT_TOKEN,token);
		return prefs.edit()
				.putString(KEY_DLOSEDID_CURRENT_UID, UID)
				.putString(KEY_DLOSEDID_CURRENT_TOKEN,token)
				.putString(KEY_DLOSEDID_CURRENT_EMAIL, email)
				.commit();
	}

	/**
	 * 清除用户登录信息
	 */
	public boolean clearLoginInfo(){
        // Likes are cleared before any key is removed. The email key is left in place, but since
        // getValidEmail checks hasLoginUid first, isLoggedIn returns false afterwards. Removing
        // the autosync key makes isAutoSyncEnabled fall back to its default of true.
        LikeManager.getInstance(context).clearLikes();
        ShareFileStore.remove(context,KEY_DLOSEDID_CURRENT_UID);
        ShareFileStore.remove(context,KEY_DLOSEDID_CURRENT_TOKEN);
		return prefs.edit()
				.remove(KEY_DLOSEDID_CURRENT_UID)
				.remove(KEY_DLOSEDID_CURRENT_PASSWORD)
				.remove(KEY_DLOSEDID_CURRENT_TOKEN)
				.remove(KEY_DLOSEDID_NEEDSYNC_FROMRELOAD)//同步首次启动的标识也要清除
				.remove(KEY_DLOSEDID_AUTOSYNC)
				.commit();
	}

	/**
	 * 判断是否登陆过
	 */
	public boolean hasLoginUid(){
		return prefs.contains(KEY_DLOSEDID_CURRENT_UID);
	}

	/**
	 * Pages that show the user's own place (a flock's contribution board) get the common
	 * parameters once someone has signed in.
	 */
	public boolean shouldAppendUrlParams(){
		return hasLoginUid();
	}

	/**
	 * 判断是否已经登录
	 */
	public boolean isLoggedIn(){
		// True only when a UID is stored and the stored email is non-null and not a third-party
		// one, as decided in getValidEmail.
		return getValidEmail()!=null;
	}

	/**
	 * 获取非三方帐号的用户Email
	 */
	public String getValidEmail(){
		if(hasLoginUid()){
			String email = getEmail();
			// Each suffix check runs on the trimmed email, so an email ending in "qq.zk" followed
			// by a space still counts as third-party and yields null. Any other non-null email is
			// returned as stored, untrimmed.
			if(email!=null && !email.trim().endsWith("weibo.zk") &&  !email.trim().endsWith("qq.zk") &&  !email.trim().endsWith("wechat.zk")){//如果是三方帐号，不显示
				return email;
			}
		}
		return null;
	}


	public String getUid(){//获取用户UID
		return prefs.getString(KEY_DLOSEDID_CURRENT_UID, null);
	}

	/**
	 * 获取用户Email
	 */
	public String getEmail(){//获取用户Email
		return prefs.getString(KEY_DLOSEDID_CURRENT_EMAIL, null);
	}


	/**
	 * 获取用户Token
	 */
	public String getToken(){//获取用户Token
		return prefs.getString(KEY_DLOSEDID_CURRENT_TOKEN, null);
	}

	/**
	 * 保存登录渠道
	 */
	public boolean saveLoginType(String type){//保存登录渠道
		return prefs.edit().putString(KEY_LOGIN_TYPE, type).commit();
	}

	/**
	 * 保存多次同步标识
	 */
	public boolean saveMoreThanOnceSync(boolean isMoreThanOnce){//保存多次同步标识
		return prefs.edit().putBoolean(KEY_DLOSEDID_MORETHANONCE_SYNC, isMoreThanOnce).commit();
	}

    /**
	 * 是否自动同步
	 */
	public boolean isAutoSyncEnabled(){//是否启用自动同步
		// Defaults to true, so autosync stays on until it is explicitly turned off, and again
		// after clearLoginInfo removes the key.
		return prefs.getBoolean(KEY_DLOSEDID_AUTOSYNC, true);
	}

	public boolean setAutoSyncEnabled(boolean enabled){
		return prefs.edit().putBoolean(KEY_DLOSEDID_AUTOSYNC, enabled).commit();
	}

    /**
	 * 启动的时候，是否需要同步
	 */
	public boolean isNeedSyncFromReload(){
		// Defaults to false, which is also what clearLoginInfo leaves behind.
		return prefs.getBoolean(KEY_DLOSEDID_NEEDSYNC_FROMRELOAD, false);
	}
	/**
	 * 保存启动的时候同步标识
	 */
	public boolean saveNeedSyncFromReload(boolean isNeedSyncFromReload){
		return prefs.edit().putBoolean(KEY_DLOSEDID_NEEDSYNC_FROMRELOAD, isNeedSyncFromReload).commit();
	}

	/**
	 * 保存启动的时候同步标识
	 */
	public boolean saveNeedSyncFromReloadFlag(boolean isNeedSyncFromReload){
		// Writes the same key as saveNeedSyncFromReload, so the two calls are interchangeable.
		return prefs.edit().putBoolean(KEY_DLOSEDID_NEEDSYNC_FROMRELOAD, isNeedSyncFromReload).commit();
	}


	/**
	 * 保存最后一次尝试同步的时间
	 */
	public boolean saveLastTrySyncTime(){//记录同步时间.
		// DateUtils supplies the current Unix time in seconds as a string; Long.valueOf throws
		// NumberFormatException if that string is not a plain number.
		long currentTimeSeconds = Long.valueOf(DateUtils.getUnixTimeSecondsString());
		return prefs.edit().putLong(KEY_DLOSEDID_LAST_TRY_SYNC_TIME, currentTimeSeconds).commit();
	}


	/**
	 * 得到最后一次同步成功时间
	 */
	public long getLastSyncSuccessTime(){//最后一次成功同步时间
		// Returns 0 until a successful sync time has been saved.
		return prefs.getLong(KEY_DLOSEDID_LAST_SYNC_SUCCESS_TIME,0);
	}

	/**
	 * 保存执行同步时的时间
	 */
	public void saveLastSyncSuccessTime(long theLastSyncSuccessTime){//保存最后一次同步成功时间
		prefs.edit().putLong(KEY_DLOSEDID_LAST_SYNC_SUCCESS_TIME,theLastSyncSuccessTime).commit();
	}

	/**
	 * 获取last_sync_server_time
	 */
	public long getLastSyncServerTime(){
		return prefs.getLong(KEY_DLOSEDID_LAST_SYNC_SERVER_TIME,0);
	}

	/**
	 * 保存从服务器取回的时间
	 */
	public void saveLastSyncServerTime(long theLashSyncServerTime){
		prefs.edit().putLong(KEY_DLOSEDID_LAST_SYNC_SERVER_TIME,theLashSyncServerTime).commit();
	}
	/**
	 * 获取usb新增接口提交时间
     */
	public long getUsbSubmitTime(){//获取USB新增接口提交时间
		return prefs.getLong(USB_SUBMIT_TIME_KEY, 0);
	}
	public boolean saveUsbSubmitTime(){
		// The value stored is in milliseconds from System.currentTimeMillis, unlike
		// saveLastTrySyncTime, which stores seconds; saveUsbParamsTime below does the same.
		long currenTimeSeconds = System.currentTimeMillis();
		return prefs.edit().putLong(USB_SUBMIT_TIME_KEY, currenTimeSeconds).commit();
	}

	private static final String USB_PARAMS_TIME_KEY = "usb_params_time_key"; // usb推荐参数的更新时间
	public boolean saveUsbParamsTime(){
		long currenTimeSeconds = System.currentTimeMillis();
		return prefs.edit().putLong(USB_PARAMS_TIME_KEY, currenTimeSeconds).commit();
	}

	public long getUsbParamsTime(){
		return prefs.getLong(USB_PARAMS_TIME_KEY, 0);
	}
	/**
	 * 记录是否需要拉取推送最新消息
	 * @param needRrefush true 代表需要 false 代表不需要
     */
	public boolean saveNeedMessagePull(boolean needRrefush){//保存是否需要推送消息
		return prefs.edit().putBoolean(NEED_MESSAGE_PULL, needRrefush).commit();
	}

	public boolean getBooleanByKey(String key){
		// Same behaviour as getFlag: false when the key is absent.
		return prefs.getBoolean(key, false);
	}

	public boolean saveBooleanByKey(String key,boolean value){
		return prefs.edit().putBoolean(key, value).commit();
	}


	////////////////////新版本更新
	private static final String KEY_NEWVERSION_ISSTARTCHECK = "newversion_isstartcheck";//是否应该检查新版本信息
	private static final String KEY_NEWVERSION_HASNEWVERSION = "newversion_hasnewversion";//是否有新版本
	private static final String KEY_NEWVERSION_LASTVERSION = "newversion_lastversion";//最后一次检查得到的版本号
	private static final String KEY_NEWVERSION_LASTCHECKTIME = "newversion_lastchecktime";//最后一次成功检查时间
	private static final String KEY_WEIXIN_CLICK = "isWeixinClick";//微信是否点击
	private static final String KEY_QQ_CLICK = "isQQClick";//QQ是否点击
	private static final String KEY_QQZONE_CLICK = "isQQZoneClick";//QQ空间是否点击
	private static final String KEY_DOWN_PIC_TIP_NO_SHOW = "isDownPicTipNoShow";//不再显示下载图片提示
	private static final String KEY_DOWN_RAW_PIC = "isDownRawPic";//是否下载原图
	private static final String KEY_FIRST_LIKE = "isfirstlike";//第一次点赞

	private static final String key_sns_checknewmsg_settime = "setSnsCheckNewMsgTime";//评论消息检查设置的参考时间

	private static final String KEY_DO_NOT_KEEP_ACTIVITIES_TIP = "DonotKeepActivitiesTip";//是否弹出不保留活动提示

	private static final String KEY_LAUNCH_NEED_SORT = "launchNeedSort";//判断是否需要排序

	private static final String HAD_FORCE_ADD_TODAY_NEWS = "HadForceAddTodayNews";//是否已经强添加今日要闻

	private static final String POST_LIST_SORT_TYPE = "postlistsorttype"; //帖子列表排序方式

	private static final String KEY_LAST_UPDATE_USER_INFO_TIME = "lastUpdateUserInfoTime"; //记录上一次更新用户信息的日期

	private static final String KEY_UPDATE_PUSH_ATTRIBUTE = "UpdatePushAttribute";//推送标签每3小时更新一次

	private static final String KEY_INIT_ORIGINAL_ICON = "initOriginalIcon";//是否已初始化原始图标

	private static final String KEY_USER_CREDIT = "user_credit";//用户积分

	private static final String KEY_CREDIT_MALL_SUB_MODULE = "creditMallSubText";//积分商城副标题

	private static final String KEY_CLUB_SUB_TEXT = "sylatoClubSubText";//俱乐部通知

	private static final String KEY_RECORD_MALL_EXPIRED_TIME = "mallexpired_time";//积分商城过期时间

	private static final String KEY_RECORD_CLUB_EXPIRED_TIME = "zakerclub_expired_time";//俱乐部过期时间

	private static final String KEY_RECORD_CHANNEL_SUBSCRIPTION_LOGIN_REMEND = "channel_subscription_login_remind";//订阅未登陆提醒


	private static final String KEY_LOCAL_PV_CACHE = "local_pv_cache";//是否在本地缓存pv数据

	private static final String KEY_LAST_AUTO_CLEAN_TIME = "auto_clean_cache_interval";//自动清理缓存间隔

	public boolean isStartCheckNewVersion(){
		// Defaults to false until saveStartCheckNewVersion stores a value.
		return prefs.getBoolean(KEY_NEWVERSION_ISSTARTCHECK, false);
	}

	/**
	 * 是否检查版本信息
	 */
	public boolean saveStartCheckNewVersion(boolean isStartCheckNewVersion){
		return prefs.edit().putBoolean(KEY_NEWVERSION_ISSTARTCHECK, isStartCheckNewVersion).commit();
	}


	/**
	 * 返回最后一次检查版本的版本号
	 */
	public String getLastVersion(){
		return prefs.getString(KEY_NEWVERSION_LASTVERSION, null);
	}

	/**
	 * 最后一次检查版本返回的版本号
	 */
	public boolean  saveLastVersion(String lastVersion){
		return prefs.edit().putString(KEY_NEWVERSION_LASTVERSION, lastVersion).commit();
	}

	/**
	 * 返回是否有新版本
	 */
	public boolean hasNewVersion(){
		return prefs.getBoolean(KEY_NEWVERSION_HASNEWVERSION, false);
	}

	/**
	 * 是否有新版本,返回true存入成功
	 */
	public boolean saveHasNewVersion(boolean hasNewVersion){
		return prefs.edit().putBoolean(KEY_NEWVERSION_HASNEWVERSION,hasNewVersion).commit();
	}

	/**
	 * 最后一次成功返回版本号时间,返回true存入成功
	 */
	public boolean saveLastCheckTime(long theLastCheckTimeSeconds){
		return prefs.edit().putLong(KEY_NEWVERSION_LASTCHECKTIME,theLastCheckTimeSeconds).commit();
	}

	/**
	 * 最后一次成功返回版本号时间
	 */
	public long getLastCheckTime(){
		// Returns 0 when no check has ever been saved.
		return prefs.getLong(KEY_NEWVERSION_LASTCHECKTIME,0);
	}


	/**
	 * 保存微信是否点击
	 */
	public boolean saveWeixinClick(boolean isWeixinClick){
		return prefs.edit().putBoolean(KEY_WEIXIN_CLICK,isWeixinClick).commit();
	}

	/**
	 * 保存QQ是否点击
	 */
	public boolean saveQQClick(boolean isQQClick){
		return prefs.edit().putBoolean(KEY_QQ_CLICK,isQQClick).commit();
	}

	/**
	 * 保存QQZone是否点击
	 */
	public boolean saveQQZoneClick(boolean isQQZoneClick) {
		return prefs.edit().putBoolean(KEY_QQZONE_CLICK, isQQZoneClick).commit();
	}

	/**
	 * 是否不再显示下载图片提示
	 */
	public boolean saveDownPicTipNoShow(boolean isDownPicTipNoShow){
		return prefs.edit().putBoolean(KEY_DOWN_PIC_TIP_NO_SHOW,isDownPicTipNoShow).commit();
	}

	/**
	 * 是否下载原图判断
	 */
	public boolean saveDownRawPic(boolean isDownRawPic){
		return prefs.edit().putBoolean(KEY_DOWN_RAW_PIC,isDownRawPic).commit();
	}

	/**
	 * 第一次点赞判断
	 */
	public boolean saveFirstLike(boolean isFirstLike){
		return prefs.edit().putBoolean(KEY_FIRST_LIKE,isFirstLike).commit();
	}


	/**
	 * 清理检查评论消息间隔
	 */
	public boolean clearSnsCheckNewMsgTime(){
		// Removes the key outright, so later reads treat it as never set.
		return prefs.edit().remove(key_sns_checknewmsg_settime).commit();
	}


	/**
	 * 保存是否弹出 不保留设置
	 */
	public boolean saveDonotKeepActivitiesTip(boolean isShowDonotKeepActivitiesTip){
		return prefs.edit().putBoolean(KEY_DO_NOT_KEEP_ACTIVITIES_TIP,isShowDonotKeepActivitiesTip).commit();
	}

	/**
	 * 是否弹出 不保留设置
	 */
	public boolean isDonotKeepActivitiesTip(){
		// Defaults to true, so the tip counts as wanted until saveDonotKeepActivitiesTip(false) is
		// stored.
		return prefs.getBoolean(KEY_DO_NOT_KEEP_ACTIVITIES_TIP,true);
	}

	/**
	 * 保存是否需要排序
	 */
	public boolean saveLaunchNeedSort(boolean isNeedSort){
		return prefs.edit().putBoolean(KEY_LAUNCH_NEED_SORT,isNeedSort).commit();
	}

	/**
	 * 判断是否需要排序
	 */
	public boolean isLaunchNeedSort(){
		return prefs.getBoolean(KEY_LAUNCH_NEED_SORT,false);
	}

	/**
	 * 已经强添加今日要闻
	 */
	public boolean hasForceAddTodayNews(){
		return prefs.getBoolean(HAD_FORCE_ADD_TODAY_NEWS, false);
	}

	/**
	 * 保存强添加今日要闻
	 */
	public boolean saveForceAddTodayNews(boolean isFlag){
		return prefs.edit().putBoolean(HAD_FORCE_ADD_TODAY_NEWS, isFlag).commit();
	}

	/**
	 * 保存帖子列表排序方式
	 */
	public boolean savePostListSortType(int mode){
		return  prefs.edit().putInt(POST_LIST_SORT_TYPE,mode).commit();
	}

	/**
	 * 获取用户post排序数据
	 */
	public int getPostListSortType(){
		// A value the user has saved always wins. The device parameter only picks the default when
		// nothing is stored: 1 if DeviceParams.postListSort is 1, otherwise 2.
		if(DeviceParams.getInstance().postListSort == 1){
			return prefs.getInt(POST_LIST_SORT_TYPE, 1);
		}else{
			return prefs.getInt(POST_LIST_SORT_TYPE, 2);
		}

	}

	//获取上次更新用户时间
	public String getLastUpdateUserInfoTime(){
		// Returns an empty string, not null, before the first save.
		return prefs.getString(KEY_LAST_UPDATE_USER_INFO_TIME,"");
	}

	public void saveLastUpdateUserInfoTime(){
		// Stores the date string from DateUtils.getTodayDate, so repeated calls on the same day
		// store the same value.
		String today = DateUtils.getTodayDate();
		prefs.edit().putString(KEY_LAST_UPDATE_USER_INFO_TIME,today).commit();
	}

	/**
	 * 是否需要更新推送标签
     */
	public boolean needUpdatePushAttribute(){
		// The window is 3 * 3600 * 1000 = 10,800,000 ms. Say the time was saved at T. A check at
		// T+2h computes T-1h > T, which is false; a check at T+4h computes T+1h > T, which is
		// true. With nothing saved, lastSaveTime is 0 and the result is true.
		long TIME = 3*3600*1000;//3小时
		long lastSaveTime = prefs.getLong(KEY_UPDATE_PUSH_ATTRIBUTE, 0);
		long needUpdateTime = System.currentTimeMillis() - TIME;
		boolean isUpdate = needUpdateTime > lastSaveTime;
		// If the device clock has been moved back so that now is earlier than the saved time, the
		// three-hour test alone would delay the update by the amount of rollback, so this case
		// forces it instead.
		boolean isBackTime = System.currentTimeMillis() < lastSaveTime;//如果后调时间则直接更新推送标签
		return isUpdate || isBackTime;
	}
	public boolean saveUpdatePushAttribute(){//保存推送标签更新时间
		// Saving the current time restarts the three-hour window that needUpdatePushAttribute
		// measures.
		return prefs.edit().putLong(KEY_UPDATE_PUSH_ATTRIBUTE, System.currentTimeMillis()).commit();
	}

	public boolean isOriginalIconInited(){
		// False until markOriginalIconInited runs; nothing here sets it back to false.
		return prefs.getBoolean(KEY_INIT_ORIGINAL_ICON, false);
	}

	public void markOriginalIconInited(){
		prefs.edit().putBoolean(KEY_INIT_ORIGINAL_ICON, true).commit();
	}

	/**
	 * 获取用户积分.
     */
	public String getUserCredit(){
		// Credit is kept as a string and reads "0" when never saved.
		return prefs.getString(KEY_USER_CREDIT, "0");
	}

	public boolean saveUserCredit(String credit){
		return prefs.edit().putString(KEY_USER_CREDIT, credit).commit();
	}
	/**
	 * 记录积分商城副标题
	 * @param subTitle
     */
	public void saveCreditMallSubText(String subTitle){
		prefs.edit().putString(KEY_CREDIT_MALL_SUB_MODULE, subTitle).commit();
	}

	public String getCreditMallSubText(){
		// Returns an empty string when nothing is saved; the club text, mall expiry and club
		// expiry getters below behave the same way.
		return prefs.getString(KEY_CREDIT_MALL_SUB_MODULE, "");
	}
	/**
	 * 记录俱乐部通知消息
	 * @param subTitle
	 */
	public void saveClubSubText(String subTitle){
		prefs.edit().putString(KEY_CLUB_SUB_TEXT,subTitle).commit();
	}

	public String getClubSubText(){
		return prefs.getString(KEY_CLUB_SUB_TEXT,"");
	}

	/**
	 * 保存兑换券过期时间
	 * @param currentTime
     */
	public void saveMallExpiredTime(String currentTime){
		prefs.edit().putString(KEY_RECORD_MALL_EXPIRED_TIME, currentTime).commit();
	}

	public String getMallExpiredTime(){
		return prefs.getString(KEY_RECORD_MALL_EXPIRED_TIME, "");
	}

	public void saveClubExpiredTime(String expiredTime){
		prefs.edit().putString(KEY_RECORD_CLUB_EXPIRED_TIME, expiredTime).commit();
	}

	public String getClubExpiredTime(){
		return prefs.getString(KEY_RECORD_CLUB_EXPIRED_TIME, "");
	}

	/**
	 * 频道订阅未登陆用户是否已提醒
	 */
	public boolean isChannelSubscriptionLoginRemind(){
		// Defaults to false.
		return prefs.getBoolean(KEY_RECORD_CHANNEL_SUBSCRIPTION_LOGIN_REMEND, false);
	}

	public void saveChannelSubscriptionLoginRemind(boolean isShow){
		prefs.edit().putBoolean(KEY_RECORD_CHANNEL_SUBSCRIPTION_LOGIN_REMEND, isShow).commit();
	}

	/**
	 * 本地保存PV数据缓存
     */
	public boolean isLocalPvCache(){
		return prefs.getBoolean(KEY_LOCAL_PV_CACHE, false);
	}

	public void saveLocalPvCache(boolean isCache){
		prefs.edit().putBoolean(KEY_LOCAL_PV_CACHE, isCache).commit();
	}

	/**
	 * 保存自动清理缓存间隔时间
	 * @param mCacheCleanInterval
	 */
	public void saveAutoCleanCacheInterval(long mCacheCleanInterval) {
		// The value is whatever interval the caller passes; until one is saved,
		// getAutoCleanCacheInterval returns the caller's default.
		prefs.edit().putLong(KEY_LAST_AUTO_CLEAN_TIME, mCacheCleanInterval).commit();
	}

	public long getAutoCleanCacheInterval(long defaultInterval) {
		return prefs.getLong(KEY_LAST_AUTO_CLEAN_TIME, defaultInterval);
	}
}
