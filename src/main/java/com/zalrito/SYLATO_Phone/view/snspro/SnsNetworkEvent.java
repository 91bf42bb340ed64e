/*
 * Carries an API result, and whether it answered a refresh request, to EventBus subscribers; both
 * values are set once in the constructor and only read afterwards.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import com.zalrito.SYLATO_Phone.network.ApiResult;

public class SnsNetworkEvent {
    private ApiResult result;
    private boolean refresh;

    public SnsNetworkEvent(ApiResult result, boolean refresh) {
        this.result = result;
        this.refresh = refresh;
    }

    public ApiResult getResult() {
        return result;
    }

    public boolean isRefresh() {
        return refresh;
    }

}
