/*
 * Launches the system camera for a photo or a video and turns the result into picker beans.
 * takePhoto creates a temp JPEG in the cache directory, passes its URI as the camera output,
 * inserts a MediaStore row, and remembers both capturePath and imageUri. After the result,
 * loadImageBean queries the returned uri and falls back to capturePath. captureVideo records a
 * path and starts video capture, and loadVideoModel either reads a file-scheme result directly and
 * registers it, or reads the MediaStore row. The same instance must handle both the launch and the
 * result, because the state lives in its fields.
 */
package com.zalrito.SYLATO_Phone.selectedimage.capture;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.permission.FileUriHelper;
import com.zalrito.SYLATO_Phone.permission.PermissionHelper;
import com.zalrito.SYLATO_Phone.selectedimage.bean.ImageBean;
import com.zalrito.SYLATO_Phone.selectvideo.SelectVideoModel;
import com.zalrito.SYLATO_Phone.selectvideo.VideoUtils;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.FileUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CaptureHelper {

    public Uri getImageUri() {
        return imageUri;
    }

    /**
     * Row created by insertImageRecord and reset to null by loadImageBean. If the insert throws,
     * it keeps whatever it held before.
     */
    private Uri imageUri;
    /**
     * Expected output path. takePhoto sets it to the temp file, and sets it to null when the file
     * cannot be created. captureVideo sets it to the result of VideoUtils.buildRecordFileName.
     */
    private String capturePath;

    /**
     * -1 means unset. takePhoto then uses 1133, while captureVideo passes the value through
     * unchanged.
     */
    private int requestCode = -1;

    public void takePhoto(Activity activity) {
        // Without camera permission, this only requests it, with request code 1, and returns. The
        // caller has to call again after the permission is granted.
        if (!PermissionHelper.hasCameraPermission(activity)) {
            PermissionHelper.checkCameraPermissionSilently(activity, 1);
            return;
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        String suffix = null;
        try {
            // Create an image file name
            Locale locale = activity.getResources().getConfiguration().locale;
            // The timestamp is the prefix of the temp file name (createTempFile adds its own
            // unique part) and also the MediaStore display name. If creation fails, the intent
            // goes out without EXTRA_OUTPUT.
            suffix = new SimpleDateFormat("yyyyMMddHHmmss", locale).format(new Date());
            File tempFile = File.createTempFile(suffix, ".jpg", StorageUtils.getCacheDirectory(activity.getApplicationContext()));
            capturePath = tempFile.getAbsolutePath();
            Uri uri = FileUriHelper.getUriForFile(activity, intent, tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        } catch (IOException ex) {
            capturePath = null;
            ex.printStackTrace();
        }
        // Runs even after a failed temp file creation, in which case the row is inserted with a
        // null data path.
        insertImageRecord(activity, suffix, capturePath);
        // Launching can throw, for example when no camera app handles the intent. That case only
        // shows a toast.
        try {
            if (requestCode >= 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivityForResult(intent, 1133);
            }
        } catch (Exception e) {
            DialogUtils.showToastExtended(activity.getString(R.string.cannot_show_camera), Gravity.BOTTOM, activity, false);
        }
    }

    private void insertImageRecord(Context mContext, String fileName, String filePath) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.ImageColumns.DATA, filePath);
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            imageUri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads only the first row, using columns 0 and 1, which are the _ID and DATA in the order of
     * fileColums. The rotation is read before the existence check, but a bean is built only if the
     * file exists. Returns null when neither the row nor capturePath gives an existing file.
     */
    public ImageBean loadImageBean(Context context, Uri uri) {
        ImageBean item = null;
        String[] fileColums = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.MIME_TYPE};
        Cursor cursor = context.getContentResolver().query(uri, fileColums, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int fileId = cursor.getInt(0);
                String path = cursor.getString(1);
                File file = new File(path);
                int degree = BitmapClipper.getRotationDegree(path);
                if(file.exists()) {
                    item = new ImageBean();
                    item.setFileId(fileId);
                    item.setFilePath(path);
                    item.setDegree(degree);
                }
            }
            cursor.close();
        }

        // 为了防止回调不正常，检查拍摄文件存在则使用该路径
        if(item == null && !TextUtils.isEmpty(capturePath) && new File(capturePath).exists()) {
            item = new ImageBean();
            item.setFilePath(capturePath);
        }
        // Cleared on every call, whether or not a bean was produced.
        imageUri = null;
        return item;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void captureVideo(Activity activity) {
        if (!PermissionHelper.hasCameraPermission(activity)) {
            PermissionHelper.checkCameraPermissionSilently(activity, 1);
            return;
        }

        // The path is stored but not passed to the intent, so the camera app picks where the video
        // is saved.
        capturePath = VideoUtils.buildRecordFileName(activity);

        Intent captureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        activity.startActivityForResult(captureIntent, requestCode);
    }

    public SelectVideoModel loadVideoModel(Context context, Uri uri) {
        if(uri == null) {
            return null;
        }
        SelectVideoModel item = null;

        // A file-scheme result is read straight from the file and given a generated cover. It is
        // then inserted into MediaStore so that later queries can find it.
        if(ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            item = VideoUtils.getVideoInfo(uri.getPath());
            item.setmVideoCover(VideoUtils.getVideoThumbnail(context, item.getFilePath(), item.getmDateModified()));
            insertVideoRecord(context, item);
            return item;
        }

        String[] videoColumns = {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.RESOLUTION,
                MediaStore.Video.Media.DATE_MODIFIED,
        };

        Cursor cursor = context.getContentResolver().query(uri, videoColumns, null, null, null);
        // moveToNext on a fresh cursor moves to the first row. The cursor is closed on both
        // branches.
        if (cursor != null && cursor.moveToNext()) {
            int videoId = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
            String videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
            long videoDuration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
            long videoSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
            cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.RESOLUTION));
            String videoName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
            // DATE_MODIFIED is in seconds. When it is empty, the file's own last-modified time in
            // seconds is used, and this value keys the thumbnail lookup below.
            String dateModified = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED)); //单位：秒
            cursor.close();

            if(TextUtils.isEmpty(dateModified)) {
                dateModified = FileUtils.getLastModifiedSeconds(videoPath);
            }
            item = new SelectVideoModel();
            item.setFileId(videoId);
            item.setmVideoCover(VideoUtils.getVideoThumbnail(context, videoPath, dateModified));
            item.setFilePath(videoPath);
            item.setFileName(videoName);
            // The size is stored as a string, for example 1048576 becomes "1048576".
            item.setmVideoSize(String.valueOf(videoSize));
            item.setmVideoDuration(videoDuration);
            item.setmDateModified(dateModified);
        } else {
            if(cursor != null) {
                cursor.close();
            }
        }
        return item;
    }

    /**
     * Builds the resolution as width "x" height, for example 1920 and 1080 give "1920x1080". A
     * null item is skipped.
     */
    private void insertVideoRecord(Context context, SelectVideoModel item) {
        if(item == null) {
            return ;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.VideoColumns.DATA, item.getFilePath());
        values.put(MediaStore.Video.VideoColumns.DURATION, item.getmVideoDuration());
        values.put(MediaStore.Video.VideoColumns.SIZE, item.getmVideoSize());
        values.put(MediaStore.Video.VideoColumns.RESOLUTION, item.getmWidth()+"x"+item.getmHeight());
        values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, item.getFileName());
        values.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, item.getmDateModified());
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }
}
