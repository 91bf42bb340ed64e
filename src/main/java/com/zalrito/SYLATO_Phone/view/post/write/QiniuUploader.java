/*
 * Holds one process-wide Qiniu UploadManager set up for chunked, resumable uploads. getInstance
 * creates it lazily with double-checked locking on the volatile field. The Context passed on the
 * first call sets the recorder directory, and contexts passed on later calls are ignored.
 */
package com.zalrito.SYLATO_Phone.view.post.write;

import android.content.Context;

import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.persistent.FileRecorder;

import java.io.File;
import java.io.IOException;

public class QiniuUploader {
    private static volatile QiniuUploader instance;
    private UploadManager uploadManager;

    public static QiniuUploader getInstance(Context context) {
        if (instance == null) {
            synchronized (QiniuUploader.class) {
                if (instance == null) {
                    instance = new QiniuUploader(context);
                }
            }
        }
        return instance;
    }

    private QiniuUploader(Context context) {
        Configuration.Builder builder = new Configuration.Builder();
        // With 256 KiB chunks and a 1 MiB threshold, a 3 MiB file goes up in 12 chunks while a 512
        // KiB file is sent whole; the timeouts are in seconds.
        try {
            //chunkSize：分片上传时，每片的大小
            builder.chunkSize(256 * 1024);

            //putThreshhold：启用分片上传的阀值
            builder.putThreshhold(1024 * 1024);

            //connectTimeout: 连接超时
            builder.connectTimeout(30);

            //responseTimeout：服务器响应超时
            builder.responseTimeout(60);

            //recorder：记录上传进度的记录器
            String fileRecorder = FileStorage.getInstance().storagePath(StoragePaths.FILE_RECORDER_DIR, context);
            FileRecorder recorder = new FileRecorder(fileRecorder);
            builder.recorder(recorder, new KeyGenerator() {
                @Override
                public String gen(String key, File file) {
                    // The record key joins the upload key and the absolute file path with "_._",
                    // so the same file uploaded under different keys keeps separate progress
                    // records.
                    return key + "_._" + file.getAbsolutePath();
                }
            });

            //zone：选择上传空间所在的区域
            builder.zone(Zone.zone0);
            Configuration configuration = builder.build();
            uploadManager = new UploadManager(configuration);
        } catch (IOException e) {
            e.printStackTrace();
            // If setting up the recorder throws, the chunk and timeout settings already on the
            // builder stay in place and only resumable progress records are lost.
            uploadManager = new UploadManager(builder.zone(Zone.zone0).build());
        }
    }

    public UploadManager getUploadManager() {
        return uploadManager;
    }
}
