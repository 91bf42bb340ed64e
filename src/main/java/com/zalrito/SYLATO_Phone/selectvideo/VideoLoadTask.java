/*
 * Scans the device's media store in the background for MP4 and 3GPP videos, newest modification
 * first, and turns each row into a SelectVideoModel with a cached thumbnail path from
 * VideoUtils.getVideoThumbnail. Each video whose path appears in the list passed to the
 * constructor is marked selected again, keeps its compress setting and is registered in
 * SelectedFiles by file ID. Every video is then filed under its parent folder name in
 * SelectedFiles, and album counts are refreshed once the whole cursor has been read. An optional
 * LoadCallback hears when the load starts, finishes or is cancelled.
 */
package com.zalrito.SYLATO_Phone.selectvideo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.selectedimage.bean.FileItem;
import com.zalrito.SYLATO_Phone.selectedimage.bean.SelectedFiles;
import com.zalrito.SYLATO_Phone.utils.FileUtils;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

import java.io.File;
import java.util.List;

public class VideoLoadTask extends BaseAsyncTask<Void, Void, Void> {
    private Context context;
    private LoadCallback listener;
    /**
     * Previously chosen items, matched to query rows by file path only; when null, no video is
     * re-selected.
     */
    private List<FileItem> videos; //已选中的资源

    public VideoLoadTask(Context context, List<FileItem> videos) {
        this.context = context;
        this.videos = videos;
    }

    /**
     * onLoadStart is only sent if the listener is already set when onPreExecute runs.
     */
    public void setListener(LoadCallback listener) {
        this.listener = listener;
    }

    public interface LoadCallback {
        void onLoadStart();

        void onLoadFinish();

        void onLoadCancel();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.onLoadStart();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        queryVideos();
        return null;
    }

    /**
     * 查询视频
     */
    private void queryVideos() {
        ContentResolver mContentResolver = context.getContentResolver();
        String[] VIDEO_PROJECTION = {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.RESOLUTION,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.DATE_MODIFIED
        };
        // The two placeholders are bound in order to the two MIME types below, so only MP4 and
        // 3GPP rows come back.
        String selection = MediaStore.Video.Media.MIME_TYPE + "=? or "
                + MediaStore.Video.Media.MIME_TYPE + "=? ";
        String[] selectionArgs = {"video/mp4", "video/3gpp"};
        String sortOrder = MediaStore.Video.Media.DATE_MODIFIED + " DESC";

        Cursor cursor = mContentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                VIDEO_PROJECTION, selection, selectionArgs, sortOrder);

        // A null cursor skips the loop entirely, and the album counts below are still updated.
        while (null != cursor && cursor.moveToNext()) {
            int fileId = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
            String videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
            long duration =
                    cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
            long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
            cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.RESOLUTION));
            String name = cursor.getString(
                    cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
            String dateModified = cursor.getString(
                    cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED));
            // When the store has no modification time, the file's own last-modified seconds are
            // used, because this value also keys the thumbnail file name.
            if (TextUtils.isEmpty(dateModified)) {
                dateModified = FileUtils.getLastModifiedSeconds(videoPath);
            }

            File file = new File(videoPath);
            String parentName = file.getParentFile().getName();
            SelectVideoModel video = new SelectVideoModel();
            video.setFileId(fileId);
            String videoCover = VideoUtils.getVideoThumbnail(context, videoPath, dateModified);
            video.setmVideoCover(videoCover);
            video.setFilePath(videoPath);
            video.setFileName(name);
            video.setmVideoSize(String.valueOf(size));
            video.setmVideoDuration(duration);
            video.setmDateModified(dateModified);

            // Only a SelectVideoModel match restores selection; a match of any other FileItem type
            // still leaves this video unselected.
            FileItem sourceFileItem = findMatchingFileItem(video);
            if (sourceFileItem instanceof SelectVideoModel) {
                video.setSelect(true);
                video.setmCompress(((SelectVideoModel) sourceFileItem).getmCompress());
                // Replaces the earlier selected entry under this file ID with the freshly built
                // model, so the selection refers to the new object.
                SelectedFiles.getSelectedById().put(video.getFileId(), video);
            }

            SelectedFiles.addToFolderWithAlbum(parentName, videoCover, video);
        }

        // Runs once after every row has been filed, so the counts reflect the whole scan.
        SelectedFiles.updateAlbumCounts();
        if (null != cursor) {
            cursor.close();
        }
    }

    /**
     * Linear scan that returns the first item with an equal file path, or null when there is no
     * list, no model or no match.
     */
    private FileItem findMatchingFileItem(SelectVideoModel sourceVideoModel) {
        if (videos == null || sourceVideoModel == null) {
            return null;
        }

        for (FileItem fileItem : videos) {
            if (fileItem.getFilePath().equals(sourceVideoModel.getFilePath())) {
                return fileItem;
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void videos) {
        super.onPostExecute(videos);
        if (listener != null) {
            listener.onLoadFinish();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (listener != null) {
            listener.onLoadCancel();
        }
    }
}
