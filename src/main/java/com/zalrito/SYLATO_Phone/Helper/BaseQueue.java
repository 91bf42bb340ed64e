/*
 * Keeps named ThreadPoolExecutor instances in threadMap and creates each one on first use.
 * Creation calls, through reflection, a public method named "get" + name + "ThreadPoolExecutor",
 * as ArticleQueue provides for "Article" and "ImageAndComment". addTask looks up or creates the
 * pool and hands it the Runnable, and removeTask takes a still-queued Runnable back out. cancel
 * lets queued work finish, while close stops every pool at once and drops the map.
 */
package com.zalrito.SYLATO_Phone.Helper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/*
* BaseQueue
* 按名称管理ThreadPoolExecutor的队列
* */
public class BaseQueue {
    public String queueType;
    /**
     * Raw map from pool name to ThreadPoolExecutor; addTask, removeTask and getCompletedTaskCount
     * must use the same key string.
     */
    public Map threadMap = new HashMap();

    public BaseQueue(String theType) {
        queueType = theType;
    }

    /**
     * 用来创建ThreadPoolExecutor
     */
    private ThreadPoolExecutor buildThreadPoolExecutor(String theName, int nCorePoolSize, int nMaximumPoolSize, int nKeepAliveTime, int nQueueSize) {
        //任务队列
        BlockingQueue queue = new ArrayBlockingQueue(nQueueSize);
        //创建线程池: 核心大小, 最大大小, 线程存活时间, 时间单位, 任务队列, 拒绝策略
        ThreadPoolExecutor pool = new ThreadPoolExecutor(nCorePoolSize, nMaximumPoolSize, nKeepAliveTime, TimeUnit.SECONDS, queue, new ThreadPoolExecutor.DiscardOldestPolicy());
        // Registering under theName means a later getThreadPoolExecutor with that name returns
        // this pool without reflecting.
        threadMap.put(theName, pool);
        return pool;
    }

    /**
     * 增加任务
     */
    public synchronized void addTask(String theTaskName, Runnable r) {
        // Synchronized so that two addTask calls cannot both see a missing pool and create two
        // executors for one name.
        ThreadPoolExecutor exec = getThreadPoolExecutor(theTaskName);
        exec.execute(r);
    }

    /**
     * 取消队列活动
     */
    public void cancel() {
        // shutdown() only blocks new submissions; queued and running tasks still finish, and the
        // pools stay in threadMap.
        for (Iterator iterator = threadMap.keySet().iterator(); iterator.hasNext(); ) {
            String str = (String) iterator.next();
            ThreadPoolExecutor pool = (ThreadPoolExecutor) threadMap.get(str);
            pool.shutdown();
        }
    }

    /**
     * 释放内存
     */
    public void close() {
        if (threadMap != null) {
            Iterator iterator = threadMap.keySet().iterator();
            while (iterator.hasNext()) {
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) threadMap.get(iterator.next());
                // shutdownNow() interrupts running tasks and drains queued ones, then purge()
                // drops cancelled futures left in the queue.
                threadPoolExecutor.shutdownNow();
                threadPoolExecutor.purge();
            }
            threadMap.clear();
        }
        threadMap = null;
    }

    /**
     * 当ThreadPoolExecutor不存在时创建一个ThreadPoolExecutor
     */
    public ThreadPoolExecutor createThreadPoolExecutor(String type) {
        Method method;
        ThreadPoolExecutor result = null;
        try {
            //用反射调用创建
            String methodName = "get" + type + "ThreadPoolExecutor";
            method = getClass().getMethod(methodName);
            result = (ThreadPoolExecutor) method.invoke(this);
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
        // Every reflection failure is printed and swallowed, so the result is null when no
        // matching method exists.
        return result;
    }

    /**
     * 查找ThreadPoolExecutor
     * 如果没有则返回空
     */
    public ThreadPoolExecutor findThreadPoolExecutor(String taskName) {
        ThreadPoolExecutor threadPoolExecutor = null;
        if ((threadMap != null) && (taskName != null)) {
            threadPoolExecutor = (ThreadPoolExecutor) threadMap.get(taskName);
        }
        return threadPoolExecutor;
    }

    /**
     * 返回线程组任务结束数目
     */
    public long getCompletedTaskCount(String theType) {
        return ((ThreadPoolExecutor) threadMap.get(theType)).getCompletedTaskCount();
    }

    /**
     * 根据名字获得指定ThreadPoolExecutor
     */
    public ThreadPoolExecutor getThreadPoolExecutor(String taskName) {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) threadMap.get(taskName);
        //如果不存在创建一个
        if (pool == null) {
            pool = createThreadPoolExecutor(taskName);
            threadMap.put(taskName, pool);
        }
        return pool;
    }

    /**
     * 删除任务
     */
    public synchronized void removeTask(String theTaskName, Runnable r) {
        ThreadPoolExecutor pool = findThreadPoolExecutor(theTaskName);
        // remove() only succeeds while r is still waiting in the queue; a task that has already
        // started keeps running.
        pool.remove(r);
        pool.purge();
    }

}
