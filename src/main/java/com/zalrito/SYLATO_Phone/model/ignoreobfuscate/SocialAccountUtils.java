/*
 * Reads and updates the app's third-party sign-in data. The list of available accounts comes from
 * AppService; when that read is not normal, a bundled default is first copied into the data
 * directory. Bound accounts are kept as JSON in bindaccount.txt in the same directory. Each bind
 * or unbind also sets a boolean preference keyed by COMPATIBLE_PREFIX plus the pk, and isBindByPk
 * reads that preference. Login and logout methods load the file through getBindsAccount, edit its
 * list in memory, then pass the list and a Bundle of pk flags to unifySocialBindAccountInfo, which
 * saves both.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalrito.SYLATO_Phone.manager.sso.SsoTokenStore;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountBindModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.view.setting.SocialAccountItem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * @category [第三方登录], [第三方登录的帮助类]
 */
public class SocialAccountUtils {

	/**
	 * Account keys matched against each model's getPk() in both the available list and the bind
	 * list; the named getters below are shortcuts over these values.
	 */
	public static final String SINA_PK = "100000";
	public static final String QQ_ZONE_PK = "400005";
    public static final String QQ_CONNECT_PK = "400007";
    public static final String POCKET_PK = "400006"; // pocket
    public static final String KINDLE_PK = "400026"; // Kindle
    public static final String WECHAT_PK = "400008"; // 微信

	/**
	 * Preference key prefix joined directly to the pk, so the flag for WECHAT_PK is stored under
	 * "social400008".
	 */
	final static String COMPATIBLE_PREFIX = "social";
	/**
	 * Asset path of the bundled account list, relative to the assets root; it is copied out under
	 * the name socialaccount.txt.
	 */
	static final String DEFAULT_SOCIALACCOUNT = "Box_Templates"
			+ File.separator + "socialaccount.txt";

    /**
     * Returns the add-block flag of the first available account whose pk matches; a null pk or no
     * match gives false.
     */
    public static boolean isAddedBlock(String pk, Context context){
        AppSocialAccountResult localAccount = getEnableSocialAccount(context);
        List<SocialAccountModel> accountList = localAccount.getList();
        for(SocialAccountModel sm : accountList){
            if(pk==null||!pk.equals(sm.getPk())){
                continue;
            }
            return sm.isAddBlock();
        }
        return false;
    }


	/**
	 * 通过pk查询账户信息
	 * @param pk
	 * @param context
	 * @return
	 */
	public static SocialAccountModel getAccountByPk(String pk,Context context){
		// Takes the first match in list order; a null pk skips every entry and so returns null, as
		// does an unknown pk.
		AppSocialAccountResult localAccount = getEnableSocialAccount(context);
		List<SocialAccountModel> accountList = localAccount.getList();
		for(SocialAccountModel sm : accountList){
			if(pk==null||!pk.equals(sm.getPk())){
				continue;
			}
			return sm;
		}
		return null;
	}
	/**
	 * 返回新浪微博账户信息
	 * @param context
	 * @return
	 */
	public static SocialAccountModel  getSinaAccount(Context context){
		return getAccountByPk(SINA_PK, context);
	}
	
	/**
	 * 返回qq账户信息
	 * @param context
	 * @return
	 */
	public static SocialAccountModel getQQAccount(Context context){
		return getAccountByPk(QQ_CONNECT_PK, context);
	}
    public static SocialAccountModel getWeChatAccount(Context context){
        return getAccountByPk(WECHAT_PK, context);
    }

	/**
	 * 读取账户信息；若读取结果异常，则把Assets目录里面的默认文件写入缓存后再读取
	 */
	@NonNull
    public static AppSocialAccountResult getEnableSocialAccount(Context context) {
		// Starts from an empty result so the catch block has an object to mark with state -1 even
		// when the first service call throws.
		AppSocialAccountResult localAccount = new AppSocialAccountResult();
		try {
			AppService service = AppService.getInstance();
			FileStorage fileStorage = FileStorage.getInstance();
			localAccount = service.getSocialAccountInfo();
			// When the service gives no usable list, the bundled default is written as
			// socialaccount.txt into the data directory and the service is asked again; that
			// second result is returned whatever its state.
			if (!localAccount.isNormal()) {
				InputStream is = context.getAssets().open(
						DEFAULT_SOCIALACCOUNT);
				String diskCacheDir = StoragePaths.DATA_STR_DIR;
				String dirPath = fileStorage.storagePath(
						diskCacheDir, context);
				fileStorage.writeStream(is, dirPath, "socialaccount.txt");
				localAccount = AppService.getInstance().getSocialAccountInfo();
			}

			return localAccount;
		} catch (IOException e) {
			// Reached when opening the asset or writing it fails; the result keeps whatever list
			// it already had and is marked state -1.
			localAccount.setState(-1);
			e.printStackTrace();
		}
		return localAccount;

	}

