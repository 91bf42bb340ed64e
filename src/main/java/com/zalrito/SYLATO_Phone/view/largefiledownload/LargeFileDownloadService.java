/*
 * Runs downloads requested by intents. onStartCommand reads the "url" and "mimetype" extras and
 * filters the request by host. startDownload then builds a DownloadRequest, picks an APK or plain
 * task, attaches a notification and registers the task in downloadTasks, keyed by url. Each task
 * reports back through onDownloadEvent, which removes ended tasks from the map. The service stops
 * itself whenever the map is empty, so every path that adds or removes an entry ends by checking
 * that.
 */
package com.zalrito.SYLATO_Phone.view.largefiledownload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.storage.AppConstants;
import com.zalrito.SYLATO_Phone.utils.FileManager;
import com.zalrito.SYLATO_Phone.utils.UrlUtils;

import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import com.zalrito.SYLATO_Phone.utils.Md5Utils;

public class LargeFileDownloadService extends Service implements DownloadListener {
    /**
     * Running tasks keyed by the url that started them; a url already present is not started
     * again. ConcurrentHashMap rejects null keys, which is why onStartCommand checks url for null
     * before using it.
     */
    Map<String, FileDownloadTask> downloadTasks = new ConcurrentHashMap();
    /** 通知消息Id */
    static int nextNotificationId = 25000;
    int notificationIdMax = 25005;
    int notificationIdMin = 25000;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent != null) {
            String url = intent.getStringExtra("url");
            String mimeType = intent.getStringExtra("mimetype");
            // A url not yet in downloadTasks whose host passes isTrustedHostUrl is started;
            // isMimeTypeSupported returns true for every input, so the MIME type does not filter
            // anything here.
            if(url != null && !this.downloadTasks.containsKey(url) && this.isTrustedHostUrl(url) && this.isMimeTypeSupported(mimeType)) {
                this.startDownload(url, mimeType);
            }
        }

        // Runs even when nothing was started, so a rejected or duplicate request to an otherwise
        // idle service stops it at once; after startDownload the map holds the new task and the
        // service stays up.
        this.stopServiceIfIdle();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 是否支持的MIME，是否允许下载
     * @param mimeType 文件的mimeType
     * @return 当前总是返回true
     */
    private boolean isMimeTypeSupported(String mimeType){
        return true;
    }

    /**
     *  是否是可信域名的Url
     *
     * @param url 传入的url
     * @return result boolean
     */
    private boolean isTrustedHostUrl(String url) {
        // False for an empty url, a url java.net.URL cannot parse (the exception is caught and
        // logged), a url with no host, or a host not ending in the fixed suffix; the suffix starts
        // with a dot, so the bare domain itself does not match.
        boolean result = false;
        if(!TextUtils.isEmpty(url)){
            try {
                URL linkUrl = new URL(url);
                String host = linkUrl.getHost();
                if(!TextUtils.isEmpty(host))
                    result = host.endsWith(".newsapp.example");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 下载
     * @param url url
     * @param mimeType 类型
     */
    private void startDownload(String url, String mimeType) {
        Context context = this.getApplicationContext();
        DownloadRequest request = new DownloadRequest();
        request.setUrl(url);
        String dir = this.getDownloadDir(mimeType);
        request.setSaveDir(dir);
        request.setFileName(this.getFileName(url, mimeType));
        request.setMimeType(mimeType);
        FileDownloadTask task = this.createDownloadTask(request, mimeType, url, context);
        task.setDownloadListener(this);
        DownloadNotification notification = this.createNotification(mimeType, context);
        task.setNotification(notification);
        // The task is registered before start() so that any event it reports finds its url in the
        // map when removeTask runs.
        this.downloadTasks.put(url, task);
        task.start();
    }

    /**
     * 创建下载任务
     * @param request request
     * @param mimeType mimeType
     * @param url url
     * @param context context
     * @return  FileDownloadTask
     */
    private FileDownloadTask createDownloadTask(DownloadRequest request, String mimeType, String url, Context context) {
        FileDownloadTask task;
        //根据需求区分不同的类型用不同的Task处理去下载。
        if(!"application/vnd.android.package-archive".equalsIgnoreCase(mimeType) && (TextUtils.isEmpty(url) || !url.endsWith(".apk"))) {
            task = new FileDownloadTask(request, context);
        } else {
            task = new ApkDownloadTask(request, context);
        }
        return task;
    }

    /**
     *  创建通知栏
     * @param mimeType mimeType
     * @param context context
     * @return DownloadNotification
     */
    private DownloadNotification createNotification(String mimeType, Context context) {
        // Uses the current id, then advances the static counter: after 25004 it reaches 25005,
        // hits notificationIdMax and wraps to 25000, so only five ids exist and a sixth download
        // reuses the first one.
        DownloadNotification notification = new DownloadNotification(nextNotificationId, context.getString(R.string.download_start), context);//最终创建好一个Notification Message
        ++nextNotificationId;
        if(nextNotificationId >= notificationIdMax){
            nextNotificationId = notificationIdMin;
        }

        return notification;
    }

    /**
     * 获取下载的文件目录
     * @param mimeType ..
     * @return String
     */
    protected String getDownloadDir(String mimeType) {
        FileManager.getInstance();
        return FileManager.isExternalStorageAvailable()?FileManager.getInstance().getPath("/Download"):FileManager.getInstance().getPath(AppConstants.DEFAULT_DOWNLOAD_DIR);//系统外存储
    }

    /**
     * 获得文件的NAme
     * @param url ..
     * @param mimeType 不同的类型，文件扩展名不同，根据不同的类型来处理名称
     * @return String
     */
    protected String getFileName(String url, String mimeType) {
        Object result;
        if(TextUtils.isEmpty(url)) {
            result = "";
        } else if("application/vnd.android.package-archive".equalsIgnoreCase(mimeType)) {
            result = this.getApkFileName(url);
        } else {
            // Takes the text after the last slash, e.g. ".../files/report.pdf" gives "report.pdf";
            // a url ending in "/" or whose last segment holds a query such as "get?id=1" falls
            // back to half an MD5 of the whole url plus ".tmp".
            result = url.substring(url.lastIndexOf("/") + 1);
            if(TextUtils.isEmpty((CharSequence)result) || ((String)result).contains("?")) {//非.apk特殊处理
                String urlHash = Md5Utils.md5Half(url);
                result = urlHash + ".tmp";
            }
        }

        return (String)result;
    }

    /**
     * 获取name
     * @param url ..
     * @return String
     */
    private String getApkFileName(String url) {
        // Same last-segment rule as getFileName, but the hash fallback gets no ".tmp"; ".apk" is
        // then appended unless the name already contains it anywhere, so "app.apk" stays as is and
        // a bare hash name gains ".apk".
        String result = url.substring(url.lastIndexOf("/") + 1);//取出name的值
        if(TextUtils.isEmpty(result) || result.contains("?")) {
            String urlHash = Md5Utils.md5Half(url);
            result = urlHash;
        }

        if(!result.contains(".apk")) {
            result = result + ".apk";
        }

        return result;
    }

    /**
     * 下载状态变化时，结束的任务从列表中移除
     * @param event DownloadEvent
     */
    @Override
    public void onDownloadEvent(DownloadEvent event) {
        if(event != null && event.getRequest() != null) {
            long type = event.getType();
            String url = event.getRequest().getUrl();
            // Type 2 and any type not listed leave the task registered; types 3, 4 and 5 only
            // remove it, and type 6 first calls onDownloadFinished and then removes it.
            if(type != 2L) {
                if(type == 4L) {
                    this.removeTask(url);
                } else if(type == 3L) {
                    this.removeTask(url);
                } else if(type == 5L) {
                    this.removeTask(url);
                } else if(type == 6L) {
                    onDownloadFinished(event);
                    this.removeTask(url);
                }
            }
        }
    }

    private void onDownloadFinished(DownloadEvent event) {
    }

    private void removeTask(String url) {
        if(this.downloadTasks.containsKey(url)) {
            this.downloadTasks.remove(url);
        }
        this.stopServiceIfIdle();
    }

    private void stopServiceIfIdle() {
        if(this.downloadTasks.size() == 0) {
            this.stopSelf();
        }
    }
}
