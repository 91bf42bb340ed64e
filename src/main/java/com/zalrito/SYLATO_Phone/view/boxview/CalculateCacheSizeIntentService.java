/*
 * Measures the app's cache size in a background IntentService, may remove expired files, and shows
 * a notification when the cache looks too large. onHandleIntent posts start and finish EventBus
 * events around the work. It sums an internal SYLATO directory, an external one when storage is
 * writable, and the WebView cache, collecting the files as it goes. It then compares the size in
 * MB with the free space on the storage root.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SylatoActionReciever;
import com.zalrito.SYLATO_Phone.event.CalulateStartEvent;
import com.zalrito.SYLATO_Phone.event.CalulateFinishEvent;
import com.zalrito.SYLATO_Phone.utils.WebViewUtils;
import com.zalrito.SYLATO_Phone.utils.FileSizeUtil;
import com.zalrito.SYLATO_Phone.utils.NotificationHelper;
import com.zalrito.SYLATO_Phone.utils.FileStorage;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class CalculateCacheSizeIntentService extends IntentService {
    private List<File> cacheFiles = new ArrayList<>();

    public CalculateCacheSizeIntentService() {
        super("CalculateCacheSizeIntentService");
    }

    public void startCalculate(Context context) {
        Intent intent = new Intent(context, CalculateCacheSizeIntentService.class);
        context.startService(intent);
    }
    /**
     * Divides by 1024 twice in float, so 1048576 bytes gives 1.0 and 5242880 gives 5.0.
     */
    private float bytesToMegabytes(long bytes) {
        return ((bytes * 1.0f / 1024) * 1.0f) / 1024;
    }

    /**
     * Multiplies block size by free blocks for the path from getStorageRoot, and returns 0 when
     * that path is null or empty.
     */
    public long getAvailableSpace() {
        String storageRoot = getStorageRoot();
        long availableSpace = 0;
        if (storageRoot != null && storageRoot.length() >= 1) {
            StatFs stat = new StatFs(storageRoot);
            long blockSize = stat.getBlockSize();
            availableSpace = blockSize * stat.getAvailableBlocks();
        }
        return availableSpace;
    }
    /**
     * When FileStorage reports external storage as writable, returns the external path if it can
     * be written and null if not; otherwise returns the system root directory.
     */
    public String getStorageRoot() {
        boolean isSdCardStatus = FileStorage.testExternalWritable();
        return isSdCardStatus ? Environment.getExternalStorageDirectory()
                .canWrite() ? Environment.getExternalStorageDirectory()
                .getPath() : null : Environment.getRootDirectory()
                .getAbsolutePath();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final Context context = getApplicationContext();
        EventBus.getDefault().post(new CalulateStartEvent());
        List<String> needCleanPaths = new ArrayList<>();

        String rootPath = File.separator + "SYLATO";
        needCleanPaths.add(FileStorage.getInstance().filesPath(rootPath, context));
        if (FileStorage.testExternalWritable()) {
            String sdCardCacheDir = FileStorage.getInstance().externalPath(rootPath, context);
            needCleanPaths.add(sdCardCacheDir);
        }

        String cacheDir = WebViewUtils.getCacheDir(getApplicationContext());
        needCleanPaths.add(cacheDir);
        // A fresh list on each run, so files from an earlier intent do not enter the sums.
        cacheFiles = new ArrayList<>();
        long totalSize = FileSizeUtil.getTotalSize(needCleanPaths, cacheFiles);//计算缓存大小
        ExpiredFileCleaner cacheChecker = new ExpiredFileCleaner(context, cacheFiles);
        // When files were removed, the list is emptied and the size is summed again, so the event
        // and the notice reflect what remains.
        if (cacheChecker.cleanIfDue()) {
            cacheFiles.clear();
            totalSize = FileSizeUtil.getTotalSize(needCleanPaths, cacheFiles);//计算缓存大小
        }
        EventBus.getDefault().post(new CalulateFinishEvent(totalSize, cacheFiles));
        float cacheSize = bytesToMegabytes(totalSize);
        float availableSpace = bytesToMegabytes(getAvailableSpace());
        // Zero free space would make the ratio below divide by zero, so no notice is shown.
        if (availableSpace <= 0) {
            return;
        }
        boolean needNotify = false;

        float cacheRatio = cacheSize / availableSpace;
        // An 800 MB cache against 1000 MB free gives 0.8, which is above 0.7 and triggers the
        // notice. Below 0.7, isAboveThreshold decides from the cache size.
        if (cacheRatio > 0.7) {
            needNotify = true;
        } else {
            needNotify = cacheChecker.isAboveThreshold(cacheSize);
        }
        if (needNotify) {
            // Always shows two decimals, so 123.456 becomes "123.46" and 0.5 becomes ".50".
            DecimalFormat format = new DecimalFormat("#.00");
            String text = format.format(cacheSize);
            // Also passed to NotificationHelper. FLAG_CANCEL_CURRENT replaces any earlier
            // PendingIntent that has this code.
            int requestCode = 529502;
            // Tapping the notification broadcasts this action to SylatoActionReciever.
            Intent nfIntent = new Intent("com.zalrito.SYLATO_Phone.view.setting.toSettingActivity");
            nfIntent.setClass(context, SylatoActionReciever.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, nfIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            String ticker = context.getString(R.string.rootblock_clear_cache_notification, text);
            String contentTitle = context.getString(R.string.rootblock_cache_to_main_tip);
            String contentText = context.getString(R.string.rootblock_cache_to_sub_tip, text);
            boolean voice = false;
            NotificationHelper.showNotification(context, requestCode, ticker, contentTitle, contentText, pendingIntent, voice);
        }
    }


}
