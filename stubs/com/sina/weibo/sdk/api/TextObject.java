// Stand-in for Sina Weibo SDK 4.x's com.sina.weibo.sdk.api.TextObject.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
