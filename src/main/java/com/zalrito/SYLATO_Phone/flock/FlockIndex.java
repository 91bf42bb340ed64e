/*
 * Wraps one integer index, which is set once through the constructor.
 */
package com.zalrito.SYLATO_Phone.flock;

public class FlockIndex {
    private int index;

    public FlockIndex(int index) {
        this.index = index;
    }
}
