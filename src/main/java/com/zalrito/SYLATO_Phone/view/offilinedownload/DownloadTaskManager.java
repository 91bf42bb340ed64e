/*
 * Runs download tasks on a fixed pool and keeps one ProgressCounter per key, so a thread can wait
 * until a given number of increments have arrived. createTask installs a counter, worker code
 * calls incrementTask as items finish, and waitForTask blocks until the counter reaches its total.
 * reset drops queued runnables and resets every counter, which releases any waiters.
 */
package com.zalrito.SYLATO_Phone.view.offilinedownload;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadTaskManager {
    private Map<String, ProgressCounter> taskMap;
    private ThreadPoolExecutor executor;

    public DownloadTaskManager() {
        // Map calls are synchronized, but iterating over it still needs the map's own lock, as
        // cancelAllTasks takes.
        taskMap = Collections.synchronizedMap(new HashMap<String, ProgressCounter>());
        // Five core and five maximum threads with an unbounded queue: at most five tasks run at
        // once, and the rest wait without being rejected.
        executor = new ThreadPoolExecutor(5, 5, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    /**
     * Replaces any counter under the same key. The old one is reset first, which makes its total
     * 0, so a thread waiting on it sees 0 >= 0 and returns.
     */
    public synchronized ProgressCounter createTask(String key, int total) {
        if (taskMap.containsKey(key)) {
            ProgressCounter tmp = taskMap.get(key);
            tmp.reset();
        }
        ProgressCounter task = new ProgressCounter(total);
        taskMap.put(key, task);
        return task;
    }

    /**
     * Increments for keys with no counter, such as after cancelAllTasks, are dropped silently.
     */
    public synchronized void incrementTask(final String key) {
        if (taskMap.containsKey(key)) {
            ProgressCounter tmp = taskMap.get(key);
            tmp.addProgress(1);
        }
    }

    /**
     * Blocks the calling thread until the counter completes. An unknown key returns at once.
     */
    public void waitForTask(String key) {
        ProgressCounter tmp = taskMap.get(key);
        if (tmp != null) {
            tmp.awaitComplete();
        }
    }

    public void cancelAllTasks() {
        // Resetting each counter before clearing lets blocked waitForTask calls return rather than
        // wait on a removed counter.
        synchronized (taskMap) {
            for (String key : taskMap.keySet()) {
                taskMap.get(key).reset();
            }
            taskMap.clear();
        }
    }

    /**
     * Removes only runnables not yet started. Tasks already running carry on.
     */
    public void clearQueue() {
        if (executor != null) {
            BlockingQueue<Runnable> queue = executor.getQueue();
            queue.clear();
        }
    }

    public void reset() {
        // The queue is cleared first so pending runnables do not start and increment counters
        // while they are being reset.
        clearQueue();
        cancelAllTasks();
    }
}
