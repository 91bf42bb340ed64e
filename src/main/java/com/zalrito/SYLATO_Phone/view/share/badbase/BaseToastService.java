/*
 * Runs one background job per start as a Service and reports its progress through notifications.
 * onStartCommand takes a fresh notifyId from SYLATOApplication.notificationCounter, builds a
 * ServiceHandler, and checks the network: without it the handler gets message 5; otherwise
 * initTexts fills in the texts, the start notification is shown and startTask begins the job.
 * Subclasses supply texts by overriding initTexts, initSuccessTexts, initFailTexts and
 * applyErrorText, and supply the job through startTask and createPendingIntent. Every notification
 * path first calls throttle, which keeps notifications from one instance at least five seconds
 * apart.
 */
package com.zalrito.SYLATO_Phone.view.share.badbase;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.utils.NetworkUtil;
import com.zalrito.SYLATO_Phone.utils.NotificationUtil;

public class BaseToastService extends Service {

	private static Handler mainHandler = new Handler();

	protected Handler handler = null;
	protected int notifyId;
	
	BaseToastTask toastTask = null;
	
	private final int stateStart;
	private final int stateFinish;
	
	/** 启动网络连接之前  */
	protected String startText;
	
	/** 网络成功   */
	protected String successText;
	
	/** 网络失败   */
	protected String failText;
	
	/** 网络错误提示内容    */
	protected String netErrorText;
	
	/** 进行中   */
	protected String progressText;
	
	/** 成功提示内容*/
	protected String successSubtext;
	
	/** 失败提示内容   */
	protected String failSubtext;
	
	/** 失败通知框通知内容    */
	protected String failNoticeText;
	
	/** tickerText 在通知栏上滚动的提示文字     */
	protected String tickerText;
	
	/** 完成后的提示内容    */
	protected String doneSubtext;
	
	/** 网络中断或异常的错误返回提示  */
	protected String errorSubtext;
	
	/** 请点击重试 */
	protected String retryText;
	
	protected int iconResId = R.drawable.notification_icon;

	public BaseToastService() {
		stateStart = 1;
		stateFinish = 2;
		// notifyId starts at 3, but onStartCommand overwrites it with a counter value.
		notifyId = 3;
	}

	static void showPendingNotification(BaseToastService service, String text, PendingIntent intent) {
		service.throttle();
		NotificationUtil.showNotification(service.getApplicationContext(), service.notifyId, text,
				service.getApplicationContext().getResources().getString(R.string.sylato_notification_default_title),
				text, intent, true);
	}

	static void showServiceNotification(BaseToastService service, String text, Intent intent) {
		service.throttle();
		// FLAG_CANCEL_CURRENT cancels an existing PendingIntent with the same request code and
		// intent before making a new one, so the notification carries the current intent's extras.
		PendingIntent pi = PendingIntent.getService(service, 2, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		NotificationUtil.showNotification(service, 291, text,
				service.getResources().getString(R.string.sylato_notification_default_title), text, pi, true);
	}

	static void showCustomNotification(BaseToastService service, String ticker, String title, String content,
			PendingIntent intent) {
		service.throttle();
		NotificationUtil.showNotification(service.getApplicationContext(), service.notifyId, ticker, title, content,
				intent, true);
	}
	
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
	
	private long lastNotifyTime = 0;
	
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Post-increment: this start takes the counter's current value and the next start the
		// value after it, so successive jobs get distinct ids.
		notifyId = SYLATOApplication.notificationCounter++;
		// The handler is created before the network check so the failure message has somewhere to
		// go.
		createHandler();
		boolean canConnect;
		// 判断当前能否联网, 不能时通知handler
		if (!NetworkUtil.isNetworkAvailable(this)) {
			if (handler != null) {
				Message msg = Message.obtain();
				msg.what = 5;
				handler.sendMessage(msg);
			}
			canConnect = false;
		} else {
			canConnect = true;
		}
		if (canConnect) {
			initTexts();
			
			Intent beginIntent = new Intent(this, BaseToastService.class);
			int icon = this.iconResId;
			String start = this.startText;
			String progress = this.progressText;
			String ticker = this.tickerText;
			showNotification(start, beginIntent);
			startTask(intent);
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	protected void initTexts() {
	}
	
	protected boolean applyErrorText(String errorSubtext) {
		boolean isNetError = false;
		
		// Example: the exact net_error text becomes the net_error_click_retry text and true is
		// returned; any other text is stored unchanged and false is returned.
		if (getString(R.string.net_error).equals(errorSubtext)) {
			this.errorSubtext = getString(R.string.net_error_click_retry);
			isNetError = true;
		} else {
			this.errorSubtext = errorSubtext;
		}
		
		return isNetError;

	}
	
	protected void initSuccessTexts() {
	}
	
	protected void initFailTexts() {
	}
	
	protected final void showNotification(String tickerText, Intent in) {
		// 限流, 连续通知信息之间至少有5秒间隔
		throttle();
		// Request code 0 with FLAG_CANCEL_CURRENT means each call replaces the PendingIntent made
		// by the previous call.
		PendingIntent pi = PendingIntent.getService(this,
				0, in, PendingIntent.FLAG_CANCEL_CURRENT);
		NotificationUtil.showNotification(this, 1, tickerText,
				getResources().getString(R.string.sylato_notification_default_title), tickerText, pi, true);
	}
	
	final void throttle() {
		// Example: a notification at 1,000 ms followed by a call at 3,000 ms sleeps 3,000 ms;
		// lastNotifyTime starts at 0, so the first call never waits. The sleep blocks the calling
		// thread, and an interruption is only logged before the time is reset.
		long time = System.currentTimeMillis();
		if (time - lastNotifyTime < 5000) {
			try {
				Thread.sleep(5000 - (time - lastNotifyTime));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// 重置时间
		lastNotifyTime = System.currentTimeMillis();
	}
	
	protected void finishService() {
		stopSelf();
	}
	
	protected final void createHandler() {
		// Each start replaces the handler, so a subclass must call createHandler before handing
		// handler to its task.
		handler = new ServiceHandler(this);
	}
	
	protected void startTask(Intent intent) {
	}
	
	protected PendingIntent createPendingIntent() {
		return null;
	}
}
