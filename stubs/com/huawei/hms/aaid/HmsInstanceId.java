// Stand-in for Huawei HMS Core push's com.huawei.hms.aaid.HmsInstanceId; not served by any registry.
// There is no HMS Core here: no push token is ever issued.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

public class HmsInstanceId {
    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) throws ApiException {
        return "";
    }
}
