/*
 * Records the install time for the stored ad when the installed package matches it.
 * handleInstallIntent passes the package name under install_pkg_name, and the worker loads the
 * model from DspInstallStore. A model is stamped with the current time and saved only if it has
 * download start and end times, no install time yet, and the same package. Its finish-install stat
 * URLs are then sent. Every other case fails without changing the store.
 */
package com.zalrito.SYLATO_Phone.view.components.dsp.attribution;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;

/**
 * 用于广告归因资料的统计
 */
public class DspInstallStatisticWorker extends Worker {
    public DspInstallStatisticWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // 检查数据是否有效
        String pkg = getInputData().getString("install_pkg_name");
        if (pkg == null) {
            return Result.failure();
        }

        DspInstallStore installStore = DspInstallStore.from(getApplicationContext());
        DspInstallModel savedInstallModel = installStore.load();
        if (savedInstallModel == null) {
            return Result.failure();
        }

        // 需要已有开始下载、下载结束时间，且尚未记录安装时间
        if (savedInstallModel.getDownloadEndTime() == 0
                || savedInstallModel.getDownloadStartTime() == 0
                || savedInstallModel.getInstallTime() != 0
                || !pkg.equals(savedInstallModel.getPkg())) {
            // 已经保存过了 或者 包名不一致
            return Result.failure();
        }
        // 包名一致只需保存安装时间即可
        savedInstallModel.setInstallTime(System.currentTimeMillis());
        installStore.save(savedInstallModel);
        if (savedInstallModel.getStatModel() != null) {
            EventStatManager.getInstance(getApplicationContext()).sendAll(savedInstallModel.getStatModel().getFinishInstallUrlList());
        }
        return Result.success();
    }
}
