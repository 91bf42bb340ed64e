/*
 * Decides what happens when a DSP ad is opened and follows the app download and install it may
 * lead to. openAdWithListener tries the ad's deep link first and otherwise acts on the action
 * type. It may launch an installed app, ask before downloading, or open the landing page, filling
 * URL placeholders from the click config when a listener gives one. A confirmed download saves the
 * model with its start time to DspInstallStore, and the finish listener stamps its end time.
 * handleInstallIntent and enqueueDeepLinkWorker then hand later steps to workers that read the
 * same stored model, and the model's stat URL lists are sent at each stage.
 */
package com.zalrito.SYLATO_Phone.view.components.dsp.attribution;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.liulishuo.filedownloader.FileDownloader;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.Md5Utils;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.view.components.ToastHelper;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.SYLATO_Phone.view.components.dsp.DspStatParams;
import com.zalrito.SYLATO_Phone.view.components.dsp.DspTouchListener;
import com.zalrito.SYLATO_Phone.view.update.InstallChecker;

import java.io.File;

public final class DspInstallManager {
    private static final String TAG = "b";
    private static final DspInstallManager INSTANCE = new DspInstallManager();

    private final com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper<DspDownloadListener> downloadListener = new com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper<>();
    private final DspDownloadCallback downloadCallback;

    {
        // Built once during construction of INSTANCE, with the application object as it is when
        // this class is first loaded, and shared by every download that startDownload begins.
        downloadCallback = new DspDownloadCallback(
                downloadListener,
                SYLATOApplication.getInstance());
    }

    public static DspInstallManager getInstance() {
        return INSTANCE;
    }

    /**
     * 处理应用安装完成的广播
     */
    @MainThread
    public final void handleInstallIntent(Context context, Intent intent) {
        // Install broadcasts carry data such as package:com.example.app, whose scheme-specific
        // part is com.example.app; with no data nothing is enqueued.
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }

