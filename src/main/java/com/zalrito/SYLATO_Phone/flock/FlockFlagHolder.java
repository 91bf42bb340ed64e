/*
 * Holds one boolean, set by a package-private constructor and read through getFlag.
 */
package com.zalrito.SYLATO_Phone.flock;

public class FlockFlagHolder {

    private boolean flag;

    public boolean getFlag(){
        return flag;
    }

    FlockFlagHolder(boolean flag){
        this.flag = flag;
    }
}
