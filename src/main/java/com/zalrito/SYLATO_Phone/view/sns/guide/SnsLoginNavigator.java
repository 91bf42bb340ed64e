package com.zalrito.SYLATO_Phone.view.sns.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zalrito.SYLATO_Phone.manager.sso.SsoManager2;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;

public class SnsLoginNavigator {
	/**
	 * 打开SNS登录页面并等待结果
	 * @param context		上下文
	 * @param snsTag		请求来源
	 * @param requestCode	请求码
	 */
	public static void startSnsLoginForResult(Context context, int snsTag, int requestCode) {
		// The context must be an Activity, because the cast below throws ClassCastException
		// otherwise.
		Intent startIntent = new Intent(context,SnsLoginActivity.class);
		startIntent.putExtra("requestSource", snsTag);
		((Activity)context).startActivityForResult(startIntent, requestCode);
		// The push-left transition is applied right after the activity is started.
		ActivityTransitions.applyPushLeftIn(((Activity)context));
	}
	
	/**
	 * 直接走SsoManager的方式
	 * @param context	上下文
	 * @param snsTag	保存账号的type
	 * @param uid		用户uid
	 * @param token		用户token
	 * @param isAddMode 模式(增加模式：有所回退，直接在现有的bu'zhou基础上增加)
	 */
	public static void startSsoLogin(Context context, int snsTag, String uid, String token, boolean isAddMode) {
		// A new SsoManager2 is created for every call, so no state is kept between logins.
		SsoManager2 ssoManager2 = new SsoManager2();
		ssoManager2.loginWithWeibo(context,snsTag, uid, token, isAddMode);
	}

	/**
	 * 直接走SsoManager的方式
	 * @param context	上下文
	 * @param snsTag	保存账号的type
	 * @param uid		用户uid
	 * @param token		用户token
	 * @param isAddMode 模式(增加模式：有所回退，直接在现有的bu'zhou基础上增加)
	 */
	public static void startSsoBind(Context context, int snsTag, String uid, String token, boolean isAddMode) {
		SsoManager2 ssoManager2 = new SsoManager2();
		// This delegates to loginQqConnect with the arguments unchanged.
		ssoManager2.loginQqConnect(context,snsTag, uid, token, isAddMode);
	}

	/**
	 * 直接走SsoManager的方式，不带账号信息
	 * @param context	上下文
	 * @param snsTag	保存账号的type
	 */
	public static void startSnsLogin(Context context, int snsTag) {
		// Starts with no uid, no token and add mode off.
		SnsLoginNavigator.startSsoLogin(context, snsTag, null, null, false);
	}
	
	/**
	 * 跳转到ZAKER账号登录
	 * @param context
	 * @param noNeedReLoginSns
	 */
	public static void startSylatoAccount(Context context, boolean noNeedReLoginSns) {
		Intent startIntent = new Intent(context, SnsSylatoAccountActivity.class);
		// The request code is fixed at 2, so the calling Activity must handle that code in
		// onActivityResult.
		startIntent.putExtra("arg_unneed_login_sns", noNeedReLoginSns);
		((Activity)context).startActivityForResult(startIntent, 2);
		ActivityTransitions.applyPushLeftIn(((Activity)context));
	}

	/**
	 * 给Extras添加更多参数的方式
	 * @param context	上下文
	 * @param snsTag	保存账号的type
	 * @param extras	下次登录的所使用的参数
	 * @param name		用户名
	 * @param isAddMode 模式
	 * @param target	绑定的结果（主要是网络跳转部分数据）
	 * @param uid		用户uid
	 */
	public static void startSsoLoginWithExtras(Context context, int snsTag, String extras, String name, boolean isAddMode, String target, String uid) {
		SsoManager2 ssoManager2 = new SsoManager2();
		ssoManager2.startSsoRequest(context,snsTag, extras, name, isAddMode, target, uid);
	}
}
