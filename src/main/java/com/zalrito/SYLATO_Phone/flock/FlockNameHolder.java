/*
 * Holds one name string, set at construction.
 */
package com.zalrito.SYLATO_Phone.flock;

public class FlockNameHolder {
    private String name;
    public FlockNameHolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
