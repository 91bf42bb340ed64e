package com.zalrito.SYLATO_Phone.view.share.builder;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalrito.SYLATO_Phone.view.share.ShareArgsBuilder;
import com.zalrito.SYLATO_Phone.view.share.sender.KindleSharer;
import com.zalrito.SYLATO_Phone.view.share.sender.DownloadPicSharer;
import com.zalrito.SYLATO_Phone.view.share.sender.EvernoteTipSharer;
import com.zalrito.SYLATO_Phone.view.share.sender.PrivateMessageSharer;
import com.zalrito.SYLATO_Phone.view.share.sender.SendInviteSharer;
import com.zalrito.SYLATO_Phone.view.share.sender.SendPicSharer;
import com.zalrito.SYLATO_Phone.view.share.sender.TransmissionWeiboSharer;

/**
 * Runs each share request on the IntentService worker thread, one at a time, and picks the sender
 * from the type parsed out of the intent extras.
 */
public class ShareSendService extends IntentService {
	
	/**
	 * The whole params bundle becomes the intent extras; onHandleIntent parses the share type back
	 * out of these same extras.
	 */
	public static final Intent createIntent(Context context, Bundle params) {
		Intent intent = new Intent(context, ShareSendService.class);
		intent.putExtras(params);
		return intent;
	}
	
	public ShareSendService() {
		super("com.zalrito.SYLATO_Phone.view.share.ShareSendService");
		// With redelivery on, an intent whose handling was cut short by the process being killed
		// is delivered again, so the same share can be attempted a second time.
		setIntentRedelivery(true);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		ShareArgsBuilder builderInfo = new ShareArgsBuilder();
		builderInfo.parse(intent.getExtras());
		
		// Every handler gets the original intent and its extras unchanged; a type not listed here
		// is ignored and nothing is sent.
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
		PrivateMessageSharer sharer = new PrivateMessageSharer(getApplicationContext(), false, i);
		sharer.send(i.getExtras());
	}
	
	private void handleSendPic(Intent intent){
		SendPicSharer sharer = new SendPicSharer(false, this, intent);
		sharer.send(intent.getExtras());
	}
	
	private void handleDownloadPic(Intent intent){
		DownloadPicSharer sharer = new DownloadPicSharer(getApplicationContext(),false, intent);
		sharer.send(intent.getExtras());
	}

	//转发到微博
	private void handleTransmissionWeibo(Intent intent) {
		TransmissionWeiboSharer sharer = new TransmissionWeiboSharer(this, false,intent);
		sharer.send(intent.getExtras());
	}
	
	private void handleSendInvite(Intent intent){
		SendInviteSharer sharer = new SendInviteSharer(false, getApplicationContext(), intent);
		sharer.send(intent.getExtras());
	}
	
	private void handleEvernoteTip(Intent intent){
		EvernoteTipSharer sharer = new EvernoteTipSharer(getApplicationContext(), false, intent);
		sharer.send(intent.getExtras());
	}
	
	private void handleKindle(Intent intent){
		KindleSharer sharer = new KindleSharer(getApplicationContext(), intent);
		sharer.send(intent.getExtras());
	}

}
