/*
 * Uploads a request's local file to an object storage bucket and turns the outcome into a
 * LoadResult. upload puts the file under basePath plus a generated object key and forwards rounded
 * percentage progress to the optional callback. It then blocks in putObject until the storage call
 * finishes. A status of 200 gives a success result carrying the generated key, while a missing URL
 * or file, an exception or any other status gives a failed result.
 */
package com.zalrito.SYLATO_Phone.webkit;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.callback.OSSRetryCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.zalrito.SYLATO_Phone.utils.Md5Utils;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

final class OssUploader {
    @NonNull
    @WorkerThread
    static ResourceLoader.LoadResult upload(
            @NonNull final ResourceLoader.LoadRequest request, @NonNull String basePath,
            @NonNull OSS oss, @NonNull String bucket,
            @Nullable final ResourceLoader.LoadCallback callback) {
        File f = request.file;
        final String url = request.sourceUrl;
        // The URL seeds the object key and the file, set earlier by the load task, is what gets
        // sent, so both are required.
        if (TextUtils.isEmpty(url) || f == null) {
            return ResourceLoader.LoadResult.failed(request.key);
        } else {
            final String uploadKey = buildObjectKey(url);

            //构造上传请求。
            PutObjectRequest put = new PutObjectRequest(
                    bucket, basePath + uploadKey, f.toString());

            // Asks the SDK to check the upload with a CRC64 checksum and to sign the request.
            put.setCRC64(OSSRequest.CRC64Config.YES);
            put.setIsAuthorizationRequired(true);
            put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                private int lastProgress = -1;

                @Override
                public void onProgress(
                        PutObjectRequest putRequest, long currentSize, long totalSize) {
                    reportProgress(putRequest, currentSize, totalSize);
                }

                void reportProgress(
                        PutObjectRequest putRequest, long currentSize, long totalSize) {
                    // Guards the division below, so an unknown or zero total size sends no
                    // progress.
                    if (totalSize <= 0) { return; }

                    // Divides to two decimal places with half-up rounding, so 333 of 1000 bytes
                    // gives 0.33 and a progress of 33.
                    BigDecimal val = new BigDecimal(currentSize)
                            .divide(new BigDecimal(totalSize), 2, RoundingMode.HALF_UP);
                    final int currentProgress = (int) (100F * val.floatValue());

                    // The callback only sees a percentage when it changes, not once per SDK
                    // progress event.
                    if (lastProgress == currentProgress) { return; }

                    if (callback != null) {
                        callback.onResult(ResourceLoader.LoadResult
                                .progressOf(request.key, currentProgress));
                    }
                    lastProgress = currentProgress;
                }
            });
            put.setRetryCallback(new OSSRetryCallback() {
                private int retryCount = 0;

                @Override
                public void onRetryCallback() {}
            });

            PutObjectResult put1 = putObject(oss, put);
            // The remote key is the generated name alone, without basePath.
            if (put1 != null && put1.getStatusCode() == 200) {
                return new ResourceLoader.LoadResult(request.key,
                        1, null).setRemoteKey(uploadKey);
            } else {
                return ResourceLoader.LoadResult.failed(request.key);
            }
        }
    }

    /**
     * Joins the URL with the current millisecond time before hashing, so the same URL uploaded at
     * different moments gets different keys. Everything from the last dot is appended, so a URL
     * ending in ".mp4" gives the hash followed by ".mp4"; with no dot only the hash is used.
     */
    private static String buildObjectKey(@NonNull String url) {
        final int dotIdx = url.lastIndexOf(".");
        final String name = Md5Utils.md5Half(url + System.currentTimeMillis());
        return dotIdx == -1 || dotIdx >= url.length()
                ? name : (name + url.substring(dotIdx, url.length()));
    }

    /**
     * getResult waits for the asynchronous put to finish, which makes this call blocking; any
     * exception is printed and becomes null, which upload reports as a failure.
     */
    private static PutObjectResult putObject(
            @NonNull OSS oss, @NonNull PutObjectRequest request) {
        try {
            OSSAsyncTask task = oss.asyncPutObject(request, new OSSCompletedCallback() {
                @Override
                public void onSuccess(OSSRequest request, OSSResult result) {}

                @Override
                public void onFailure(
                        OSSRequest request, ClientException clientError, ServiceException err) {}
            });
            return (PutObjectResult) task.getResult();
        } catch (ServiceException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
