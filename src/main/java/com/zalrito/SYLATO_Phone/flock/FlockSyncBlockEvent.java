/*
 * Carries a block count that the constructor sets once when block state is synced.
 */
package com.zalrito.SYLATO_Phone.flock;

/**
 * Description: 拉黑，解除拉黑同步事件
 */
public class FlockSyncBlockEvent {
    private int blockCount;

    public FlockSyncBlockEvent(int blockCount) {
        this.blockCount = blockCount;
    }
}
