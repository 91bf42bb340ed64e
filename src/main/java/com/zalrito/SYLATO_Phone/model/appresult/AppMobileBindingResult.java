/*
 * Holds a Gson-decoded mobile binding response carrying one MobileBindingUserInfoModel. With no
 * SerializedName, the field name user_info is itself the JSON key the decoder matches, so renaming
 * the field changes the key that is read.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.MobileBindingUserInfoModel;

import java.lang.reflect.Type;

public class AppMobileBindingResult extends AppBasicProResult {
	private static final long serialVersionUID = 9144435186187611814L;

	@Override
	public Type getGsonType() {
		return new TypeToken<AppMobileBindingResult>() {
		}.getType();
	}

	// 数据模型
	private MobileBindingUserInfoModel user_info;

	public AppMobileBindingResult() {
	}

	public final MobileBindingUserInfoModel getUser_info() {
		return user_info;
	}

	public final void setUser_info(MobileBindingUserInfoModel user_info) {
		this.user_info = user_info;
	}


}
