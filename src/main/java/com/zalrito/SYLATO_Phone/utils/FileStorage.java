/*
 * Shared helper that reads, writes, copies and deletes app files on Android, placing each file
 * either on external storage or in the app's internal files directory. Most paths are resolved
 * against storageRoot, which uses external storage only when it is mounted, storage permission is
 * granted and a one-time write probe succeeds; otherwise it uses getFilesDir. findFile and
 * getOrCreateFile build on these paths to locate or prepare files for the read, write and stream
 * methods. Downloads from a URL are cached under hashed names: the data is streamed into a temp
 * file, which is then renamed. Images can also be registered in and copied into MediaStore.
 */
package com.zalrito.SYLATO_Phone.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.network.RequestHelper;
import com.zalrito.SYLATO_Phone.permission.PermissionHelper;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Date;

public class FileStorage {
    /**
     * Cached result of the write probe in testExternalWritable; it is only meaningful once
     * sdCardChecked is true.
     */
    public static boolean sdCardWritable = false;
    /**
     * Set before the probe runs. Nothing in this class clears it, so later calls reuse the first
     * probe's result.
     */
    public static boolean sdCardChecked = false;
    /**
     * Suffix for temporary cache files; cacheUrl appends the same literal text to the cache name
     * of a download.
     */
    public final String tempSuffix;
    /**
     * Lazily created singleton, guarded by the synchronized getInstance.
     */
    private static FileStorage instance = null;

    private FileStorage() {
        this.tempSuffix = ".zktmp";
    }

