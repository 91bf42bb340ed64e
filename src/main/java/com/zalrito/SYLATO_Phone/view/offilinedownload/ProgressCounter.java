/*
 * Counts finished units against a total under the object's lock. awaitComplete loops on isComplete
 * until the count reaches the total, and reset sets both to zero, which counts as complete.
 */
package com.zalrito.SYLATO_Phone.view.offilinedownload;

import java.util.concurrent.atomic.AtomicInteger;

public class ProgressCounter {
    private int total;
    private boolean cancelled;
    private AtomicInteger completed;

    public ProgressCounter(int total) {
        this.completed = new AtomicInteger(0);
        this.cancelled = false;
        this.total = total;
    }

    public synchronized void addProgress(final int loaded) {
        completed.addAndGet(loaded);
    }

    public synchronized boolean isComplete() {
        // Uses >= so extra increments still read as complete. A total of 0 is complete straight
        // away.
        return completed.intValue() >= total;
    }

    // 忙等直到完成
    public void awaitComplete() {
        // Spins without sleeping, and returns once addProgress reaches the total or reset sets the
        // total to 0.
        while (!isComplete()) {
        }
    }

    /**
     * Setting both values to 0 makes isComplete true, which releases any thread in awaitComplete.
     */
    public synchronized void reset() {
        completed.set(0);
        total = 0;
        cancelled = false;
    }
}
