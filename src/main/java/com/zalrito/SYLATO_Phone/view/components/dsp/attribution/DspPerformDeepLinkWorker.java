/*
 * Opens the stored ad's deep link right after its app was installed, then clears the stored ad. It
 * runs when DspInstallActivityTracker sees a tracked screen resume, and acts only on a model that
 * has all three attribution times.
 */
package com.zalrito.SYLATO_Phone.view.components.dsp.attribution;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;

public class DspPerformDeepLinkWorker extends Worker {
    private static final String TAG = "DspPerformDeepLinkWorker";

    public DspPerformDeepLinkWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        DspInstallStore dspInstallStore = DspInstallStore.from(getApplicationContext());
        DspInstallModel dspInstallModel = dspInstallStore.load();
        if (dspInstallModel == null ||
                dspInstallModel.getInstallTime() == 0 ||
                dspInstallModel.getDownloadStartTime() == 0 ||
                dspInstallModel.getDownloadEndTime() == 0) {
            return Result.failure();
        }
        // The window is 5 * 1000 = 5000 ms: an install stamped at time t is acted on at t + 3000
        // but cleared at t + 6000.
        if (System.currentTimeMillis() - dspInstallModel.getInstallTime() > 5 * 1000) {
            dspInstallStore.save(null);
            // 距离安装完成超过5s，清空保存的数据，并且忽略此次操作
            return Result.failure();
        }

        String deepLink = dspInstallModel.getDeepLink();
        // An empty or unresolvable deep link fails without clearing the store, so a later resume
        // inside the window checks again.
        if (TextUtils.isEmpty(deepLink)) {
            return Result.failure();
        }
        Intent intent = new Intent();
        intent.setData(Uri.parse(deepLink));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(getApplicationContext().getPackageManager()) == null) {
            return Result.failure();
        }
        // 将应用带到前台再跳转深层链接
        SystemUtils2.bringAppToFront(getApplicationContext());
        getApplicationContext().startActivity(intent);

        if (dspInstallModel.getStatModel() != null) {
            EventStatManager.getInstance(getApplicationContext()).sendAll(dspInstallModel.getStatModel().getDeepLinkUrlList());
        }
        // Clearing after success means the deep link opens at most once per stored model.
        dspInstallStore.save(null);
        return Result.success();
    }


}
