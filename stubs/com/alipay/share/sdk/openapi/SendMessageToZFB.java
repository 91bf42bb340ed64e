// Stand-in for the Alipay share SDK's com.alipay.share.sdk.openapi.SendMessageToZFB.
package com.alipay.share.sdk.openapi;

public class SendMessageToZFB {
    public static class Req {
        public String transaction;
        public APMediaMessage message;
    }
}
