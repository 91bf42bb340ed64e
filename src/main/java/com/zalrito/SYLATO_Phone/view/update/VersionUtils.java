/*
 * Compares dotted version strings numerically and decides whether a server version result is newer
 * than the installed app version from DeviceParams.
 */
package com.zalrito.SYLATO_Phone.view.update;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppVersionResult;
import com.zalrito.SYLATO_Phone.storage.DeviceParams;

public class VersionUtils {

    /**
     * True only for a normal result whose version is empty; an abnormal result is not reported as
     * invalid here, because isNewerThanLocal rejects it separately.
     */
    static boolean isInvalidVersion(@NonNull AppVersionResult result) {
        if (!AppBasicProResult.isNormal(result)) return false;

        return TextUtils.isEmpty(result.getVersion());
    }

    static boolean isNewerThanLocal(@NonNull AppVersionResult result) {
        if (isInvalidVersion(result)) return false;

        if (!AppBasicProResult.isNormal(result)) return false;
        String version = result.getVersion();
        return isVersionGreater(DeviceParams.getInstance().appVersion, version);
    }

    // lastVersion大于currentVersion返回true，否则返回false
    public static boolean isVersionGreater(String currentVersion, String lastVersion) {
        // Missing components count as 0, and the first differing component decides: 1.2 against
        // 1.2.1 is true, 1.10 against 1.9 is false, and equal strings are false. A non-numeric
        // component gives false only when it is reached, so 1.2-beta against 2.0 is true, but
        // against 1.3 it is false.
        if (TextUtils.isEmpty(currentVersion) || TextUtils.isEmpty(lastVersion)) {
            return false;
        }
        String[] strs1 = currentVersion.split("\\.");
        String[] strs2 = lastVersion.split("\\.");
        if (strs1.length == 0 || strs2.length == 0) {
            return false;
        }
        int length = Math.max(strs1.length, strs2.length);
        for (int i = 0; i < length; i++) {
            try {
                int value1 = 0;
                if (i < strs1.length) {
                    value1 = Integer.parseInt(strs1[i]);
                }
                int value2 = 0;
                if (i < strs2.length) {
                    value2 = Integer.parseInt(strs2[i]);
                }
                if (value2 > value1) {
                    return true;
                }
                if (value2 < value1) {
                    return false;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }
}