    /**
     * Returns false when the source is missing or any exception occurs. Streams are closed on
     * success and on failure. The directory in destpath is created first, but bytes go to the path
     * given by destName.
     */
    public boolean copyFile(String sourcepath, String destpath, String destName) {
        InputStream is = null;
        OutputStream os = null;
        try {
            if (!new File(sourcepath).exists()) {
                return false;
            }
            File destFile = new File(destpath);
            // mkdirs result is ignored; if the directory cannot be made, the FileOutputStream
            // below throws and the method returns false.
            if (!destFile.exists()) {
                destFile.mkdirs();
            }

            is = new FileInputStream(sourcepath);
            os = new FileOutputStream(destName);
            // Copies in 1 KB chunks until read returns -1. Only the first len bytes of each chunk
            // are written, so a short final read is not padded.
            byte[] buf = new byte[1024];
            while (true) {
                int len = is.read(buf);
                if (len == -1) {
                    is.close();
                    os.close();
                    return true;
                }
                os.write(buf, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(is);
            closeQuietly(os);
            return false;
        }
    }

    /**
     * Synchronized so that two threads calling at the same time cannot each create their own
     * instance.
     */
    public synchronized static FileStorage getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new FileStorage();
        return instance;
    }

    /**
     * Joins path onto the internal files directory and avoids a doubled separator. For example,
     * "a/b" and "/a/b" both give "<filesDir>/a/b".
     */
    public String filesPath(String path, Context context) {
        StringBuffer sb = new StringBuffer();
        if (path.startsWith(File.separator)) {
            sb.append(internalFilesDir(context).toString()).append(path);
        } else {
            sb.append(internalFilesDir(context).toString()).append(File.separator).append(path);
        }
        return sb.toString();
    }

    /**
     * Builds the same string as filesPath for every input.
     */
    public String filesPathAlt(String path, Context context) {
        StringBuffer sb = new StringBuffer();
        if (path.startsWith(File.separator)) {
            sb.append(internalFilesDir(context).toString()).append(path);
        } else {
            sb.append(internalFilesDir(context).toString()).append(File.separator).append(path);
        }
        return sb.toString();
    }

    public File internalFilesDir(Context context) {
        return context.getFilesDir();
    }

    /**
     * Returns null rather than a directory when isExternalAvailable is false, so callers must
     * check before using the result.
     */
    public File externalStorageDir(@NonNull Context context) {
        if (isExternalAvailable(context)) {
            return Environment.getExternalStorageDirectory();
        }
        return null;
    }

    /**
     * Same joining rule as filesPath, but rooted at storageRoot. The result can therefore point to
     * external or internal storage depending on the storage state at call time.
     */
    public String storagePath(String path, Context context) {
        StringBuffer sb = new StringBuffer();
        if (path.startsWith(File.separator)) {
            sb.append(storageRoot(context).toString()).append(path);
        } else {
            sb.append(storageRoot(context).toString()).append(File.separator).append(path);
        }
        return sb.toString();
    }

    /**
     * Returns an empty string, not null, when external storage is unavailable. The availability
     * check runs again for each use of externalStorageDir.
     */
    public String externalPath(String path, @NonNull Context context) {
        StringBuffer sb = new StringBuffer();
        if (externalStorageDir(context) == null) {
            return sb.toString();
        }
        if (path.startsWith(File.separator)) {
            sb.append(externalStorageDir(context).toString()).append(path);
        } else {
            sb.append(externalStorageDir(context).toString()).append(File.separator).append(path);
        }
        return sb.toString();
    }

    /**
     * External storage directory when available, otherwise the internal files directory. If the
     * external lookup throws, it also falls back to internal.
     */
    public File storageRoot(@NonNull Context context) {
        if (isExternalAvailable(context)) {
            try {
                return Environment.getExternalStorageDirectory();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                return context.getFilesDir();
            }
        } else {
            return context.getFilesDir();
        }
    }

    /**
     * Appends the File's toString, giving "<storageRoot>/" followed by the data string directory
     * name.
     */
    public String dataStrDir(Context context) {
        StringBuffer sb = new StringBuffer();
        sb.append(storageRoot(context));
        sb.append(File.separator);
        sb.append(StoragePaths.DATA_STR_DIR);
        return sb.toString();
    }

    /**
     * Maps type 0 to the data media directory, 1 to images and 2 to the cached media directory.
     * Any other value maps like 0, unlike mediaDirName, where other values map like 2.
     */
    public String mediaDirPath(@NonNull Context context, int type) {
        switch (type) {
            case 0:
                return storagePath(StoragePaths.DATA_MEDIA_DIR, context);
            case 1:
                return storagePath(StoragePaths.IMAGES_DIR, context);
            case 2:
                return storagePath(StoragePaths.DATA_CACHE_MEDIA_DIR, context);
            default:
                return storagePath(StoragePaths.DATA_MEDIA_DIR, context);
        }
    }

    /**
     * Returns only the relative directory name; findFile and getOrCreateFile resolve it against a
     * root.
     */
    public String mediaDirName(int type) {
        switch (type) {
            case 0:
                return StoragePaths.DATA_MEDIA_DIR;
            case 1:
                return StoragePaths.IMAGES_DIR;
            case 2:
                return StoragePaths.DATA_CACHE_MEDIA_DIR;
            default:
                return StoragePaths.DATA_CACHE_MEDIA_DIR;
        }
    }

    /**
     * Requires all three: the state string "mounted", storage permission, and a successful write
     * probe. Any Throwable during the checks counts as unavailable.
     */
    public static boolean isExternalAvailable(@NonNull Context context) {
        boolean available = true;
        try {
            // The checks short-circuit, so the write probe (and its one-time caching) only runs
            // once the media is mounted and permission is granted.
            if (!Environment.getExternalStorageState().equals("mounted") || !PermissionHelper.hasStoragePermission(context) || !testExternalWritable()) {
                available = false;
            }
            return available;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return false;
        }
    }

    // Probes external storage once by creating a test file; the result is cached
    public synchronized static boolean testExternalWritable() {
        String dirpath;
        if (sdCardChecked) {
            return sdCardWritable;
        }
        // Marked as checked before probing, so a failed probe is cached as false and is not
        // retried.
        sdCardChecked = true;
        try {
            Date now = new Date();
            // The current time in milliseconds becomes the probe file name, which makes a clash
            // with an existing file unlikely; createNewFile returns false if the name already
            // exists.
            long time = now.getTime();
            StringBuilder sb = new StringBuilder();
            sb.append(Environment.getExternalStorageDirectory());
            sb.append(File.separator);
            sb.append("SYLATO");
            dirpath = sb.toString();
            File file = new File(dirpath);
            if (!file.exists()) {
                // mkdirs failure is not checked here; createNewFile then throws or returns false,
                // and either way the probe reports not writable.
                file.mkdirs();
            }
            sb = new StringBuilder();
            sb.append(dirpath);
            sb.append(File.separator);
            sb.append(time);
            sb.append(".test");
            File f = new File(sb.toString());
            // True only when a new file was created. It is removed at once, so the probe leaves
            // only the "SYLATO" directory behind.
            sdCardWritable = f.createNewFile();
            f.delete();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception, for example a missing directory or a permission denial, counts as not
            // writable.
            sdCardWritable = false;
        }
        return sdCardWritable;
    }

    /**
     * Looks first under storageRoot, where the file must also be non-empty, then under the
     * internal files directory, where existing is enough. When external storage is unavailable,
     * both lookups resolve to the same internal path. Returns null if neither is found.
     */
    public File findFile(String dir, String filename, Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(dir);
        sb.append(File.separator);
        sb.append(filename);
        String path = storagePath(sb.toString(), context);
        File ret = new File(path);
        // A zero-length file on the storage root is skipped so that an empty leftover does not
        // hide a copy in internal storage.
        if (ret.exists() && ret.length() > 0) {
            return ret;
        }
        path = filesPath(sb.toString(), context);
        ret = new File(path);
        if (ret.exists()) {
            return ret;
        }
        return null;
    }

    /**
     * Returns a File handle but does not create the file itself; opening a stream on it creates
     * it.
     */
    public File getOrCreateFile(String dir, String filename, Context context) {
        File ret = findFile(dir, filename, context);
        // A found path that is not a regular file, such as a directory, is deleted. The same path
        // is still returned, so the caller writes a file there.
        if (ret != null && !ret.isFile()) {
            ret.delete();
        }
        // When nothing is found, the new file goes under storageRoot, not the internal directory.
        if (ret == null) {
            File path = new File(storagePath(dir, context));
            if (path.exists() && path.isDirectory()) {
                ret = new File(path, filename);
            } else {
                // A plain file sitting where the directory should be is deleted so that mkdirs can
                // create the directory.
                path.delete();
                path.mkdirs();
                ret = new File(path, filename);
            }
        }
        return ret;
    }

    /**
     * Looks only under the internal files directory and returns null for a missing path or a
     * directory.
     */
    public File getInternalFile(String dir, String filename, Context context) {
        StringBuffer sb = new StringBuffer();
        sb.append(context.getFilesDir()).append(File.separator).append(dir).append(File.separator).append(filename);
        File file = new File(sb.toString());
        if (file.exists() && file.isFile()) {
            return file;
        }
        return null;
    }

    /**
     * Returns null for a null, missing or non-regular file; the caller owns and must close the
     * stream.
     */
    private BufferedInputStream openBufferedInput(File file) {
        try {
            BufferedInputStream bin;
            if (file != null) {
                if (file.exists() && file.isFile()) {
                    bin = new BufferedInputStream(new FileInputStream(file));
                    return bin;
                }
            }
            bin = null;
            return bin;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Resolves the file through findFile, so it may read from external or internal storage.
     */
    public InputStream openInputStream(String filename, String dir, Context context) {
        File file = findFile(dir, filename, context);
        if (file == null) {
            return null;
        }
        return openBufferedInput(file);
    }

    /**
     * Lines are concatenated without their terminators, so "a\nb" is returned as "ab". The
     * platform default charset is used.
     */
    public String readAll(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuffer sb = new StringBuffer();
        try {
            while (true) {
                String line = reader.readLine();
                // readLine returns null at end of stream, which ends the loop.
                if (line == null) {
                    break;
                }
                sb.append(line);
            }
        } catch (Throwable throwable) {
            // On a read error the text read so far is returned, not null.
            throwable.printStackTrace();
        } finally {
            try {
                // Closing the reader also closes the given inputStream, so callers must not reuse
                // it.
                reader.close();
            } catch (IOException e) {
            }
        }
        return sb.toString();
    }

    /**
     * Returns null for null, missing or non-file input. If opening fails, is stays null and
     * readAll returns null.
     */
    public String readFile(@Nullable File file) {
        String ret = null;
        if (file != null) {
            if (file.isFile()) {
                FileInputStream is = null;
                try {
                    is = new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                ret = readAll(is);
            }
        }
        return ret;
    }

    /**
     * Writes content as bytes in the platform default charset, overwriting or appending depending
     * on append. Returns true only when the final flush and close succeed. A null content returns
     * false before the file is touched.
     */
    public boolean writeString(String content, File file, boolean append) {
        FileOutputStream fout = null;
        BufferedOutputStream bout = null;
        if (content == null) {
            return false;
        }
        try {
            fout = new FileOutputStream(file, append);
            bout = new BufferedOutputStream(fout);
            bout.write(content.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
            try {
                if (bout != null) {
                    bout.flush();
                    bout.close();
                }
                if (fout != null) {
                    fout.flush();
                    fout.close();
                }
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }
            return false;
        } catch (Throwable th) {
            try {
                if (bout != null) {
                    bout.flush();
                    bout.close();
                }
                if (fout != null) {
                    fout.flush();
                    fout.close();
                }
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }
            throw th;
        }
        try {
            bout.flush();
            bout.close();
            fout.flush();
            fout.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies inputStream into tempout, which is always truncated (append is not read here), then
     * renames it to out. The input stream is not closed. Because a failure leaves the temp file in
     * place, cacheUrl can tell whether the rename happened.
     */
    public void saveStream(InputStream inputStream, File out, File tempout, boolean append) {
        FileOutputStream fout = null;
        BufferedOutputStream bout = null;
        try {
            fout = new FileOutputStream(tempout);
            bout = new BufferedOutputStream(fout);
            byte[] buf = new byte[1024];
            while (true) {
                int len = inputStream.read(buf);
                if (len == -1) {
                    break;
                }
                bout.write(buf, 0, len);
            }
            bout.flush();
            bout.close();
            fout.flush();
            fout.close();
            // The rename result is not returned; callers check the files afterwards instead.
            tempout.renameTo(out);
        } catch (IOException e) {
            e.printStackTrace();
            try {
                if (bout != null) {
                    bout.close();
                }
                if (fout != null) {
                    fout.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns null when findFile finds nothing; otherwise the text with line breaks removed, as in
     * readAll.
     */
    public String readText(String filename, String dir, Context context) {
        InputStream is = openInputStream(filename, dir, context);
        if (is != null) {
            return readAll(is);
        }
        return null;
    }

    public String readTextAlt(String filename, String dir, @NonNull Context context) {
        return readText(filename, dir, context);
    }

    /**
     * Builds the cache name with the image flag. Non-image names are searched in the cached media,
     * images and data media directories, in that order, and the first match wins. Image names are
     * looked for only in the download directory.
     */
    public String getFilePath(String urlPath, boolean isImage, @NonNull Context context) {
        File file = null;
        String filename = toCacheName(urlPath, isImage);
        int i;
        if (!isImage) {
            // i runs 2, 1, 0, which maps to the cached media, images and data media directory
            // names.
            for (i = 2; i >= 0; i--) {
                file = findFile(mediaDirName(i), filename, context);
                if (file != null) {
                    break;
                }
            }
        } else {
            file = findFile(StoragePaths.DOWNLOAD_DIR, filename, context);
        }
        if (file != null) {
            return file.toString();
        }
        return null;
    }

    public String cacheUrl(String url, Context context, boolean isImage) {
        return cacheUrl(url, context, isImage, 1, "");
    }

    public String cacheUrl(String url, Context context, boolean isImage, String ua) {
        return cacheUrl(url, context, isImage, 1, ua);
    }

    /**
     * Downloads url into the images directory when isImage is true, otherwise into the cached
     * media directory. Returns the final file path, or null when url is null, the stream cannot be
     * opened, or the save did not finish. The cache name is always the non-image form, ending in
     * ".+".
     */
    public String cacheUrl(String url, Context context, boolean isImage, int retryCount, String ua) {
        if (url == null) {
            return null;
        }
        RequestHelper helper = new RequestHelper(url, ua);
        helper.setRetryCount(retryCount);
        // A null stream means the request failed, and the call ends with null.
        InputStream inputStream = helper.openStreamQuietly();
        if (inputStream == null) {
            return null;
        }
        System.currentTimeMillis();
        StringBuilder sb = new StringBuilder();
        String cacheName = toCacheName(url);
        sb.append(cacheName).append(".zktmp");
        String tempCacheName = sb.toString();
        File file = null;
        String dirName = isImage ? mediaDirName(1) : mediaDirName(2);
        File out = getOrCreateFile(dirName, cacheName, context);
        file = getOrCreateFile(dirName, tempCacheName, context);
        // The temp file is written first and then renamed to out, so a partly downloaded file
        // never carries the final name.
        saveStream(inputStream, out, file, false);
        // Success is read from the files themselves: the temp file must be gone (renamed) and out
        // must exist. If the temp file is still there, or out is missing, the result is null.
        file = (file.exists() || !out.exists()) ? null : out;
        String ret = null;
        if (file != null) {
            ret = file.toString();
        }
        // The stream is closed here because saveStream leaves it open.
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    private String[] listTxtFiles(String path) {
        // Returns names only, not paths, and null if the directory cannot be listed.
        return new File(path).list(new SubstringFilenameFilter(".txt"));
    }

    /**
     * 40 is the character code of '('. Text up to the last '(' is kept, so "Cover(x.txt" gives
     * "Cover" and "a(b(c.txt" gives "a(b". Names without '(' give null.
     */
    private String prefixBeforeParen(String name) {
        String ret = null;
        if (name.contains("(")) {
            ret = name.substring(0, name.lastIndexOf(40));
        }
        return ret;
    }

    /**
     * Returns the first .txt name whose prefix before the last '(' equals the trimmed query;
     * File.list order decides ties. Returns null if the directory cannot be listed or there is no
     * match.
     */
    public String findMatchingFile(String query, String dir, Context c) {
        String[] filelist = listTxtFiles(storagePath(dir, c));
        if (query == null || filelist == null) {
            return null;
        }
        for (String filename : filelist) {
            String s = prefixBeforeParen(filename);
            if (s != null && query.trim().equals(s)) {
                return filename;
            }
        }
        return null;
    }

    /**
     * Joins dir and filename directly, without a storage root. A missing file returns null, and a
     * directory yields null from readAll.
     */
    public String readFileAt(String dir, String filename) {
        StringBuffer sb = new StringBuffer();
        sb.append(dir).append(File.separator).append(filename);
        String filepath = sb.toString();
        File txt = new File(filepath);
        if (!txt.exists()) {
            return null;
        }
        return readAll(openBufferedInput(txt));
    }

    /**
     * Creates dir if needed. Returns false when it is still not a directory or body is null;
     * otherwise the result of writeString.
     */
    public boolean writeToDir(String dir, String filename, String body, boolean append) {
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        if (!dirFile.isDirectory() || !dirFile.exists() || body == null) {
            return false;
        }
        return writeString(body, new File(dirFile, filename), append);
    }

    public boolean writeToFile(String dir, String filename, String body, boolean append, Context c) {
        // Target location follows getOrCreateFile, so the write goes to an existing copy if one is
        // found, else under storageRoot.
        return writeString(body, getOrCreateFile(dir, filename, c), append);
    }

    /**
     * Returns false for blank bodies or a failed write. Writes a new timestamped Cover file, then
     * deletes the one found by prefix match, so lookups by prefix find the latest.
     */
    public boolean saveCover(String body, @NonNull Context c) {
        if (body == null || body.trim().equals("")) {
            return false;
        }
        String dir = StoragePaths.DATA_STR_DIR;
        String f = "Cover";
        // Finds the current Cover file before writing, so the newly written file is never the one
        // picked for deletion.
        File ret = findFile(dir, findMatchingFile(f, dir, c), c);
        // uniqueTxtName adds a timestamp, so each save normally gets a new file name, which
        // findMatchingFile still matches by its "Cover" prefix.
        File out = getOrCreateFile(dir, uniqueTxtName(f), c);
        if (!writeString(body, out, false)) {
            return false;
        }
        // The old file is removed only after the new write succeeds; if the names coincide, the
        // file just written is kept.
        if (ret != null && !ret.equals(out)) {
            ret.delete();
        }
        return true;
    }

    public boolean saveAllAddedBlock(String body, @NonNull Context c) {
        return writeAllAddedBlock(body, c, false);
    }

    // The file is always overwritten; the append flag is not used
    public boolean writeAllAddedBlock(String body, Context c, boolean append) {
        boolean written = false;
        if (body != null && !body.trim().equals("")) {
            // ensureFile places the file in the internal files directory, which is where
            // readAllAddedBlock looks for it.
            if (writeString(body, ensureFile(StoragePaths.DATA_STR_DIR, "AllAddedBlock.txt", c), false)) {
                written = true;
            }
            return written;
        }
        return false;
    }

    /**
     * Always under the internal files directory, never external. The directory is created if
     * missing; the file itself is not.
     */
    public File ensureFile(String subDir, String filename, Context c) {
        File p = new File(filesPath(subDir, c));
        if (!p.exists()) {
            p.mkdirs();
        }
        return new File(p, filename);
    }

    /**
     * Returns null when the file is missing from internal storage or is not a regular file.
     */
    public String readAllAddedBlock(@NonNull Context c) {
        String readAll;
        String dir = StoragePaths.DATA_STR_DIR;
        File block = getInternalFile(dir, "AllAddedBlock.txt", c);
        if (block == null) {
            readAll = null;
        } else {
            readAll = readAll(openBufferedInput(block));
        }
        return readAll;
    }

    /**
     * Deletes everything under the directory recursively but keeps the directory itself, unless it
     * was already empty on entry, in which case it is removed.
     */
    public void clearDirectory(String directoryPath) {
        File dir = new File(directoryPath);
        if (dir.exists() && dir.isDirectory()) {
            File[] list = dir.listFiles();
            if (list != null) {
                if (list.length == 0) {
                    dir.delete();
                    return;
                }
                int i = 0;
                while (i < list.length) {
                    // Subdirectories are emptied first, so the delete just after can remove them.
                    // File.delete fails on a non-empty directory.
                    if (list[i] != null && list[i].isDirectory()) {
                        clearDirectory(list[i].getAbsolutePath());
                    }
                    list[i].delete();
                    i++;
                }
            }
        }
    }

    /**
     * Not recursive: a subdirectory that is not empty cannot be deleted, and then the final delete
     * of dir fails too. Returns true only when dir itself is removed.
     */
    public boolean deleteDirectory(String directoryPath) {
        boolean deleted = false;
        File dir = new File(directoryPath);
        if (dir.exists() && dir.isDirectory()) {
            File[] list = dir.listFiles();
            if (list == null) {
                return false;
            }
            for (File file : list) {
                file.delete();
            }
            deleted = dir.delete();
        }
        return deleted;
    }

    /**
     * Returns false for a missing path as well as for a failed delete.
     */
    public boolean deleteFile(String filepath) {
        File file = new File(filepath);
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * Gives prefix + "(" + current date-time + ".txt". prefixBeforeParen recovers the prefix from
     * such names.
     */
    public String uniqueTxtName(String prefix) {
        StringBuilder sb = new StringBuilder();
        sb.append(prefix).append("(").append(DateUtils.getNowDateTime()).append(".txt");
        return sb.toString();
    }

    /**
     * Returns "(" followed by the half MD5 of str.
     */
    public String hashedSuffix(String str) {
        StringBuilder sb = new StringBuilder();
        sb.append("(").append(Md5Utils.md5Half(str));
        return sb.toString();
    }

    /**
     * 46 is the character code of '.'. For images with a .jpg or .png extension after the last
     * '.', the hash covers the URL without that extension and the extension is kept, e.g.
     * ".../a.png" gives md5Half(".../a") + ".png". Other images get the hash of the whole URL plus
     * ".jpg". Non-images get the hash plus ".+".
     */
    public String toCacheName(String url, boolean isImage) {
        StringBuilder sb = new StringBuilder();
        if (isImage) {
            int i = url.lastIndexOf(46);
            String suffix;
            if (i == -1) {
                sb.append(Md5Utils.md5Half(url)).append(".jpg");
            } else {
                suffix = url.substring(i);
                if (isImageExt(suffix)) {
                    sb.append(Md5Utils.md5Half(url.substring(0, i))).append(suffix);
                } else {
                    sb.append(Md5Utils.md5Half(url)).append(".jpg");
                }
            }
        } else {
            sb.append(Md5Utils.md5Half(url)).append(".+");
        }
        return sb.toString();
    }

    public String toCacheName(String url) {
        return toCacheName(url, false);
    }

    private boolean isImageExt(String ext) {
        return ext.equals(".jpg") || ext.equals(".png");
    }

    /**
     * Inserts a MediaStore image row with a JPEG MIME type and the given path in the data column.
     * Returns null when external storage is unavailable or the insert gives no row.
     */
    private Uri insertImage(ContentResolver cr, @NonNull Context c, String imagePath) {
        Uri uri = null;
        if (isExternalAvailable(c)) {
            ContentValues values = new ContentValues();
            values.put("datetaken", new Date().getTime());
            values.put("mime_type", "image/jpeg");
            values.put("_data", imagePath);
            uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return uri;
    }

    /**
     * Returns false if src is not a regular file. With external storage available, the target path
     * is registered in MediaStore and the bytes are written through the returned URI. Without
     * external storage, a plain file copy is made and true is returned, because copyFileContents
     * reports no failure.
     */
    public boolean copyToMedia(String srcpath, String destpath, @NonNull Context c) {
        boolean copied = false;
        File src = new File(srcpath);
        if (src.isFile()) {
            File file;
            File outFile = null;
            OutputStream out = null;
            FileInputStream in = null;
            if (destpath == null) {
                // With no destination given, ImageFileCreator supplies the target file.
                file = ImageFileCreator.createDefaultImageFile(c);
            } else {
                file = new File(destpath);
            }
            outFile = file;
            ContentResolver resolver = c.getApplicationContext().getContentResolver();
            if (isExternalAvailable(c)) {
                try {
                    Uri uri = insertImage(resolver, c, outFile.toString());
                    // If MediaStore gave no row, the bytes are copied straight to the file. The
                    // result then depends on whether MediaStore has a row for that path.
                    if (uri == null) {
                        copyFileContents(src, outFile);
                        return isImageIndexed(c, outFile.toString());
                    }
                    out = new BufferedOutputStream(resolver.openOutputStream(uri));
                    in = new FileInputStream(srcpath);
                    byte[] buf = new byte[1024];
                    while (true) {
                        int len = in.read(buf);
                        if (len == -1) {
                            break;
                        }
                        out.write(buf, 0, len);
                    }
                    // Set before the streams are closed, so a failing close is only logged and the
                    // result stays true.
                    copied = true;
                    try {
                        if (in != null) {
                            in.close();
                        }
                        if (out != null) {
                            out.flush();
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    try {
                        if (in != null) {
                            in.close();
                        }
                        if (out != null) {
                            out.flush();
                            out.close();
                        }
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    try {
                        if (in != null) {
                            in.close();
                        }
                        if (out != null) {
                            out.flush();
                            out.close();
                        }
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    try {
                        if (in != null) {
                            in.close();
                        }
                        if (out != null) {
                            out.flush();
                            out.close();
                        }
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                } catch (Throwable th) {
                    try {
                        if (in != null) {
                            in.close();
                        }
                        if (out != null) {
                            out.flush();
                            out.close();
                        }
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                    throw th;
                }
            } else {
                copyFileContents(src, outFile);
                copied = true;
            }
        }
        return copied;
    }

    /**
     * Counts MediaStore image rows whose data column equals filePath. Returns false when storage
     * is unavailable, the query gives no cursor, or there are no rows.
     */
    public boolean isImageIndexed(@NonNull Context c, String filePath) {
        if (!isExternalAvailable(c)) {
            return false;
        }
        Cursor managedCursor = c.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data"}, "_data = ?", new String[]{filePath}, null);
        if (managedCursor == null) {
            return false;
        }
        managedCursor.moveToFirst();
        int count = managedCursor.getCount();
        managedCursor.close();
        if (count <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Overwrites destFile with srcFile's bytes in 1 KB chunks. Errors are only logged, so callers
     * cannot tell whether the copy succeeded.
     */
    public void copyFileContents(File srcFile, File destFile) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(srcFile);
            out = new FileOutputStream(destFile);
            byte[] buf = new byte[1024];
            while (true) {
                int len = in.read(buf);
                if (len > -1) {
                    out.write(buf, 0, len);
                } else {
                    try {
                        in.close();
                        out.close();
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }
        } catch (Throwable th) {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }
            throw th;
        }
    }

    /**
     * Copies is into dir/filename, creating dir first, and leaves is open. Returns false on null
     * input or a write error. A failure while closing at the end still returns true.
     */
    public boolean writeStream(InputStream is, String dir, String filename) {
        FileOutputStream fout = null;
        BufferedOutputStream bout = null;
        if (is == null || filename == null) {
            return false;
        }
        try {
            File path = new File(dir);
            if (!path.exists()) {
                path.mkdirs();
            }
            fout = new FileOutputStream(new File(dir, filename));
            bout = new BufferedOutputStream(fout);
            byte[] buf = new byte[1024];
            while (true) {
                int len = is.read(buf);
                if (len == -1) {
                    break;
                }
                bout.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (bout != null) {
                try {
                    bout.flush();
                    bout.close();
                } catch (IOException closeError) {
                    return false;
                }
            }
            try {
                if (fout != null) {
                    fout.flush();
                    fout.close();
                }
            } catch (IOException closeError) {
            }
            return false;
        } catch (Throwable th) {
            if (bout != null) {
                try {
                    bout.flush();
                    bout.close();
                } catch (IOException closeError) {
                    throw th;
                }
            }
            try {
                if (fout != null) {
                    fout.flush();
                    fout.close();
                }
            } catch (IOException closeError) {
            }
            throw th;
        }
        try {
            bout.flush();
            bout.close();
            fout.flush();
            fout.close();
        } catch (IOException e) {
        }
        return true;
    }

    /**
     * Returns the relative path CACHE_DIR/full_content/<channelPk>/, with a trailing separator, so
     * a file name can be appended directly. It is not joined to any storage root.
     */
    public String fullContentPath(String channelPk) {
        StringBuffer sb = new StringBuffer();
        sb.append(StoragePaths.CACHE_DIR).append(File.separator).append("full_content").append(File.separator).append(channelPk).append(File.separator);
        return sb.toString();
    }

    /**
     * Returns null if the file cannot be opened for writing; any existing content is truncated.
     */
    private BufferedOutputStream openBufferedOutput(File out) {
        try {
            return new BufferedOutputStream(new FileOutputStream(out));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Target location follows getOrCreateFile; the caller must close the returned stream.
     */
    public OutputStream openOutputStream(String filename, String dir, Context context) {
        return openBufferedOutput(getOrCreateFile(dir, filename, context));
    }

    /**
     * Deletes any existing PicNewsTab file, then writes a fresh one at the path getOrCreateFile
     * chooses. The return value only reflects that the body was non-blank; writeString's result is
     * not passed on.
     */
    public boolean saveNewsTab(String body, @NonNull Context c) {
        if (body == null || body.trim().equals("")) {
            return false;
        }
        String dir = StoragePaths.ALL_CHANNEL_INFO_DIR;
        String f = "PicNewsTab";
        File ret = findFile(dir, f, c);
        if (ret != null) {
            ret.delete();
        }
        writeString(body, getOrCreateFile(dir, f, c), false);
        return true;
    }

    /**
     * Any failure, including an unopenable path, returns null instead of throwing.
     */
    public FileOutputStream createOutputStream(String dir, String filename, @NonNull Context context) {
        try {
            File file = getOrCreateFile(dir, filename, context);
            return new FileOutputStream(file);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean writeBytes(byte[] bytes, String dir, String filename, @NonNull Context context) {
        OutputStream outputStream = null;
        try {
            // A null stream from createOutputStream makes write throw, which the catch turns into
            // false.
            outputStream = createOutputStream(dir, filename, context);
            outputStream.write(bytes);
            outputStream.flush();
            outputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(outputStream);
            return false;
        }
    }

    /**
     * A null argument is ignored, and close errors are only logged, so this can be called freely
     * in cleanup paths.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Accepts file names that contain the given text
    class SubstringFilenameFilter implements FilenameFilter {
        /**
         * The text a name must contain to be accepted; here ".txt" from listTxtFiles.
         */
        String part;

        SubstringFilenameFilter(String part) {
            this.part = part;
        }

        @Override
        public boolean accept(File file, String name) {
            // Only the last name component is tested, and the text may appear anywhere in it, so
            // "a.txt.bak" also passes.
            return new File(name).getName().indexOf(part) != -1;
        }
    }
}
