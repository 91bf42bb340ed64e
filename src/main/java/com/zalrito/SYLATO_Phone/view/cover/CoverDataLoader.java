/*
 * Loads cover data from a cached text file or from a network request, and both paths parse through
 * AppGetCoverResult.fillWithJSONObject. The network path stamps the request time in
 * CoverPreferences and sends the ad play history and the caller's origin value as parameters. It
 * saves the raw response and updates cover info only after the response parses. Image helpers
 * delegate path lookups to AppService and check that a file decodes as a bitmap.
 */
package com.zalrito.SYLATO_Phone.view.cover;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.model.appresult.AppGetCoverResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.model.settings.DebugSettings;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.view.cover.resources.ClientAdPlayHistory;
import com.zalrito.SYLATO_Phone.view.cover.resources.CoverHelper;
import com.zalrito.SYLATO_Phone.view.cover.resources.CoverResourceLoader;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CoverDataLoader {

    /**
     * Returns null when no cached file matches or its text can't be read. If the text isn't valid
     * JSON, the stack trace is printed and an unfilled result is still returned, so nullness alone
     * doesn't reveal a parse failure.
     */
    @Nullable
    public AppGetCoverResult loadCachedCover(Context context) {
        AppGetCoverResult tempResult = new AppGetCoverResult();
        FileStorage mFileStorage = FileStorage.getInstance();

        String filePath = mFileStorage.findMatchingFile("Cover", StoragePaths.DATA_STR_DIR, context);
        String userName = StoragePaths.DATA_STR_DIR + File.separator;
        if (filePath == null) {
            return null;
        }
        String coverResult = mFileStorage.readText(filePath, userName, context);
        if (coverResult == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(coverResult);
            tempResult.fillWithJSONObject(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tempResult;
    }

    /**
     * Never returns null. The web service status is copied in first, so a failed or empty response
     * yields a result carrying only that status. The timing started here is closed only at the
     * end, and the two early returns leave it open.
     */
    @NonNull
    public AppGetCoverResult loadCoverFromNet(@NonNull Context context, int mInMM) {
        AppGetCoverResult tempResult = new AppGetCoverResult();

        ApiResult result = fetchCoverResponse(context, mInMM);
        CoverManager.getInstance().recordStartTime("cover_data_covert_time");
        FileStorage mFileStorage = FileStorage.getInstance();
        tempResult.fillWithWebServiceResult(result);
        if (!result.isSuccess()) {
            return tempResult;
        }
        String m_data = result.getData();
        if (TextUtils.isEmpty(m_data)) {
            return tempResult;
        }
        try {
            JSONObject jsonObject = new JSONObject(m_data);
            tempResult.fillWithJSONObject(jsonObject);

            // The raw response is saved only after it parsed, so the file read by loadCachedCover
            // holds text that parsed at least once.
            mFileStorage.saveCover(m_data, context);

            CoverHelper.updateCoverInfo(context, tempResult);
        } catch (Exception err) {

            err.printStackTrace();
        }
        CoverManager.getInstance().recordEndTimeOnce("cover_data_covert_time", true);
        return tempResult;
    }


    /**
     * Always passes false as the second argument to AppService.getPicPath.
     */
    public String getPicPath2(String mImagePath) {
        return AppService.getInstance().getPicPath(mImagePath, false);
    }

    private static ApiResult fetchCoverResponse(@NonNull Context context, int mInMM) {
        ApiClient client = ApiClient.getInstance();
        HashMap<String, String> hashMap = ApiParamsUtils.getApiV4Params(context);

        // Previously played ad ids go out as read_ids; the parameter is left out entirely when the
        // history is empty.
        String m_ids = ClientAdPlayHistory.getClientAdPlayHistory(context);
        if (!TextUtils.isEmpty(m_ids)) {
            hashMap.put("read_ids", m_ids);
        }
        hashMap.put("from", String.valueOf(mInMM));
        CoverResourceLoader.log("cover -----> coverShownSorts: " + m_ids);
        if (SystemUtils2.isDebuggable(context)) {
            if (AppSettings2.getInstance(context).isDebugInterfaceEnabled()) {
                DebugSettings.getInstance(context).isCoverTestEntry();
            }
        }
        // The timestamp is saved before the request is sent, so it marks the attempt even when the
        // call fails.
        CoverPreferences.create(context).saveLastRequestTimestamp();
        return client.fetchWithParams("http://iphone.example/api/cover.php", hashMap);

    }

    public String getOnlinePicPath(String url, boolean covertWebp) {
        return AppService.getInstance().getPicPath_OL(url, covertWebp);
    }

    /**
     * The first decode reads bounds only. A positive height lets the real decode at half size run,
     * and the && skips that decode otherwise. Both must succeed for true.
     */
    public boolean isValidImage(String filePath) {
        if (filePath == null) {
            return false;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts);

        BitmapFactory.Options opts2 = new BitmapFactory.Options();
        opts2.inSampleSize = 2;

        return opts.outHeight > 0 && BitmapFactory.decodeFile(filePath, opts2) != null;
    }
}
