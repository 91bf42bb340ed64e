/*
 * Carries one final tag name, set when the object is built.
 */
package com.zalrito.SYLATO_Phone.event;

/**
 * 文章标签订阅事件
 */

public class ArticleTagSubscribeEvent {
    public final String tagName;
    public ArticleTagSubscribeEvent(String tagName){
        this.tagName = tagName;
    }
}
