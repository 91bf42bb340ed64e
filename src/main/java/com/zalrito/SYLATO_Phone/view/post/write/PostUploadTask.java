/*
 * Turns a drafted post into a published one in three stages. processFiles compresses or copies
 * each selected image and video and records a pending entry per file in mediaIdMap.
 * submitPostWithUploads uploads the pending entries and replaces each value with the server media
 * id. submitPost sends the title, content and the collected ids. Video transcoding and the video
 * upload run asynchronously, and the calling thread waits for them through syncLock and the
 * signaled flag. Progress reaches listeners as local broadcasts, partly from real compress and
 * upload percentages and partly from a ticking TaskHandler on the main looper.
 */
package com.zalrito.SYLATO_Phone.view.post.write;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppPostPicUploadResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.appresult.AppUpVideoResult;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.network.RequestEncoder;
import com.zalrito.SYLATO_Phone.selectedimage.bean.FileItem;
import com.zalrito.SYLATO_Phone.selectedimage.bean.ImageBean;
import com.zalrito.SYLATO_Phone.selectedimage.capture.BitmapClipper;
import com.zalrito.SYLATO_Phone.selectvideo.SelectVideoModel;
import com.zalrito.SYLATO_Phone.selectvideo.VideoUtils;
import com.zalrito.SYLATO_Phone.selectvideo.transcode.VideoTranscoder;
import com.zalrito.SYLATO_Phone.selectvideo.transcode.params.VideoCompressParams;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.FileTypeDetector;
import com.zalrito.SYLATO_Phone.utils.FileUtils;
import com.zalrito.SYLATO_Phone.utils.Md5Utils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.SignUtils;
import com.zalrito.SYLATO_Phone.view.post.db.SendQueue;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds one post's data and its media bookkeeping; each stage's results reach the next through
 * mediaIdMap, which is persisted through SendQueue after file processing and whenever a video key
 * is renamed.
 */
public class PostUploadTask {
    /**
     * Compression takes the first 40 points of the 0–100 progress scale and upload the remaining
     * 60; onCompressProgress and onUploadProgress map percentages into these bands.
     */
    private static final int compressWeight = 40;
    private static final int uploadWeight = 60;
    /**
     * Outcome of the current video upload, written on the uploader's callback thread: 0 until the
     * callback runs, then successCode or failedCode.
     */
    private int uploadResult = 0;
    /**
     * Guards signaled; before starting an async step the caller resets signaled to false, and the
     * step's callback sets it true through signalWaiters.
     */
    private final Object syncLock = new Object();
    private boolean signaled = false;
    /**
     * Transcode outcome: 0 while running, runningCode on success, failedCode on cancel, failure or
     * IOException.
     */
    private int compressResult = 0;
    private Context context;
    /**
     * Upload mode; the value 2 makes isWaitingForNetwork report true while Wi-Fi is not connected.
     */
    private int mode = 0;
    /**
     * Work queue consumed from index 0; a file is removed only after it has been registered in
     * mediaIdMap.
     */
    private List<FileItem> fileItems;
    /**
     * Keys are built by UrlParams from the file type and path, plus md5, compress flag and media
     * id for videos. Values are "null_" plus type for pending images, "null" for pending videos,
     * and the server media id once uploaded. Insertion order becomes the order of media_ids in
     * submitPost.
     */
    private LinkedHashMap<String, String> mediaIdMap;
    /**
     * Created lazily by startProgressTicker; while it is null the notify methods do nothing.
     */
    private Handler uiHandler;
    /**
     * Used as the Message what of the image ticker (capped at 40), as arg2 meaning finished, and
     * as the video upload success value.
     */
    private static final int successCode = 1;
    /**
     * Message what of the post-compression ticker, whose cap is 90.
     */
    private static final int pendingCode = 2;
    /**
     * Milliseconds per item between ticker steps; TaskHandler multiplies it by msg.arg1.
     */
    private static final int retryDelayUnit = 20;
    /**
     * Marks a successful transcode in compressResult.
     */
    private static final int runningCode = 1;
    /**
     * arg2 value telling TaskHandler to keep ticking.
     */
    private static final int idleCode = 0;
    /**
     * arg2 value or stored result marking failure.
     */
    private static final int failedCode = -1;
    private String taskId;
    private TaskState state;
    private String discussionId;
    private String channelId;
    private String uid;
    private String title;
    private String content;
    private String summary;
    /**
     * When non-empty, replaces the default add-post URL in submitPost.
     */
    private String postUrl;
    /**
     * Sent as article_id only when non-empty.
     */
    private String articleId;
    /**
     * Set from string resources when a stage fails, so callers can show the reason.
     */
    private String errorMessage;
    private long totalSize;