        String pkg = uri.getSchemeSpecificPart();
        // The store lookup and install stamping run in DspInstallStatisticWorker, which reads the
        // package under the install_pkg_name key set here.
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(DspInstallStatisticWorker.class)
                .setInputData(
                        new Data.Builder()
                                .putString("install_pkg_name", pkg)
                                .build())
                .build();
        WorkManager.getInstance(context)
                .enqueue(workRequest);
    }

    /**
     * 开启广告
     */
    @MainThread
    public final boolean openAd(Context context, @NonNull DspInstallModel dspInstallModel) {
        // Passing no listener leaves config null, so no placeholder replacement happens on this
        // path.
        return this.openAdWithListener(context, dspInstallModel, null);
    }

    @MainThread
    public final boolean openAdWithListener(Context context, @NonNull DspInstallModel dspInstallModel, DspTouchListener listener) {
        try {

          // A missing listener, or one returning null, leaves config null, which turns off every
          // placeholder replacement below.
          DspLayoutConfig config = listener != null ? listener.getDspConfig() : null;

            if ("deep_link".equals(dspInstallModel.getOpenType())) {
                if (TextUtils.isEmpty(dspInstallModel.getDeepLink())) {
                    // 深层链接为空
                    return false;
                }
                // 填充 从Listener 得到的点击信息
              String deepLink = "";
               // DspStatParams is cleared and filled from this click before replacement; the
               // landing-page fallback below reuses these same values.
               if(config != null){
                   DspStatParams.clear();
                   DspStatParams.fillFromClickInfo(config);
                   deepLink = DspStatParams.replacePlaceholders(dspInstallModel.getDeepLink());
               }
                // 优先使用深层链接进行跳转
                Intent intent = new Intent();
                // If replacement was skipped or produced an empty string, the raw deep link is
                // parsed instead.
                intent.setData(Uri.parse(TextUtils.isEmpty(deepLink) ? dspInstallModel.getDeepLink() : deepLink));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The intent starts only when some activity can handle it, and the deep-link stat
                // URLs are sent only after a start.
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                    if (dspInstallModel.getStatModel() != null) {
                        EventStatManager.getInstance(context).sendAll(dspInstallModel.getStatModel().getDeepLinkUrlList());
                    }

                } else {
                    if (dspInstallModel.getActionType() == null) {
                        // 没有动作，啥都不干
                        return false;
                    }
                    switch (dspInstallModel.getActionType()) {
                        // Unlike the non-deep-link branch, this path shows the download prompt
                        // without checking whether the package is already installed.
                        case DspInstallModel.ACTION_TYPE_DOWNLOAD:
                            showDownloadTipDialog(context, dspInstallModel);
                            break;
                        case DspInstallModel.ACTION_TYPE_VIEW:
                            // A non-null config here means DspStatParams was already filled
                            // earlier in this call.
                            String waitParseUrl = dspInstallModel.getLandingPageUrl();
                            //尝试进行宏替换
                            String finalOpenUrl = (config != null)? DspStatParams.replacePlaceholders(waitParseUrl):waitParseUrl;
                            new AdLinkRouter(context).openWebPageFullScreen(finalOpenUrl, false, false);
                            break;
                        default:
                            // 无动作处理
                            return false;
                    }
                }
            } else {
                // 非深层链接方式，按动作类型处理
                if (dspInstallModel.getActionType() == null) {
                    // 没有动作，啥都不干
                    return false;
                }
                switch (dspInstallModel.getActionType()) {
                    case DspInstallModel.ACTION_TYPE_DOWNLOAD:
                        // An app already installed under pkg is launched directly; only when
                        // getLaunchIntent returns null is the download prompt shown.
                        Intent targetIntent = SystemUtils2.getLaunchIntent(context, dspInstallModel.getPkg());
                        if (targetIntent == null) {
                            showDownloadTipDialog(context, dspInstallModel);
                        } else {
                            targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(targetIntent);
                        }
                        break;
                    case DspInstallModel.ACTION_TYPE_VIEW:
                        String waitParseUrl = dspInstallModel.getLandingPageUrl();
                        //进行宏替换
                        if (config != null) {
                            DspStatParams.clear();
                            DspStatParams.fillFromClickInfo(config);
                        }
                        String finalOpenUrl = (config != null)? DspStatParams.replacePlaceholders(waitParseUrl):waitParseUrl;
                        new AdLinkRouter(context).openWebPageFullScreen(finalOpenUrl, false, false);
                        break;
                    default:
                        // 无动作处理
                        return false;
                }
            }
            // True means an action was taken, including only showing the download prompt before
            // the user answers it.
            return true;
        } catch (Exception e) {
            // Any exception, such as a failing startActivity, becomes false.
            return false;
        }
    }

    private void startDownload(Context context, DspInstallModel dspInstallModel) {
        if (TextUtils.isEmpty(dspInstallModel.getDownloadUrl())) {
            return;
        }
        // The model is saved with its start time before the download begins, so the finish
        // listener and both workers can later load it from the store.
        DspInstallStore dspInstallStore = DspInstallStore.from(context);
        dspInstallModel.setDownloadStartTime(System.currentTimeMillis());
        dspInstallStore.save(dspInstallModel);
        new ToastHelper(context).show(context.getString(R.string.download_start), 0);
        downloadCallback.setNotificationTitle(dspInstallModel.getAppName());

        if (dspInstallModel.getStatModel() != null) {
            EventStatManager.getInstance(context).sendAll(dspInstallModel.getStatModel().getStartDownloadUrlList());
        }

        // The finish listener gets the task once it ends, and the target path is derived from the
        // URL, so the same URL always maps to the same file.
        FileDownloader.getImpl()
                .create(dspInstallModel.getDownloadUrl())
                .setListener(downloadCallback)
                .addFinishListener((com.liulishuo.filedownloader.BaseDownloadTask task) -> this.onDownloadStatusChanged(context, dspInstallStore, task))
                .setPath(getDownloadFilePath(context, dspInstallModel.getDownloadUrl()))
                .start();
    }

    private void onDownloadStatusChanged(Context context, DspInstallStore dspInstallStore, com.liulishuo.filedownloader.BaseDownloadTask task) {
        // Statuses other than the two handled here leave the stored model untouched; an error
        // saves null in its place.
        switch (task.getStatus()) {
            case -3:
                // 下载完成
                onDownloadFinished(context, dspInstallStore, task);
                break;
            case -1:
                // 下载出错
                dspInstallStore.save(null);
                break;
            default:
                // 未处理的下载状态
                break;
        }
    }

    /**
     * Called by DspInstallActivityTracker when a tracked screen resumes; the worker decides from
     * the stored model whether to open the deep link.
     */
    public void enqueueDeepLinkWorker(Context context) {
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(DspPerformDeepLinkWorker.class).build();
        WorkManager.getInstance(context).enqueue(workRequest);

    }


    /**
     * 显示下载确认框
     *
     * @param context 需要显示的上下文，不能直接拿 ApplicationContext
     */
    private void showDownloadTipDialog(Context context, DspInstallModel dspInstallModel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getResources().getString(R.string.apk_down_load_tip))
                .setPositiveButton(context.getResources().getString(R.string.apk_down_load_tip_yes), (dialog, which) -> this.onDownloadConfirmed(context, dspInstallModel, dialog, which))
                .setNegativeButton(context.getResources().getString(R.string.apk_down_load_tip_no), (dialog, which) -> onDownloadCancelled(dialog, which)
                ).show();
    }

    private void onDownloadConfirmed(Context context, DspInstallModel dspInstallModel, DialogInterface dialog, int which) {
        // The download is started with the application context, so it does not hold on to the
        // dialog's activity.
        this.startDownload(context.getApplicationContext(), dspInstallModel);
        dialog.dismiss();
    }

    private static void onDownloadCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }


    private String getDownloadFilePath(Context context, String downloadUrl) {
        // A URL ending in app.apk?v=2 contains .apk and is stored as the md5Full digest plus .apk
        // in the APK directory, while a URL ending in dl?id=1 gets the bare digest.
        return FileStorage.getInstance().storagePath(StoragePaths.APK_DIR, context) + File.separator + buildFileName(downloadUrl);
    }

    private String buildFileName(String fileName) {
        // Returns null for an empty name, though startDownload already stops on an empty URL
        // before reaching here.
        if (TextUtils.isEmpty(fileName))
            return null;
        String md5 = Md5Utils.md5Full(fileName);
        if (fileName.contains(".apk")) {
            return md5 + ".apk";
        }
        return md5;
    }

    private void onDownloadFinished(Context context, DspInstallStore dspInstallStore, com.liulishuo.filedownloader.BaseDownloadTask task) {
        DspInstallModel saveModel = dspInstallStore.load();
        // The URL check skips a finished download whose stored model has since been replaced by
        // another ad, so times and stats are not written to the wrong ad.
        if (saveModel == null || !task.getUrl().equals(saveModel.getDownloadUrl())) {
            return;
        }
        // 记录下载完成时间
        saveModel.setDownloadEndTime(System.currentTimeMillis());
        dspInstallStore.save(saveModel);

        if (saveModel.getStatModel() != null) {
            EventStatManager.getInstance(context).sendAll(saveModel.getStatModel().getFinishDownloadUrlList());
        }
        // Start-install stats are sent only when InstallChecker.isInstalled returns true for the
        // downloaded file.
        boolean result = InstallChecker.isInstalled(context, task.getTargetFilePath(), false);
        if (result && saveModel.getStatModel() != null) {
            EventStatManager.getInstance(context)
                    .sendAll(saveModel.getStatModel().getStartInstallUrlList());
        }
    }
}
