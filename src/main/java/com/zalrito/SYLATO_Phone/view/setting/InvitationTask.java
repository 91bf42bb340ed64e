/*
 * Runs an invitation request off the main thread and shows the server's message as a bottom toast.
 * doInBackground pauses, sends the default parameters built from the stored context, and
 * onPostExecute hands the result to showResult, which shows nothing when the result is null or its
 * message is empty.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

import java.util.HashMap;

class InvitationTask extends BaseAsyncTask {

    private Context context;

    @Override
    protected Object doInBackground(Object[] objects) {
        // The background work is delegated to requestInvitation, which does not read its varargs
        // argument.
        return this.requestInvitation(new Void[0]);
    }

    @Override
    protected void onPostExecute(Object object) {
        this.showResult((ApiResult) object);
    }


    InvitationTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected ApiResult requestInvitation(Void... voidArr) {
        try {
            // Blocks the worker thread for 10,000 ms before the request; an interruption is only
            // logged, and the request is still sent.
            Thread.sleep(10000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> defaultParams = ApiParamsUtils.getDefaultParams(this.context);
        return ApiClient.getInstance().fetchWithParams("https://iphone.newsreader.example/credit/activity_invitation.php", defaultParams);
    }

    protected void showResult(ApiResult apiResult) {
        String message;
        boolean rt = false;
        if (apiResult != null) {
            rt = true;
        }
        if (rt) {
            message = apiResult.getMessage();
            if (!TextUtils.isEmpty(message)) {
                DialogUtils.showToast(message, Gravity.BOTTOM, this.context);
            }
        }
    }
}