    public PostUploadTask(Context context) {
        this.context = context;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public TaskState getState() {
        return state;
    }

    public void setState(TaskState state) {
        this.state = state;
    }

    public String getDiscussionId() {
        return discussionId;
    }

    public void setDiscussionId(String discussionId) {
        this.discussionId = discussionId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSummary() {
        return summary;
    }

    public void setMediaIdMap(LinkedHashMap<String, String> uploadUrlMap) {
        // Stored by reference, so later uploads write into the map the caller passed.
        this.mediaIdMap = uploadUrlMap;
    }

    public List<FileItem> getFileItems() {
        return fileItems;
    }

    public void setFileItems(List<FileItem> fileItems) {
        this.fileItems = fileItems;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * 创建任务
     *
     * @param fileItems  待上传文件
     * @param uploadMode 网络上传模式
     */
    public static PostUploadTask create(Context context, String discussionId, String uid, String title, String content, List<FileItem> fileItems, int uploadMode, String postUrl, String summary,String  channelId,String articleId) {
        PostUploadTask uploadTask = new PostUploadTask(context);
        // A new task starts in STATE_WAIT with an empty mediaIdMap.
        uploadTask.state = TaskState.STATE_WAIT;
        uploadTask.title = title;
        uploadTask.content = content;
        uploadTask.summary = summary;
        uploadTask.discussionId = discussionId;
        uploadTask.channelId = channelId;
        uploadTask.uid = uid;
        uploadTask.articleId = articleId;
        uploadTask.mediaIdMap = new LinkedHashMap<>();
        // Copied because processFiles removes entries from this list; the caller's list stays
        // intact.
        uploadTask.fileItems = new ArrayList<>(fileItems);
        uploadTask.postUrl = postUrl;
        uploadTask.mode = uploadMode;
        return uploadTask;
    }

    /**
     * 登记待上传图片,值为 "null_" + 文件类型
     */
    private void putPendingMedia(String upLoadPath, String type) {
        String uploadUrl = UrlParams.buildImageUrl(upLoadPath);
        String uploadType = type;
        // An existing key keeps its value, for example an entry already holding an uploaded id. A
        // new compressed jpg is registered as "null_jpg".
        if (!mediaIdMap.containsKey(uploadUrl)) {
            mediaIdMap.put(uploadUrl, "null_" + uploadType);
        }
    }

    /**
     * 文件实际类型与扩展名不一致时,复制为以实际类型为扩展名的文件并返回其路径
     */
    private String resolveCompressedPath(String typeName, String pendingPath, String parseValue, Context context) {
        // An empty path yields an empty string, so the file existence check in compressImage then
        // fails the item.
        if (TextUtils.isEmpty(pendingPath)) {
            return "";
        }
        // Copies only when the extension is known and differs from the detected type, ignoring
        // case. Example: photo.jpg detected as png becomes a copy named md5Half(path) + ".png" in
        // media folder 2; a file with no extension is used as is.
        if (!TextUtils.isEmpty(parseValue) && !typeName.equalsIgnoreCase(parseValue)) {
            FileStorage tempStorage = FileStorage.getInstance();
            String StateDir = tempStorage.storagePath(tempStorage.mediaDirName(2), context) + File.separator;
            String fileName = Md5Utils.md5Half(pendingPath) + "." + typeName;
            String pathName = StateDir + fileName;
            File file = new File(pathName);
            // An earlier copy with the same name is reused, so repeated attempts on one source
            // path copy only once.
            if (!file.exists()) {
                FileStorage.getInstance().copyFile(pendingPath, StateDir, pathName);
            }
            // If the copy could not be made, the original path is returned instead.
            if (file.exists()) {
                return pathName;
            }
        }
        return pendingPath;
    }

    /**
     * 逐个处理待上传文件,处理失败返回false
     */
    public boolean processFiles() {
        // Each pass handles fileItems.get(0), and a successful compress removes that item, so the
        // loop walks the list front to back while imageCount fixes the number of passes.
        int imageCount = fileItems.size();
        if (imageCount == 0) {
            return true;
        }
        int i = 0;
        for (; i < imageCount; i++) {
            FileItem fileItem = fileItems.get(0);
            if (fileItem instanceof ImageBean) {
                // The ticker starts only once, on the first image; imageCount stretches the delay
                // between its steps.
                startProgressTicker(imageCount);
                if (!compressImage((ImageBean) fileItem)) {
                    // 压缩失败,停止执行
                    return false;
                }
            } else if (fileItem instanceof SelectVideoModel) {
                if (!compressVideo((SelectVideoModel) fileItem)) {
                    // 压缩失败,停止执行
                    return false;
                }
            } else {
                // 移除既非图片也非视频的文件
                fileItems.remove(0);
            }
        }
        // Persists the registered entries so a later run can resume from them.
        SendQueue.updateTask(context, taskId, null, null, null, mediaIdMap, null);
        boolean result = true;
        // Any item still queued at the end, for instance one whose compression threw, makes this
        // stage fail.
        if (fileItems.size() != 0) {
            result = false;
        }
        return result;
    }

    private boolean compressImage(ImageBean imageBean) {
        if (imageBean == null) {
            return false;
        }
        String filePath = imageBean.getFilePath();
        FileTypeDetector fileTypeDetector = new FileTypeDetector();
        String cmd = null;
        // Extension after the last dot; null when there is no dot or the dot is the first
        // character, which skips the copy in resolveCompressedPath.
        String pendingParseMode = (TextUtils.isEmpty(filePath) || filePath.lastIndexOf(".") <= 0) ? null
                : filePath.substring(filePath.lastIndexOf(".") + 1);
        try {
            // The detected content type, not the extension, decides which branch below handles the
            // file.
            cmd = fileTypeDetector.detectType(filePath);
            filePath = TextUtils.isEmpty(cmd) ? filePath : resolveCompressedPath(cmd, filePath, pendingParseMode, context);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A type that cannot be detected fails the item with a user-facing message.
        if (TextUtils.isEmpty(cmd) && context != null) {
            errorMessage = context.getString(R.string.send_post_image_error);
            return false;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }
        // Orientation is read from the source file and passed as the degree argument to the png
        // and jpg compressors.
        int degree = BitmapClipper.readOrientation(filePath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        FileStorage tempStorage = FileStorage.getInstance();
        // Output name is the source file name followed by the current millis, with no extension,
        // inside media folder 2.
        String compressedPath = tempStorage.storageRoot(context) + "/" + FileStorage.getInstance().mediaDirName(2) + "/" + file.getName()
                + System.currentTimeMillis();
        // The media cache folder exists only once Glide's disk cache, kept there, was first used.
        new File(compressedPath).getParentFile().mkdirs();
        try {
            int cmdResult = 0;
            // GIFs are not recompressed; the source path itself is registered.
            if ("gif".equalsIgnoreCase(cmd)) {
                cmdResult = 1;
                compressedPath = filePath;
            } else if ("png".equalsIgnoreCase(cmd)) {
                int maxWidth = 1600;
                int maxHeight = 1600;
                // needScale is true when either side exceeds 1600; a 1200x900 image gets no matrix
                // and is only sampled.
                int inSampleSize = BitmapUtils.calculateSampleSize(options.outWidth, options.outHeight, maxWidth, maxHeight);
                Matrix matrix = null;
                boolean needScale = (options.outWidth > maxWidth) | (options.outHeight > maxHeight);
                if (needScale) {
                    matrix = BitmapUtils.createScaleMatrix(options.outWidth, options.outHeight, maxWidth, maxHeight, inSampleSize);
                }
                int outWidth = options.outWidth;
                int outHeight = options.outHeight;

                // The second decode reuses the same options, now decoding pixels at the chosen
                // sample size.
                options.inSampleSize = inSampleSize;
                options.inJustDecodeBounds = false;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inPurgeable = true;
                Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
                if (matrix != null) {
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
                // Quality 50; a return of 1 counts as success below.
                cmdResult = BitmapUtils.getInstance().compressBitmapToPng(bitmap, compressedPath, degree, 50);

                if (bitmap != null) {
                    bitmap.recycle();
                }
            } else if ("jpg".equalsIgnoreCase(cmd)) {
                cmdResult = BitmapUtils.getInstance().compressFileToJpeg(filePath, compressedPath, degree, 50);
            }
            // Any other detected type leaves cmdResult at 0 and fails the item.
            if (cmdResult == 1) {
                putPendingMedia(compressedPath, cmd);
                // Removing index 0 is what advances processFiles to the next file.
                fileItems.remove(0);
            } else {
                return false;
            }
        } catch (Exception e) {
            // An exception leaves the item queued yet returns true; processFiles then meets the
            // same item on its next pass and reports failure if it is still queued at the end.
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Creates uiHandler once and posts the first tick with what successCode (cap 40), arg1 step
     * (delay factor), arg2 idleCode (keep ticking) and obj 0. Example with 3 images: a tick every
     * 60 ms reporting 2, 4, and so on up to 40.
     */
    private void startProgressTicker(int step) {
        if (uiHandler != null) {
            return;
        }
        uiHandler = new TaskHandler(context.getMainLooper());
        Message message = uiHandler.obtainMessage(PostUploadTask.successCode, step, PostUploadTask.idleCode, 0);
        // 必须发送消息,不然无法执行handleMessage方法
        uiHandler.sendMessage(message);
    }

    /**
     * Stops the image ticker and starts a second one at what pendingCode from 40. On success
     * TaskHandler reports 42, 44 and so on up to 90; arg1 is 0, so the steps follow each other
     * without delay. On failure arg2 is failedCode and the handler only clears messages.
     */
    private void notifyCompressDone(boolean success) {
        if (uiHandler == null) {
            return;
        }
        removeProgressMessages();
        Message message = uiHandler.obtainMessage(PostUploadTask.pendingCode, PostUploadTask.idleCode,
                success ? PostUploadTask.idleCode : PostUploadTask.failedCode, compressWeight);
        uiHandler.sendMessage(message);
    }

    /**
     * Success puts successCode in arg2, so TaskHandler clears pending ticks and broadcasts 100;
     * failure only clears them.
     */
    private void notifyUploadDone(boolean success) {
        if (uiHandler == null) {
            return;
        }
        removeProgressMessages();
        Message message = uiHandler.obtainMessage(PostUploadTask.pendingCode, PostUploadTask.idleCode,
                success ? PostUploadTask.successCode : PostUploadTask.failedCode, 100);
        uiHandler.sendMessage(message);
    }

    /**
     * Removes both ticker kinds, matching the two what values used by the notify methods.
     */
    private void removeProgressMessages() {
        uiHandler.removeMessages(PostUploadTask.successCode);
        uiHandler.removeMessages(PostUploadTask.pendingCode);
    }

    /**
     * Three cases, each registering the video through putVideoMedia and removing index 0 on
     * success: a flag that is non-empty and not "1" uses the original file; an earlier compressed
     * file whose md5 still matches is reused; otherwise the video is transcoded while this thread
     * blocks until the listener signals.
     */
    private boolean compressVideo(SelectVideoModel selectVideoModel) {
        if (selectVideoModel == null) {
            return false;
        }
        if (isCompressRequired(selectVideoModel.getmCompress())) {
            // 选择的没有压缩 直接使用原始文件路径
            putVideoMedia(selectVideoModel.getFilePath(), selectVideoModel.getmCompress(), selectVideoModel.getFilePath(),
                    selectVideoModel.getmMediaId());
            fileItems.remove(0);

        } else if (FileUtils.isFileMd5Match(selectVideoModel.getmCompressFilePath(), selectVideoModel.getmFileMd5())) {
            // 当前压缩文件和最早压缩文件md5一样 说明压缩过 直接使用压缩文件路径
            putVideoMedia(selectVideoModel.getFilePath(), selectVideoModel.getmCompress(), selectVideoModel.getmCompressFilePath(),
                    selectVideoModel.getmMediaId());
            fileItems.remove(0);

        } else {
            // Both are reset before starting, so a result or signal left over from an earlier
            // video cannot end the wait early.
            compressResult = 0;
            signaled = false;
            FileStorage tempStorage = FileStorage.getInstance();
            // The output file name is just the current millis inside media folder 2.
            String compressedPath = tempStorage.storageRoot(context) + "/" + FileStorage.getInstance().mediaDirName(2) + "/"
                    + System.currentTimeMillis();
            // The media cache folder exists only once Glide's disk cache, kept there, was first used.
            new File(compressedPath).getParentFile().mkdirs();
            try {
                VideoCompressParams params = new VideoCompressParams();
                VideoTranscoder.getInstance().transcodeFile(selectVideoModel.getFilePath(), compressedPath, params, new VideoTranscoder.TranscodeListener() {
                    @Override
                    public void onProgress(double percent) {
                        // Maps the transcode percent into the 0–40 band of the progress scale.
                        onCompressProgress(percent);
                    }

                    @Override
                    public void onSuccess() {
                        // 子线程回调
                        compressResult = PostUploadTask.runningCode;
                        // The result is assigned before signalWaiters, so the lock hand-off makes
                        // it visible to the thread blocked in waitForSignal.
                        signalWaiters();
                    }

                    @Override
                    public void onCancel() {
                        // 子线程回调
                        compressResult = PostUploadTask.failedCode;
                        signalWaiters();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // 子线程回调
                        compressResult = PostUploadTask.failedCode;
                        signalWaiters();
                    }
                });
                // Blocks this thread; if the wait is interrupted, compressResult can still be 0
                // and is then handled as a failure below.
                waitForSignal();
            } catch (IOException e) {
                e.printStackTrace();
                compressResult = PostUploadTask.failedCode;
                signalWaiters();
            }

            // Fallback when transcoding failed: the flag becomes "0", which putVideoMedia treats
            // as uncompressed, keying the entry by the original file's md5 with no media id.
            if (compressResult != PostUploadTask.runningCode && VideoUtils.isSizeValid(selectVideoModel.getFilePath())) {
                // 压缩失败,但原视频可直接上传
                selectVideoModel.setmCompress("0");
                putVideoMedia(selectVideoModel.getFilePath(), selectVideoModel.getmCompress(), selectVideoModel.getFilePath(),
                        null);
                if (!fileItems.isEmpty()) {
                    fileItems.remove(0);
                }
                return true;
            }

            if (compressResult != PostUploadTask.runningCode) {
                errorMessage = context.getResources().getString(R.string.send_post_video_compress_error);
                return false;
            }

            // 压缩成功,使用压缩文件路径
            putVideoMedia(selectVideoModel.getFilePath(), selectVideoModel.getmCompress(), compressedPath, null);

            if (!fileItems.isEmpty()) {
                fileItems.remove(0);
            }
        }
        return true;
    }


    private void putVideoMedia(String filePath, String isCompress, String compressPath, String mediaId) {
        // 未压缩:使用原始文件md5
        // 压缩:使用压缩文件md5
        String videoUrl;
        // A flag that isCompressRequired accepts hashes filePath; otherwise compressPath is
        // hashed. The value "null" marks the video as not yet uploaded, and an identical key is
        // overwritten.
        boolean shouldCompress = isCompressRequired(isCompress);
        if (shouldCompress) {
            videoUrl = UrlParams.buildVideoUrl(filePath, isCompress, compressPath, FileUtils.computeMd5(filePath), mediaId);
        } else {
            videoUrl = UrlParams.buildVideoUrl(filePath, isCompress, compressPath, FileUtils.computeMd5(compressPath), mediaId);
        }
        mediaIdMap.put(videoUrl, "null");
    }

    /**
     * True for any non-empty flag other than "1"; null, empty and "1" give false.
     */
    private static boolean isCompressRequired(String isCompress) {
        return !TextUtils.isEmpty(isCompress) && !"1".equals(isCompress);
    }

    private void onCompressProgress(double percent) {
        // Example: percent 0.5 gives 20.
        int progress = (int) (percent * compressWeight);
        broadcastProgress(taskId, TaskState.STATE_RUNNING, progress);
    }

    private void onUploadProgress(double percent) {
        // Example: percent 0.5 gives 40 + 30 = 70.
        int progress = compressWeight + (int) (percent * uploadWeight);
        broadcastProgress(taskId, TaskState.STATE_RUNNING, progress);
    }

    /**
     * 上传失败返回false
     */
    public boolean submitPostWithUploads() {
        // 有文件需要上传,结束压缩进度
        notifyCompressDone(true);
        // Starts as success; upload failures return immediately, so only the network check after
        // the loop can clear it.
        boolean uploadSucceed = true;
        if (mediaIdMap.size() >= 0) {
            ArrayMap<String, String> uploadParamsMap;
            String serializedParams;
            // 遍历key的副本,上传视频时可能替换map中的key
            for (String pendingUpload : new ArrayList<>(mediaIdMap.keySet())) {
                // Decodes the key back into the fields that putPendingMedia and putVideoMedia
                // encoded into it.
                uploadParamsMap = UrlParams.parseParams(pendingUpload);
                String uploadFiletype = uploadParamsMap.get("filetype");
                String uploadPath = uploadParamsMap.get("content_path");
                // A key without filetype falls through to the image branch.
                if (uploadFiletype == null) {
                    uploadFiletype = "";
                }
                switch (uploadFiletype) {
                    case "filetype_video": {
                        // Rebuilds a video model from the file at video_compresspath_key, then
                        // overrides its path, compress path, flag and media id with the values
                        // stored in the key.
                        String originalPath = uploadParamsMap.get("video_compresspath_key");
                        SelectVideoModel videoModel = VideoUtils.getVideoInfo(originalPath);
                        videoModel.setFilePath(uploadPath);
                        videoModel.setmCompressFilePath(originalPath);
                        videoModel.setmCompress(uploadParamsMap.get("video_compress_key"));
                        videoModel.setmMediaId(uploadParamsMap.get("video_mediaid_key"));
                        if (!uploadVideo(pendingUpload, uploadParamsMap.get("video_uploadfilemd5_key"), videoModel)) {
                            errorMessage = context.getString(R.string.post_up_video_error_text);
                            notifyUploadDone(false);
                            return false;
                        }
                    }
                    break;
                    default: {
                        String mediaId = "null";
                        String type = "";
                        // Example: the value "null_jpg" splits into mediaId "null" and type "jpg",
                        // so the image is uploaded. An entry whose value is null is skipped.
                        if (mediaIdMap.get(pendingUpload) != null) {
                            serializedParams = mediaIdMap.get(pendingUpload);
                            String[] split = serializedParams.split("_");
                            if (split != null && split.length >= 2) {
                                mediaId = split[0];
                                type = split[1];
                            }
                            if (!uploadImage(pendingUpload, uploadPath, type, mediaId)) {
                                errorMessage = context.getString(R.string.post_up_image_error_text);
                                notifyUploadDone(false);
                                return false;
                            }
                        }
                    }
                }
            }
        }
        // Ends in failure when the network has dropped, even if every upload succeeded.
        if (!NetworkUtils.isNetworkConnected(context)) {
            uploadSucceed = false;
        }
        // 结束上传进度
        notifyUploadDone(uploadSucceed);
        return uploadSucceed;
    }

    private boolean uploadImage(String pendingUpload, String uploadPath, String type, String mediaId) {
        // 尚未上传的图片才上传
        if ("null".equals(mediaId)) {
            // Any mediaId other than "null" skips the upload and returns false. The file path goes
            // under an encoded parameter name: "gif" for GIFs, empty otherwise.
            String imageUploadUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getGroup_img_one_upload_url();
            HashMap<String, String> paramsMap = ApiParamsUtils.getDefaultParams(context);
            paramsMap.put("_uid", uid);
            String key = "";
            // gif
            if ("gif".equalsIgnoreCase(type)) {
                key = "gif";
            }
            paramsMap.put(RequestEncoder.encodeKey(key), uploadPath);
            ApiResult AppBaseResult = AppService.getInstance().forwardTwitter(imageUploadUrl, paramsMap);
            if (AppBaseResult != null && AppBaseResult.isSuccess()) {
                AppPostPicUploadResult result = new AppPostPicUploadResult();
                result = AppPostPicUploadResult.convertFromWebResult(result, AppBaseResult);
                if (AppPostPicUploadResult.isNormal(result)) {
                    mediaId = result.getId();
                    // The server id replaces "null_type" as the value, which submitPost later
                    // joins into media_ids.
                    mediaIdMap.put(pendingUpload, mediaId);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Asks the server for an upload slot, may rename the key to the returned id, then either
     * records the video at once or sends the compress file with the returned key and token and
     * commits the resulting hash.
     */
    private boolean uploadVideo(String oldVideoUrl, String uploadfilemd5, SelectVideoModel compVideoModel) {
        if (compVideoModel == null || context == null) {
            return false;
        }
        // Converts milliseconds to whole seconds, e.g. 12500 becomes 12.
        long duration = compVideoModel.getmVideoDuration() / 1000L;
        // raw_size and raw_md5 come from getFilePath, while the bytes sent below come from
        // getmCompressFilePath.
        AppUpVideoResult createVideoRes = requestVideoUpload(context, discussionId, compVideoModel.getmMediaId(), duration + "", compVideoModel.getmWidth()
                , compVideoModel.getmHeight()
                , compVideoModel.getmVideoSize(), compVideoModel.getmRotate(), FileUtils.getFileSize(compVideoModel.getFilePath()) + "",
                FileUtils.computeMd5(compVideoModel.getFilePath()), compVideoModel.getmCompress());
        if (!AppBasicProResult.isNormal(createVideoRes)) {
            return false;
        }
        String key = createVideoRes.getKey();
        String token = createVideoRes.getToken();
        String id = createVideoRes.getId();

        // 服务器返回的视频id与本地不同时更新key
        String newVideoKey = updateVideoId(oldVideoUrl, compVideoModel, uploadfilemd5, id);

        // The file is already on the server, so only the id is recorded and no bytes are sent.
        if (createVideoRes.hasBeenUploaded()) {
            // 该文件已经被上传
            mediaIdMap.put(newVideoKey, id);
            return true;
        } else {
            if (!TextUtils.isEmpty(token)) {
                UploadManager uploadManager = QiniuUploader.getInstance(context).getUploadManager();
                if (uploadManager != null) {
                    // Reset before put so waitForSignal waits for this upload's own callback.
                    uploadResult = 0;
                    signaled = false;
                    // A one-slot array lets the callback hand back the hash, since captured locals
                    // must be effectively final.
                    final String[] hash = new String[1];
                    UpProgressHandler upProgressHandler = new UpProgressHandler() {
                        @Override
                        public void progress(String key, double percent) {
                            onUploadProgress(percent);
                        }
                    };
                    // Only the progress handler is set; its percentages map into the 40–100 band.
                    UploadOptions uploadOptions = new UploadOptions(null, null, false, upProgressHandler, null);
                    uploadManager.put(compVideoModel.getmCompressFilePath(), key, token, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            if (info.isOK()) {
                                if (response != null) {
                                    hash[0] = response.optString("hash");
                                }
                                uploadResult = PostUploadTask.successCode;
                            } else {
                                uploadResult = PostUploadTask.failedCode;
                            }
                            // uploadResult and the hash are written before signalWaiters, so the
                            // waiting thread sees them after the lock hand-off.
                            signalWaiters();
                        }
                    }, uploadOptions);
                    waitForSignal();
                    // An empty hash fails the upload even when the callback reported OK; an
                    // interrupted wait also lands here with no hash.
                    if (hash.length < 1 || TextUtils.isEmpty(hash[0])) {
                        uploadResult = PostUploadTask.failedCode;
                    } else {
                        // The commit reports the finished upload; only a normal reply stores the
                        // id under the key.
                        AppUpVideoResult commitVideoRes = commitVideoUpload(discussionId, id, hash[0], context);
                        boolean uploadSucces = AppBasicProResult.isNormal(commitVideoRes);
                        if (uploadSucces) {
                            // 添加上传成功后的id
                            mediaIdMap.put(newVideoKey, id);
                            uploadResult = PostUploadTask.successCode;
                        } else {
                            uploadResult = PostUploadTask.failedCode;
                        }
                    }
                    if (uploadResult == PostUploadTask.successCode) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    private String updateVideoId(String oldk, SelectVideoModel compVideoModel, String uploadfilemd5, String id) {
        String newk = oldk;
        // Differs also on a first upload, when the local media id is absent. Because LinkedHashMap
        // appends new keys, the renamed video moves to the end of the media order.
        if (!TextUtils.equals(id, compVideoModel.getmMediaId())) {
            // 获取视频上传信息的视频id与之前的视频id不同,移除待上传的文件信息,并且更新待上传视频id
            mediaIdMap.remove(oldk);
            newk = UrlParams.buildVideoUrl(compVideoModel.getFilePath(), compVideoModel.getmCompress(), compVideoModel.getmCompressFilePath(), uploadfilemd5, id);
            mediaIdMap.put(newk, "null");
            // 更新缓存文件内容
            SendQueue.updateTask(context, taskId, null, null, null, mediaIdMap, null);
        }
        return newk;
    }

    /**
     * Waits on syncLock until signaled is true; the loop covers a callback that fired before the
     * wait began and spurious wakeups. An interrupt ends the wait early with the flag unchanged.
     */
    private void waitForSignal() {
        synchronized (syncLock) {
            try {
                while (!signaled) {
                    syncLock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the flag and wakes one waiting thread; holding syncLock publishes whatever the callback
     * wrote before calling this.
     */
    private void signalWaiters() {
        synchronized (syncLock) {
            try {
                // 让等待signal的线程继续执行
                signaled = true;
                syncLock.notify();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取视频上传信息
     *
     * @param mediaId 视频id 首次为null
     */
    private static AppUpVideoResult requestVideoUpload(Context context, String discussionId, String mediaId, String duration, String width, String height,
                                                       String size, String rotate, String raw_size, String raw_md5, String isCompress) {
        // The endpoint comes from the cached common API info.
        String videoCreate = SnsApiService.getInstance().getCommonApiResult().getInfo().getVideo_upload_pre();
        ApiClient client = ApiClient.getInstance();
        HashMap<String, String> params = ApiParamsUtils.getDefaultParams(context);

        params.put("duration", duration);
        params.put("discussion_id", discussionId);
        params.put("width", width);
        params.put("height", height);
        params.put("size", size);
        params.put("rotate", rotate);
        params.put("raw_size", raw_size);
        params.put("raw_md5", raw_md5);
        // A flag that isCompressRequired accepts is sent as "0"; any other flag, including "1" and
        // empty, is sent as "1".
        params.put("is_compress", isCompressRequired(isCompress) ? "0" : "1");
        // Omitted on a first request, when no id exists yet.
        if (!TextUtils.isEmpty(mediaId)) {
            params.put("media_id", mediaId);
        }

        ApiResult result = client.fetchWithParams(videoCreate, params);
        AppUpVideoResult createVideoRes = new AppUpVideoResult();
        createVideoRes = AppBasicProResult.convertFromWebResult(createVideoRes, result);
        return createVideoRes;
    }

    /**
     * 提交视频上传结果
     *
     * @param mediaId 视频id
     */
    private static AppUpVideoResult commitVideoUpload(String discussionId, String mediaId, String hash, @NonNull Context
            context) {
        // Sends the storage hash along with the current time in millis as upload_time.
        String videoCreate = SnsApiService.getInstance().getCommonApiResult().getInfo().getVideo_upload();
        ApiClient client = ApiClient.getInstance();
        HashMap<String, String> params = ApiParamsUtils.getDefaultParams(context);

        params.put("discussion_id", discussionId);
        params.put("media_id", mediaId);
        params.put("hash", hash);
        params.put("upload_time", "" + System.currentTimeMillis());

        ApiResult result = client.fetchWithParams(videoCreate, params);
        AppUpVideoResult createVideoRes = new AppUpVideoResult();
        createVideoRes = AppBasicProResult.convertFromWebResult(createVideoRes, result);
        return createVideoRes;
    }

    public ApiResult submitPost() {
        LinkedHashMap<String, String> uploadedMedia = this.mediaIdMap;
        HashMap<String, String> paramsMap = ApiParamsUtils.getDefaultParams(context);
        paramsMap.put("_uid", uid);
        paramsMap.put("discussion_id", discussionId);
        paramsMap.put("title", title);
        paramsMap.put("content", content);

        if (!TextUtils.isEmpty(articleId)) {
            paramsMap.put("article_id", articleId);
        }
        StringBuilder uploadedIds = new StringBuilder();
        // Joins ids in insertion order, skipping entries still marked "null"; the part before the
        // first underscore is taken as the id.
        if (uploadedMedia.size() > 0) {
            Iterator<String> keyIerator = uploadedMedia.keySet().iterator();
            int size = uploadedMedia.size();
            int validIdCount = 0;// 将无效null剔除的其他id计数,带逗号拼接在一起上传
            String key = null;
            String mediaId;
            while (keyIerator.hasNext()) {
                key = keyIerator.next();
                mediaId = "";
                if (uploadedMedia.get(key) != null) {
                    String[] split = uploadedMedia.get(key).split("_");
                    if (split != null && split.length >= 1) {
                        mediaId = split[0];
                    }
                }
                if (!"null".equals(mediaId)) {
                    ++validIdCount;
                    // The comma choice compares against the count of all entries: with three
                    // uploaded ids a, b and c the result is "a,b,c".
                    if (validIdCount < size) {
                        uploadedIds.append(mediaId + ",");
                    } else {
                        uploadedIds.append(mediaId);
                    }
                }
            }
            paramsMap.put("media_ids", uploadedIds.toString());
        }
        // Without a network connection, returns null before any request is made.
        if (!NetworkUtils.isNetworkConnected(context)) {
            return null;
        }
        String url = postUrl;
        // An empty postUrl falls back to the group add-post URL from the common API info.
        if (TextUtils.isEmpty(url)) {
            url = SnsApiService.getInstance().getCommonApiResult().getInfo().getGroup_add_post_url();
        }
        // Signature parameters are built from the discussion id, the content and the same id
        // string sent as media_ids.
        paramsMap.putAll(SignUtils.buildSignedParams(discussionId, content, uploadedIds.toString()));
        return ApiClient.getInstance().fetchDefaultFlag(url, paramsMap);
    }

    /**
     * Local in-app broadcast; receivers match the action and read task_id and the enum name as
     * task_state.
     */
    public void broadcastState(TaskState state) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.sendtaskstate.changed");
        Bundle bundle = new Bundle();
        bundle.putString("task_id", this.taskId);
        bundle.putString("task_state", state.name());
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Same extras plus task_progress, on the scale set by compressWeight and uploadWeight.
     */
    public void broadcastProgress(String taskId, TaskState state, int progress) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.sendtaskprogress.changed");
        Bundle bundle = new Bundle();
        bundle.putString("task_id", taskId);
        bundle.putString("task_state", state.name());
        bundle.putInt("task_progress", progress);
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 当前非wifi且上传模式为2时返回true
     */
    public boolean isWaitingForNetwork() {
        return !NetworkUtils.isWifiConnected(context) && mode == 2;
    }

    /**
     * States are broadcast by name; create sets STATE_WAIT and every progress broadcast uses
     * STATE_RUNNING.
     */
    public enum TaskState {
        /**
         * 等待处理
         */
        STATE_FLOW_WAIT,
        /**
         * 等待处理
         */
        STATE_WAIT,
        /**
         * 暂停
         */
        STATE_PAUSE,
        /**
         * 运行中，包括压缩、上传、发帖三个过程
         */
        STATE_RUNNING,
        /**
         * 成功
         */
        STATE_SUCCESS,
        /**
         * 失败
         */
        STATE_FAIL,
        /**
         * 完成
         */
        STATE_DONE,
        /**
         * 敏感词或重复内容
         */
        STATE_FAIL_SENSITIVE_WORDS_OR_DUPLICATE_CONTENT,
        /**
         * 被禁言
         */
        STATE_FAIL_SILENTED,
        /**
         * 发送太多
         */
        STATE_FAIL_SEND_TOO_MUCH,
        /**
         * 图片损坏
         */
        STATE_FAIL_PIC_BROKEN
    }

    /**
     * Runs on the main looper and drives simulated progress; it dispatches on arg2 (tick, finished
     * or failed), while what picks the tick cap.
     */
    private class TaskHandler extends Handler {
        public TaskHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null || uiHandler == null) {
                return;
            }

            switch (msg.arg2) {
                case PostUploadTask.idleCode:// 默认处理状态
                {
                    // 按间隔递增进度并广播
                    int preProgress = 1;
                    if (msg.obj instanceof Integer) {
                        // Each tick adds 2 to the previous value carried in obj; the first tick,
                        // with obj 0, reports 2.
                        preProgress = (Integer) msg.obj + 2;
                    }
                    // what successCode caps at compressWeight (40); any other what caps at 90.
                    int progressLimit = msg.what == PostUploadTask.successCode ? PostUploadTask.compressWeight : 90;
                    if (preProgress <= progressLimit) {
                        Message message = uiHandler.obtainMessage();
                        // copyFrom keeps what, arg1 and arg2, so the chain continues with the same
                        // cap and delay.
                        message.copyFrom(msg);
                        message.obj = preProgress;
                        // 超过上限时不再发消息,也不更新进度
                        uiHandler.sendMessageDelayed(message, retryDelayUnit * msg.arg1);
                        broadcastProgress(taskId, TaskState.STATE_RUNNING, preProgress);
                    }

                }
                break;
                case PostUploadTask.successCode:// 任务成功，移除正在进行的消息
                {
                    // Final state from notifyUploadDone(true): pending ticks are removed and the
                    // bar is set to 100.
                    removeProgressMessages();
                    // 结束动画
                    broadcastProgress(taskId, TaskState.STATE_RUNNING, 100);
                }
                break;
                case PostUploadTask.failedCode:// 任务失败，移除正在进行的消息
                {
                    removeProgressMessages();
                }
                break;
                default:
            }
        }

    }
}
