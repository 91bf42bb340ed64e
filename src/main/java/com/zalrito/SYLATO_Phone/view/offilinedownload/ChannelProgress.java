/*
 * Holds per-channel download counters in atomic integers that start at zero. The total is seeded
 * from the article count, and each getter hands out the live AtomicInteger, so callers update the
 * counts directly and those updates are shared across threads.
 */
package com.zalrito.SYLATO_Phone.view.offilinedownload;

import java.util.concurrent.atomic.AtomicInteger;

public class ChannelProgress {
    private AtomicInteger totalCount;
    private AtomicInteger doneCount;
    private AtomicInteger failedCount;
    private AtomicInteger skippedCount;
    private String pk;

    public ChannelProgress(String channelPk, int articleCount) {
        this.totalCount = new AtomicInteger(0);
        this.doneCount = new AtomicInteger(0);
        this.failedCount = new AtomicInteger(0);
        this.skippedCount = new AtomicInteger(0);
        this.pk = channelPk;
        // The total is set after being created at zero, so a new instance reports total =
        // articleCount and done = failed = skipped = 0.
        this.totalCount.set(articleCount);
        this.doneCount.set(0);
        this.failedCount.set(0);
    }

    public AtomicInteger getTotalCount() {
        return totalCount;
    }

    public AtomicInteger getDoneCount() {
        return doneCount;
    }

    public AtomicInteger getFailedCount() {
        return failedCount;
    }

    public AtomicInteger getSkippedCount() {
        return skippedCount;
    }

    public String getPk() {
        return pk;
    }
}
