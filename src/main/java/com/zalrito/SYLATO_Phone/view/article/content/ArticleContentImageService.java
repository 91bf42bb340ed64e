/*
 * Downloads article images to local cache files on a worker thread, reporting percentage progress
 * and allowing a download to be cancelled. Each download is registered in mConnectionHashMap under
 * a key built from the image URL, the gif URL and the position. cancelDownload removes that key,
 * and the read loop stops as soon as it sees the key gone. Data is first written to a .zktmp file
 * and renamed to the cache name only if the key is still present afterwards; a cancelled
 * download's temp file is deleted instead of renamed.
 */
package com.zalrito.SYLATO_Phone.view.article.content;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.Md5Utils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 图片下载辅助工具类
 */

public class ArticleContentImageService {
    private FileStorage mDataFileManager = FileStorage.getInstance();
    private Context mContext;

    private static volatile ArticleContentImageService mInstance;
    /**
     * Live downloads, keyed by getImageConnectionKey; a download keeps reading only while its key
     * is present here.
     */
    private @NonNull final ConcurrentHashMap<String, HttpURLConnection> mConnectionHashMap = new ConcurrentHashMap<>();
    private static final int HTTP_CONNECT_TIMEOUT = 5 * 1000;
    private static final int HTTP_READ_TIMEOUT = 20 * 1000;

    private ArticleContentImageService(Context context){
        this.mContext = context.getApplicationContext();
    }

    /**
     * The instance keeps only the application context, so the first caller's Activity is not
     * retained.
     */
    public static synchronized ArticleContentImageService getInstance(Context context){
        if(mInstance == null){
            synchronized (ArticleContentImageService.class){
                if(mInstance == null){
                    mInstance = new ArticleContentImageService(context);
                }
            }
        }
        return mInstance;
    }

    @WorkerThread
    public String getImageOnline(String imageURLString, String gifImgURLString, int imagePosition, IDownloadImageListener downloadImageListener) {
        if(!NetworkUtils.isNetworkConnected(mContext) || TextUtils.isEmpty(imageURLString)){
            return null;
        }

        // The cache name comes from the image URL alone, so two positions showing the same URL
        // share one final file.
        String fileName = mDataFileManager.toCacheName(imageURLString);
        String tmpFileName = fileName + ".zktmp";//下载完成前使用的临时文件名
        String imgFileObjectDirName = mDataFileManager.mediaDirName(2);
        File finalFile = mDataFileManager.getOrCreateFile(imgFileObjectDirName, fileName, mContext);
        File tmpFile = mDataFileManager.getOrCreateFile(imgFileObjectDirName, tmpFileName, mContext);

        String downloadImageConnectionKey = getImageConnectionKey(imageURLString, gifImgURLString, imagePosition);
        float totalLength, finishedLength = 0;
        InputStream input = null;
        FileOutputStream fos = null;
        BufferedOutputStream bis = null;
        HttpURLConnection connection = null;
        try {
            fos = new FileOutputStream(tmpFile);
            bis = new BufferedOutputStream(fos);

            connection = (HttpURLConnection) new URL(imageURLString).openConnection();
            connection.setConnectTimeout(HTTP_CONNECT_TIMEOUT);
            connection.setReadTimeout(HTTP_READ_TIMEOUT);
            putConnection(downloadImageConnectionKey, connection);
            if (connection.getResponseCode() == 200) {
                input = connection.getInputStream();
                totalLength = connection.getContentLength();
            } else {
                return null;
            }

            // getContentLength gives -1 when the length is unknown. Such responses return null, so
            // progress is only ever reported against a known total.
            if (totalLength <= 0) {
                return null;
            }

            byte[] buffer = new byte[1024];
            int len;
            int currentProgress;
            int lastProgress = 0;

            // An empty key is never registered, so downloads with an empty key cannot be cancelled
            // and always read to the end.
            while ((len = input.read(buffer)) != -1 && (TextUtils.isEmpty(downloadImageConnectionKey) || mConnectionHashMap.containsKey(downloadImageConnectionKey))) { //需要判断如果中途手动取消下载的话，下载到将不在执行
                finishedLength += len;
                bis.write(buffer, 0, len); // 文件输出到本地

                // totalLength is a float, so the division is not truncated: with 2048 bytes in
                // total, the first 1024-byte read gives (1024/2048)*100 = 50. The listener fires
                // only when this integer percent rises above the last reported value.
                currentProgress = (int) ((finishedLength / totalLength) * 100);
                if(currentProgress> lastProgress && downloadImageListener != null){
                    downloadImageListener.updateImageDownloadProgress(currentProgress);
                    lastProgress = currentProgress;
                }
            }
            bis.flush();
            bis.close();
            fos.flush();
            fos.close();

            String successDownloadFilePath = null;
            // The key is checked again after the loop. If cancelDownload removed it meanwhile, the
            // temp file is deleted and null is returned; a failed rename also yields null.
            if(TextUtils.isEmpty(downloadImageConnectionKey) || mConnectionHashMap.containsKey(downloadImageConnectionKey)){
                if(tmpFile.renameTo(finalFile)){
                    successDownloadFilePath = finalFile.toString();
                }
            } else {
                if(tmpFile.exists()){
                    tmpFile.delete();
                }
            }
            return successDownloadFilePath;

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e){
            e.printStackTrace();
            return null;
        } finally {
            if(connection != null) {
                connection.disconnect();
            }
            // Always removes its own entry, even on error, so the same image can be requested again.
            mConnectionHashMap.remove(downloadImageConnectionKey, connection);

            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void removeConnection(String downloadImageConnectionKey) {
        if(TextUtils.isEmpty(downloadImageConnectionKey)){
            return;
        }
        if(mConnectionHashMap.containsKey(downloadImageConnectionKey)){
            mConnectionHashMap.remove(downloadImageConnectionKey);
        }
    }

    /**
     * Returns an empty key when either URL is empty or the position is negative. Otherwise it
     * returns md5Half of the three values concatenated; for example, URL "a", gif "b" and position
     * 3 hash "ab3".
     */
    private String getImageConnectionKey(String imageURLString, String gifImgURLString, int imagePosition) {
        if (TextUtils.isEmpty(imageURLString) || TextUtils.isEmpty(gifImgURLString) || imagePosition < 0){
            return "";
        }
        return Md5Utils.md5Half(imageURLString + gifImgURLString + imagePosition);
    }

    /**
     * A new download for a key already in use disconnects the older connection before replacing
     * it, so only the newest connection stays registered under that key.
     */
    private void putConnection(String downloadImageConnectionKey, HttpURLConnection connection) {
        if(connection == null || TextUtils.isEmpty(downloadImageConnectionKey)){
            return;
        }
        if(mConnectionHashMap.containsKey(downloadImageConnectionKey)){
            HttpURLConnection oldConnection = mConnectionHashMap.get(downloadImageConnectionKey);
            if(oldConnection != null){
                oldConnection.disconnect();
            }
        }
        mConnectionHashMap.put(downloadImageConnectionKey, connection);
    }

    /**
     * Only removes the key; the running getImageOnline notices at its next loop check, stops
     * reading and deletes its temp file.
     */
    public void cancelDownload(String imageURLString, String gifImgURLString, int imagePosition) {
        removeConnection(getImageConnectionKey(imageURLString, gifImgURLString, imagePosition));
    }

    /**
     * Called on the downloading thread, each time with a percent higher than the last one
     * reported.
     */
    public interface IDownloadImageListener{
        void updateImageDownloadProgress(int progress);
    }
}
