/*
 * Service that downloads each offline channel's JSON, caches it and fetches the article images it
 * lists, reporting progress through a notification and broadcasts. onStartCommand reads the
 * channel list and URL from the intent and gives ThreadUtils a DownloadTask built on this service.
 * downloadChannel updates the shared progress and currentProgress fields and posts messages to a
 * ProgressHandler; those fields, together with index, feed updateNotification and
 * sendProgressBroadcast. The super.onStartCommand call invokes onStart, which builds the
 * notification objects that updateNotification and onDestroy use. onDestroy posts a completion
 * notification that reopens DownloadActivity with state 1.
 */
package com.zalrito.SYLATO_Phone.Module.OfflineDownload;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.zalrito.SYLATO_Phone.config.DisplayConfig;
import com.zalrito.SYLATO_Phone.manager.ChannelCacheManager;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.Helper.ThreadUtils;
import com.zalrito.SYLATO_Phone.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadService extends Service {

    /**
     * Both this field and imageCacheManager hold the AppService singleton.
     */
    AppService dataManager = AppService.getInstance();;

    AppService imageCacheManager = AppService.getInstance();;

    /**
     * Created during construction, so the handler is bound to the service's main-thread looper.
     * Messages sent from the download thread are therefore handled on the main thread.
     */
    Handler handler = new ProgressHandler(this);

    DownloadBundle downloadData;

    List channels;

    /**
     * Position in channels of the channel being reported; it is sent in every broadcast and
     * notification intent.
     */
    int index = 0;

    /**
     * progress is the overall 0–100 figure across all channels; currentProgress is the percentage
     * for the current channel.
     */
    int progress = 0;

    RemoteViews notificationView = null;

    private Notification notification = null;

    private PendingIntent pendingIntent = null;

    private NotificationManager notificationManager = null;

    int currentProgress;

    /**
     * The action string matches the filter DownloadActivity registers in onStart, so only that
     * receiver picks up these three values.
     */
    final void sendProgressBroadcast() {
        Intent progress_Intent = new Intent();
        progress_Intent
                .setAction("com.zalrito.SYLATO_Phone.Module.OfflineDownload.DownloadActivity");
        progress_Intent.putExtra("progress", progress);
        progress_Intent.putExtra("currentProgress", currentProgress);
        progress_Intent.putExtra("index", index);
 Log.e("44444", "sendBroadcastToActivity:"
 					+ "progress:"
 					+ progress
 					+ "|"
 					+ "currentProgress:"
 					+ currentProgress + "|" + "index:" + index);

        this.sendBroadcast(progress_Intent);
    }

    /**
     * Walks data.articles[i].media[a].url in the downloaded JSON. For each URL with no cached path
     * (getPicPath returns null or empty), it fetches the picture through getPicPath_OL. A
     * JSONException stops the walk at that point, leaving images already fetched in place.
     */
    private void downloadArticleImages(String content) {

        // nothing was downloaded
        if (content == null) {
            return;
        }
        JSONArray articleJSONArry = null;
        JSONArray aticleJSONItem = null;
        try {
            JSONObject articlesJSONObj = new JSONObject(content)
                    .getJSONObject("data");
            articleJSONArry = articlesJSONObj.getJSONArray("articles");
            int lenth = articleJSONArry.length();
            for (int i = 0; i < lenth; i++) {
                aticleJSONItem = articleJSONArry.getJSONObject(i).getJSONArray(
                        "media");
                for (int a = 0; a < aticleJSONItem.length(); a++) {
                    String url = aticleJSONItem.getJSONObject(a).getString(
                            "url");
                    String currentUrl = AppService.getInstance().getPicPath(url);
                    if (currentUrl == null || currentUrl.length() == 0) {
                        Log.e("tag", "download pic start:"+currentUrl);
                        currentUrl = imageCacheManager.getPicPath_OL(url);
                    } 
                     Log.e("tag", "download pic end :"+currentUrl);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws the bar and text from progress, then rebuilds the tap intent with state 2 and the
     * current values. FLAG_UPDATE_CURRENT with request code 0 replaces the extras of the existing
     * pending intent, and id 1 updates the same notification. onStart must have run first.
     */
    final void updateNotification() {
        notificationView.setProgressBar(R.id.offlinedown_notification_progress,
                100, progress, false);
        notificationView.setTextViewText(
                R.id.offlinedown_notification_progress_show, "下载" + progress
                        + "%");
        Intent offlineBroadcastIntent = new Intent(DownloadService.this,
                DownloadActivity.class);
        offlineBroadcastIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        offlineBroadcastIntent.putExtra("state", 2);
        offlineBroadcastIntent.putExtra("progress", progress);
        offlineBroadcastIntent.putExtra("currentProgress", currentProgress);
        offlineBroadcastIntent.putExtra("index", index);
        Log.e("55555", "index:"+index);
        pendingIntent = PendingIntent.getActivity(DownloadService.this, 0,
                offlineBroadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
       
        notification.contentView = notificationView;
        notification.contentIntent = pendingIntent;
        notificationManager.notify(1, notification);
    }

    /**
     * Appends fixed query parameters to url, so url must already contain a query string. It
     * streams the body into memory, reports progress, and caches the JSON for channelModel.
     */
    public final void downloadChannel(String url, ChannelModel channelModel) {
        String results = null;
        InputStream is = null;
        ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
        currentProgress = 0;
        DefaultHttpClient client = new DefaultHttpClient();
        try {
             HttpEntity entity = client.execute(new HttpGet(url+"&n=150&nocache=1&download_fullcontent=1")).getEntity();
            // getContentLength is -1 when the length is unknown; the allSize > 0 test below then
            // skips the intermediate updates.
            float allSize = (int) entity.getContentLength();
            is = entity.getContent();
            Header contentEncoding = entity.getContentEncoding();
            Log.e("tag", "value:"+(contentEncoding != null ? contentEncoding.getValue() : null));
            // Gzip-encoded bodies are unwrapped so the cached text is plain JSON.
            if (entity != null && contentEncoding != null
                    && contentEncoding.getValue().equals("gzip")) {
                is = new GZIPInputStream(is);
            }
            byte[] buffer = new byte[1024 * 10];
            int length = -1;
            float sum = 0;
            Log.e("tag", "length:"+allSize);
            float totalNum = channels.size();
            long time = System.currentTimeMillis();
            // Each channel owns 100 / channels.size() of the overall bar. Example: with 4
            // channels, baseProgress 25 and half the bytes read, currentProgress is 50 and
            // progress is 25 + 0.25 × 50 = 37.
            int baseProgress = progress;
            while ((length = is.read(buffer)) != -1) {
                byteArray.write(buffer, 0, length);
                sum = sum + length;
                // Throttled to at most one handler message per second.
                if (allSize > 0 && System.currentTimeMillis() - time >= 1000) {
                    time = System.currentTimeMillis();
                    currentProgress = (int) (sum / allSize * 100);
                    progress = (int) (baseProgress + (1 / totalNum) * currentProgress);
                    Log.e("tag", "ok:"+sum);
                    handler.sendMessage(new Message());
                }
             }
            currentProgress = 50;
            // After the body is read, the channel is counted as half done. With 4 channels,
            // (int)(0.25 × 100) / 2 = 12 is added to the base.
            progress = (int) ((1 / totalNum) * 100) / 2 + baseProgress;
            handler.sendMessage(new Message());
            results = new String(byteArray.toByteArray(), "utf-8");
            new ChannelCacheManager(this).saveChannelJson(channelModel, results);
           
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                byteArray.flush();
                byteArray.close();
                if (is != null) {
                    is.close();
                }
                // Runs in finally, so it also runs after a failed read; results is then null and
                // the method returns at once. Images are fetched on the calling thread before the
                // connection manager shuts down.
                downloadArticleImages(results);
            } catch (IOException e) {
                e.printStackTrace();
            }
            client.getConnectionManager().shutdown();
           
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Pushes one last notification update and broadcast, then turns notification id 1 into a
     * completion notice. That notice plays the default sound, clears when tapped, and opens
     * DownloadActivity with state 1 and both percentages at 100.
     */
    @Override
    public void onDestroy() {
        updateNotification();
        sendProgressBroadcast();
        notification.tickerText = "下载结束";
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.audioStreamType = Notification.STREAM_DEFAULT;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        Intent offlineBroadcastIntent = new Intent(DownloadService.this,
                DownloadActivity.class);
        offlineBroadcastIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        offlineBroadcastIntent
                .putExtra("state", 1);
        offlineBroadcastIntent.putExtra("currentProgress", 100);
        offlineBroadcastIntent.putExtra("progress", 100);
        offlineBroadcastIntent.putExtra("index", index);
        pendingIntent = PendingIntent.getActivity(DownloadService.this, 0,
                offlineBroadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        notification.setLatestEventInfo(DownloadService.this, "内容提示：", "下载结束",
                pendingIntent);
        notificationManager.notify(1, notification);
        super.onDestroy();
        stopSelf();
    }

    /**
     * Resets progress and builds the custom RemoteViews notification with a 0–100 bar. It is
     * posted under id 1 with FLAG_ONGOING_EVENT, so it stays until onDestroy replaces it. Tapping
     * it opens DownloadActivity with state 2.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        progress = 0;
        final String ns = Context.NOTIFICATION_SERVICE;
        notificationManager = (NotificationManager) getSystemService(ns);
        notification = new Notification();
        notification.icon = R.drawable.icon;
        notification.tickerText = "zaker离线下载开始";
        notificationView = new RemoteViews(getApplication().getPackageName(),
                R.layout.offlinenotificationlayout);
        notificationView.setImageViewResource(
                R.id.offlinedown_notification_image, R.drawable.icon);
        
        notificationView.setProgressBar(
                R.id.offlinedown_notification_progress, 100, 0, false);
        notificationView.setTextViewText(
                R.id.offlinedown_notification_progress_show, "进度"
                        + progress + "%");
        notificationView.setTextViewText(
                R.id.offlinedown_notification_progress_state, "正在离线下载中...");
        Intent offlineBroadcastIntent = new Intent(DownloadService.this,
                DownloadActivity.class);
        offlineBroadcastIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        offlineBroadcastIntent.putExtra("state", 2);
        offlineBroadcastIntent.putExtra("progress", progress);
        offlineBroadcastIntent.putExtra("currentProgress", currentProgress);
        offlineBroadcastIntent.putExtra("index", index);
        pendingIntent = PendingIntent.getActivity(DownloadService.this, 0,
                offlineBroadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(DownloadService.this, "内容提示：",
                "zaker离线下载开始", pendingIntent);
        notification.contentView = notificationView;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notificationManager.notify(1, notification);
        super.onStart(intent, startId);
    }

    /**
     * The intent must carry a DownloadBundle under "date" and the base URL under "url". The URL is
     * stored in the static DisplayConfig.downloadUrl for the download task.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent, which the system can pass when it restarts the service, stops the service
        // without starting a download.
        if (intent == null) {
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        downloadData = (DownloadBundle) intent.getExtras().getSerializable(
                "date");
        channels = downloadData.getChannels();
        DisplayConfig.downloadUrl = intent.getExtras().getString("url");
        ThreadUtils.getInstance().getThread(new DownloadTask(this));
        return super.onStartCommand(intent, flags, startId);
    }

}
