/*
 * A process-wide singleton that tracks loading state with two non-negative reference counts, one
 * for locks and one for loads. It counts as idle only when both are zero. The busy and paused
 * flags are kept apart from the counts.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

public class LoadingStateManager {
    // 引用计数器对象
    private class Counter {
        int count = 0;

        // 计数大于 0 时为持有状态
        public boolean isHeld() {
            return count > 0;
        }

        // 更新计数器（加一或减一，不小于 0）
        public void update(boolean increment) {
            // A decrement at zero is ignored. For example, one increment followed by three
            // decrements leaves the count at 0, not -2.
            if (increment) {
                count++;
            } else {
                if (count > 0) {
                    count--;
                }
            }
        }
    }

    // 单例 ，确保APP中只有一个实例
    private static volatile LoadingStateManager instance;

    private volatile boolean busy = false;

    private volatile boolean paused = false;

    // 锁定计数器
    private Counter lockCounter = new Counter();

    // 加载计数器
    private Counter loadingCounter = new Counter();

    // 获取单例实例，保证线程安全
    public synchronized static LoadingStateManager getInstance() {
        // Creation happens inside the synchronized method, so concurrent first calls get the same
        // instance.
        if (instance == null) {
            instance = new LoadingStateManager();
        }
        return instance;
    }

    // 查询接口：是否空闲
    public synchronized boolean isIdle() {
        // Both counters must be zero. For example, one lock with no loads still means not idle.
        return !isLocked() && !loadingCounter.isHeld();
    }

    // 查询是否处于锁定状态（锁计数大于0）
    public boolean isLocked() {
        return lockCounter.isHeld();
    }

    // 调整锁状态
    public void adjustLock(boolean increment) {
        lockCounter.update(increment);
    }

    // 调整加载状态
    public synchronized void adjustLoading(boolean increment) {
        loadingCounter.update(increment);
    }

    // 获取 busy 状态
    public synchronized boolean getBusy() {
        return busy;
    }

    // 设置 busy 状态
    public synchronized void setBusy(boolean isBusy) {
        busy = isBusy;
    }

    // 获取 paused 状态
    public boolean getPaused() {
        return paused;
    }

    // 设置 paused 状态
    public void setPaused(boolean isPaused) {
        paused = isPaused;
    }
}