	/***
	 * 提取读取绑定信息的代码，增加调用方法
	 * 
	 * @param context
	 * @return
	 */
	public static AppSocialAccountBindResult getBindsAccount(Context context) {
		// Never returns null: a missing bindaccount.txt gives an empty result with state -1,
		// otherwise the file's JSON fills the result. Each call builds a new result, so callers
		// edit their own list until unifySocialBindAccountInfo writes it back.
		AppSocialAccountBindResult localBindAccount = new AppSocialAccountBindResult();
		FileStorage fileStorage = FileStorage.getInstance();
		String diskCacheDir = StoragePaths.DATA_STR_DIR;
		String dirPath = fileStorage.storagePath(
				diskCacheDir, context);
		// 优先从缓存读取
		String strBindAccount = fileStorage.readFileAt(dirPath,
				"bindaccount.txt");
		if (strBindAccount != null) {
			localBindAccount.fillWithJsonString(strBindAccount);
		} else {
			localBindAccount.setState(-1);
		}
		return localBindAccount;
	}

	/**
	 * 根据pk查询绑定的账户信息
	 * 
	 * @param context
	 * @param pk
	 * @return
	 */

	public static SocialAccountBindModel getBindAccountByPk(Context context, String pk) {
		// Returns null when the result is not normal or no entry has this pk; the first match
		// wins.
		AppSocialAccountBindResult bindResult = getBindsAccount(context);
		SocialAccountBindModel bindModel = null;
		if (bindResult.isNormal()) {
			List<SocialAccountBindModel> list = bindResult.getList();
			for (SocialAccountBindModel model : list) {
				if (model.getPk().equals(pk)) {
					bindModel = model;
					break;
				}
			}
		}
		return bindModel;
	}
	/**
	 * 返回新浪微博绑定的账户信息
	 * @param context
	 * @return
	 */
	public static SocialAccountBindModel getSinaBindAccountByPk(Context context){
		return getBindAccountByPk(context,SINA_PK);
	}
	/**
	 * 返回QQ绑定的账户信息
	 * @param context
	 * @return
	 */
	public static SocialAccountBindModel getQQBindAccountByPk(Context context){
		return getBindAccountByPk(context,QQ_CONNECT_PK);
	}
    /**
     * 返回WeChat绑定的账户信息
     * @param context
     * @return
     */
    public static SocialAccountBindModel getWeChatBindAccountByPk(Context context){
        return getBindAccountByPk(context,WECHAT_PK);
    }

	/**
	 * 判断PK是否已绑定
	 * @param pk
	 * @param context
	 * @return
	 */
	public static boolean isBindByPk(String pk,Context context){
		// Reads only the preference flag written by unifyShare, not bindaccount.txt, so it gives
		// false for a pk that was never bound or was last unbound.
		AppSettings settings = AppSettings.getInstance(context);
		SharedPreferences prefs = settings.getPrefs();
		StringBuilder sb = new StringBuilder();
		sb.append(SocialAccountUtils.COMPATIBLE_PREFIX);
		sb.append(pk);
		return prefs.getBoolean(sb.toString(), false);
	}
	/**
	 * 根据pk 进行三方登录信息
	 * 
	 * @param pk
	 * @param context
	 * @return
	 */
	public static Map<String, String> getSocialParamsByPk(Context context,
                                                          String pk) {
		// Empty map when no bind record exists; otherwise _suid and _sucode carry the bound
		// account's values.
		Map<String, String> params = new HashMap<String, String>();
		SocialAccountBindModel bindResult = getBindAccountByPk(context,pk);
		if (bindResult != null) {
			params.put("_suid", bindResult.getSuid());
			params.put("_sucode", bindResult.getSucode());
		}
		return params;
	}

	/**
	 * The address with the sign-in parameters of the account given by pk (getSocialParamsByPk)
	 * added to its query; unchanged when that account has no bind record.
	 */
	public static String getSocialUrlByPk(Context context, String pk, String url) {
		Map<String, String> params = getSocialParamsByPk(context, pk);
		if (url == null || params.isEmpty()) {
			return url;
		}
		// appendQueryParameter encodes each value and keeps any existing query; HashMap gives no
		// fixed order between the two keys.
		Uri.Builder builder = Uri.parse(url).buildUpon();
		for (Map.Entry<String, String> param : params.entrySet()) {
			builder.appendQueryParameter(param.getKey(), param.getValue());
		}
		return builder.build().toString();
	}

