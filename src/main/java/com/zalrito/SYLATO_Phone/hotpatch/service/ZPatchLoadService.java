/*
 * Checks a server for a newer hot patch, downloads it, verifies its MD5 and hands it to Tinker to
 * install, all on the IntentService worker thread. onHandleIntent reads the patch endpoint from
 * the cached common API config and calls fetchPatchInfo for a PatchResultModel. It stops early
 * when the config, MD5 or URL is missing, or when the MD5 recorded for the loaded patch equals the
 * offered one. The effect type and MD5 are saved to PatchPrefs before downloading so the result
 * service can read them later.
 */
package com.zalrito.SYLATO_Phone.hotpatch.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.config.AppConfig;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.network.RequestHelper;
import com.zalrito.SYLATO_Phone.hotpatch.util.PatchPrefs;
import com.zalrito.SYLATO_Phone.hotpatch.util.PatchStatReporter;
import com.zalrito.SYLATO_Phone.hotpatch.model.PatchResultModel;
import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppCommonApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.tinker.TinkerLoadResult;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class ZPatchLoadService extends IntentService {

    public static Intent createIntent(Context context) {
        return new Intent(context, ZPatchLoadService.class);
    }

    public ZPatchLoadService() {
        // Names the single worker thread; intents are handled one at a time on it.
        super("tinkerhotpatch");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AppCommonApiResult apiResult = SnsApiService.getInstance().getCommonApiResult();
        if (apiResult == null || apiResult.getInfo() == null){
            return;
        }
        AppCommonApiModel apiModel = apiResult.getInfo();
        PatchResultModel resultModel = fetchPatchInfo(apiModel.getPatch());
        if (resultModel == null || TextUtils.isEmpty(resultModel.getApk_md5()) || TextUtils.isEmpty(resultModel.getFile_url())) {
            return;
        }
        Tinker tinker = Tinker.with(getApplicationContext());
        TinkerLoadResult loadResult = tinker.getTinkerLoadResultIfPresent();
        // Compares against the MD5 saved for the version Tinker currently has loaded; a match
        // means this patch is already running, so nothing is downloaded again.
        if (loadResult != null && TextUtils.equals(PatchPrefs.getPatchMd5(getApplicationContext(), loadResult.currentVersion), resultModel.getApk_md5())) {
            return;
        }
        // save info
        PatchPrefs.savePatchInfo(getApplicationContext(), resultModel.getEffect_type(), resultModel.getApk_md5());
        // Reports the download attempt to the stat URL from the config before fetching.
        PatchStatReporter.reportDownload(getApplicationContext(), apiModel.getStat_patch(), resultModel.getApk_md5());
        String path = downloadPatch(resultModel.getFile_url());
        // A non-empty path whose MD5 is wrong or unreadable is deleted and then treated like a
        // failed download.
        if (!TextUtils.isEmpty(path) && !isPatchMd5Matched(path, resultModel.getApk_md5())) {
            SharePatchFileUtil.safeDeleteFile(new File(path));
            path = null;
        }
        // Both branches report the result with an empty status string; only a verified file is
        // passed on to Tinker.
        if (TextUtils.isEmpty(path))    {
            PatchStatReporter.reportDownloadResult(getApplicationContext(), apiModel.getStat_patch(), resultModel.getApk_md5(), "");
        }   else    {
            PatchStatReporter.reportDownloadResult(getApplicationContext(), apiModel.getStat_patch(), resultModel.getApk_md5(), "");
            // Installation proceeds inside Tinker; this method returns without waiting for the
            // outcome.
            TinkerInstaller.onReceiveUpgradePatch(getApplicationContext(), path);
        }
    }

    private boolean isPatchMd5Matched(String path, String expectedMd5) {
        String fileMd5 = SharePatchFileUtil.getMD5(new File(path));
        // Case-insensitive, so upper- and lower-case hex both match; a null file MD5 counts as a
        // mismatch.
        return fileMd5 != null && fileMd5.equalsIgnoreCase(expectedMd5);
    }

    private PatchResultModel fetchPatchInfo(String url) {
        ApiClient apiClient = ApiClient.getInstance();
        // Sends the default request parameters plus the configured app key; any result that is not
        // normal becomes null.
        HashMap<String, String> param = ApiParamsUtils.getDefaultParams(getApplicationContext());
        param.put("appkey", AppConfig.getInstance().appKey);
        ApiResult response = apiClient.fetchWithParams(url, param);
        PatchResultModel apiResult = AppBasicProResult.convertFromWebResult(new PatchResultModel(), response);
        if (!AppBasicProResult.isNormal(apiResult)) {
            return null;
        }
        return apiResult;
    }

    private String downloadPatch(String url)   {
        // Returns null when the URL is empty or the stream fails to open; otherwise it returns the
        // path even if copying stopped on an IOException, leaving the MD5 check to reject a
        // partial file.
        if (!TextUtils.isEmpty(url))   {
            InputStream inputStream = new RequestHelper(url).openStreamQuietly();
            if (inputStream != null)  {
                byte[] buffer = new byte[1024];
                // The fixed name means each download overwrites the previous file in the download
                // directory.
                File outputFile = new File(PatchPrefs.getDownloadDir(getApplicationContext()), "zakerpatch.apk");
                FileOutputStream fos = null;
                BufferedOutputStream bufferedOutputStream = null;
                try {
                    fos = new FileOutputStream(outputFile);
                    bufferedOutputStream = new BufferedOutputStream(fos);
                    int length;
                    while ((length = inputStream.read(buffer)) != -1) {
                        bufferedOutputStream.write(buffer, 0, length);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }   finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (bufferedOutputStream != null) {
                            // The buffered stream is flushed and closed before the underlying file
                            // stream, so its last buffered bytes reach the file.
                            bufferedOutputStream.flush();
                            bufferedOutputStream.close();
                        }
                        if (fos != null) {
                            fos.flush();
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return outputFile.toString();
            }
        }
        return null;
    }

}
