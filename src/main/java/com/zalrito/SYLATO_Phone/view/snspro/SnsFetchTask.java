/*
 * Runnable that, on whichever thread runs it, calls setDynamicsHidden with the stored URL and
 * refresh flag. It then posts the result with that flag as an SnsNetworkEvent on the default
 * EventBus.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import de.greenrobot.event.EventBus;

public class SnsFetchTask implements Runnable {
    private String url;
    private boolean refresh;

    public SnsFetchTask(String url, boolean refresh) {
        this.url = url;
        this.refresh = refresh;
    }

    @Override
    public void run() {
        ApiResult result = SnsApiService.getInstance().setDynamicsHidden(url, refresh);
        EventBus.getDefault().post(new SnsNetworkEvent(result, refresh));
    }
}
