/*
 * Holds one boolean, fixed at construction, with no way to change it.
 */
package com.zalrito.SYLATO_Phone.flock;

public class FlockFlagHolder2 {

    private boolean flag;

    public FlockFlagHolder2(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
