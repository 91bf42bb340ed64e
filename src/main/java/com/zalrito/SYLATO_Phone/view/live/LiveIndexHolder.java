/*
 * Keeps one int index, set in the constructor and read back through getIndex.
 */
package com.zalrito.SYLATO_Phone.view.live;

/**
 * 直播索引值
 */
public class LiveIndexHolder {
    private int index = -1;
    public LiveIndexHolder(int index){
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
