/*
 * Wraps one string fixed at construction and exposes it read-only.
 */
package com.zalrito.SYLATO_Phone.view.components.gdt;

public class AdStringHolder {
    private String value;

    public AdStringHolder(String value){
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
