/*
 * Runs offline downloading of channel articles and images as a started, non-bound service, driven
 * by a ChannelDownloadRecorder passed in the start intent. onStartCommand launches a worker thread
 * running ChannelDownloadLoop, which walks the recorder's pk sequence and calls downloadChannel
 * per channel; that fetches article JSON, caches it and, when downloadAll is set, hands image URLs
 * to downloadImages, which runs ImageDownloadTask batches on the DownloadTaskManager. Progress
 * goes from the worker and task threads through sendProgressUpdate to DownloadHandler, which
 * updates the notification and sends broadcasts. The shared downloadStatus field starts at 200,
 * keeps the first stop code passed to stopWithStatus, and is read by every status check and by
 * onDestroy to choose the final prompt.
 */
package com.zalrito.SYLATO_Phone.view.offilinedownload;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.ChannelCacheManager;
import com.zalrito.SYLATO_Phone.model.settings.KeyValuePrefs;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.utils.DateUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadService extends Service {
    private DownloadHandler handler;
    private DownloadTaskManager scheduler;
    private ChannelDownloadRecorder channelRecorder = null;
    private boolean downloadAll;
    /**
     * Set false by state 15 and true by state 12 from the service broadcast, and passed into every
     * channel progress broadcast.
     */
    private boolean notifyEnabled = true;  //默认为可以发广播
    /**
     * 200 while running normally; stopWithStatus replaces it only once, so the first stop code
     * wins and later ones are ignored.
     */
    private int downloadStatus = 200;
    /**
     * Captured once at the start of the loop (1 for wifi, 2 otherwise); 0 until then.
     * isDownloadBlocked compares the current type against it.
     */
    private int networkType = 0;
    private DownloadStateReceiver downloadReceiver = null;
    private DownloadNotifier notifier;

    /**
     * Builds the start intent; the recorder is cast to Parcelable so onStartCommand can read it
     * back with getParcelableExtra under the same key.
     */
    public static Intent newIntent(Context context, boolean isDownloadAll, int shareState, ChannelDownloadRecorder channelDlRecorder) {
        Intent startIntent = new Intent(context, DownloadService.class);
        startIntent.putExtra("isDownloadAll", isDownloadAll);
        startIntent.putExtra("state", shareState);
        startIntent.putExtra("channelDlRecorder", (Parcelable) channelDlRecorder);
        return startIntent;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        DownloadLogger.logEvent("onCreate");
        this.handler = new DownloadHandler(this);
        this.notifier = new DownloadNotifier(this);
        this.scheduler = new DownloadTaskManager();
        // Reset here so a freshly created instance starts in the running state that
        // checkDownloadStatus and stopWithStatus test for.
        downloadStatus = 200;
        registerDownloadReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later the service is put into the foreground as soon as it is
            // created; onDestroy removes it with stopForeground(true).
            startForeground(100001111, new Notification());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DownloadLogger.logEvent("onStartCommand");
        downloadAll = intent.getExtras().getBoolean("isDownloadAll");
        DownloadLogger.logEvent("isDownloadAll: "+ downloadAll);
        // State 17 from the caller additionally sends a start broadcast before the first progress
        // is published.
        if(intent.getExtras().getInt("state") == 17){
            notifier.broadcastStartReceive();
        }
        channelRecorder = intent.getParcelableExtra("channelDlRecorder");
        notifier.addNotification(channelRecorder);
        //初始化整体的进度
        notifier.broadcastTotalProgress(false, channelRecorder);
        //判断要下载的频道数是否为0
        if(channelRecorder.getTotalDlCount() == 0){
            // With nothing to download the service stops straight away with -107; onDestroy then
            // cancels the notification, since -107 is neither 200 nor a network code.
            stopWithStatus(-107);
            return START_STICKY;
        }

        // Downloading runs off the main thread; the service callbacks and DownloadHandler stay on
        // the thread that created them.
        Thread downloadThread = new Thread(new ChannelDownloadLoop());
        //异常捕获
        downloadThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                DownloadLogger.logMessage("uncaughtException->"+ex.getMessage());
                // Any exception escaping the worker ends the service with -106, unless an earlier
                // stop code is already recorded.
                stopWithStatus(-106);
            }
        });
        downloadThread.start();

        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        DownloadLogger.logMessage("onDestroy");
        if(scheduler != null){
            scheduler.reset();
        }
        if(downloadReceiver != null){
            unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
        if(notifier != null){
            // -102 is recorded when there is no connection and -104 when a fetch returns empty or
            // too many images fail; both are treated like a finished run but with a network error
            // prompt.
            boolean unknownHostEx = downloadStatus == -102
                    || downloadStatus == -104;
            // Any other non-200 code (cancel -100, wifi lost -103, -106, -107, -108) drops the
            // notification; only -100 also shows the stop message.
            if(downloadStatus != 200 && !unknownHostEx) {
                notifier.cancelNotification();
                if (downloadStatus == -100) {
                    String msgUserCanceled = getString(R.string.offdownload_stop);
                    notifier.showPrompt(msgUserCanceled, Gravity.BOTTOM);
                }
            }else{

                notifier.showProgressToast(R.raw.offlinedown);
                notifier.broadcastChannelProgress(channelRecorder.getCurDlChannelPk(), channelRecorder, notifyEnabled);
                notifier.endNotification(channelRecorder, unknownHostEx);
                int dlCount  = 0;
                if(channelRecorder != null) dlCount = channelRecorder.getDoneDlCount();

                // For a normal finish the prompt reads the success text, the count of finished
                // channels, then the number suffix, e.g. with 3 done channels the two strings are
                // joined around "3".
                String msgPrompt = unknownHostEx 
                        ? getString(R.string.webservice_network_exception) 
                        : getString(R.string.offdownload_ok) + dlCount + getString(R.string.offdownload_ok_number);

                notifier.showPrompt(msgPrompt, Gravity.BOTTOM);
            }

            // These two broadcasts go out on every destroy path, telling listeners the final total
            // progress and which stop code ended the run.
            notifier.broadcastTotalProgress(true, channelRecorder);
            notifier.broadcastStop(downloadStatus);
        }
        stopForeground(true);
        super.onDestroy();
    }

    //记录首个停止原因并停止服务
    private synchronized void stopWithStatus(int dlStatus){
        DownloadLogger.logMessage("stopService->dlStatus="+dlStatus);
        if(downloadStatus == 200) {
            downloadStatus = dlStatus;
        }
        DownloadLogger.logMessage("stopService->mDownloadStopType="+dlStatus);
        stopSelf();
    }

    //批量下载频道内容
    public class ChannelDownloadLoop implements Runnable{
        @Override
        public void run(){
            // The loop needs a recorder with a sequence; without one the thread ends without
            // calling stopWithStatus.
            if(channelRecorder == null || channelRecorder.getPkSequenceList() == null) return;

            networkType = getNetworkType();

            for(String pk : channelRecorder.getPkSequenceList()){
                DownloadLogger.logEvent("downloadThread->start channel, pk=" + pk);

                boolean isSuccess = false;

                // Checked before every channel, so a cancel, lost connection or wifi switch stops
                // the run between channels; because the stored code is returned first, a cancel
                // already recorded ends the loop here.
                int dlStatus = checkDownloadStatus();;

                if (dlStatus != 200) {
                    stopWithStatus(dlStatus);
                    return;
                }
                ChannelDownloadInfoModel channelModelRef = channelRecorder.getChannelDlInfoByPk(pk);
                // Channels flagged as cancelled (for example by the block delete broadcast) are
                // skipped and keep their current status and progress.
                if(channelModelRef.isCancelFlag()) {
                    DownloadLogger.logEvent("is cancel->pk=" + pk);
                    continue;
                }
                channelRecorder.setCurDlChannelPk(pk);

                //已完成的频道不再重新下载
                if(channelRecorder.getStatusByPk(pk) == 200) {
                    isSuccess = true;
                }else{
                    int lastDlStatus = loadDownloadState(channelModelRef.getChannelModel(), pk);
                    // State 0 fetches from the network, states 1 and 2 ask downloadChannel to
                    // reuse cached JSON, and any other stored state counts as done without
                    // downloading.
                    switch (lastDlStatus) {
                        case 0:
                        case 1:
                        case 2:
                            dlStatus = downloadChannel(channelModelRef.getChannelModel(), lastDlStatus != 0);
                            if (dlStatus == 200) isSuccess = true;
                            break;
                        default:
                            isSuccess = true;
                            break;
                    }
                }


                if(isSuccess){
                    channelRecorder.setProgressByPk(pk, 100);  //下载完成进度设置为100
                    channelRecorder.setStatusByPk(pk, 200);
                    sendProgressUpdate();
                }else if(dlStatus == -104){
                    channelRecorder.setStatusByPk(pk, 500);
                    //发送一次下载进度
                    sendProgressUpdate();
                }
            }
            sendProgressUpdate();
            // Passing 200 here does not overwrite a code recorded earlier, so a run that already
            // hit a stop keeps that code for onDestroy.
            stopWithStatus(200);
        }
    }

