/*
 * Holds one string value, set at construction and read through getValue.
 */
package com.zalrito.SYLATO_Phone.flock;

public class FlockTokenHolder {
    private String value;
    public FlockTokenHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
