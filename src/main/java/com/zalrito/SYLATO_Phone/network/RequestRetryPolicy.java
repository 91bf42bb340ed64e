/*
 * Volley calls retry after each failed attempt and reads getCurrentTimeout before the next
 * attempt. retryCount and noRetryCount grow independently, so ordinary errors and NoRetryError
 * each hit their own limit, and together they can allow more attempts than maxRetries alone
 * suggests.
 */
package com.zalrito.SYLATO_Phone.network;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

/**
 * 重试策略：NoRetryError 单独计数，超过 10 次才放弃；其他错误按退避系数增加超时时间并计入重试次数。
 */
public class RequestRetryPolicy implements RetryPolicy {
    /**
     NoRetryError 的发生次数
     */
    private int noRetryCount=0;
    /**
     当前超时时间
     */
    private int timeoutMs;

    private int retryCount;

    private int maxRetries;

    private final float backoffMultiplier;

    public RequestRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        timeoutMs = initialTimeoutMs;
        maxRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    public RequestRetryPolicy() {
        this(4000, 2, 1f);
    }


    @Override
    public int getCurrentTimeout() {
        return timeoutMs;
    }

    public int getCurrentRetryCount() {
        return retryCount;
    }

    @Override
    public void retry(VolleyError error) throws VolleyError {
        if (error instanceof NoRetryError) {
            noRetryCount++;
            // The eleventh NoRetryError throws. These errors never change timeoutMs or retryCount.
            if (noRetryCount > 10) {
                throw error;
            }
        } else {
            retryCount++;
            // With the defaults, attempts run at 4000 ms and then 8000 ms, and the second failure
            // raises the timeout to 16000 ms. The third ordinary failure makes retryCount 3, which
            // exceeds 2, so the error is thrown, after three attempts in all.
            timeoutMs += (timeoutMs * backoffMultiplier);
            if (!hasRetriesLeft()) {
                throw error;
            }
        }
    }

    /**
     * Returns true if this policy has attempts remaining, false otherwise.
     */
    protected boolean hasRetriesLeft() {
        return (retryCount <= maxRetries);
    }

    /**
     * Sets the max retries to use for each attempt.
     */
    public void setMaxRetries(int maxRetries) {
        // Changes the limit that hasRetriesLeft checks on the next ordinary failure.
        this.maxRetries = maxRetries;
    }

    /**
     * Sets the timeout to use for each attempt.
     */
    public void setTimeoutMs(int timeoutMs) {
        // Replaces the current timeout. Later backoff builds on this value.
        this.timeoutMs = timeoutMs;
    }

}
