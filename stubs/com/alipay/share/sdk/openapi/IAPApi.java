// Stand-in for the Alipay share SDK's com.alipay.share.sdk.openapi.IAPApi; sendReq answers whether Alipay took the request.
package com.alipay.share.sdk.openapi;

public interface IAPApi {
    boolean sendReq(SendMessageToZFB.Req req);
}
