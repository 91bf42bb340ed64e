package com.zalrito.SYLATO_Phone.view.components.image;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One lock per cache key, so puts of the same entry wait for each other while other entries go on.
 * A key's lock is dropped when its last holder unlocks.
 */
class StringKeyLocker {
    private final Map<String, KeyLock> locks = new HashMap<>();

    void lock(String key) {
        KeyLock keyLock;
        synchronized (this) {
            keyLock = locks.get(key);
            if (keyLock == null) {
                keyLock = new KeyLock();
                locks.put(key, keyLock);
            }
            keyLock.holders++;
        }
        keyLock.lock.lock();
    }

    void unlock(String key) {
        KeyLock keyLock;
        synchronized (this) {
            keyLock = locks.get(key);
            if (keyLock == null) {
                throw new IllegalStateException("unlock without lock: " + key);
            }
            if (--keyLock.holders == 0) {
                locks.remove(key);
            }
        }
        keyLock.lock.unlock();
    }

    private static class KeyLock {
        final Lock lock = new ReentrantLock();
        int holders;
    }
}
