/*
 * Measures the disk usage of a set of paths by walking files and directories recursively and
 * summing file lengths. It can also collect every file and folder it visits into lists supplied by
 * the caller. One static volatile cancelled flag governs whichever walk is running: another thread
 * calls cancel to stop it, and both total methods reset the flag on entry and exit. The two format
 * methods turn a KB count into a KB, MB or G string, with two decimals or none.
 */
package com.zalrito.SYLATO_Phone.utils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FileSizeUtil {

    /**
     * Volatile, so a cancel issued on another thread is seen by the walking thread without
     * locking.
     */
    static volatile boolean cancelled;

    public static void cancel() {
        cancelled = true;
    }

    public static void reset() {
        cancelled = false;
    }

    /**
     * compute the formatted total size of the root paths and collect their files and folders
     */
    public static String getTotalSizeText(List<String> rootPath, List<File> paths) {
        reset();
        String filesKbFormat = null;
        if (rootPath != null && rootPath.size() > 0) {
            List<File> folders = new ArrayList<File>();
            long filesSize = 0;
            for (int i = 0; i < rootPath.size(); i++) {
                // Files go into the caller's paths list during the walk. Folders collect in a
                // local list and are appended only after every root is done, so files come before
                // folders.
                filesSize += getPathSize(rootPath.get(i), paths, folders);
                if (cancelled) {
                    // Cancellation discards the partial total. Null is also returned when rootPath
                    // is null or empty.
                    return null;
                }
            }
            for (File file : folders) {
                filesKbFormat = filesKbFormat + file.length();
            }
            if (paths != null) {
                paths.addAll(folders);
            }
            // Bytes are cut to whole KB by integer division first. For example, 1500000 bytes
            // gives 1464 KB, shown as 1.43MB.
            filesKbFormat = FileSizeUtil.formatSizeWithDecimals(filesSize / 1024);
        }
        cancelled = false;
        return filesKbFormat;
    }

    public static long getTotalSize(List<String> rootPath, List<File> paths) {
        reset();
        long size = 0;
        if (rootPath != null && rootPath.size() > 0) {
            List<File> folders = new ArrayList<File>();
            for (int i = 0; i < rootPath.size(); i++) {
                size += getPathSize(rootPath.get(i), paths, folders);
                if (cancelled) {
                    // Unlike the text variant, a cancelled walk returns the partial sum rather
                    // than null.
                    return size;
                }
            }
            for (File file : folders) {
                if (cancelled) {
                    return size;
                }
                // Adds each directory entry's own length on top of the file lengths; the text
                // variant does not count these.
                size += file.length();
            }
            if (paths != null) {
                paths.addAll(folders);
            }
        }
        cancelled = false;
        return size;
    }

    public static long getPathSize(String rootPath, List<File> files, List<File> folders) {
        long size = 0;
        File root = null;
        try {
            root = new File(rootPath);
            if (cancelled) {
                // Returns -1 to signal cancellation, and callers add that value into their running
                // sums.
                return -1;
            }
            if (root.isDirectory()) {
                size += getDirectorySize(root, files, folders);
            }
            else {
                size += getFileSize(root, files);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return size;

    }

    public static long getFileSize(File file, List<File> files) throws Exception, Error {
        long size = 0;
        if (file.exists()) {
            if (files != null) {
                // The file is recorded before the cancel check, so a call cancelled at this point
                // still lists it.
                files.add(file);
            }
            if (cancelled) {
                return -1;
            }
            size += file.length();
        }

        return size;
    }

    /**
     * 递归计算目录下所有文件包括子目录
     */
    public static long getDirectorySize(File f, List<File> files, List<File> folders) throws Exception,
            Error {
        long size = 0;
        File flist[] = f.listFiles();
        // listFiles returns null for unreadable paths or on I/O failure, and such a directory
        // counts as size 0.
        if (flist == null) {
            return size;
        }
        for (int i = 0; i < flist.length; i++) {
            if (cancelled) {
                return -1;
            }
            if (flist[i].isDirectory()) {
                if (folders != null) {
                    // Each folder is recorded before its contents are walked, so parents precede
                    // their children in the list.
                    folders.add(flist[i]);
                }
                size = size + getDirectorySize(flist[i], files, folders);
            }
            else {
                size = size + flist[i].length();
                if (files != null) {
                    files.add(flist[i]);
                }
            }
        }
        return size;
    }

    /**
     * 转换工具
     */
    public static String formatSizeWithDecimals(double size) {

        touchSize(size);
        DecimalFormat df = null;
        String filesMbFormat = "";
        // The input is a KB count, and each factor of 1024 moves one unit up. For example, 1536
        // gives 1.50MB and 2097152 gives 2.00G.
        if (size == 0) {
            return "0KB";
        }
        df = new DecimalFormat("#.00");
        if (size < 1024)
            filesMbFormat = df.format(size) + "KB";
        else {
            if (size < 1024 * 1024) {
                filesMbFormat = df.format(size / 1024) + "MB";
            } else {
                filesMbFormat = df.format(size / (1024 * 1024)) + "G";
            }
        }
        return filesMbFormat;
    }
    
    public static String formatSize(double size){
    	touchSize(size);
    	DecimalFormat df = null;
        String filesMbFormat = "";
        if (size == 0) {
            return "0KB";
        }
        // "#" rounds to a whole number using DecimalFormat's default half-even mode. So 1536 KB
        // (1.5) shows as 2MB, and 2560 KB (2.5) also shows as 2MB.
        df = new DecimalFormat("#");
        if (size < 1024)
            filesMbFormat = df.format(size) + "KB";
        else {
            if (size < 1024 * 1024) {
                filesMbFormat = df.format(size / 1024) + "MB";
            } else {
                filesMbFormat = df.format(size / (1024 * 1024)) + "G";
            }
        }
        return filesMbFormat;
    }

    private static void touchSize(double size){
    }
}
