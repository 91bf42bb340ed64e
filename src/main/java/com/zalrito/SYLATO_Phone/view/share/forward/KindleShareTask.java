/*
 * Calls AppService.shareToKindle to send an article to Kindle, reporting with toasts and a fail
 * notification from ToastShareTask. parseParams reads the URL, article key, suid, account name and
 * social account key from a KindleShareBuilder and loads every message string. runTask fills any
 * blank values from the stored social account data before the blocking call.
 */
package com.zalrito.SYLATO_Phone.view.share.forward;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountBindModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.appresult.AppShareToKindleResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.view.share.builder.KindleShareBuilder;

/**发送到Kindle
 *
 */
public class KindleShareTask extends ToastShareTask<AppShareToKindleResult> {

	private String postUrl;
	private String content;
	private String suid;
	private String accountName;
	private String accountPk;

	public KindleShareTask(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	protected void parseParams(Bundle arguments) {
		
		KindleShareBuilder shareParams = new KindleShareBuilder();
		shareParams.parse(arguments);
		this.postUrl = shareParams.getWebUrl();
		// content holds the article pk, not article text.
		this.content = shareParams.getArticlePk();
		this.suid = shareParams.getSuid();
		this.accountName = shareParams.getName();
		this.accountPk = shareParams.getSnsPk();

		startTicker = context.getString(R.string.kindle_ticker_text_start);
		startTitle = context.getString(R.string.kindle_content_title_start);
		startText = context.getString(R.string.kindle_content_text_start);

		failTicker = context.getString(R.string.kindle_ticker_text_fail);
		failTitle = context.getString(R.string.kindle_content_title_fail);
		failText = context.getString(R.string.kindle_content_text_fail);

		successTicker = context.getString(R.string.kindle_ticker_text_success);
		successTitle = context.getString(R.string.kindle_content_title_success);
		successText = context.getString(R.string.kindle_content_text_success);

		netErrorTicker = context.getString(R.string.kindle_ticker_text_netError);
		netErrorTitle = context.getString(R.string.kindle_content_title_netError);
		netErrorText = context.getString(R.string.kindle_content_text_netError);
	}

	@Override
	protected AppShareToKindleResult runTask() {
		// Blank means null or empty, as TextUtils.isEmpty checks; the stored account's post URL is
		// used only then, and the value stays blank if no account matches accountPk.
		if(TextUtils.isEmpty(this.postUrl)){
			SocialAccountModel socialAccount = SocialAccountUtils.getAccountByPk(accountPk, context);
			if(socialAccount != null){
				this.postUrl = socialAccount.getPost_url();
			}
		}
		SocialAccountUtils.getSocialParamsByPk(context, accountPk);
		// suid and accountName are filled separately from the bind account, each with its own
		// lookup, so a value given in the bundle is never overwritten.
		if(TextUtils.isEmpty(this.suid)){
			SocialAccountBindModel bindAccount = SocialAccountUtils.getBindAccountByPk(context, accountPk);
			if(bindAccount != null){
				suid = bindAccount.getSuid();
			}
		}
		if(TextUtils.isEmpty(this.accountName)){
			SocialAccountBindModel bindAccount = SocialAccountUtils.getBindAccountByPk(context, accountPk);
			if(bindAccount != null){
				accountName = bindAccount.getName();
			}
		}
		return AppService.getInstance().shareToKindle(postUrl, content, suid, accountName);
	}

	@Override
	protected void onResult(AppShareToKindleResult result) {
		// Without a result, the fail toast and fail notification use the failText loaded in
		// parseParams.
		if(result == null){
			showFailToast();
			return;
		}
		// isNormal decides success; no clear timer runs here, so the fail notification stays.
		if(AppBasicProResult.isNormal(result)){
			showSuccessToast();
		}else{
			showFailToast();
		}
	}
}
