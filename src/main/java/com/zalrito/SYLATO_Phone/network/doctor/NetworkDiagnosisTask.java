/*
 * Runs one of two background jobs and streams text to a weakly held callback. The first is a
 * network diagnosis that reports device details, the public IP, cached DNS entries and one report
 * per configured URL. The second uploads a message to a given URL. Each text block is passed to
 * publishProgress and forwarded by onProgressUpdate to appendProgress. When the task ends,
 * setTaskState receives the task type and the outcome, and cancellation counts as failure. If the
 * callback has been garbage-collected, notifications are dropped.
 */
package com.zalrito.SYLATO_Phone.network.doctor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.WorkerThread;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.network.RequestHelper;
import com.zalrito.SYLATO_Phone.network.ResponseResult;
import com.zalrito.SYLATO_Phone.network.dnspod.DnsCache;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.DateUtils2;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.setting.PublicIpHelper;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

/**
 * 网络诊断任务
 */

public class NetworkDiagnosisTask extends BaseAsyncTask<String,StringBuilder,Boolean> {
    /**
     * These are the values for taskType. Any other value makes doInBackground do nothing and
     * return true.
     */
    static final int TASK_TYPE_NETWORK_DIAGNOSIS = 1;
    static final int TASK_TYPE_UPLOAD_MSG = 2;
    /**
     * Held weakly so the running task does not keep the callback's owner reachable.
     */
    private final @NonNull
    WeakReference<NetworkDiagnosisTask.DiagnosticCallback> listenerRef;
    private @NonNull
    final Context appContext;
    private final int taskType;

    public NetworkDiagnosisTask(@NonNull DiagnosticCallback notifier, @NonNull Context context, int taskType) {
        this.listenerRef = new WeakReference<>(notifier);
        // Only the application context is stored, so the task does not retain the caller's
        // context.
        this.appContext = context.getApplicationContext();
        this.taskType = taskType;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        switch (taskType) {
            default:
                break;
            case TASK_TYPE_NETWORK_DIAGNOSIS:
                runNetworkDiagnosis();
                break;
            case TASK_TYPE_UPLOAD_MSG:
                // An upload needs params[0] as the target URL and params[1] as fallback text. With
                // fewer than two params, nothing is uploaded and the task returns true. If the
                // callback is still reachable, its current message text replaces params[1].
                if (params != null && params.length > 1) {
                    String result = params[1];
                    DiagnosticCallback notifyListener = this.listenerRef.get();
                    if (notifyListener != null) {
                        result = notifyListener.getMessageText();
                    }
                    return uploadMessage(params[0], result);
                }
                break;
        }

        return true;
    }

    @WorkerThread
    private boolean uploadMessage(@Nullable String url, @Nullable String msgText) {
        if (TextUtils.isEmpty(url)) {
            publishProgress(getResourceText(R.string.diagnostic_upload_fail));
            return false;
        }
        // The retry count is set to 0 before the request runs. The request carries the base API
        // parameters plus the message under the key "text".
        RequestHelper requestHelper = new RequestHelper(url, 1);
        requestHelper.setRetryCount(0);
        Map<String, String> allParams = ApiParamsUtils.getBaseParams(appContext, true);
        allParams.put("text", msgText);
        requestHelper.addParams(allParams);
        ResponseResult responseResult = requestHelper.execute();
        return reportUploadResult(responseResult);
    }

    @WorkerThread
    private boolean reportUploadResult(@Nullable ResponseResult responseResult) {
        boolean isSuccess = false;
        if (null != responseResult && responseResult.isSuccess()) {
            String result = responseResult.getBody();
            ApiResult apiResult = DiagnosticJsonUtil.parseResponse(result);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(getResourceText(R.string.diagnostic_upload_result));
            if (apiResult == null) {
                stringBuilder.append(DiagnosticJsonUtil.decodeUnicodeEscapes(result)).append(getResourceText(R.string.diagnostic_upload_fail));
                publishProgress(stringBuilder);
                return false;
            } else {
                stringBuilder.append(DiagnosticJsonUtil.decodeUnicodeEscapes(result));
                if (apiResult.isSuccess()) {
                    stringBuilder.append(getResourceText(R.string.diagnostic_upload_success));
                    isSuccess = true;
                } else {
                    stringBuilder.append(getResourceText(R.string.diagnostic_upload_fail));
                }
                publishProgress(stringBuilder);
            }
        } else {
            publishProgress(getResourceText(R.string.diagnostic_upload_fail));
        }
        return isSuccess;
    }

    /**
     * Wraps the string in a StringBuilder because this task's progress values are typed as
     * StringBuilder.
     */
    private StringBuilder getResourceText(@StringRes int resId) {
        return new StringBuilder(appContext.getString(resId));
    }

