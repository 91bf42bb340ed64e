/*
 * Lets a web page pick local videos and upload them through a ResourceLoader. "selectVideo"
 * launches the video picker with request code 13. buildResponse for "selectVideo" then reads the
 * selected files, encodes each video cover as a base64 JPEG preview, and registers the item in
 * fileItemMap under the MD5 of its cover path; that MD5 is the task id returned to JS. A later
 * "uploadVideo" with that task id looks up the item and starts a load. onResult wraps the loader
 * result in a Bundle and sends it through sendCallback so buildResponse can format it. "cancel"
 * stops one task, while "prepare" and destroy release the whole loader.
 */
package com.zalrito.SYLATO_Phone.webkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.selectedimage.bean.FileItem;
import com.zalrito.SYLATO_Phone.selectedimage.bean.ImageBean;
import com.zalrito.SYLATO_Phone.selectedimage.bean.SelectedFiles;
import com.zalrito.SYLATO_Phone.selectvideo.SelectVideoModel;
import com.zalrito.SYLATO_Phone.selectvideo.ShowVideoActivity;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.Md5Utils;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VideoUploadCmdHandler extends ZkCmdBaseHandler implements ResourceLoader.LoadCallback {
    @NonNull
    private final Map<String, FileItem> fileItemMap = new ConcurrentHashMap<>(2);
    @NonNull
    private final ResourceLoader uploader = new ResourceLoader();

    /**
     * @return true表示已经处理，或没有实际有效的参数；返回false表示需要等待进一步操作
     */
    @Override
    public boolean handleParams(@NonNull ZkCmdProtocolParams params, @NonNull Activity activity) {
        String resultType = params.getType();
        // Every type returns true. Upload results arrive later through onResult rather than
        // through this return value.
        switch (resultType) {
            case "uploadVideo":
                startUpload(params);
                break;
            case "cancel":
                cancelUpload(params);
                break;
            case "selectVideo":
                this.selectVideo(params, activity);
                break;
            case "prepare":
                cancelAll();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onResult(@NonNull ResourceLoader.LoadResult result) {
        final ZkCmdMultimediaJsParam param = ZkCmdJsonUtils.fromUploadResult(result);
        Bundle bundle = new Bundle();
        // The key must match the one read in buildUploadResultCallback.
        bundle.putParcelable("upload_result_key", param);
        sendCallback("uploadVideo", bundle);
    }

    private void cancelUpload(ZkCmdProtocolParams params) {
        final ZkCmdClientParam clientParam = params.getClientParams();
        if (clientParam == null) {
            return;
        }
        String taskId = clientParam.getTaskId();
        if (TextUtils.isEmpty(taskId)) {
            return;
        }
        uploader.cancel(taskId);
    }

    private void cancelAll() {
        uploader.release();
    }

    private void startUpload(@NonNull ZkCmdProtocolParams params) {
        // activity is the inherited field and serves as the loader's context; without it no upload
        // starts.
        if (activity == null) {
            return;
        }
        final ZkCmdClientParam clientParam = params.getClientParams();
        if (clientParam == null) {
            return;
        }
        String taskId = clientParam.getTaskId();
        if (TextUtils.isEmpty(taskId)) {
            return;
        }
        FileItem item = fileItemMap.get(taskId);
        // Unknown task ids and non-video items are ignored, so the page must first obtain the task
        // id from a "selectVideo" callback.
        if (!(item instanceof SelectVideoModel)) {
            return;
        }
        String filePath = item.getFilePath();
        SelectVideoModel videoModel = (SelectVideoModel) item;
        String md5 = videoModel.getmFileMd5();
        String fileSize = videoModel.getmVideoSize();
        VideoUploadTask.buildUploadParams(
                md5,
                fileSize,
                String.valueOf(videoModel.getmVideoDuration()),
                videoModel.getmHeight(),
                videoModel.getmWidth(),
                videoModel.getmVideoSize(),
                videoModel.getmRotate(),
                activity);
        // The request combines the task id, local path, upload URL, success URL and size; its
        // outcome comes back to this handler via onResult.
        ResourceLoader.LoadRequest request = ResourceLoader.LoadRequest.ofVideo(
                taskId, filePath, clientParam.getUploadUrl(), clientParam.getUploadSuccessUrl(), fileSize);
        uploader.load(request, this, activity);
    }

    /**
     * 选择视频
     *
     * @param params   选择参数
     * @param activity 当前的activity
     */
    private void selectVideo(@NonNull ZkCmdProtocolParams params, @NonNull Activity activity) {
        ZkCmdClientParam param = params.getClientParams();
        // The limit is at least 1. For example, a missing param or maxSelectedNum 0 gives 1, and 3
        // stays 3.
        int maxNum = 1;
        if (param != null) {
            maxNum = Math.max(1, param.getMaxSelectedNum());
        }
        Intent intent = ShowVideoActivity.createIntentWithSelection(activity, null, maxNum, 0);
        activity.startActivityForResult(intent, 13);
        activity.overridePendingTransition(R.anim.a_to_b_of_in_1, R.anim.a_to_b_of_out_1);
    }

    /**
     * 根据事件类型构造回调参数
     *
     * @param callbackName js回调函数
     * @param eventType    事件类型
     * @param extra        事件携带的数据参数
     * @return 回调js字符串
     */
    @Nullable
    @Override
    public String buildResponse(@NonNull String callbackName, @NonNull String eventType, @Nullable Bundle extra) {
        String result = null;
        switch (eventType) {
            case "uploadVideo":
                result = this.buildUploadResultCallback(callbackName, extra);
                break;
            case "cancel":
                // Cancel has no response, so null is returned.
                break;
            case "selectVideo":
                result = this.buildSelectedVideosCallback(callbackName);
                // A selection with no usable covers still answers, for example
                // "javascript:cb([])".
                if (TextUtils.isEmpty(result)) {
                    result = String.format("javascript:%s(%s)", callbackName, "[]");
                }
                break;
            default:
                break;
        }
        return result;
    }

    private String buildUploadResultCallback(String callbackName, @Nullable Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        final ZkCmdMultimediaJsParam param = bundle.getParcelable("upload_result_key");
        if (param == null) {
            return null;
        }
        String json = ZkCmdJsonUtils.toJsonWithResponse(param);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return String.format("javascript:%s(%s)", callbackName, json);
    }


    @Override
    public void destroy() {
        super.destroy();
        this.uploader.release();
    }

    @Nullable
    private String buildSelectedVideosCallback(@NonNull String callbackName) {
        // Iterates over a copy of the shared selection.
        ArrayList<FileItem> fileItems = new ArrayList<FileItem>(SelectedFiles.getSelectedItems());
        if (fileItems.isEmpty()) {
            return null;
        }
        List<ZkCmdMultimediaJsParam> fileJsParams = null;
        for (FileItem item : fileItems) {
            if (item == null) {
                continue;
            }
            int rotate = 0;
            if (item instanceof ImageBean) {
                rotate = ((ImageBean) item).getDegree();
            }
            String thumbPath = null;
            if (item instanceof SelectVideoModel) {
                final SelectVideoModel video = (SelectVideoModel) item;
                thumbPath = video.getmVideoCover();
                String videoMd5 = video.getmFileMd5();
                String mediaId = video.getmMediaId();
            }

            String uuid = null;
            String filePath = item.getFilePath();
            String fileName = item.getFileName();
            // Items without a cover path are skipped, so image items never reach the page.
            if (TextUtils.isEmpty(thumbPath)) {
                continue;
            }
            ByteArrayOutputStream outputStream = null;
            try {
                // The same cover path always yields the same task id, so reselecting a video
                // overwrites its map entry.
                uuid = Md5Utils.md5Full(thumbPath);
                Bitmap bitmap = BitmapFactory.decodeFile(thumbPath);
                outputStream = new ByteArrayOutputStream();
                Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                // Encoded as JPEG at quality 100, matching the MIME type that buildBase64DataUrl
                // writes.
                bitmap.compress(format, 100, outputStream);
                String base64 = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
                String base64Format = buildBase64DataUrl(base64, format);
                // 保存图片数据到本地
                if (activity != null) {
                    saveDebugFile(base64Format, uuid, activity);
                }
                ZkCmdMultimediaJsParam jsParam = new ZkCmdMultimediaJsParam();
                jsParam.setTaskId(uuid)
                        .setPreviewBase64(base64Format)
                        .setHeight(String.valueOf(bitmap.getHeight()))
                        .setWidth(String.valueOf(bitmap.getWidth()));
                if (fileJsParams == null) {
                    fileJsParams = new ArrayList<>();
                }
                fileJsParams.add(jsParam);
                IoUtils.closeSilently(outputStream);
                bitmap.recycle();
                // Registered only after a successful encode, so only task ids sent to the page can
                // be uploaded.
                fileItemMap.put(uuid, item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Null when no item succeeded; buildResponse then substitutes an empty array.
        if (fileJsParams == null) {
            return null;
        }
        return String.format("javascript:%s(%s)", callbackName, ZkCmdJsonUtils.toJsonList(fileJsParams));
    }

    private static String buildBase64DataUrl(@NonNull String rawBase64, @NonNull Bitmap.CompressFormat format) {
        // 注意，data:后面的类型要与format匹配才会生效
        return String.format("data:image/%s;base64,%s", Bitmap.CompressFormat.JPEG == format ? "jpeg" : "png", rawBase64);
    }

    private static void saveDebugFile(@NonNull String content, @NonNull String fileName, @NonNull Context context) {
        // Writes the data URL to ZkCmdTest/<md5>.txt only when isTabletDevice is true.
        if (SYLATOApplication.isTabletDevice) {
            File file = FileStorage.getInstance().getOrCreateFile("ZkCmdTest", fileName + ".txt", context);
            FileStorage.getInstance().writeString(content, file, false);
        }
    }

}
