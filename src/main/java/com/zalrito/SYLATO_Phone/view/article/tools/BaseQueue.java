/*
 * Keeps named thread pools that are created on first use. addTask asks getThreadPoolExecutor for
 * the pool. On a map miss, createThreadPoolExecutor calls the subclass getter named get plus the
 * key plus ThreadPoolExecutor, and that getter builds and registers the pool through
 * buildThreadPoolExecutor. cancel shuts pools down gracefully. The close methods stop pools at
 * once, and the no-argument close also nulls the map, after which lookups return null and tasks
 * are dropped.
 */
package com.zalrito.SYLATO_Phone.view.article.tools;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BaseQueue {

    public String queueType; //Queue 类型
    /**
     * Plain HashMap with no locking, keyed by the pool name passed to buildThreadPoolExecutor.
     */
    public Map<String, ThreadPoolExecutor> threadMap = new HashMap<String, ThreadPoolExecutor>();

    public BaseQueue(String type) {
        this.queueType = type;
    }

    public ThreadPoolExecutor buildThreadPoolExecutor(String queueType,
                                                      int corePoolSize, int maximumPoolSize, int time, int queueCapacity) {
        BlockingQueue<Runnable> queue;
        queue = new ArrayBlockingQueue<Runnable>(queueCapacity);
        // With 3 core, 6 max and capacity 10, tasks 1 to 3 start core threads and 4 to 13 wait in
        // the queue. Tasks 14 to 16 add threads up to 6, and the 17th evicts the oldest queued
        // task to make room.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, time, TimeUnit.SECONDS, queue, new ThreadPoolExecutor.DiscardOldestPolicy());
        if (this.threadMap != null) {
            // Overwrites any executor already stored under the same name.
            this.threadMap.put(queueType, executor);
        }
        return executor;
    }

    /**
     * Lookup only; unlike getThreadPoolExecutor it never creates a pool.
     */
    public ThreadPoolExecutor findThreadPoolExecutor(String methodName) {
        ThreadPoolExecutor executor = null;
        if (this.threadMap != null && methodName != null) {
            executor = this.threadMap.get(methodName);
        }
        return executor;
    }

    public ThreadPoolExecutor createThreadPoolExecutor(String queueType) {
        Method method;
        ThreadPoolExecutor exector = null;
        try {
            // getMethod finds only public no-argument methods. Any failure, such as an unknown
            // name or a null queueType, which produces getnullThreadPoolExecutor, is printed and
            // leads to a null return.
            method = this.getClass().getMethod("get" + queueType + "ThreadPoolExecutor");
            exector = (ThreadPoolExecutor) method.invoke(this);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return exector;
    }

    public ThreadPoolExecutor getThreadPoolExecutor(String queueType) {
        ThreadPoolExecutor executor = null;
        if (this.threadMap != null && queueType != null) {
            executor = this.threadMap.get(queueType);
        }
        // A null queueType skips the lookup but still reaches creation, which then fails and
        // returns null.
        if (this.threadMap != null && executor == null) {
            executor = this.createThreadPoolExecutor(queueType);
        }
        return executor;
    }

    public void addTask(String queueType, Runnable task) {
        //[[ 存储线程
        ThreadPoolExecutor executor = this.getThreadPoolExecutor(queueType);
        // An unknown queue type, or a queue already closed, drops the task without notice.
        if (executor != null) {
            executor.execute(task);
        }
        //]]
    }

    public long getCompletedTaskCount(String queueType) {
        if (this.threadMap != null && (!this.threadMap.isEmpty())) {
            ThreadPoolExecutor executor = this.threadMap.get(queueType);
            // Unknown names and empty maps both report 0.
            return executor != null ? executor.getCompletedTaskCount() : 0;
        } else {
            return 0;
        }
    }

    public void cancel() {
        if (this.threadMap != null) {
            Iterator<String> iter = this.threadMap.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                ThreadPoolExecutor executor = this.threadMap.get(key);
                // shutdown lets queued tasks finish, but the executors stay in the map. A later
                // addTask therefore reaches a shut-down pool, and DiscardOldestPolicy silently
                // drops the task.
                executor.shutdown();
            }
        }
    }

    public void close() {
        if (this.threadMap != null) {
            Iterator<String> iter = this.threadMap.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                ThreadPoolExecutor executor = this.threadMap.get(key);
                // shutdownNow interrupts running tasks and removes queued ones without running
                // them.
                executor.shutdownNow();
                executor.purge();
            }
            this.threadMap.clear();
        }
        // Once null, the whole queue stops accepting work, and no method here rebuilds the map.
        this.threadMap = null;
    }

    public void close(String key) {
        if (this.threadMap ==null){
            return;
        }
        ThreadPoolExecutor executor = this.threadMap.get(key);
        if (executor != null) {
            executor.shutdownNow();
            executor.purge();
            // Removing the entry lets the next getThreadPoolExecutor build a fresh pool through
            // reflection.
            this.threadMap.remove(key);
        }
    }


    /**
     * 移除某个线程的某个任务
     * @param key     队列的key
     * @param runnable runnable
     */
    public void removeTask(String key, Runnable runnable) {
        ThreadPoolExecutor threadPoolExecutor = this.findThreadPoolExecutor(key);
        if(threadPoolExecutor != null){
            // remove affects only tasks still waiting in the queue, not ones already running.
            threadPoolExecutor.remove(runnable);
            threadPoolExecutor.purge();
        }
    }

}
