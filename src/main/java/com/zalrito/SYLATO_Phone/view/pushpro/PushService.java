/*
 * Keeps a persistent MQTT connection for push as a foreground service, and only while the other
 * push channels are not all enabled. Commands arrive as Intent actions. START connects, and STOP
 * tears down and kills the process. KEEP_ALIVE is fired by the repeating alarm from
 * scheduleKeepAlive and pings or reconnects. The service is also the client's MqttPingSender, so
 * Paho hands it the ClientComms that isConnected and isDisconnected read. While running,
 * connectivity broadcasts make it reconnect or disconnect.
 */
package com.zalrito.SYLATO_Phone.view.pushpro;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Process;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.storage.DeviceParams;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.NotificationChecker;
import com.zalrito.SYLATO_Phone.view.push.NotificationChannelHelper;
import com.zalrito.SYLATO_Phone.view.push.PushLiveChecker;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttPingSender;
import org.eclipse.paho.client.mqttv3.internal.ClientComms;

public class PushService extends Service implements MqttPingSender {

    public static final String SERVICE_NAME = "com.zalrito.SYLATO_Phone.view.pushpro.PushService";

    /**
     * The action strings below are built when the class initializes, so assigning PREFIX later
     * does not change them.
     */
    public static String PREFIX = "";
    private static final String START_ACTION = PREFIX + "START";
    private static final String STOP_ACTION = PREFIX + "STOP";
    static final String KEEP_ALIVE_ACTION = PREFIX + "KEEP_ALIVE";

    /**
     * Shared by every connect call. Keep-alive is 300 seconds, matching the 300000 ms alarm
     * interval. Clean session false asks the broker to keep subscriptions across reconnects.
     */
    static final MqttConnectOptions CONNECT_OPTIONS = new MqttConnectOptions();

    static {
        CONNECT_OPTIONS.setKeepAliveInterval(300);                 // 心跳间隔
        CONNECT_OPTIONS.setUserName("android");                    // 统一设置 username 为 android
        CONNECT_OPTIONS.setPassword("".toCharArray());             // 不需要password
        CONNECT_OPTIONS.setCleanSession(false);                    // 不清除session
        CONNECT_OPTIONS.setConnectionTimeout(30);
    }

    /**
     * Set by Paho through init once the client is built. Until then it is null, and both
     * isConnected and isDisconnected return false.
     */
    private ClientComms clientComms;
    private ConnectivityReceiver connectivityReceiver;
    private BackgroundDataReceiver backgroundDataReceiver;
    /**
     * Only the pre-ICS background-data path changes this; on later versions it stays true.
     */
    private volatile boolean backgroundDataEnabled = true;

    private MqttAsyncClient mqttClient;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //do not start the service when the other push channels are enabled
        if(PushToggleManager.getInstance(this).areAllEnabled(this)){
            PushService.cancelKeepAlive(this);
            stopSelf();
            return;
        }

        createClient();

