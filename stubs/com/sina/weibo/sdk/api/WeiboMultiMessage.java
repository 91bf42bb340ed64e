// Stand-in for Sina Weibo SDK 4.x's com.sina.weibo.sdk.api.WeiboMultiMessage: what one share sends.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