    @WorkerThread
    private void runNetworkDiagnosis() {
        publishProgress(NetworkDiagnostic.buildDeviceReport(appContext));
        StringBuilder stringBuilder = new StringBuilder();
        // The public IP comes first, then the all-DNS heading, then one "key : entry" line per
        // cached DNS entry, separated by newlines.
        stringBuilder.append(PublicIpHelper.getPublicIp(appContext)).append(appContext.getString(R.string.diagnostic_all_dns));
        for (Map.Entry<String, DnsCache.DnsCacheEntry> entry : DnsCache.snapshot().entrySet()) {
            stringBuilder.append("\n").append(entry.getKey()).append(" : ").append(entry.getValue());
        }
        publishProgress(stringBuilder);
        Pair<String, ApiDiagnosticParams> paramsPair = NetworkDiagnostic.loadDiagnosticParams(appContext);
        // Without loaded parameters, the run ends after the device and DNS sections, and
        // doInBackground still returns true.
        if (paramsPair == null) return;
        ApiDiagnosticParams diagnosticParams = paramsPair.second;
        if (AppBasicProResult.isNormal(diagnosticParams)) {
            // The parameter URL goes to appendText directly rather than through publishProgress,
            // so this call reaches the callback from the worker thread.
            onText(diagnosticParams.getUrl());
            List<ApiDiagnosticCell> apiDiagnosticCellList = diagnosticParams.getApiDiagnosticCellList();
            if (apiDiagnosticCellList != null && !apiDiagnosticCellList.isEmpty()) {
                String currentDateTime = appContext.getString(R.string.diagnostic_info_text, DateUtils2.getCurrentDateTime());
                StringBuilder builder = new StringBuilder(currentDateTime);
                builder.append(appContext.getString(R.string.diagnostic_source, paramsPair.first));
                publishProgress(builder);
                int celListSize = apiDiagnosticCellList.size();
                for (int i = 0; i < celListSize; i++) {
                    ApiDiagnosticCell apiDiagnosticCell = apiDiagnosticCellList.get(i);
                    if (apiDiagnosticCell == null) continue;
                    final String type = apiDiagnosticCell.getType();
                    final String url = apiDiagnosticCell.getUrl();
                    // Step numbers are one-based. For the first of three cells, the title is
                    // formatted with 1, 3 and the current time. Null cells are skipped but still
                    // count toward the total.
                    String processTitle = appContext.getString(R.string.diagnostic_process_title, i + 1, celListSize, DateUtils2.getCurrentDateTime());
                    StringBuilder urlInfo = new StringBuilder(processTitle);
                    builder = new StringBuilder();
                    builder.append(urlInfo).append("<br>").append(NetworkDiagnostic.getProcessNameInfo(type, appContext)).
                            append(": ").append(url).append("<br>");
                    publishProgress(builder);
                    // Each cell yields two progress messages: a heading with the process name and
                    // URL joined by "<br>", then the report from buildUrlReport.
                    builder = NetworkDiagnostic.buildUrlReport(url, type, appContext);
                    publishProgress(builder);
                }
                // The success line is published only for a non-empty cell list. An empty list or
                // abnormal parameters end without it.
                publishProgress(new StringBuilder(appContext.getString(R.string.diagnostic_success)));
            }
        }
    }

    @Override
    protected void onProgressUpdate(StringBuilder... progress) {
        super.onProgressUpdate(progress);
        // Only the first element is forwarded, because each publishProgress call here passes a
        // single builder.
        if (progress == null || progress.length < 1) return;
        reportProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        notifyFinished(success);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        notifyFinished(false);
    }

    /**
     * The caller implements this: text and progress arrive through appendText and appendProgress,
     * the outcome through setTaskState, and getMessageText supplies the upload body.
     */
    interface DiagnosticCallback {
        void appendText(String text);

        void appendProgress(@NonNull StringBuilder progress);

        void setTaskState(int taskType, boolean success);

        @NonNull
        String getMessageText();
    }

    void onText(String text) {
        DiagnosticCallback notifyListener = listenerRef.get();
        if (notifyListener == null) return;
        notifyListener.appendText(text);
    }

    private void reportProgress(@NonNull StringBuilder progress) {
        DiagnosticCallback notifyListener = listenerRef.get();
        if (notifyListener == null) return;
        notifyListener.appendProgress(progress);
    }

    private void notifyFinished(boolean success) {
        DiagnosticCallback notifyListener = listenerRef.get();
        if (notifyListener == null) return;
        notifyListener.setTaskState(taskType, success);
    }
}
