/*
 * Runs share jobs off the main thread. createIntent packs a caller's params Bundle into an intent
 * for this IntentService. onHandleIntent parses those extras into a ShareParamsBase and picks a
 * handler from its type. Each handler builds one task from the forward package, passing it the
 * intent, then calls execute with the same extras, so every task reads its inputs from the
 * caller's Bundle. Intents are handled one at a time on the service's worker thread.
 */
package com.zalrito.SYLATO_Phone.view.share.builder;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalrito.SYLATO_Phone.view.share.ShareParamsBase;
import com.zalrito.SYLATO_Phone.view.share.forward.DirectMessageTask;
import com.zalrito.SYLATO_Phone.view.share.forward.EvernoteShareTask;
import com.zalrito.SYLATO_Phone.view.share.forward.ForwardShareTask;
import com.zalrito.SYLATO_Phone.view.share.forward.KindleShareTask;
import com.zalrito.SYLATO_Phone.view.share.forward.SavePhotoTask;
import com.zalrito.SYLATO_Phone.view.share.forward.ShareToPlatformTask;
import com.zalrito.SYLATO_Phone.view.share.forward.TwitterShareTask;

public class ShareSendService extends IntentService {
	
	/**
	 * The caller's Bundle must carry whatever ShareParamsBase.parse and the chosen task expect;
	 * the service adds no extras of its own.
	 */
	public static final Intent createIntent(Context context, Bundle params) {
		Intent intent = new Intent(context, ShareSendService.class);
		intent.putExtras(params);
		return intent;
	}
	
	public ShareSendService() {
		super("com.zalrito.SYLATO_Phone.view.share.ShareSendService");
		// With redelivery on, if the process is killed before onHandleIntent returns, the service
		// is restarted and the intent is delivered again.
		setIntentRedelivery(true);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		ShareParamsBase builderInfo = new ShareParamsBase();
		builderInfo.parse(intent.getExtras());
		
		// A type not listed here falls to default, and the intent is dropped without starting any
		// task.
		switch (builderInfo.getType()) {
			case isSendPicBuilder:
				handleSendPic(intent);
				break;
			case isDonwloadPicBuilder:
				handleDownloadPic(intent);
				break;
			case isSendInviteBuilder:
				handleSendInvite(intent);
				break;
			case isPrivateMessageBuilder:
				handlePrivateMessage(intent);
				break;
			case isTransmissionWeiboBuilder:
				handleTransmissionWeibo(intent);
				break;
			case isEvernoteTipBuilder:
				handleEvernoteTip(intent);
				break;
			case isKindleBuilder:
				handleKindle(intent);
				break;
			default:break;
		}
	}

	//发送站内私信
	private void handlePrivateMessage(Intent i) {
		// Most handlers give their task the application context, but handleSendPic and
		// handleTransmissionWeibo pass the service itself.
		DirectMessageTask sharer = new DirectMessageTask(getApplicationContext(), false, i);
		sharer.execute(i.getExtras());
	}
	
	private void handleSendPic(Intent intent){
		ForwardShareTask sharer = new ForwardShareTask(false, this, intent);
		sharer.execute(intent.getExtras());
	}
	
	private void handleDownloadPic(Intent intent){
		SavePhotoTask sharer = new SavePhotoTask(getApplicationContext(),false, intent);
		sharer.execute(intent.getExtras());
	}

	//转发到微博
	private void handleTransmissionWeibo(Intent intent) {
		ShareToPlatformTask sharer = new ShareToPlatformTask(this, false,intent);
		sharer.execute(intent.getExtras());
	}
	
	private void handleSendInvite(Intent intent){
		TwitterShareTask sharer = new TwitterShareTask(false, getApplicationContext(), intent);
		sharer.execute(intent.getExtras());
	}
	
	private void handleEvernoteTip(Intent intent){
		EvernoteShareTask sharer = new EvernoteShareTask(getApplicationContext(), false, intent);
		sharer.execute(intent.getExtras());
	}
	
	private void handleKindle(Intent intent){
		KindleShareTask sharer = new KindleShareTask(getApplicationContext(), intent);
		sharer.execute(intent.getExtras());
	}

}
