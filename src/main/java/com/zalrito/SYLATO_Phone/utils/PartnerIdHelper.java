/*
 * Resolves the partner id from three sources in priority order: the "ct" value of the apk info,
 * then AppSettings2, then a text file kept by FileStorage. When the apk info has a value, it is
 * copied into both other stores. Later lookups can then still find it there if the apk info gives
 * none.
 */
package com.zalrito.SYLATO_Phone.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;

public class PartnerIdHelper {

    /**
     * Never returns null: the default passed in is "", and an empty result is mapped to "" as
     * well.
     */
    public static String getPartnerId(Context context) {
        String partnerId = resolvePartnerId(context, "");
        return !TextUtils.isEmpty(partnerId) ? partnerId : "";
    }

    /**
     * Prefers the id from the apk info (and copies it to both stores), then the settings, then the stored file.
     */
    public static String resolvePartnerId(Context context, String defaultValue) {
        String partnerId = getCtPartnerId(context);
        if (!TextUtils.isEmpty(partnerId)) {
            syncPartnerId(context, partnerId);
            return partnerId;
        } else {
            partnerId = getSettingsPartnerId(context);
            if (!TextUtils.isEmpty(partnerId)) {
                return partnerId;
            } else {
                partnerId = getPrefsPartnerId(context);
                // Only a null or empty value moves on to the next source; e.g. settings holding
                // "abc" and a file holding "xyz" yield "abc".
                return !TextUtils.isEmpty(partnerId) ? partnerId : defaultValue;
            }
        }
    }

    private static void syncPartnerId(@NonNull Context context, String partnerId) {
        // Each store is written only when its current value differs, which avoids a write on every
        // lookup.
        if (!partnerId.equals(getSettingsPartnerId(context))) {
            saveSettingsPartnerId(context, partnerId);
        }

        if (!partnerId.equals(getPrefsPartnerId(context))) {
            savePrefsPartnerId(partnerId, context);
        }

    }

    private static String getCtPartnerId(Context context) {
        return ApkInfoUtil.getApkInfoValue(context, "ct");
    }

    private static String getSettingsPartnerId(Context context) {
        AppSettings2 settings = AppSettings2.getInstance(context);
        return settings.getPartnerInfo();
    }

    private static void saveSettingsPartnerId(Context context, String partnerId) {
        AppSettings2 settings = AppSettings2.getInstance(context);
        settings.setPartnerInfo(partnerId);
    }

    private static String getPrefsPartnerId(Context context) {
        return FileStorage.getInstance().readText("PartnerInfo", StoragePaths.PARTNER_INFO_DIR, context);
    }

    private static void savePrefsPartnerId(String partnerId, @NonNull Context context) {
        FileStorage.getInstance().writeToFile(StoragePaths.PARTNER_INFO_DIR, "PartnerInfo", partnerId, false, context);
    }
}
