/*
 * Uploads a crash log with user feedback off the main thread. doInBackground hands its parameters
 * to sendLog, which filters the log by app version, posts it with the default request parameters
 * and returns the server message. onPostExecute passes that message to showResult for an optional
 * toast. Every path through sendLog blanks the stored crash log.
 */
package com.zalrito.SYLATO_Phone.view.error;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.storage.DeviceParams;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.view.components.ToastHelper;

import java.util.Map;

public class ErrorReportTask extends AsyncTask {
    private String errorLog;
    private String userMark;
    Context context;
    boolean showToast;

    @Override
    protected Object doInBackground(Object[] params) {
        return sendLog(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object result) {
        showResult((String) result);
    }


    public ErrorReportTask(Context context, String errlog, String usermark, boolean mShowToast) {
        this.errorLog = errlog;
        this.userMark = usermark;
        this.context = context;
        showToast = mShowToast;
    }

    protected String sendLog(String... params) {
        String result = null;
        ApiClient apiClient = ApiClient.getInstance();
        Map<String, String> errorLogMap = ApiParamsUtils.getDefaultParams(context);
        // A log without the marker is not sent; the method returns null and no toast appears.
        if (errorLog != null && errorLog.contains("errorVersion")) {
            // Text before the first marker is the app version that wrote the log. For
            // "2.1errorVersionTrace" with appVersion "2.1", errors is ["2.1", "Trace"] and only
            // "Trace" is sent; a log from another version is discarded with null.
            String[] errors = errorLog.split("errorVersion");
            if (errors.length > 1) {
                String errVersion = errors[0];
                if (errVersion.equals(DeviceParams.getInstance().appVersion)) {
                    clearCrashLog();
                    errorLog = errors[1];
                } else {
                    clearCrashLog();
                    return null;
                }
            } else {
                // With only one part, as for "2.1errorVersion" whose trailing empty piece split
                // drops, the whole log text is sent unchanged.
                clearCrashLog();
            }
            errorLogMap.put("errlog", errorLog);
            errorLogMap.put("usermark", userMark);
            result = apiClient.fetchDefaultFlag("http://errors.example/logs.php", errorLogMap).getMessage();
        } else {
            clearCrashLog();
        }

        return result;
    }

    protected void clearCrashLog() {
        FileStorage.getInstance().writeToFile(StoragePaths.ERROR_DIR, "crash-error", "", false, context);
    }

    protected void showResult(String result) {

        if (showToast) {
            if (result != null && !TextUtils.isEmpty(result)) {
                ToastHelper toast = new ToastHelper(context);
                toast.showWithGravity(result, Toast.LENGTH_SHORT, Gravity.BOTTOM);
            }
        }
        super.onPostExecute(result);
    }
}
