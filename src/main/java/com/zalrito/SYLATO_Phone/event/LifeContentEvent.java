/*
 * Carries a content type, chosen from two enum values at construction, plus an optional content
 * string that stays null until setContent is called.
 */
package com.zalrito.SYLATO_Phone.event;

public class LifeContentEvent {
    public enum ContentType {
        READ_START,
        ORDER_STAT,
    }
    private String content;
    private ContentType type;
    public LifeContentEvent(ContentType type) {
        this.type = type;
    }
    public ContentType getType() {
        return type;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
}
