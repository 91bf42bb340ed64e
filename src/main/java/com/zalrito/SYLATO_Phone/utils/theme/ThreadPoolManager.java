/*
 * Holds one process-wide pair of executors: a bounded pool for general tasks and a fixed pool of
 * four threads. execute and postTask both submit to the bounded pool, executeFixed to the fixed
 * one, and removeTask can withdraw a task still queued in the bounded pool.
 */
package com.zalrito.SYLATO_Phone.utils.theme;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
    protected ThreadPoolExecutor threadPool = null;
    protected ExecutorService fixedPool = null;
    private static volatile ThreadPoolManager instance;

    private ThreadPoolManager() {
        int corePoolSize = 4;
        int maximumPoolSize = 7;
        long keepAliveTime = 30;

        // Runs up to 4 threads while the 50-slot queue has room; only when it is full are extra
        // threads started, up to 7, and idle extras end after 30 seconds. With 7 busy and the
        // queue full, the oldest queued task is dropped without notice to admit the new one.
        threadPool = new ThreadPoolExecutor(corePoolSize, maximumPoolSize,
                keepAliveTime, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(50),
                new ThreadPoolExecutor.DiscardOldestPolicy());
        // Its queue is unbounded, so tasks here are not refused for lack of queue space.
        fixedPool = Executors.newFixedThreadPool(corePoolSize);
    }

    /**
     * Built on the first call; the volatile field and the locks make concurrent first calls share
     * one instance.
     */
    public static synchronized ThreadPoolManager getInstance() {
        if(instance==null){
            synchronized (ThreadPoolManager.class) {
                if(instance==null){
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    public ThreadPoolExecutor getExecutor() {
        return threadPool;
    }

    public void execute(Runnable run){
        threadPool.execute(run);
    }

    public void postTask(Runnable run)
    {
        threadPool.execute(run);
    }

    public void executeFixed(Runnable run)
    {
        fixedPool.execute(run);
    }

    /**
     * Removes the task only while it is still waiting in the bounded pool's queue, matched as the
     * same Runnable object; a running task or one sent through executeFixed is unaffected.
     */
    public void removeTask(Runnable run){
        threadPool.remove(run);
    }
}
