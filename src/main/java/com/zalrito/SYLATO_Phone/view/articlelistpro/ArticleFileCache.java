/*
 * Maps an article URL to cache locations keyed by Md5Utils.md5Half of the URL, and fills those
 * locations by extracting archives. HTML packages are looked up under CACHE_DIR/<key> through
 * FileStorage, optionally in a subfolder named after the URL's file. Refresh, timed-ad and
 * function-icon assets sit in fixed-name entries under getFilesDir()/CACHE_DIR/<key>. isMd5Match
 * streams the URL into ZipUtils.unzipStream. Callers such as ZipDownloadTask call it and then look
 * the extracted files up again with the get methods.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.network.RequestHelper;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.Md5Utils;
import com.zalrito.SYLATO_Phone.utils.ZipUtils;

import java.io.File;

public class ArticleFileCache {
    private static final String TAG = "l";

    /**
     * Returns false without a request when either argument is empty; otherwise opens the URL
     * through RequestHelper and returns what ZipUtils.unzipStream reports for extracting that
     * stream into contrastPath.
     */
    public static boolean isMd5Match(String url, String contrastPath) {
        if (!TextUtils.isEmpty(contrastPath) && !TextUtils.isEmpty(url)) {
            RequestHelper requestManager = new RequestHelper(url);
            return ZipUtils.unzipStream(requestManager.openStreamQuietly(), contrastPath);
        } else {
            return false;
        }
    }

    /**
     * Extracts the URL's archive into its CACHE_DIR key path; an empty URL gives a null path,
     * which isMd5Match answers with false.
     */
    public static boolean isCachedFileValid(@NonNull Context context, String url) {
        String contrastPath = getCachedFilePath(context, url, StoragePaths.CACHE_DIR);
        return isMd5Match(url, contrastPath);
    }

    //拼接缓存文件路径
    private static String getCachedFilePath(@NonNull Context context, String url, String basePath) {
        // Builds basePath + separator + md5Half(url) and returns FileStorage.storagePath of that
        // relative path; null for an empty URL.
        if (TextUtils.isEmpty(url)) {
            return null;
        } else {
            String fileName = Md5Utils.md5Half(url);
            String pathFormat = "%s%s%s";
            String path = String.format(pathFormat, basePath, File.separator, fileName);
            FileStorage fileStorage = FileStorage.getInstance();

            return fileStorage.storagePath(path, context);
        }
    }

    public static String getFileUrl(@NonNull Context context, String url) {
        File file = getIndexHtmlFile(context, url);
        if (file != null) {
            return  String.format("file://%s",file.toString());
        } else {
            return  null;
        }
    }

    /**
     * Returns the key directory itself (buildRefreshPath without the suffix) only if it exists;
     * otherwise, or for an empty URL, returns null.
     */
    public static File getZipFile(@NonNull Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        } else {
            String zipFilePath = buildRefreshPath(context, url, false);
            File file = new File(zipFilePath);
            if (!file.exists()){
                return  null;
            }
            return file;
        }
    }

    /**
     * Checks <key>/refresh.asset; an existing but empty directory is deleted and reported as null,
     * so the ZipDownloadTask callers treat it as absent and start a download.
     */
    public static File getNonEmptyDir(@NonNull Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        } else {
            String dirPath = buildRefreshPath(context, url, true);
            File dir = new File(dirPath);
            if (!dir.exists()) {
                return null;
            } else if (dir.listFiles().length == 0) {
                dir.delete();
                return null;
            } else {
                return dir;
            }
        }
    }

    /**
     * With append false the path ends at the key directory, which ZipDownloadTask uses as the
     * extraction target; with append true it ends at the refresh.asset entry inside it.
     */
    public static String buildRefreshPath(@NonNull Context context, String url, boolean append) {
        String dirName = Md5Utils.md5Half(url);
        StringBuilder builder = new StringBuilder();
        builder.append(context.getFilesDir());
        builder.append(File.separator);
        builder.append(StoragePaths.CACHE_DIR);
        builder.append(File.separator);
        builder.append(dirName);
        if (append) {
            builder.append(File.separator);
            builder.append("refresh.asset");
        }
        return builder.toString();
    }



    /**
     * Same existence check as getZipFile, but on the timedAd.asset entry.
     */
    public static File getTimedAdFile(@NonNull Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        } else {
            String zipFilePath = buildTimedAdPath(context, url, true);
            File file = new File(zipFilePath);
            if (!file.exists()){
                return  null;
            }
            return file;
        }
    }

    /**
     * Same layout as buildRefreshPath, ending in timedAd.asset when append is true.
     */
    public static String buildTimedAdPath(@NonNull Context context, String url, boolean append) {
        String dirName = Md5Utils.md5Half(url);
        StringBuilder builder = new StringBuilder();
        builder.append(context.getFilesDir());
        builder.append(File.separator);
        builder.append(StoragePaths.CACHE_DIR);
        builder.append(File.separator);
        builder.append(dirName);
        if (append) {
            builder.append(File.separator);
            builder.append("timedAd.asset");
        }
        return builder.toString();
    }




    /**
     * Returns the function_icon entry under the key directory if it exists, else null.
     */
    public static File getFunctionIconFile(@NonNull Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        } else {
            String zipFilePath = buildFunctionIconPath(context, url, true);
            File file = new File(zipFilePath);
            if (!file.exists()){
                return  null;
            }
            return file;
        }
    }


    public static String buildFunctionIconPath(@NonNull Context context, String url, boolean append) {
        String dirName = Md5Utils.md5Half(url);
        StringBuilder builder = new StringBuilder();
        builder.append(context.getFilesDir());
        builder.append(File.separator);
        builder.append(StoragePaths.CACHE_DIR);
        builder.append(File.separator);
        builder.append(dirName);
        if (append) {
            builder.append(File.separator);
            builder.append("function_icon");
        }
        return builder.toString();
    }


    public static boolean isFileUrl(String urlPath) {
        if (!TextUtils.isEmpty(urlPath) && urlPath.startsWith("file://")) {
            return true;
        } else {
            return false;
        }
    }

    public static File getIndexHtmlFile(@NonNull Context context, String url) {
        return resolveFileInDir(context, url, StoragePaths.CACHE_DIR, "index.html");
    }

    /**
     * Looks first in CACHE_DIR/<key>/<segment>, with the segment from extractFileName, and falls
     * back to CACHE_DIR/<key> when findFile returns null, so the file may sit at the archive root
     * or in a folder named after the URL's file.
     */
    private static File resolveFileInDir(@NonNull Context context, String url, String basePath, String fileName) {
        File targetFile;
        if (TextUtils.isEmpty(url)) {
            targetFile = null;
        } else {
            String contrast = Md5Utils.md5Half(url);
            String dirPath = extractFileName(url);
            String pathFormat = "%s%s%s%s%s";
            String targetPath = String.format(pathFormat, basePath, File.separator, contrast, File.separator, dirPath);
            FileStorage fileStorage = FileStorage.getInstance();
            File file = fileStorage.findFile(targetPath,fileName, context);
            if (file == null) {
                String dir = String.format("%s%s%s", basePath, File.separator, contrast);
                file =  fileStorage.findFile(dir, fileName, context);
            }

            targetFile = file;
        }

        return targetFile;
    }

    /**
     * 取 URL 最后一段路径中第一个 "." 之前的部分（忽略查询参数），
     * 如 http://host.example/appId/index.html?key=value 得到 index
     * */
    private static String extractFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String dirName = null;
        String key = "/";
        int start = url.lastIndexOf(key) + 1;
        if (start != -1) {
            String last = url.substring(start);
            String param = "?";
            int end = url.indexOf(param);
            if (end == -1) {
                last = url.substring(start);
            } else if (start < end) {
                last = url.substring(start, end);
            }
            String point = ".";
            // A segment without "." yields null.
            if (last.contains(point)) {
                dirName = last.substring(0, last.indexOf(point));
            }
        }
        return dirName;
    }

    /**
     * Same two-step lookup as getIndexHtmlFile, for any file name.
     */
    public static File getFileByName(@NonNull Context context, String url, String fileName) {
        return resolveFileInDir(context, url, StoragePaths.CACHE_DIR, fileName);
    }

    /**
     * Same steps as isCachedFileValid: extracts the URL's archive into its key path and reports
     * the result.
     */
    public static boolean isCachedUrl(@NonNull Context context, String url) {
        String filePath = getCachedFilePath(context, url, StoragePaths.CACHE_DIR);
        return isMd5Match(url, filePath);
    }


}
