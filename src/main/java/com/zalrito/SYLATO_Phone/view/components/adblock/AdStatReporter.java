/*
 * Reports an ad-block click. reportAdClick builds the base request parameters plus six ad fields
 * on the calling thread, then queues a StatTask on the shared thread pool. When the task runs, it
 * looks up the stat endpoint from the cached common API result and sends the parameters there.
 */
package com.zalrito.SYLATO_Phone.view.components.adblock;

import android.content.Context;

import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import java.util.Map;

public final class AdStatReporter {
    public static void reportAdClick(String appId, String pk, String landUrl,
                                     String url, String duration, String adType,
                                     Context context) {
        Map<String, String> paramsMap = ApiParamsUtils.getBaseParams(context, true);
        paramsMap.put("app_id", appId);
        paramsMap.put("pk", pk);
        paramsMap.put("land_url", landUrl);
        paramsMap.put("adblock_url", url);
        paramsMap.put("duration", duration);
        paramsMap.put("opt_type", adType);
        ThreadPoolManager.getInstance().postTask(new StatTask(paramsMap));
    }

    private static final class StatTask implements Runnable {
        private final Map<String, String> params;

        private StatTask(Map<String, String> params) {
            this.params = params;
        }

        @Override
        public void run() {
            // The endpoint is read when the task runs, not when it is queued, so it comes from
            // whatever common API result is loaded at that moment.
            String url = SnsApiService.getInstance().getCommonApiResult().getInfo().getStat_adblock_url();
            ApiClient.getInstance().fetchWithParams(url, params);
        }
    }
}
