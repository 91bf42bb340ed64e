/*
 * Fills a GuideItem for the "login" action from locally stored account data. The type selects a
 * bind key and label. A third-party binding saved under that key is added to the item's extras as
 * "suid,sucode" under the label. The item's fields then carry the signed-in account's uid and
 * token, falling back to the local account info, plus the device uid.
 */
package com.zalrito.SYLATO_Phone.view.sns.guide;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountBindModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;
import com.zalrito.SYLATO_Phone.storage.DeviceParams;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;

import java.util.HashMap;
import java.util.Map;

public class LoginInfoBuilder {
	
	/**
	 * 获取对应的guide登录项目
	 * 
	 * @param context 上下文
	 * @param type 账号类型
	 * @return 登录项
	 */
	public static GuideItem buildLoginInfo(Context context, int type){
		GuideItem loginItem = new GuideItem();
		
		
		String tag = null;
		
		//默认为新浪微博
		String key = "100000";
		String type_account = "sina";
		// Type 3 gives "qq" with key "400007", type 5 gives "wechat" with key "400008", and any
		// other type keeps "sina" with key "100000".
		switch (type) {
		case 3://QQ
			type_account = "qq";
			key = "400007";
			break;
		case 5://微信
			type_account = "wechat";
			key = "400008";
			break;
		default:
			break;
		}
		SocialAccountBindModel bindModel  = SocialAccountUtils.getBindAccountByPk(context, key);
		if (bindModel != null ) {
			//存在需要保存的
			Map<String,String> mapExtras = new HashMap<String, String>();
			//第三方账号的绑定信息
			String code = bindModel.getSucode();
			String suid= bindModel.getSuid();
			// For example suid "123" and code "abc" give "123,abc".
			tag = suid + "," + code;//使用逗号将数据写出来
			mapExtras.put(type_account, tag);
			
			//加入第三方列表中
			loginItem.extras.add(mapExtras);
		}
		
		String sylatoUid = null;
		String sylatoToken = null;
		//ZAKER账号的绑定
		SylatoInfoModel infoModel = SnsUserStore.readSylatoInfo(context);
		// The signed-in info is tried first; the local account info is read only when that is
		// null.
		if (infoModel != null) {//登录了
			sylatoUid = infoModel.getUid();
			sylatoToken = infoModel.getToken();
		}else{//获取本地账号存储的信息
			SylatoInfoModel localModel  = SnsUserStore.getLocalAccountInfo(context);
			if (localModel != null) {
				sylatoUid = localModel.getUid();
				sylatoToken = localModel.getToken();
			}
		}
		
		//选择UID
		String gerUId = DeviceParams.getInstance().uid;
		// iconUrl carries the uid and actionUrl the token; both stay null when neither store has
		// an account.
		loginItem.iconUrl = sylatoUid;//ZAKER账号的uid
		loginItem.actionUrl = sylatoToken;//ZAKER账号的token
		loginItem.text = "login";//动作类别
		loginItem.subText = gerUId;//加入gerUId
		return loginItem;
	}
}
