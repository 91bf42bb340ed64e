/*
 * Background task that loads every image of one MediaStore bucket, newest first, starting after
 * the first offset rows. It turns each row that has an existing file into an ImageBean and adds it
 * to SelectedFiles under the bucket id. A thumbnail map built first supplies a thumbnail path
 * where one exists on disk. The listener gets the bucket's position for each of the first pageSize
 * added images, and once more when the task finishes, unless it was cancelled. Cancelling stops
 * the row loop before the next row is read.
 */
package com.zalrito.SYLATO_Phone.selectedimage.tasks;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.selectedimage.bean.ImageBean;
import com.zalrito.SYLATO_Phone.selectedimage.bean.SelectedFiles;
import com.zalrito.SYLATO_Phone.selectedimage.capture.BitmapClipper;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 扫描获取文件夹下的图片列表
 */
public class BucketImageTask extends BaseAsyncTask<Void, Integer, Void> {
    /**
     * Held weakly so a pending scan does not keep a finished Activity alive. If the context has
     * been collected, the scan does nothing.
     */
    private WeakReference<Context> contextRef;
    private boolean cancelled;
    private int offset;
    private String bucketId;

    private int bucketPosition;

    /**
     * Progress callbacks fire only while fewer than 200 images have been added, which is the first
     * page.
     */
    private final int pageSize = 200;

    private ProgressListener listener;

    private boolean excludeGif;

    /**
     * Each query gets bucket-specific arguments, with the bucket id first, then the allowed mime
     * types in order.
     */
    private static final String selectExcludeGif = "bucket_id=? and (mime_type=? or mime_type=? or mime_type=? or mime_type=? )";

    private static final String selectIncludeGif = "bucket_id=? and (mime_type=? or mime_type=? or mime_type=? or mime_type=? or mime_type=? )";

    public BucketImageTask(int offset, Context context, boolean excludeGif,
                           String bucketId, int bucketPosition) {
        super();
        this.offset = offset;
        this.contextRef = new WeakReference<Context>(context);
        this.excludeGif = excludeGif;
        this.bucketId = bucketId;
        this.bucketPosition = bucketPosition;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return queryImages(params);
    }

    public Void queryImages(Void... params) {
        // An empty or null bucket id ends the task at once, with no callbacks except the final
        // one.
        if (TextUtils.isEmpty(bucketId)) {
            return null;
        }

        Context context = contextRef.get();
        if (null == context) {
            return null;
        }
        ContentResolver cr = context.getContentResolver();

        // This maps image id to thumbnail path, read from the thumbnails table once so each image
        // row can be matched without another query.
        final HashMap<Integer, String> thumbMap = new HashMap<Integer, String>();
        String[] minithumbColumn = {
                MediaStore.Images.Thumbnails._ID,//编号
                MediaStore.Images.Thumbnails.IMAGE_ID,//源图片的id
                MediaStore.Images.Thumbnails.DATA,//缩略图存放地址路径
        };
        Cursor minithumb = cr.query(
                MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, minithumbColumn,
                null,
                null,
                null
        );
        if (minithumb != null && minithumb.moveToFirst()) {
            int columnIndexId = minithumb.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
            int columnIndexThumb = minithumb.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
            do {
                int imageId = minithumb.getInt(columnIndexId);
                String thumbPath = minithumb.getString(columnIndexThumb);
                // If several thumbnails share one image id, the last row read wins.
                thumbMap.put(imageId, thumbPath);
            } while (minithumb.moveToNext());
        }
        if (minithumb != null) {
            minithumb.close();
        }

        String[] forlderColumns = new String[]{
                MediaStore.Images.ImageColumns.DATA,//路径
                MediaStore.Images.Media._ID, //图片id 在系统中的编号
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};

        Cursor forlderCursor;
        if (excludeGif) {
            String[] selectionArgsExcludeGif = new String[]{
                    bucketId, "image/jpeg", "image/png", "image/jpg"};
            // LIMIT -1 means no row limit in SQLite, so every row after the first offset rows is
            // returned. For example, offset 200 skips the newest 200 images.
            forlderCursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    forlderColumns, selectExcludeGif, selectionArgsExcludeGif, MediaStore.Images.Media.DATE_ADDED + " DESC LIMIT -1 OFFSET "+offset );
        } else {
            String[] selectionArgsIncludeGif = new String[]{
                    bucketId, "image/jpeg", "image/png", "image/jpg", "image/gif"};
            forlderCursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    forlderColumns, selectIncludeGif, selectionArgsIncludeGif, MediaStore.Images.Media.DATE_ADDED + " DESC LIMIT -1 OFFSET "+offset );
        }

        // This local shadows the offset field and counts images added in this run, starting at 0.
        int offset = 0;
        while (forlderCursor != null && forlderCursor.moveToNext() && !cancelled) {
            int columnIndex = forlderCursor.getColumnIndex(MediaStore.Images.Media.DATA);
            String imgPath = forlderCursor.getString(columnIndex);

            int nameIndex = forlderCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
            String imgName = forlderCursor.getString(nameIndex);

            int bucketNameIndex = forlderCursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
            String bucketName = forlderCursor.getString(bucketNameIndex);

            int fileIdColumn = forlderCursor.getColumnIndex(MediaStore.Images.Media._ID);
            int fileId = forlderCursor.getInt(fileIdColumn);

            ImageBean item = new ImageBean();
            File imgFile = new File(imgPath);

            // GIFs are detected by file-name suffix and get no rotation degree. Other images get
            // the degree read by BitmapClipper.getRotationDegree.
            if (imgFile.getName().toLowerCase().endsWith(".gif")) {
                item.setIsGif(true);
            } else {
                int degree = BitmapClipper.getRotationDegree(imgPath);
                item.setDegree(degree);
            }

            // Rows whose file is missing are skipped before being added or counted, so they never
            // trigger a progress callback.
            if (!imgFile.exists()) {
                continue;
            }
            item.setFileId(fileId);
            item.setFileName(imgFile.getName());

            //缩略图
            String thumbPath = thumbMap.get(fileId);
            // A thumbnail is attached only if the path is non-empty and the file still exists,
            // otherwise the field stays unset.
            if (!TextUtils.isEmpty(thumbPath) && new File(thumbPath).exists()) {
                item.setThumbnailPath(thumbPath);
            }
            item.setFilePath(imgPath);
            SelectedFiles.addToFolder(bucketId, item);
            // Post-increment passes 0 for the first added image, and for 199 199/200 is 0, so both
            // notify. At 200 the quotient is 1, so no more calls are made.
            notifyProgress(offset++);
        }

        if (forlderCursor != null) {
            forlderCursor.close();
        }

        return null;
    }

    /**
     * Runs on the UI thread after the scan, sending one final onProgress for this bucket unless
     * the task was cancelled.
     */
    protected void notifyFinished(Void result) {
        super.onPostExecute(result);
        if (null != listener && !cancelled) {
            listener.onProgress(bucketPosition);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Setting the flag here blocks the final callback, and the background loop stops at its
        // next row check.
        cancelled = true;
    }

    private void notifyProgress(int total){
        if(null == listener){
            return;
        }
        if((total/pageSize) != 0){ //只有第一页内做回调
            return;
        }
        listener.onProgress(bucketPosition);
    }


    @Override
    protected void onPostExecute(Void result) {
        notifyFinished(result);
    }

    public interface ProgressListener {
        void onProgress(int position);
    }
}
