package com.zalrito.SYLATO_Phone.Helper;

import android.util.Log;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/*
 * ArticleQueue
 * 文章加载与图片、评论加载分别使用各自的线程池
 * BaseQueue 通过反射调用 get + 类型 + ThreadPoolExecutor 创建线程池
 * */
public class ArticleQueue extends BaseQueue {
    //Task Type
    public static final String ARTICLE = "Article";
    public static final String ARTICLEQUEUE = "ArticleQueue";
    /**
     * Task names must match the getter names below: "ImageAndComment" is resolved by reflection to
     * getImageAndCommentThreadPoolExecutor, so renaming either breaks pool creation.
     */
    public static final String IMGANDCOMMENT = "ImageAndComment";

    public ArticleQueue() {
        super(ARTICLEQUEUE);
    }

    /**
     * 用来获得ArticleThreadPoolExecutor
     */
    public ThreadPoolExecutor getArticleThreadPoolExecutor() {
//创建线程池: 核心大小, 最大大小, 线程存活时间, 时间单位, 任务队列, 拒绝策略
        Log.i(BaseQueue.class.getSimpleName(), "创建一个ArticleThreadPoolExecutor");
        // One core thread; a second starts only once 10 tasks are queued. After that the oldest
        // queued task is dropped silently.
        return new ThreadPoolExecutor(1, 2, 1, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(10), new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    /**
     * 用来获得ImgAndComThreadPoolExecutor
     */
    public ThreadPoolExecutor getImageAndCommentThreadPoolExecutor() {
//创建线程池: 核心大小, 最大大小, 线程存活时间, 时间单位, 任务队列, 拒绝策略
        Log.i(BaseQueue.class.getSimpleName(), "创建一个ImageAndCommentThreadPoolExecutor");
        return new ThreadPoolExecutor(2, 2, 1, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(10), new ThreadPoolExecutor.DiscardOldestPolicy());
    }

}
