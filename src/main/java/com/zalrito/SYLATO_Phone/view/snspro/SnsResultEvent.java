/*
 * Carries an API result together with the list position it belongs to; both are set only in the
 * constructor and read through getters.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import com.zalrito.SYLATO_Phone.network.ApiResult;

public class SnsResultEvent {
    private ApiResult result;
    private int position;

    public SnsResultEvent(ApiResult result, int position) {
        this.result = result;
        this.position = position;
    }

    public ApiResult getResult() {
        return result;
    }

    public int getPosition() {
        return position;
    }
}
