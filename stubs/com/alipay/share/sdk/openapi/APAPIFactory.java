// Stand-in for the Alipay share SDK's com.alipay.share.sdk.openapi.APAPIFactory; the share SDK is not served by any registry.
// Alipay is not installed here: the API it makes sends nothing and answers false.
package com.alipay.share.sdk.openapi;

import android.content.Context;

public class APAPIFactory {
    public static IAPApi createZFBApi(Context context, String appId, boolean checkSignature) {
        return req -> false;
    }
}