	/**
	 * 输入参数：SocialAccountItem 返回结果：boolean
	 * 
	 * @category 删除文件中的绑定信息
	 */
	public static boolean logoutBindAccount(Context context, SocialAccountItem item) {
		// Returns false and leaves the preference untouched when the bind file is missing or has
		// no entry for this pk; otherwise the entry is removed and its flag set to false in one
		// save.
		AppSocialAccountBindResult localBindAccount = getBindsAccount(context);
		if (localBindAccount.isNormal()) {
			int index = localBindAccount.getListIndexByBindModel(item.getPk());
			if (index != -1) {
				List<SocialAccountBindModel> bindList = localBindAccount.getList();
				bindList.remove(index);
				Bundle data = new Bundle();
				data.putBoolean(item.getPk(), false);
				return unifySocialBindAccountInfo(localBindAccount, context, data);
			}
		}
		return false;
	}

	public static boolean logoutBindAccount(Context context,String pk){
		// A null or empty pk is rejected before anything is read.
		if (TextUtils.isEmpty(pk)){
			return false;
		}
		AppSocialAccountBindResult localBindAccount = getBindsAccount(context);
		// For SINA_PK the stored SSO tokens are cleared even when no bind entry exists, so the
		// method can return false after the tokens are gone.
		if (pk!=null&&pk.equals(SINA_PK)){
			SsoTokenStore.clearAll(context);
		}
		if (localBindAccount.isNormal()) {
			int index = localBindAccount.getListIndexByBindModel(pk);
			if (index != -1) {
				List<SocialAccountBindModel> bindList = localBindAccount.getList();
				bindList.remove(index);
				Bundle data = new Bundle();
				data.putBoolean(pk, false);
				return unifySocialBindAccountInfo(localBindAccount, context, data);
			}
		}
		return false;
	}
	/**
	 * 输入参数：SocialAccountBindModel
	 * 返回结果：boolean
	 * @category 更新账号信息；若已存在，则更新否则添加
	 */
	public static boolean loginBindAccount(Context context, SocialAccountBindModel model){
		// When the file is missing, the model starts a fresh list; the state is then set to 1
		// before the result is saved.
		AppSocialAccountBindResult localBindAccount = getBindsAccount(context);
		if (localBindAccount.isNormal()) {
			int index = localBindAccount.getListIndexByBindModel(model.getPk());
			//如果已存在就替换
			if (index != -1) {
				List<SocialAccountBindModel> bindList = localBindAccount.getList();
				// Removing and then inserting at the same index keeps the replaced entry in its
				// old position.
				bindList.remove(index);
				bindList.add(index,model);
			} else {
				localBindAccount.getList().add(model);
			}
		} else {
			localBindAccount.getList().add(model);
		}
		localBindAccount.setState(1);
		Bundle data = new Bundle();
		data.putBoolean(model.getPk(), true);
		return unifySocialBindAccountInfo(localBindAccount, context, data);
	}

	
	/**
	 * @return
	 * @category 同步绑定信息
	 */
	private static boolean unifyShare(
			Context context,String pk, boolean isBind) {
		// Writes the flag synchronously with commit and returns whether it succeeded; the key has
		// the same format that isBindByPk reads.
		AppSettings appset = AppSettings.getInstance(context);
		SharedPreferences prefs = appset.getPrefs();
		StringBuilder sb = new StringBuilder();
		sb.append(SocialAccountUtils.COMPATIBLE_PREFIX);
		sb.append(pk);
		Editor editor = prefs.edit();
		return editor.putBoolean(sb.toString(), isBind).commit();
	}
	/**
	 * 输入参数 localBindAccount 返回结果：boolean
	 * 
	 * @category 同步绑定信息
	 */
	public static boolean unifySocialBindAccountInfo(AppSocialAccountBindResult localBindAccount, Context context, Bundle data) {
		try {
			// A null or empty Bundle clears the flag of every pk in the stored bind file, which is
			// read again here rather than taken from localBindAccount.
			if (data==null||data.isEmpty()){
				AppSocialAccountBindResult aBindAccount = getBindsAccount(context);
				if (aBindAccount.isNormal()){
					List<SocialAccountBindModel> item = aBindAccount.getList();
					for (SocialAccountBindModel sbam:item){
						unifyShare(context, sbam.getPk(), false);
					}
				}
			}else {
				// Each Bundle key is a pk and its boolean is the new bound state; a key whose
				// value is not a boolean reads as false.
				Set<String> keys = data.keySet();
				Iterator<String> iterator = keys.iterator();
				while (iterator.hasNext()){
					String key = iterator.next();
					unifyShare(context, key, data.getBoolean(key, false));
				}
			}
			// Preferences are written before the file, so when saving the file throws, the method
			// returns false with the flags already changed.
			FileStorage fileStorage = FileStorage.getInstance();
			Gson gson = new GsonBuilder().create();
			// The whole result object is serialized with Gson and written as bindaccount.txt, the
			// file getBindsAccount reads.
			String json = gson.toJson(localBindAccount);
			String diskCacheDir = StoragePaths.DATA_STR_DIR;
			String dirPath = fileStorage.storagePath(
					diskCacheDir, context);
			fileStorage.writeToDir(dirPath, "bindaccount.txt", json, false);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
