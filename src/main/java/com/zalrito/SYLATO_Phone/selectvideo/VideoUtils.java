/*
 * Helpers for the video picker: thumbnail caching, metadata reading, file naming, playback and
 * size and duration limits. Thumbnails live in a .thumbnails folder under DCIM in FileStorage's
 * storage path, named from the video's modification id and path hash, so getVideoThumbnail returns
 * an existing file directly and only decodes a frame and writes it through saveThumbnail when that
 * name is missing. getVideoInfo reads duration, rotation, width, height and date through
 * MediaMetadataRetriever and releases it in every case. The remaining methods are standalone
 * checks and builders.
 */
package com.zalrito.SYLATO_Phone.selectvideo;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.permission.FileUriHelper;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VideoUtils {
    /**
     * 获取视频缩略图，不存在时生成并保存
     *
     * @param context
     * @param videoPath      视频的路径
     * @param lastModifiedId 视频的最新修改时间，每次修改新生成new ID，根据ID生成不同缩略图名称
     * @return 缩略图路径
     */
    public static String getVideoThumbnail(@NonNull Context context, String videoPath, String lastModifiedId) {
        //得到FileStorage的实例对象
        FileStorage fileStorage = FileStorage.getInstance();
        // 视频缩略图目录
        String thumbnail_path = "/DCIM/.thumbnails/";
        //直接通过内置的获取视频缩略图的方法得到图片
        Bitmap bitmap;
        //视频缩略图名称：lastModifiedId+videoPath.hashCode().jpg
        String thumbFileNane = buildThumbnailName(videoPath, lastModifiedId);
        //创建得到指向缩略图文件夹的file
        File file = new File(fileStorage.storagePath(thumbnail_path, context), thumbFileNane);
        // A changed modification id gives a new name, so an edited video misses this check and
        // gets a fresh thumbnail instead of the old one.
        if (file.exists()) { //存在直接返回
            return file.getPath();
        } else { //不存在需要保存
            bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            // Returns null when no frame could be extracted.
            return saveThumbnail(context, bitmap, thumbFileNane);
        }
    }

    /**
     * 得到视频信息
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static SelectVideoModel getVideoInfo(@NonNull String videoPath) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        // The model is created before the data source is set, so a failure after that point
        // returns a partly filled model rather than null.
        SelectVideoModel media = null;
        try {
            media = new SelectVideoModel();
            mmr.setDataSource(videoPath);
            media.setFileName(new File(videoPath).getName());
            String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            try {
                // A missing or non-numeric duration leaves the duration unset instead of aborting
                // the rest of the read.
                media.setmVideoDuration(Long.parseLong(duration));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            media.setmVideoSize(String.valueOf(FileUtils.getFileSize(videoPath)));
            media.setFilePath(videoPath);
            //获取旋转角度
            String rotateStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            media.setmRotate(rotateStr);
            //宽高
            media.setmWidth(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            media.setmHeight(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

            String dataStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE);
            // Falls back to the file's last-modified seconds when the container carries no date.
            if (TextUtils.isEmpty(dataStr)) {
                dataStr = FileUtils.getLastModifiedSeconds(videoPath);
            }
            media.setmDateModified(dataStr);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                mmr.release();
            } catch (RuntimeException | java.io.IOException ex) {
                ex.printStackTrace();
            }
        }
        return media;
    }

    /**
     * 保存缩略图
     */
    private static String saveThumbnail(@NonNull Context context, Bitmap bitmap, String videoName) {
        // No bitmap means nothing to write, and null is passed back as the thumbnail path.
        if (bitmap == null) {
            return null;
        }
        String path = FileStorage.getInstance().storagePath("/DCIM/.thumbnails/", context);
        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }
        path = path + videoName;
        try {
            FileOutputStream fOut = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (null != bitmap) {
                // The bitmap is recycled once compressed, so it cannot be drawn or reused
                // afterwards.
                bitmap.recycle();
            }
        }
        return path;
    }

    public static String buildThumbnailName(String path, String id) {
        // Example: id "1700" and a path whose hashCode is 42 give "1700+42.jpg"; an empty path
        // gives "1700+.jpg", and a null id starts the name with "null".
        StringBuilder builder = new StringBuilder(String.valueOf(id));
        builder.append("+");
        if (!TextUtils.isEmpty(path)) {
            builder.append(path.hashCode());
        }
        builder.append(".jpg");
        return builder.toString();
    }

    public static String buildRecordFileName(@NonNull Context context) {
        Date date = new Date();
        // Produces the camera folder path followed by the date, an underscore, the time and .mp4,
        // in the form yyyyMMdd_hhmmss.mp4; two calls within the same second give the same name.
        return new StringBuilder(FileStorage.getInstance().storagePath("/DCIM/Camera/", context)).append(new SimpleDateFormat("yyyyMMdd").format(date))
                .append("_").append(new SimpleDateFormat("hhmmss").format(date))
                .append(".mp4").toString();
    }

    public static void openVideo(Context context, @NonNull String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileUriHelper.getUriForFile(context, intent, new File(path)), "video/*");
        context.startActivity(intent);
    }

    public static boolean isSizeValid(@NonNull String path) {
        long size = FileUtils.getFileSize(path);
        // The upper bound is 20 × 1024 × 1024 = 20,971,520 bytes and is exclusive; a size of 0 or
        // less is also rejected.
        return size > 0 && size < 20 * 1024 * 1024L;
    }

    public static boolean isDurationValid(long duration) {
        // Inclusive range: 3000 and 600000 pass, while 2999 and 600001 fail.
        return duration <= 600000 && duration >= 3000;
    }
}
