/*
 * Uploads a prepared video in three steps: register it with the media server, push the file to the
 * storage service with the returned token, then report the storage hash back. The first and last
 * steps are blocking form posts through postForm. The storage put is asynchronous, and execute
 * waits on the inherited Waiter until complete signals. The raw server body is passed along as the
 * result detail.
 */
package com.zalrito.SYLATO_Phone.webkit;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.core.util.Pair;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppUpVideoResult;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.network.RequestHelper;
import com.zalrito.SYLATO_Phone.network.ResponseResult;
import com.zalrito.SYLATO_Phone.selectvideo.SelectVideoModel;
import com.zalrito.SYLATO_Phone.selectvideo.VideoUtils;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.Md5Utils;
import com.zalrito.SYLATO_Phone.view.post.write.QiniuUploader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

final class VideoUploadTask extends Waiter
        implements UploadTask, UpCompletionHandler, UpProgressHandler {

    /**
     * Set by complete and left null when the put fails, which execute treats as failure.
     */
    private String uploadHash = null;

    /**
     * Read by the storage SDK through the cancellation signal on its own thread, hence volatile.
     */
    private volatile boolean cancelled = false;

    @Override
    @NonNull
    @WorkerThread
    public ResourceLoader.LoadResult execute(
            @NonNull final ResourceLoader.LoadRequest request, @NonNull Context ctx) throws Exception {
        File f = request.file;
        if (f == null) {
            return ResourceLoader.LoadResult.failed(request.key);
        }

        // Duration, size and dimensions come from the file being uploaded, possibly the compressed
        // copy, while the MD5 is of the original file at sourceUrl.
        final SelectVideoModel videoInfo = VideoUtils.getVideoInfo(f.toString());
        final String md5 = Md5Utils.fileMd5(new File(request.sourceUrl));
        final Map<String, String> params = buildUploadParams(md5, request.rawSize,
                String.valueOf(videoInfo.getmVideoDuration()), videoInfo.getmHeight(),
                videoInfo.getmWidth(), videoInfo.getmVideoSize(), videoInfo.getmRotate(), ctx);

        final String uploadUrl = request.uploadUrl;
        // A null or empty uploadUrl selects the built-in registration endpoint.
        Pair<AppUpVideoResult, String> result = postForm(
                (TextUtils.isEmpty(uploadUrl) ? "https://media.example/app/media/upload_media.php" : uploadUrl), params);
        AppUpVideoResult upResult = result.first;
        String msg = result.second;
        if (!AppBasicProResult.isNormal(upResult)) {
            return ResourceLoader.LoadResult.errorWithDetail(request.key, msg);
        }

        final String url = upResult.getUrl();
        // When the server reports the content as already uploaded and gives a URL, the job
        // succeeds without sending the file.
        if (upResult.hasBeenUploaded() && !EmptyChecks.anyEmpty(url)) {
            return new ResourceLoader.LoadResult(request.key, 1, msg);
        }

        final String token = upResult.getToken();
        final String key = upResult.getKey();
        final String id = upResult.getId();
        // All three are needed: key and token for the storage put, id for the completion call.
        if (EmptyChecks.anyEmpty(key, token, id)) {
            return ResourceLoader.LoadResult.errorWithDetail(request.key, msg);
        }

        QiniuUploader q = QiniuUploader.getInstance(ctx);
        UploadManager uploadManager = q.getUploadManager();
        if (uploadManager == null) {
            return ResourceLoader.LoadResult.errorWithDetail(request.key, msg);
        }
        // This object is both completion and progress handler, and cancel sets the flag the SDK
        // polls; await blocks until complete signals.
        uploadManager.put(f, key, token, this, new UploadOptions(
                null, null, false, this, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() { return cancelled; }
        }));
        await();

        // An empty hash means the put failed or was cancelled, and the server is not told about
        // it.
        if (TextUtils.isEmpty(uploadHash)) {
            return ResourceLoader.LoadResult.failed(request.key);
        } else {
            Map<String, String> map = buildSuccessParams(id, uploadHash, ctx);
            String completeUrl = request.completeUrl;
            Pair<AppUpVideoResult, String> result1 = postForm(
                    TextUtils.isEmpty(completeUrl) ? "https://media.example/app/media/video_upload_success.php" : completeUrl, map);
            AppUpVideoResult upResult1 = result1.first;
            String msg1 = result1.second;

            if (!AppBasicProResult.isNormal(upResult1)) {
                return ResourceLoader.LoadResult.errorWithDetail(request.key, msg1);
            }
            // Success also needs the completion response to carry a URL.
            if (EmptyChecks.anyEmpty(upResult1.getUrl())) {
                return ResourceLoader.LoadResult.errorWithDetail(request.key, msg1);
            }
            return new ResourceLoader.LoadResult(request.key, 1, msg1);
        }
    }

    @Override
    public void progress(String key, double percent) {
        //do nothing
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    /**
     * Signals on every outcome so execute is never left waiting; the hash is kept only for an OK
     * response with a JSON body.
     */
    @Override
    public void complete(String key, ResponseInfo info, JSONObject json) {
        if (info.isOK() && json != null) {
            uploadHash = json.optString("hash");
        }
        signal();
    }

    /**
     * Adds video fields on top of the common base parameters; type is always "1" here.
     */
    static Map<String, String> buildUploadParams(
            @NonNull String rawMd5, @NonNull String rawSize, @NonNull String duration,
            @NonNull String height, @NonNull String width, @NonNull String size,
            @NonNull String rotate, @NonNull Context ctx) {
        Map<String, String> params = ApiParamsUtils.getBaseParams(ctx, true);
        params.put("type", "1");
        params.put("duration", duration);
        params.put("width", width);
        params.put("height", height);
        params.put("size", size);
        params.put("rotate", rotate);
        params.put("raw_size", rawSize);
        params.put("raw_md5", rawMd5);
        return params;
    }

    private static Map<String, String> buildSuccessParams(
            @NonNull String mediaId, @NonNull String hash, @NonNull Context ctx) {
        Map<String, String> params = ApiParamsUtils.getBaseParams(ctx, true);
        params.put("media_id", mediaId);
        params.put("hash", hash);
        return params;
    }

    /**
     * Runs the request synchronously and returns the parsed result with the raw body text, which
     * callers use as the detail even on failure.
     */
    @NonNull
    private static Pair<AppUpVideoResult, String> postForm(
            @NonNull String url, Map<String, String> params) {
        RequestHelper helper = new RequestHelper(url);
        helper.addParams(params);
        ResponseResult responseResult = helper.execute();
        String body = responseResult.getBody();
        ApiResult result = ApiClient.parseResult(responseResult);
        AppUpVideoResult upResult = AppBasicProResult
                .convertFromWebResult(new AppUpVideoResult(), result);
        return new Pair<>(upResult, body);
    }
}