/*
     * @func  下载文章（从网络或本地缓存更新结果）
    */
    private int downloadChannel(@NonNull ChannelModel channelModel, boolean fromCache){
        // The pk is turned into a String because the recorder and the fake-progress timer key
        // progress by String.
        final String pk = ""+channelModel.getPk();
        AppGetCacheArticlesResult articlesResult;
        List<String> picUrls;

        //从网络下载
        if (!fromCache) {
            // While the blocking fetch runs, the timer raises progress in small random steps so
            // the user sees movement; it is cancelled on every exit from the try block.
            Timer fakeTimer = startFakeProgress(pk);
            try {
                String resultJson = OfflineDownloadHelper.fetchOffDownloadResult(channelModel, getApplicationContext());
                if (TextUtils.isEmpty(resultJson)) {
                    DownloadLogger.logMessage("download offActicleInfo=null");
                    fakeTimer.cancel();
                    return -104;
                }
                //将下载的结果缓存
                ChannelCacheManager channelCacheManager = new ChannelCacheManager(getApplicationContext());
                channelCacheManager.saveChannelJson(channelModel, resultJson);
                // State 1 is stored once the JSON is cached, marking that the articles of this
                // channel are on disk.
                saveDownloadState(channelModel.getPk(), 1);
                OfflineDownloadHelper.downloadTopTabUrl(channelModel, resultJson, getApplicationContext());
                picUrls = OfflineDownloadHelper.collectPicUrlsFromJson(resultJson);
            } finally {
                fakeTimer.cancel();
            }
        } else {
            ChannelCacheManager channelCacheManager = new ChannelCacheManager(getApplicationContext());
            // Reads the cached articles for page "0"; if that fails the stored state is cleared
            // and the channel is fetched from the network instead, which never recurses again.
            articlesResult = channelCacheManager.readCachedArticles(channelModel, "0");
            if(articlesResult == null){
                removeDownloadState(channelModel.getPk());
                DownloadLogger.logMessage("cache articlesResult=null");
                return downloadChannel(channelModel, false);
            }
            picUrls = OfflineDownloadHelper.collectPicUrls(articlesResult);
        }
        //开始下载图片
        if(downloadAll){
            //设置进度（文章数据下载是占目标频道总进度的20%）
            channelRecorder.setProgressByPk(pk, 20);
            sendProgressUpdate();
            int picStatus = downloadImages(pk, picUrls);
            if (picStatus != 200) return picStatus;
            // State 2 is stored only after all image batches return 200, so a failure part-way
            // leaves state 1.
            saveDownloadState(pk, 2);
        }
        // Without downloadAll the channel jumps from the fake progress straight to 100 once its
        // JSON is saved.
        channelRecorder.setProgressByPk(pk, 100);
        channelRecorder.setStatusByPk(pk, 200);
        sendProgressUpdate();
        return 200;
    }

    private Timer startFakeProgress(final String pk){
        DownloadLogger.logEvent("startFakeDownloadAction...pk="+pk);
        Timer downloadTimer = new Timer();
        downloadTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The fake cap is 100 normally and 20 in downloadAll mode, with steps of 1 to
                // cap/10; e.g. with downloadAll steps are 1 or 2 and the timer stops once progress
                // reaches 18, so it never passes 19.
                int totalProgress = 100;
                if(downloadAll) totalProgress = 20;
                int genIncreaseCeil = totalProgress / 10;
                Random random = new Random();
                int lastProgress = channelRecorder.getProgressByPk(pk);
                if(lastProgress >= (totalProgress - genIncreaseCeil)) {
                    DownloadLogger.logEvent("fake update timer cancel.");
                    cancel();
                    return;
                }
                int increase = random.nextInt(genIncreaseCeil) + 1;
                DownloadLogger.logEvent("fake timer, generate increase="+increase);
                int curProgress = lastProgress + increase;
                channelRecorder.setProgressByPk(pk, curProgress);
                DownloadLogger.logEvent("fake update->curPkProgress="+curProgress);
                sendProgressUpdate();
            }
        }, 0, 500);
        return downloadTimer;
    }
    /*
     * @pk（频道的id）
     * @picUrls（需要下载的图片url集合）
    */
    private int downloadImages(@NonNull String pk, @NonNull List<String> picUrls){
        int totalPicCount = picUrls.size();
        DownloadLogger.logEvent("downloadImage->size="+totalPicCount);
        int dlStatus = checkDownloadStatus();
        if(dlStatus != 200) {
            return dlStatus;
        }

        ChannelProgress channelProgress = new ChannelProgress(pk, totalPicCount);
        // The skipped counter is used as a shared status slot: 200 means keep going, and any task
        // may overwrite it with a stop code that is read after each batch.
        channelProgress.getSkippedCount().set(200);
        updateChannelProgress(channelProgress);

        // URLs are sent in batches of 100 and the next batch is only submitted after waitForTask
        // returns; e.g. 250 URLs run as 100, 100 and 50.
        List<List<String>> partitionedList = OfflineDownloadHelper.partitionList(picUrls, 100);
        for(int i=0; i<partitionedList.size(); i++) {
            List<String> sublist = partitionedList.get(i);
            int size = sublist.size();
            scheduler.createTask(pk, size);
            for(int j=0; j<size; j++){
                String url = sublist.get(j);
                ImageDownloadTask imageDownloadTask = new ImageDownloadTask(url, channelProgress);
                scheduler.execute(imageDownloadTask);
            }
            DownloadLogger.logEvent("waitForDestStep start...i = " + i + ", size = " + size);
            scheduler.waitForTask(pk);
            DownloadLogger.logEvent("waitForDestStep end...i = " + i);
            // A stop code set by any task in the batch ends the channel here with that code, and
            // the remaining batches are not submitted.
            int curDlStatus = channelProgress.getSkippedCount().intValue();
            if(curDlStatus != 200) {
                DownloadLogger.logEvent("download status is not normal, attempting to break block...");
                return curDlStatus;
            }
        }
        return 200;
    }

    //异步任务下载图片
    private class ImageDownloadTask implements Runnable{
        private String imageUrl;
        private ChannelProgress progress;

        public ImageDownloadTask(String imageUrl, ChannelProgress progress){
            this.imageUrl = imageUrl;
            this.progress = progress;
        }
        @Override
        public void run() {
            if(progress == null) return;
            try {
                DownloadLogger.logEvent("runnable start->" + imageUrl);
                // The channel is treated as failed once failures exceed two thirds of the total;
                // e.g. with 30 images the 22nd failure passes 20 and every later task reports
                // -104.
                boolean isCurDlError = progress.getFailedCount().intValue() > (progress.getTotalCount().intValue() * 0.666666667f);
                int dlStatus = isCurDlError ? -104 : checkDownloadStatus();
                if (dlStatus != 200) {
                    progress.getSkippedCount().set(dlStatus);
                    // On a stop code the task resets the scheduler instead of calling
                    // incrementTask.
                    scheduler.reset();
                    return;
                }
                boolean needsPicDownload = OfflineDownloadHelper.needsPicDownload(imageUrl, false);
                // Each task that gets past the status check reports to the scheduler under the
                // channel pk, whether the image counted as done or failed.
                scheduler.incrementTask(progress.getPk());

                // A true result from needsPicDownload is counted as done and false as failed; only
                // done images move the progress bar.
                if (needsPicDownload) {
                    progress.getDoneCount().incrementAndGet();
                } else {
                    progress.getFailedCount().incrementAndGet();
                }
                updateChannelProgress(progress);
            }catch (OutOfMemoryError ex){
                System.gc();
            }catch (Exception e){

            }
        }
    }

    //更新频道下载进度
    private synchronized int updateChannelProgress(ChannelProgress progress){
        String pk = progress.getPk();
        int downloadCount = progress.getDoneCount().intValue();
        int totalCount = progress.getTotalCount().intValue();
        // Maps done images onto the 20 to 100 range: e.g. 50 of 200 done gives 0.25, so 20 + 0.25
        // * 80 = 40.
        float percent = (downloadCount * 1.0f) / totalCount;
        int curChProgress = (int)(20 /*这20%是初始值*/ + percent * 80); //下载图片在20%-100%之间
        DownloadLogger.logEvent("updateCurChProgress-> pk="+pk+", downloadCount="+downloadCount+", totalCount="+totalCount
                +", startProgress="+20+", pect="+percent+", curChProgress="+curChProgress);
        int lastProgress = channelRecorder.getProgressByPk(pk);
        DownloadLogger.logEvent("lastProgress->"+lastProgress+", curChProgress->"+curChProgress);
        channelRecorder.setProgressByPk(pk, curChProgress);
        // The new value is stored unconditionally, but a message is posted only when it rises,
        // which limits traffic to the handler.
        if(curChProgress > lastProgress) sendProgressUpdate();
        return curChProgress;
    }

    /*
        @func 检查下载状态
    */
    private synchronized int checkDownloadStatus(){
        int dlStatus;
        // The checks run in a fixed order: a stored stop code wins, then no connection gives -102,
        // then a change away from wifi gives -103.
        if(downloadStatus != 200){ //使用新状态
            dlStatus = downloadStatus;
        }else if(!NetworkUtils.isNetworkConnected(this)){ //无网络环境
            dlStatus = -102;
        }else if(isDownloadBlocked()){ //无 wifi
            dlStatus = -103;
        }else{
            dlStatus = 200;
        }
        DownloadLogger.logEvent("checkCurDlStatus=>" + dlStatus);
        return dlStatus;
    }
    //获取网络类型（1为wifi，2为其他）
    private int getNetworkType(){
        if (NetworkUtils.isWifiConnected(this)){
            return 1;
        }else {
            return 2;
        }
    }
    //开始时为wifi而当前不是wifi时不允许下载
    private boolean isDownloadBlocked() {
        int curNetworkType = getNetworkType();
        // Blocks only when the run started on wifi and the device has since left wifi; a run that
        // started on another network is never blocked by this check.
        return (curNetworkType != 1 && networkType == 1);
    }

    //发送进度更新
    private synchronized void sendProgressUpdate(){
        Bundle bundle = new Bundle();
        bundle.putString("channelPk", channelRecorder.getCurDlChannelPk());
        bundle.putParcelable("channelDlRecorder", channelRecorder);
        // Progress is posted to the handler so notification and broadcast work happens on the
        // handler thread, not on the worker or image-task threads.
        Message message = handler.obtainMessage();
        message.setData(bundle);
        message.what = 2;
        handler.sendMessage(message);
    }
    private static class DownloadHandler extends Handler {
        private DownloadService service;
        public DownloadHandler(DownloadService service){
            this.service = new WeakReference<DownloadService>(service).get();
        }
        @Override
        public void handleMessage(Message msg) {
            if(service == null) return;
            switch (msg.what) {
                case 2:
                    // Once a stop code is recorded, queued progress messages are dropped so they
                    // cannot overwrite the final state set in onDestroy.
                    if(service.downloadStatus != 200) return;
                    service.notifier.updateNotification(service.channelRecorder);
                    String channelPk = msg.getData().getString("channelPk");
                    ChannelDownloadRecorder channelRecorder = msg.getData().getParcelable("channelDlRecorder");
                    service.notifier.broadcastChannelProgress(channelPk, channelRecorder, service.notifyEnabled);
                    service.notifier.broadcastTotalProgress(false, channelRecorder);
                    break;
                case 1:
                    service.unregisterReceiver(service.downloadReceiver);
                    break;
            }
            super.handleMessage(msg);
        }
    }

    //创建监听器
    private void registerDownloadReceiver(){
        DownloadLogger.logEvent("registerReceiver..");
        // Unregistering first keeps only one receiver instance registered with this service.
        if(this.downloadReceiver != null){
            unregisterReceiver(this.downloadReceiver);
        }
        //创建监听器
        this.downloadReceiver = new DownloadStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SYLATO_ACTION_DOWNLOAD_SERVICE");
        intentFilter.addAction("intent.block.add");
        intentFilter.addAction("intent.block.delete");
        registerReceiver(this.downloadReceiver, intentFilter);
    }
    private class DownloadStateReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()){
                //下载服务状态广播
                case "SYLATO_ACTION_DOWNLOAD_SERVICE":
                    int state = intent.getExtras().getInt("state");
                    DownloadLogger.logEvent("SYLATO_ACTION_DOWNLOAD_SERVICE onReceive->state=" + state);
                    switch (state){
                        //取消下载
                        case 14:
                            stopWithStatus(-100);
                            break;
                        case 12:
                            notifier.broadcastInitView(channelRecorder);
                            notifyEnabled = true;
                            break;
                        case 15:
                            notifyEnabled = false;
                            break;
                        case 11:
                            stopWithStatus(-108);
                            break;
                    }
                    break;
                //屏蔽频道添加、删除广播接收器
                case "intent.block.add":
                case "intent.block.delete":
                    ChannelModel channelModel = intent.getParcelableExtra("intent.block.data");
                    if (channelModel == null) return;
                    boolean isAdd = "intent.block.add".equals(intent.getAction());
                    String channelPk = channelModel.getPk();
                    // Only channels in this run's sequence are affected; the add action clears the
                    // cancel flag and the delete action sets it, which ChannelDownloadLoop checks
                    // when it reaches that channel.
                    if (!channelRecorder.getPkSequenceList().contains(channelPk)) return;
                    if (isAdd) {
                        channelRecorder.setCancelFlagByPk(channelPk, false);
                    } else {
                        channelRecorder.setCancelFlagByPk(channelPk, true);
                    }
                    sendProgressUpdate();
                    notifier.updateNotification(channelRecorder);
                    break;
            }
        }
    }

    /*
        service下载记录用keyvalueprefs 存储
        KEY:每个频道pk
        VALUE：更新时间,下载状态,0
    */
    private void saveDownloadState(String pk, int dlState){
        // Each entry is keyed by channel pk and stored as current date-time, state and a trailing
        // 0, joined by commas.
        KeyValuePrefs stateStore = new KeyValuePrefs(this, "offdownloadstate_new");
        String stateValue = DateUtils.getNowDateTime() + "," + dlState + ",0";
        stateStore.saveString(pk, stateValue);
    }

    private int loadDownloadState(ChannelModel channelModel, String pk){
        KeyValuePrefs stateStore = new KeyValuePrefs(this, "offdownloadstate_new");
        String state = stateStore.getString(pk, null);

        if(!TextUtils.isEmpty(state)){
            String[] value = state.split(",");
            String lastTime = value[0];
            String lastDlState = value[1];
        }
        return 0;
    }
    /**
     * Called when cached articles cannot be read, so the stale entry is cleared before the channel
     * is fetched again.
     */
    private void removeDownloadState(String pk){
        KeyValuePrefs stateStore = new KeyValuePrefs(this, "offdownloadstate_new");
        stateStore.removeValue(pk);
    }
}
