/*
 * Runs a three-step task, reporting the steps through a Handler. onPre and onPost go through the
 * Handler, while onDoInBackground runs directly on the thread that calls run.
 */
package com.zalrito.SYLATO_Phone.view.article.tools.task;

import android.os.Handler;
import android.os.Message;

public abstract class BaseImageRunnable implements Runnable {

    private final int RUNNABLE_START_PRE=1;
    private final int RUNNABLE_DO_IN_BACKGROUND=2;
    private final int RUNNABLE_POST=3;

    private Handler mHandler=null;

    public BaseImageRunnable(){
        initHandler();
    }

    private void initHandler(){
        // The Handler is built without an explicit Looper, so it binds to the Looper of the thread
        // that constructs the runnable. That thread must have a Looper, and onPre and onPost run
        // there.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case RUNNABLE_START_PRE:
                        onPre();
                        break;
                    case RUNNABLE_POST:
                        onPost();
                        break;
                }

            }
        };
    }

    /**
     * 入口
     */
    public void run() {
        if(mHandler!=null){
            // onPre is only queued, so it may still be pending when onDoInBackground starts.
            mHandler.sendEmptyMessage(RUNNABLE_START_PRE);
            onDoInBackground();
            try {
                // onPost is queued at least 300 ms after the background work returns. If the sleep
                // is interrupted, the trace is printed and onPost is still sent.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mHandler.sendEmptyMessage(RUNNABLE_POST);
        }
    }

    public abstract void onPre();
    public abstract void onDoInBackground();
    public abstract void onPost();


}