        NotificationChannelHelper.startForegroundCompat(100888, new Notification(), this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A START_STICKY restart can deliver a null intent, which skips the action handling but
        // still runs the live-push check.
        if (intent != null && intent.getAction() != null) {

            PushLogger.getInstance(getApplicationContext()).log(
                    new PushLog.PushLogBuilder(PushLog.PushLogType.isService, getApplicationContext())
                            .setContent(intent.getAction()).build()
            );

            if (STOP_ACTION.equals(intent.getAction())) {
                shutdown();
                stopSelf();
                // After shutdown the process itself is killed, ending every other component
                // running in it as well.
                Process.killProcess(Process.myPid());
            } else if (START_ACTION.equals(intent.getAction())) {
                connect(PushStatus.isConnectAndSubscribeAll);
            } else if (KEEP_ALIVE_ACTION.equals(intent.getAction())) {
                // The connection is touched only when a network is up; checkHeartbeat then pings
                // or reconnects.
                if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
                    start();
                    checkHeartbeat();
                }
            }
        }
        PushLiveChecker.checkLivePushes(getApplicationContext());
        return START_STICKY;
    }

    private synchronized void restartConnection(){
        connect(PushStatus.isConnectAndSubscribeAll);
        registerReceivers();
    }

    /**
     * Receivers are removed and the alarm cancelled before the disconnect is requested, so no
     * broadcast or keep-alive reconnects the client while it closes.
     */
    private synchronized void shutdown() {
        unregisterReceivers();
        cancelKeepAlive(this.getApplicationContext());
        disconnect();
    }

    /**
     * With no client yet, this builds one and returns. createClient's restartConnection then calls
     * connect again with the new client, using isConnectAndSubscribeAll rather than the status
     * passed here.
     */
    public void connect(PushStatus pushStatus){
        if(mqttClient == null) {
            PushLogger.getInstance(getApplicationContext())
                    .log(new PushLog.PushLogBuilder(PushLog.PushLogType.isConnect, getApplicationContext())
                            .setSuccess(false).setContent(getString(R.string.push_log_connect_client))
                            .build());
            createClient();
            return;
        }
        // Each call replaces the previous callback. A connect is issued only when the comms are
        // neither connected nor connecting.
        PushMqttCallback pushMqttCallback = new PushMqttCallback(getApplicationContext());
        mqttClient.setCallback(pushMqttCallback);
        PushConnectListener pushConnectListener = new PushConnectListener(pushStatus, getApplicationContext());
        try {
            if (!isConnected()) {
                mqttClient.connect(CONNECT_OPTIONS, (Object) null, pushConnectListener);
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    private void createClient(){
        String mqttUrl = PushNotifier.getPushUrl(getApplicationContext());
        // The device hash is the client id, so with clean session off the broker can match this
        // device's session across restarts.
        String mqttClientId = DeviceParams.getInstance().deviceHash;
        PushLogger.getInstance(getApplicationContext())
                .log(new PushLog.PushLogBuilder(PushLog.PushLogType.isConnect, getApplicationContext())
                        .setSuccess(true).setContent("MqttManager is constructor mqttClientId: "+mqttClientId)
                        .build());
        try{
            // Passing this as the ping sender is what makes Paho call init with its ClientComms.
            // If the constructor throws, mqttClient keeps its earlier value and no connection is
            // attempted.
            this.mqttClient = new MqttAsyncClient(mqttUrl, mqttClientId, null, this);
            restartConnection();
        }catch(MqttException e){
            e.printStackTrace();
        }
    }

    public void reconnect() {
        connect(PushStatus.isConnectAndSubscribeAll);
    }

    public void checkHeartbeat(){
        boolean isConnected = isConnected();
        PushLogger.getInstance(getApplicationContext())
                .log(new PushLog.PushLogBuilder(PushLog.PushLogType.isHeart, getApplicationContext())
                        .setSuccess(isConnected).setContent(getString(R.string.push_log_heart_tip))
                        .build());
        try {
            if(isConnected) {
                IMqttToken token = this.mqttClient.checkPing(null, null);
                // The token is checked right after the ping is queued, so the log shows whether it
                // had already completed at that moment.
                boolean isSendPingRequestSuccess = token != null && token.isComplete();
                PushLogger.getInstance(getApplicationContext())
                        .log(new PushLog.PushLogBuilder(PushLog.PushLogType.isHeart, getApplicationContext())
                                .setSuccess(isSendPingRequestSuccess).setContent(getString(R.string.push_log_heart_content))
                                .build());
            }else {
                reconnect();
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    public boolean isConnected(){
        // Connecting counts as connected, so connect and checkHeartbeat do not start a second
        // attempt while one is under way.
        return clientComms != null &&  (this.clientComms.isConnected() || this.clientComms.isConnecting());
    }

    public boolean isDisconnected(){
        return clientComms != null && (this.clientComms.isDisconnected() || this.clientComms.isDisconnecting());
    }

    public void disconnect() {
        try {
            // While clientComms is still null this check passes, and the mqttClient null check
            // below is what stops the call.
            if (!isDisconnected()) { // 防止重复断开
                if(mqttClient == null){
                    return;
                }
                PushConnectListener pushConnectListener = new PushConnectListener(PushStatus.disReconnect, getApplicationContext());
                mqttClient.disconnect(null, pushConnectListener);
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    private void registerReceivers(){
        // Each receiver is registered at most once, so repeated restartConnection calls do not
        // register it twice.
        if (connectivityReceiver == null) {
            connectivityReceiver = new ConnectivityReceiver();
            registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            backgroundDataEnabled = connectivityManager.getBackgroundDataSetting();

            if (backgroundDataReceiver == null) {
                backgroundDataReceiver = new BackgroundDataReceiver();
                registerReceiver(backgroundDataReceiver, new IntentFilter(ConnectivityManager.ACTION_BACKGROUND_DATA_SETTING_CHANGED));
            }
        }
    }

    private void unregisterReceivers(){
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (backgroundDataReceiver != null) {
                unregisterReceiver(backgroundDataReceiver);
            }
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // All four must hold.
            return info != null && info.isAvailable() && info.isConnected() && this.backgroundDataEnabled;
        }
        return false;
    }

    public void onNetworkLost() {
        disconnect();
    }

    @Override
    public void init(ClientComms clientComms) {
        this.clientComms = clientComms;
    }

    @Override
    public void start() {
        schedule(300000L);
    }

    @Override
    public void stop() {

    }

    @Override
    public void schedule(long delayInMilliseconds) {

    }

    private class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A partial wake lock keeps the CPU on while the reconnect or disconnect is issued and
            // logged. Both are asynchronous, so the lock covers only starting them.
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
            wl.acquire();

            if (isNetworkAvailable()) {
                reconnect();
            } else {
                onNetworkLost();
            }

            PushLogger.getInstance(context)
                    .log(new PushLog.PushLogBuilder(PushLog.PushLogType.isBroadcast, context).setContent(context.getString(R.string.push_log_network)).build());
            wl.release();
        }
    }

    private class BackgroundDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            // Reconnects only on a change from disabled to enabled, so repeated enabled broadcasts
            // do nothing.
            if (connectivityManager.getBackgroundDataSetting()) {
                if (!backgroundDataEnabled) {
                    backgroundDataEnabled = true;
                    reconnect();
                }
            } else {
                backgroundDataEnabled = false;
                onNetworkLost();
            }
        }
    }

    /**
     * Returns false when notifications are not ready. It also returns false when Huawei push is
     * supported, after sending STOP. Otherwise it sends START and returns true.
     */
    public static boolean startPushService(Context context) {
        if (!NotificationChecker.isNotificationReady(context)) {
            return false;
        }

        if(HuaweiPushManager.isSupported(context)){
            stopPushService(context);
            return false;
        }

        Intent intent = createIntent(context);
        intent.setAction(START_ACTION);
        NotificationChannelHelper.startServiceCompat(context, intent);
        return true;
    }

    /**
     * Sends STOP only when notifications are ready; otherwise the running service is left alone
     * and false is returned.
     */
    public static boolean stopPushService(Context context) {
        if (!NotificationChecker.isNotificationReady(context)) {
            return false;
        }

        Intent intent = createIntent(context);
        intent.setAction(STOP_ACTION);
        NotificationChannelHelper.startServiceCompat(context, intent);
        return true;
    }

    public static Intent createIntent(Context context){
        Intent intent = new Intent();
        intent.setClass(context, PushService.class);
        return intent;
    }

    /**
     * Refuses when every other channel is enabled, and sends STOP when Huawei, Meizu or Xiaomi
     * push is active. Otherwise it cancels any old alarm and starts the service. It then arms an
     * inexact RTC_WAKEUP repeat every 300000 ms, starting one second from now. Returns true even
     * when an exception was caught on the way.
     */
    public static boolean scheduleKeepAlive(Context context) {
        if(PushToggleManager.getInstance(context).areAllEnabled(context)){
            return false;
        }

        if (HuaweiPushManager.isSupported(context) || MeizuPushManager.isPushEnabled(context) || XiaomiPushManager.isXiaomiPushEnabled(context)) {
            stopPushService(context);
            return false;
        }

        try {
            cancelKeepAlive(context);
            startPushService(context);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
            if (alarmManager == null) {
                return false;
            }
            Intent intent = createIntent(context);
            intent.setAction(KEEP_ALIVE_ACTION);
            // Request code 512 and the KEEP_ALIVE action must match cancelKeepAlive's lookup, or
            // the old alarm would not be found and cancelled.
            PendingIntent pendingIntent = PendingIntent.getService(context, 512, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            long triggerAtMillis = System.currentTimeMillis() + 1000;
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis, 300000L, pendingIntent);

            PushLogger.getInstance(context)
                    .log(new PushLog.PushLogBuilder(PushLog.PushLogType.isAlarm, context).setContent(context.getString(R.string.push_set_alarm)).build());

        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return true;
    }

    public static void cancelKeepAlive(Context context) {
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
            Intent intent = createIntent(context);
            intent.setAction(KEEP_ALIVE_ACTION);
            // FLAG_NO_CREATE yields null when no matching PendingIntent exists, in which case
            // there is nothing to cancel.
            PendingIntent pendingIntent = PendingIntent.getService(context, 512, intent, PendingIntent.FLAG_NO_CREATE);
            if (pendingIntent == null) {
                return;
            }
            alarmManager.cancel(pendingIntent);

            PushLogger.getInstance(context)
                    .log(new PushLog.PushLogBuilder(PushLog.PushLogType.isAlarm, context).setContent(context.getString(R.string.push_cancel_alarm)).build());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
