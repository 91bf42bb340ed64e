/*
 * Reusable one-shot gate: signal sets a flag and wakes waiters, and await blocks until the flag is
 * set, then clears it, so an early signal is not lost.
 */
package com.zalrito.SYLATO_Phone.webkit;

import androidx.annotation.NonNull;

class Waiter {
    @NonNull
    private final Object lock = new Object();

    private boolean signaled = false;

    public void await() throws Exception {
        synchronized(lock) {
            while (!signaled) {
                lock.wait();
            }
            signaled = false;
        }
    }

    public void signal() {
        synchronized(lock) {
            try {
                signaled = true;
                lock.notifyAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
