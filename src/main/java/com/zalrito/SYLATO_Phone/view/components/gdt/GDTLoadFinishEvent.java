/*
 * Event object carrying one string payload, set in the constructor and only read afterwards.
 */
package com.zalrito.SYLATO_Phone.view.components.gdt;

/**
 * gdt广告加载完成后发送该event
 */
public class GDTLoadFinishEvent {
    private String data;

    public GDTLoadFinishEvent(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
