/*
 * Persists permission flags in one preferences file: a device-ID permission state, a local-tab
 * permission flag and a set of ignored permission names. The set is stored as one comma-separated
 * string; getIgnoredPermissions splits it into a HashSet and saveIgnoredPermissions joins a
 * collection back, so add, remove and prune each read, change and rewrite the whole string.
 */
package com.zalrito.SYLATO_Phone.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.permission.PermissionHelper;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class PermissionPrefs {
    private static volatile PermissionPrefs instance;

    @NonNull
    private final SharedPreferences prefs;

    private PermissionPrefs(Context context) {
        prefs = SharedPrefsCache.getPreferences(context, "permission_data_preferences_name");
    }

    public static PermissionPrefs getInstance(Context context) {
        // Double-checked locking on the volatile instance; only the first caller's context opens
        // the preferences.
        if (instance == null) {
            synchronized (PermissionPrefs.class) {
                if (instance == null) {
                    instance = new PermissionPrefs(context);
                }
            }
        }
        return instance;
    }

    /**
     * 更新设备号权限状态标识
     *
     * @param flag 设备号权限状态
     */
    public void setDeviceIdPermissionFlag(int flag) {
        prefs.edit().putInt("EnsureDeviceIdPermissionFlag", flag).apply();
    }

    /**
     * @return 是否允许本地 Tab 权限。
     */
    public boolean isLocalTabPermitted() {
        return prefs.getBoolean("GDCaLocalTabPermission", false);
    }

    public void setLocalTabPermitted(boolean flag) {
        prefs.edit()
                .putBoolean("GDCaLocalTabPermission", flag)
                .apply();
    }

    public void addIgnoredPermission(String permission) {
        // Any exception is swallowed and the call returns without reporting it.
        try {
            Set<String> permissions = getIgnoredPermissions();
            permissions.add(permission);
            saveIgnoredPermissions(permissions);
        } catch (Exception ignore) {
        }
    }

    public void removeIgnoredPermission(String permission) {
        try {
            Set<String> permissions = getIgnoredPermissions();
            permissions.remove(permission);
            saveIgnoredPermissions(permissions);
        } catch (Exception ignore) {
        }
    }

    public boolean isIgnoredPermission(String permission) {
        for (String p : getIgnoredPermissions()) {
            if (p.equals(permission)) {
                return true;
            }
        }
        return false;
    }

    public void pruneUngrantedPermissions() {
        Set<String> permissions = getIgnoredPermissions();
        Set<String> prunedPermissions = new HashSet<>(permissions.size());
        for (String permission : permissions) {
            // Keeps only names that are still not granted; for stored "A,B," with A now granted,
            // "B," is written back.
            if (!PermissionHelper.hasPermission(SYLATOApplication.getInstance(), permission)) {
                prunedPermissions.add(permission);
            }
        }
        saveIgnoredPermissions(prunedPermissions);
    }

    Set<String> getIgnoredPermissions() {
        String permissions = prefs.getString("IgnorePermission", "");
        // Splitting "" yields one empty string, so with nothing stored the set holds ""; trailing
        // empty pieces from the final comma are dropped by split.
        String[] permission = permissions.split(",");
        Set<String> result = new HashSet<>(permission.length + 1);
        Collections.addAll(result, permission);

        return result;
    }

    void saveIgnoredPermissions(Collection<String> permissions) {
        StringBuilder builder = new StringBuilder();
        for (String permission : permissions) {
            // Empty and null names are skipped, so the empty entry from parsing is never written;
            // each kept name gets a trailing comma, and set order decides the sequence.
            if (TextUtils.isEmpty(permission)) {
                continue;
            }
            builder.append(permission).append(",");
        }
        prefs.edit().putString("IgnorePermission", builder.toString()).apply();
    }
}
