package com.zalrito.SYLATO_Phone.webkit;

import androidx.annotation.NonNull;

class Waiter {
    @NonNull
    private final Object lock = new Object();

    public void await() throws Exception {
        synchronized(lock) {
            lock.wait();
        }
    }

    public void signal() {
        synchronized(lock) {
            try {
                lock.notifyAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
