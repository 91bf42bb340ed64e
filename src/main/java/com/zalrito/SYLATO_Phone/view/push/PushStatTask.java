/*
 * Sends one push statistics request in the background to the URL passed to execute. The request
 * carries the default API parameters and, when the flag is set, the cached push attributes under
 * push_attribute.
 */
package com.zalrito.SYLATO_Phone.view.push;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.manager.PushManager2;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;

import java.util.HashMap;

public class PushStatTask extends AsyncTask<String, Void, ApiResult> {

    private Context mContext;
    private final boolean attachAttribute;

    public PushStatTask(@NonNull Context context, boolean attachAttribute){
        this.attachAttribute = attachAttribute;
        this.mContext = context;
    }

    @Override
    protected ApiResult doInBackground(String... requestParams) {
        return requestStat(requestParams);
    }

    protected ApiResult requestStat(String... requestParams) {
        // Only the first parameter is used; a missing or empty URL, or a null context, returns
        // null without making a request.
        if (requestParams == null || requestParams.length == 0 || TextUtils.isEmpty(requestParams[0]) || mContext==null) {
            return null;
        }
        ApiClient client = ApiClient.getInstance();
        HashMap<String, String> params = ApiParamsUtils.getDefaultParams(mContext);
        // The attributes are read through a new PushManager2 on the worker thread.
        if(attachAttribute){
            PushManager2 manager = new PushManager2(mContext);
            params.put("push_attribute", manager.readCachedAttributesJson());
        }
        // The result is returned, but nothing in this class acts on it.
        return client.fetchWithParams(requestParams[0], params);
    }
}
