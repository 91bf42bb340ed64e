/*
 * Background task that builds the album list by walking every MediaStore image, most recently
 * modified first. For each row whose bucket SelectedFiles does not yet report, it builds an
 * AlbumInfo from that image and an ImageBean for it. The photo count comes from listing the
 * image's parent directory with a file-name filter. Albums with a nonzero count are added to
 * SelectedFiles together with their first image. The callback hears onStart before the scan,
 * onFinish after it unless cancelled, and onCancel when cancelled.
 */
package com.zalrito.SYLATO_Phone.selectedimage.tasks;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.selectedimage.bean.AlbumInfo;
import com.zalrito.SYLATO_Phone.selectedimage.bean.ImageBean;
import com.zalrito.SYLATO_Phone.selectedimage.bean.SelectedFiles;
import com.zalrito.SYLATO_Phone.selectedimage.capture.BitmapClipper;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.ref.WeakReference;

/**
 * 遍历所有图片，图片列表回调
 */
public class ImageScanTask extends BaseAsyncTask<Void, Integer, Void> {
    /**
     * Held weakly so the scan does not keep a finished Activity alive. A collected context ends
     * the scan with no results.
     */
    private WeakReference<Context> contextRef;
    private TaskCallback callback;
    /**
     * Written from onCancelled and read between rows by the background loop, so cancelling stops
     * the scan at the next row that gets that far.
     */
    private boolean cancelled = false;
    private boolean excludeGif;

    public ImageScanTask(Context context, boolean excludeGif) {
        super();
        this.contextRef = new WeakReference<Context>(context);
        this.excludeGif = excludeGif;
    }

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (null != callback) {
            // Runs on the UI thread before doInBackground, so callers can show a loading state
            // here.
            callback.onStart();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        return scanImages(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        notifyFinished(result);
    }

    protected void notifyFinished(Void result) {
        super.onPostExecute(result);
        // onFinish is suppressed after cancellation, so a cancelled scan reports only onCancel.
        if (null != callback && !cancelled) {
            callback.onFinish();
        }
    }

    protected Void scanImages(Void... params) {
        Context context = contextRef.get();
        if (null == context) {
            return null;
        }
        ContentResolver cr = context.getContentResolver();
        String[] forlderColumns;
        String selection;
        String[] selectionArgs;

        // define the filename filter
        FilenameFilter imagesFilename;

        /**
         * 是否允许GIF图片
         */
        if (excludeGif) {
            selection = "mime_type=? or mime_type=? or mime_type=?";
            selectionArgs = new String[]{"image/jpeg", "image/png", "image/jpg"};
            // Image counts come from listing the directory, not from MediaStore rows. The suffix
            // match ignores case, so ".JPG" files are counted too.
            imagesFilename = new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    filename = filename.toLowerCase();
                    return filename.endsWith(".jpg")
                            || filename.endsWith(".png")
                            || filename.endsWith(".jpeg");
                }
            };
            // Both branches request the same columns. BUCKET_ID is needed to group rows into
            // albums.
            forlderColumns = new String[]{
                    MediaStore.Images.ImageColumns.DATA,//路径
                    MediaStore.Images.Media._ID, //图片id 在系统中的编号
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.BUCKET_ID
            };
        } else {
            // Adding image/gif is the only difference in the query itself. The file filter below
            // adds the matching .gif suffix.
            selection = "mime_type=? or mime_type=? or mime_type=? or mime_type=?";
            selectionArgs = new String[]{"image/jpeg", "image/png", "image/jpg", "image/gif"};
            imagesFilename = new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    filename = filename.toLowerCase();
                    return filename.endsWith(".jpg")
                            || filename.endsWith(".png")
                            || filename.endsWith(".jpeg")
                            || filename.endsWith(".gif");
                }
            };
            forlderColumns = new String[]{
                    MediaStore.Images.ImageColumns.DATA,//路径
                    MediaStore.Images.Media._ID, //图片id 在系统中的编号
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.BUCKET_ID
            };
        }

        // Rows come newest-modified first, so the first row kept for a bucket, and therefore its
        // cover, is its most recently modified image.
        Cursor forlderCursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                forlderColumns, selection, selectionArgs, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        while (forlderCursor != null && forlderCursor.moveToNext()) {

            int fileIdColumn = forlderCursor.getColumnIndex(MediaStore.Images.Media._ID);
            int fileId = forlderCursor.getInt(fileIdColumn);

            int columnIndex = forlderCursor.getColumnIndex(MediaStore.Images.Media.DATA);
            String imagePath = forlderCursor.getString(columnIndex);

            int nameIndex = forlderCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
            String imageName = forlderCursor.getString(nameIndex);

            int bucketIdIndex = forlderCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            final String bucketId = forlderCursor.getString(bucketIdIndex);

            int bucketNameIndex = forlderCursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
            String bucketName = forlderCursor.getString(bucketNameIndex);

            // An empty path ends the whole scan, not just this row, so later rows are never read.
            if (TextUtils.isEmpty(imagePath)) {
                break;
            }
            File imgFile = new File(imagePath);

            // This check comes before the cancel and file-existence checks, so rows from buckets
            // already reported are skipped cheaply.
            if (SelectedFiles.hasFolder(bucketId)) {
                continue;
            }

            if (cancelled) {
                break;
            }

            if (!imgFile.exists()) {
                continue;
            }

            // The degree is read for every image, GIFs included, and is also stored as the album's
            // index for the album list to use.
            int degree = BitmapClipper.getRotationDegree(imagePath);

            AlbumInfo albumInfo = new AlbumInfo();
            // The bucket id goes into folderPath and the display name into bucketId. The album
            // list shows bucketId as its title.
            albumInfo.setFolderPath(bucketId);
            albumInfo.setBucketId(bucketName);
            albumInfo.setCoverPath(imagePath);
            albumInfo.setIndex(degree);

            ImageBean imageBean = new ImageBean();
            imageBean.setFileId(fileId);
            imageBean.setFileName(imageName);
            imageBean.setFilePath(imagePath);
            imageBean.setDegree(degree);

            //gif处理
            if (imgFile.getName().toLowerCase().endsWith(".gif")) {
                imageBean.setIsGif(true);
            }

            File parentFile = imgFile.getParentFile();

            if (null != parentFile && parentFile.exists()) {
                // The count is the number of matching files in the directory at this moment, so it
                // can differ from MediaStore's rows. For example, an unindexed photo is counted.
                String[] list = parentFile.list(imagesFilename);
                int count = 0;
                if (list != null) {
                    count = list.length;
                }
                // A directory with no matching files yields no album, and its image is not added
                // either.
                if (count > 0) {
                    albumInfo.setCount(count);
                    SelectedFiles.addAlbum(albumInfo);
                    SelectedFiles.addToFolder(bucketId, imageBean);
                }
            }
        }

        if (forlderCursor != null) {
            forlderCursor.close();
        }
        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // The flag is set before onCancel runs, so notifyFinished cannot also report onFinish.
        cancelled = true;
        if (null != callback) {
            callback.onCancel();
        }
    }

    public interface TaskCallback {
        void onStart();

        void onFinish();

        void onCancel();
    }
}
