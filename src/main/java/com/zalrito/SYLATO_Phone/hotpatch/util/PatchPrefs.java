/*
 * Stores the latest hot patch's md5 and effect type in a private SharedPreferences file, gives the
 * directory patches download into, and reads the patch stat address from the cached common API
 * result. savePatchInfo writes both values in one edit with apply, which commits in the
 * background.
 */
package com.zalrito.SYLATO_Phone.hotpatch.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppCommonApiResult;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import java.io.File;

/**
 * 热补丁的本地记录：最近一次下发补丁的 md5 与生效方式，以及补丁下载目录。
 */
public class PatchPrefs {
    private static final String PREFS_NAME = "sylato_hot_patch";
    private static final String KEY_PATCH_MD5 = "patch_md5";
    private static final String KEY_EFFECT_TYPE = "effect_type";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void savePatchInfo(Context context, String effectType, String patchMd5) {
        prefs(context).edit().putString(KEY_EFFECT_TYPE, effectType).putString(KEY_PATCH_MD5, patchMd5).apply();
    }

    /**
     * Tinker 以补丁文件的 md5 作为补丁版本；已加载的版本就是记录的补丁时返回记录的 md5，否则返回 null。
     */
    public static String getPatchMd5(Context context, String patchVersion) {
        String patchMd5 = prefs(context).getString(KEY_PATCH_MD5, null);
        // The comparison ignores case, so an md5 recorded in upper case still matches a lower-case
        // version; nothing recorded, or a different version, gives null.
        return patchMd5 != null && patchMd5.equalsIgnoreCase(patchVersion) ? patchMd5 : null;
    }

    public static String getEffectType(Context context) {
        return prefs(context).getString(KEY_EFFECT_TYPE, null);
    }

    public static File getDownloadDir(Context context) {
        File dir = new File(context.getFilesDir(), "patch");
        // mkdirs does nothing when the directory already exists, so every call can ask for it.
        dir.mkdirs();
        return dir;
    }

    /**
     * 补丁统计地址，来自缓存的通用接口配置
     */
    public static String getStatPatch() {
        AppCommonApiResult apiResult = SnsApiService.getInstance().getCommonApiResult();
        // Null when no common config is cached yet or it has no info section.
        if (apiResult == null || apiResult.getInfo() == null) {
            return null;
        }
        return apiResult.getInfo().getStat_patch();
    }
}
