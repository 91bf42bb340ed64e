/*
 * A BackgroundTask of type DownApk that downloads the update APK described by a
 * ServiceVersionModel and reports the saved file path to a DataBackListener. Its cencel and close
 * overrides are empty.
 */
package com.zalrito.SYLATO_Phone.Helper;

import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.Classes.api_datasources.domain.ServiceVersionModel;
import com.zalrito.SYLATO_Phone.task.BackgroundTask;
import com.zalrito.SYLATO_Phone.task.DataBackListener;
import com.zalrito.SYLATO_Phone.task.TaskType;

/**
 * 后台下载apk的任务
 */
public class DownApkTask extends BackgroundTask {

    private ServiceVersionModel model = null;
    private DataBackListener iDataBack = null;

    public DownApkTask() {
        super();
        //设置优先级
        this.setPriority(-10000000);
        this.setDelete(false);
        this.setType(TaskType.DownApk);
    }

    @Override
    public void cencel() {

    }

    @Override
    public void close() {

    }

    public ServiceVersionModel getModel() {
        return model;
    }

    public DataBackListener getiDataBack() {
        return iDataBack;
    }

    public void setModel(ServiceVersionModel model) {
        this.model = model;
    }

    public void setiDataBack(DataBackListener iDataBack) {
        this.iDataBack = iDataBack;
    }


    @Override
    public void start() {
        // model and iDataBack must be set before start(). The file is named "SYLATO <version>.apk".
        String apkPath = AppService.getInstance().downloadFile("SYLATO " + model.getVersion() + ".apk", model.getUpdateUrl());
        // A null or empty path means no file was produced; the listener is then never called, so
        // callers get no failure notice.
        if (apkPath != null && apkPath.length() > 0) {
            TransMissionData transMissionData = new TransMissionData();
            // Receivers tell this result apart by the type string "downsucceed", with the APK path
            // carried as the object.
            transMissionData.setType("downsucceed");
            transMissionData.setObject(apkPath);
            iDataBack.backData(transMissionData);
        }
    }


}
