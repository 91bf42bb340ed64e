/*
 * Collects share-related AsyncTaskRunner instances so that a single cancelAll() call cancels every
 * runner added so far and then empties the list. add() accepts duplicates, and each new manager
 * starts empty.
 */
package com.zalrito.SYLATO_Phone.modules.share;

import com.zalrito.SYLATO_Phone.launcher.AsyncTaskRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享异步任务管理类，集中取消分享相关异步任务
 */

public class ShareManager {

    private List<AsyncTaskRunner> tasks = new ArrayList<>();

    public static ShareManager create(){
        return new ShareManager();
    }

    public void add(AsyncTaskRunner<?> runner){
        tasks.add(runner);
    }

    public void cancelAll(){
        if(!tasks.isEmpty()){
            for(AsyncTaskRunner task : tasks) {
                task.cancel();
            }

            tasks.clear();
        }
    }
}
