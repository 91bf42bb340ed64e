/*
 * Remembers download requests that started or failed and replays them when connectivity returns.
 * onReceive stores each triggering Intent in a static map keyed by its URL extra, drops the entry
 * on a matching completion broadcast, and on a connectivity or reconnect broadcast calls
 * resumePendingDownloads, which restarts every stored intent through SlideAdDownloadTask or
 * ZipDownloadTask according to its action. Being static, the map is shared by all receiver
 * instances for the life of the process.
 */
package com.zalrito.SYLATO_Phone.view.parallax;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ZipDownloadTask;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/*
    监听失败下载动作，网络重连时，继续未完成的下载
 */
public class MinusDownloadReceiver extends BroadcastReceiver {
    private final String tag = "MinusDownloadReceiver";
    //执行下载之前，先存储Intent，如果失败，在网络重连时使用
    private static HashMap<String,Intent> pendingIntents;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        switch (action){
            case "com.zalrito.SYLATO_PHONE.error_download_minus":
                if (pendingIntents == null) {
                    pendingIntents = new HashMap<>();
                }
                String downloadFileUrl = intent.getStringExtra("download_file_url_key");
                pendingIntents.put(downloadFileUrl, intent);
                break;
            case "com.zalrito.SYLATO_PHONE.load_complete_action":
                if(pendingIntents != null) {
                    String completeDownloadFileUrl = intent.getStringExtra("download_file_url_key");
                    pendingIntents.remove(completeDownloadFileUrl);
                }
                break;
            case "com.zalrito.SYLATO_PHONE.download_zip_start":
                if (pendingIntents == null) {
                    pendingIntents = new HashMap<>();
                }
                String zipUrl = intent.getStringExtra("zip_url_param_key");
                pendingIntents.put(zipUrl, intent);
                break;
            // Zip entries are stored under the zip_url_param_key extra but removed by the url
            // extra, so both must carry the same string for the entry to clear.
            case "com.zalrito.SYLATO_PHONE.scroll_animation_complete":
                if(pendingIntents != null) {
                    String draftUrl = intent.getStringExtra("url");
                    pendingIntents.remove(draftUrl);
                }
                break;
            case "android.net.conn.CONNECTIVITY_CHANGE":
            case "com.zalrito.SYLATO_PHONE.minus_reconnect":
                resumePendingDownloads(context);
                break;
        }
    }
    //如果有未完成下载，网络恢复时继续下载
    public void resumePendingDownloads(Context context){
        //如果没有待下载，直接返回
        if(pendingIntents == null || pendingIntents.isEmpty()){
            return;
        }
        boolean isNetworkConnected = NetworkUtils.isNetworkConnected(context);
        // Offline, nothing is restarted or removed; the next connectivity broadcast tries again.
        if(isNetworkConnected){
            Set<String> keys = pendingIntents.keySet();
            Iterator<String> iterator = keys.iterator();
            while (iterator.hasNext()){
                String key = iterator.next();
                Intent wrapper = pendingIntents.get(key);
                // Entries are not removed here; only a completion broadcast removes them, so each
                // later connectivity broadcast restarts them again.
                if("com.zalrito.SYLATO_PHONE.error_download_minus".equals(wrapper.getAction())){
                    SlideAdDownloadTask.startFromIntent(context, wrapper);
                }else if("com.zalrito.SYLATO_PHONE.download_zip_start".equals(wrapper.getAction())){
                    ZipDownloadTask.startDownloadIntent(context,wrapper);
                }
            }

        }
    }
}
