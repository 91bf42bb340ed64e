/*
 * Base for services that run one send task and report its progress in the status bar. Each start
 * takes a fresh request code and creates a NotificationHandler. With no network it sends the
 * handler message 5. Otherwise it fills the texts through setupTexts, shows an in-progress
 * notification and passes the intent to executeTask. Subclasses supply the task, the texts for
 * progress, success and failure, and a retry intent from createPendingIntent. The base keeps the
 * last notification and spaces notifications at least five seconds apart.
 */
package com.zalrito.SYLATO_Phone.view.weibo.services;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;

/**
 * 功能描述: 在通知栏显示任务发送状态的基础Service
 */
public class BaseToastService extends Service {
	protected String tickerText;
	protected String successTickerText;
	protected String failTickerText;
	
	protected String netErrorTitleText;
	protected String titleText;
	protected String successContentText;
	protected String failTitleText;
	protected String failContentText;
	protected String contentText;
	protected String successTitleText;
	protected String errorText;
	protected String retryText;
	
	private long lastNotifyTime=0;
	protected int iconRes=R.drawable.notification_icon;
	protected Handler handler=null;
	NetworkNotification notification = null;
	private final int codeSingle=1;
	private final int codeRepeat=2;
	protected int requestCode=3;		//区别不同的intent
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Post-increment of the app-wide counter gives each start its own code. Success and
		// failure notifications use it as their id, and subclasses use it as the PendingIntent
		// request code.
		requestCode=SYLATOApplication.notificationRequestCode++;
		createHandler();
		boolean netWorkEnable=true;
		if(!NetworkUtils.isNetworkConnected(this)){
			if(handler!=null){
				Message message=Message.obtain();
				// On this path neither the notification nor the task is started.
				message.what=5;
				handler.sendMessage(message);
			}
			//网络不通
			netWorkEnable=false;
		}else{
			netWorkEnable=true;
		}
		if (netWorkEnable) {
			setupTexts();
			// The in-progress notification's tap intent targets this base service class itself.
			Intent stopIntent=new Intent(this,
					BaseToastService.class);
			showNotification(iconRes,tickerText,
						titleText,
						contentText, 
						stopIntent);
			//执行具体的任务
			executeTask(intent);
		}
		return super.onStartCommand(intent, flags, startId);
	}
	protected void setupTexts() {
	}
	protected boolean handleError(String message){
		boolean isNetError=false;
		// Example: if message equals the net_error string, errorText becomes the click-to-retry
		// string and true is returned; any other message becomes errorText unchanged and false is
		// returned.
		if(getString(R.string.net_error).equals(message)){
			errorText = getString(R.string.net_error_click_retry);
			isNetError=true;
		}else{
			errorText=message;
		}
		return isNetError;
	}
	protected void setSuccessTexts() {
	}
	protected void setFailTexts() {
	}
	protected final void showNotification(int icon, String ticker,
			String contentTitle, String contentText,Intent intent) {
		this.waitForNotifyInterval();
		notification=new NetworkNotification(getApplicationContext(), icon, ticker,System.currentTimeMillis() );
		// Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier pending intent for an equal
		// service intent before a new one is made.
		final PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		notification.prepare();
		// In-progress notifications share id 1, so each new one replaces the previous one.
		notification.show(1, contentTitle, contentText, pendingIntent);
	}
	final void showSuccessNotification(int icon, String ticker,
			String contentTitle, String contentText, PendingIntent pendingIntent) {
		this.waitForNotifyInterval();
		notification=new NetworkNotification(getApplicationContext(), icon, ticker,System.currentTimeMillis() );
		notification.prepare();
		// Keyed by requestCode so results of different starts stay separate.
		notification.show(requestCode, contentTitle, contentText, pendingIntent);
	}
	final void showRetryNotification(int icon, String ticker,
			String contentTitle, String contentText, Intent intent) {
		this.waitForNotifyInterval();
		notification=new NetworkNotification(getApplicationContext(), icon, ticker,System.currentTimeMillis() );
		final PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		notification.prepare();
		// Retry notifications share id 2; each is shown and then updated under that id.
		notification.show(2, contentTitle, contentText, pendingIntent);
		notification.update(2);
	}
	final void showFailNotification(int icon, String ticker,
			String contentTitle, String contentText, PendingIntent pendingIntent) {
		this.waitForNotifyInterval();
		notification=new NetworkNotification(getApplicationContext(), icon, ticker,System.currentTimeMillis() );
		notification.prepare();
		notification.show(requestCode, contentTitle, contentText, pendingIntent);
	}
	final void waitForNotifyInterval() {
		// 确保通知不会在很短的时间内反复发起-->5秒时间
		long currentTime = System.currentTimeMillis();
		// Example: last notification at 1000 ms and now 3000 ms gives a 3000 ms sleep on the
		// calling thread; a gap of 5000 ms or more means no wait.
		if (currentTime - lastNotifyTime < 5000) {
			try {
				Thread.sleep(5000 - (currentTime - lastNotifyTime));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Read again after the sleep so the next interval counts from when this notification
		// actually goes out.
		lastNotifyTime = System.currentTimeMillis();
	}
	protected void finishService() {
		stopSelf();
	}
	protected final void createHandler() {
		handler = new NotificationHandler(this);
	}
	protected void executeTask(Intent intent) {
		//由子类实现具体任务
	}
	
	/**点击通知时重新发出该任务service的intent
	 */
	protected PendingIntent createPendingIntent() {
		return null;
	}
}
