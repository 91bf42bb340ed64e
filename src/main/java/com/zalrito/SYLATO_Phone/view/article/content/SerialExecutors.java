/*
 * Runs submitted Runnables one at a time, in submission order, on a one-thread pool. Static
 * methods forward to one SerialExecutor. It wraps each Runnable so that, when it finishes, it
 * schedules the next queued one, and it keeps maps from each wrapper to its Future and to the
 * caller's Runnable. remove cancels the running task with interruption or drops a queued one.
 * shutDown empties the queue and cancels the active task.
 */
package com.zalrito.SYLATO_Phone.view.article.content;

import androidx.annotation.NonNull;
import androidx.collection.SimpleArrayMap;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class SerialExecutors {
    private static final AtomicInteger mCount;
    private static final ThreadFactory sThreadFactory;
    private static  final ExecutorService THREAD_POOL_EXECUTOR;
    private static final BlockingQueue<Runnable> sPoolWorkQueue;
    private static final SerialExecutor mSerialExecutor;
    private static final int KEEP_ALIVE = 1;
    static{
        mCount = new AtomicInteger(1);
        sThreadFactory = new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable runnable) {
                // Threads are named "AsyncTask #1", "AsyncTask #2" and so on, from a counter
                // shared by all created threads.
                return new Thread(runnable, "AsyncTask #" + mCount.getAndIncrement());
            }
        };
        //私有静态初始化线程池
        //阻塞队列
        sPoolWorkQueue =
                new LinkedBlockingQueue<>(128);
        // KEEP_ALIVE serves as both core and maximum size, so the pool has one thread, kept alive
        // for 1 second, with a queue bounded at 128.
        THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(
                KEEP_ALIVE, KEEP_ALIVE, KEEP_ALIVE, TimeUnit.SECONDS,
                sPoolWorkQueue, sThreadFactory);

        mSerialExecutor =new SerialExecutor();
    }
    private static class SerialExecutor implements Executor {
        //保证同一时间只有一个任务执行的队列
        final ArrayDeque<Runnable> mTasks = new ArrayDeque<>();

        //正在执行的任务
        Runnable mActive;
        /**
         * Maps the wrapper now submitted to the pool to its Future, so remove can cancel it.
         */
        final SimpleArrayMap<Runnable, Future> mDoingTask= new SimpleArrayMap<>(1);
        // Maps each internal wrapper to the Runnable given to execute.
        final SimpleArrayMap<Runnable, Runnable> mOrigins = new SimpleArrayMap<>();

        public synchronized void execute(final Runnable r) {
            // The finally block ensures the next task is scheduled even when r throws.
            Runnable task = new Runnable() {
                public void run() {
                    try {
                        r.run();
                    } finally {
                        scheduleNext();
                    }
                }
            };
            // Lets remove find the wrapper when given the Runnable the caller submitted.
            mOrigins.put(task, r);
            mTasks.offer(task);
            // Starts work only when idle; otherwise the running wrapper's finally block picks up
            // this task later.
            if (mActive == null) {
                //当前没有正在执行的任务
                scheduleNext();
            }
        }
        //执行队列中的任务
        private synchronized void scheduleNext() {
            // Clears the finished wrapper's entries from both maps before the next task is taken.
            remove(mActive);
            // poll returns null on an empty queue, leaving mActive null so the next execute starts
            // work directly.
            if ((mActive = mTasks.poll()) != null) {
                //放到线程池里面执行
                Future future = THREAD_POOL_EXECUTOR.submit(mActive);
                mDoingTask.put(mActive,future);
            }
        }
        /**
         * Accepts a caller's Runnable or a wrapper. It looks for a caller's Runnable first as the
         * active task, then in the queue. Example: after execute(a) and execute(b) while a runs,
         * remove(b) finds b's wrapper in the queue, which has no Future, so it is only dropped
         * from the queue.
         */
        public synchronized void remove(Runnable runnable){
            if(runnable == null){
                return;
            }
            if (runnable.equals(mOrigins.get(mActive))) {
                runnable = mActive;
            } else {
                for (Runnable task : mTasks) {
                    if (runnable.equals(mOrigins.get(task))) {
                        runnable = task;
                        break;
                    }
                }
            }
            mOrigins.remove(runnable);
            Future future = mDoingTask.remove(runnable);
            if(future != null){
                future.cancel(true);
            }else {
                mTasks.remove(runnable);
            }
        }
        /**
         * Clearing mOrigins first makes remove treat mActive as a wrapper and cancel its Future
         * directly.
         */
        public synchronized void shutDown(){
            mTasks.clear();
            mOrigins.clear();
            remove(mActive);
        }
    }



    /**
     * Returns the internal wrapper, not the Runnable the caller submitted, so comparing it to that
     * Runnable with equals gives false.
     */
    public static synchronized Runnable getActiveTask() {
            return mSerialExecutor.mActive;
    }

    /**
     * Locks the class first and then the executor's own monitor.
     */
    public static synchronized void execute(Runnable runnable){
        mSerialExecutor.execute(runnable);
    }
    public static synchronized void remove(Runnable runnable){
        mSerialExecutor.remove(runnable);
    }
    public static synchronized void shutDown(){
        mSerialExecutor.shutDown();
    }

}
