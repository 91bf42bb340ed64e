/*
 * Receives Tinker's install result, reports success ("1") or failure ("0") to the stat URL saved
 * in PatchPrefs, and stops Tinker's patch process. On success it deletes the downloaded raw patch.
 * When the inherited checkIfNeedKill agrees, it also starts PatchEffectService with the saved
 * effect type. On failure it has Tinker clean the patch.
 */
package com.zalrito.SYLATO_Phone.hotpatch.service;

import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.hotpatch.util.PatchPrefs;
import com.zalrito.SYLATO_Phone.hotpatch.util.PatchStatReporter;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.util.TinkerServiceInternals;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;

import java.io.File;

public class ZTinkerResultService extends DefaultTinkerResultService {

    @Override
    public void onPatchResult(PatchResult patchResult) {
        if (patchResult == null) {
            return;
        }
        // report
        String statUrl = PatchPrefs.getStatPatch();
        // With no saved stat URL the report is skipped; the remaining steps still run.
        if (!TextUtils.isEmpty(statUrl)) {
            PatchStatReporter.reportPatchResult(
                    getApplicationContext(),
                    statUrl,
                    patchResult.patchVersion,
                    patchResult.isSuccess ? "1" : "0"
            );
        }
        //first, we want to kill the recover process
        TinkerServiceInternals.killTinkerPatchServiceProcess(getApplicationContext());
        if (patchResult.isSuccess) {
            // delete raw patch file
            File zakerpatchFile = new File(patchResult.rawPatchFilePath);
            if (zakerpatchFile.exists()) {
                SharePatchFileUtil.safeDeleteFile(zakerpatchFile);
            }
            if (checkIfNeedKill(patchResult)) {
                String patchEffectType = PatchPrefs.getEffectType(getApplicationContext());
                // With no saved effect type no kill is scheduled, and the patch waits for the next
                // normal restart.
                if (patchEffectType != null) {
                    PatchEffectService.startEffect(getApplicationContext(), patchEffectType);
                }
            }
        } else {
            // 失败则清除补丁包
            Tinker tinker = Tinker.with(getApplicationContext());
            // Clears Tinker's patch state after a failed install.
            tinker.cleanPatch();
        }
    }
}
