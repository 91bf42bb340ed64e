package com.zalrito.SYLATO_Phone.view.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.zalrito.SYLATO_Phone.permission.FileUriHelper;

import java.io.File;

/**
 * Hands a downloaded APK to the system installer.
 */
public class InstallChecker {

    /**
     * Opens the installer for the APK at apkPath and tells whether it was opened: false when the
     * file is no readable APK, or (unless reinstall) when that version of its package is already
     * installed.
     */
    public static boolean isInstalled(Context context, String apkPath, boolean reinstall) {
        if (context == null || apkPath == null || !new File(apkPath).isFile()) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, 0);
        if (archive == null) {
            return false;
        }
        if (!reinstall) {
            try {
                PackageInfo installed = pm.getPackageInfo(archive.packageName, 0);
                if (installed.versionCode == archive.versionCode) {
                    return false;
                }
            } catch (PackageManager.NameNotFoundException ignore) {
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = FileUriHelper.getUriForFile(context, intent, new File(apkPath));
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
