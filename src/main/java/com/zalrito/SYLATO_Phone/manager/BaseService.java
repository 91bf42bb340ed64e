/*
 * Abstract parent of the manager services. Its constructor gathers the shared singletons for
 * network access, file storage and preference settings, so each subclass reaches them through the
 * protected fields once super(context) has run.
 */
package com.zalrito.SYLATO_Phone.manager;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.utils.FileStorage;

public abstract class BaseService {

	protected String TAG = "AppBaseService";
	//网络链接模块
	protected ApiClient networkManager = null;
	//文件读写模块
	protected FileStorage helper = null;
	//应用上下文
	protected Context context = null;
	//SharePreference读取
	protected AppSettings2 localStore = null;
	
	public BaseService(@NonNull Context context){
		//获取application的Context
		this.context = context.getApplicationContext();
		this.networkManager = ApiClient.getInstance();
		this.helper = FileStorage.getInstance();
		this.localStore = AppSettings2.getInstance(this.context);
	}
}
