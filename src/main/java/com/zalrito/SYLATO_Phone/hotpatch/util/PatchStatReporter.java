/*
 * Each public method fixes one action name, "download", "download_result" or "patch_result", and
 * passes it to report. report builds a single parameter map and hands it with the given stat url
 * to EventStatManager. The second string argument always goes under the "md5" key, whichever
 * method is called.
 */
package com.zalrito.SYLATO_Phone.hotpatch.util;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;

import java.util.HashMap;

/**
 * 热补丁的下载、下载结果与合成结果统计，发往通用接口配置中的 stat_patch 地址。
 */
public class PatchStatReporter {

    public static void reportDownload(Context context, String statUrl, String patchMd5) {
        report(context, statUrl, "download", patchMd5, null);
    }

    public static void reportDownloadResult(Context context, String statUrl, String patchMd5, String result) {
        report(context, statUrl, "download_result", patchMd5, result);
    }

    public static void reportPatchResult(Context context, String statUrl, String patchVersion, String result) {
        report(context, statUrl, "patch_result", patchVersion, result);
    }

    private static void report(Context context, String statUrl, String action, String patchMd5, String result) {
        // A null or empty stat url means nothing is sent at all, so callers need not check it
        // first.
        if (TextUtils.isEmpty(statUrl)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("md5", patchMd5);
        // reportDownload passes null here, so its request carries only action and md5 and has no
        // result key.
        if (result != null) {
            params.put("result", result);
        }
        EventStatManager.getInstance(context).sendWithParams(statUrl, params);
    }
}
