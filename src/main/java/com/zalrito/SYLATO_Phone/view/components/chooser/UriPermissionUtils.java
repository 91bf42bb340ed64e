/*
 * Grants read and write access on a content Uri to every app that can handle a given intent, and
 * takes that access back later.
 */
package com.zalrito.SYLATO_Phone.view.components.chooser;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public class UriPermissionUtils {

    /**
     * 赋予Uri权限给所有的Activity
     */
    public static void grantUriPermissionToActivities(@NonNull Intent intent, @NonNull Uri uri, @NonNull Context context) {
        // MATCH_DEFAULT_ONLY limits the list to activities that accept the default category, which
        // are the ones an implicit start could pick.
        List<ResolveInfo> resInfoList = context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            // Several activities from one package cause repeated grants for that package, and each
            // grant covers both read and write.
            context.grantUriPermission(packageName, uri,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }

    /**
     * 撤销已经赋予的Uri权限
     */
    public static void revokeUriPermission(@Nullable Uri uri, @NonNull Context context) {
        // A null Uri is allowed so callers can revoke without checking first.
        if (uri == null) {
            return;
        }
        // This Context overload revokes the flags from every package that received them, not from
        // a single one.
        context.revokeUriPermission(uri,
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
