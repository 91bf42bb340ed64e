// Stand-in for the Alipay share SDK's com.alipay.share.sdk.openapi.APWebPageObject: a web page to share.
package com.alipay.share.sdk.openapi;

public class APWebPageObject {
    public String webpageUrl;
}
