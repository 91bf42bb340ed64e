/*
 * Disables a view as soon as the object is built and posts a task that re-enables it after the
 * given delay. Nothing else is kept; the work happens entirely in the constructor.
 */
package com.zalrito.SYLATO_Phone.utils;

import android.view.View;

/**
 * View在指定时间内禁用一次。
 */
public class ViewEnableDelayer {
    public ViewEnableDelayer(View targetView,long enableDelayMillis){
        disableViewTemporarily(targetView,enableDelayMillis);
    }




    private void disableViewTemporarily(View targetView,long enableDelayMillis){
        targetView.setEnabled(false);
        Runnable enableViewRunnable = new EnableViewRunnable(targetView);
        // Each call posts its own task, so an earlier delay still re-enables the view at its own
        // time even if a later one was started.
        targetView.postDelayed(enableViewRunnable,enableDelayMillis);
    }


    class EnableViewRunnable implements Runnable{

        View view = null;
        public EnableViewRunnable(View targetView) {
            view = targetView;
        }

        @Override
        public void run() {
            if(view != null){
                view.setEnabled(true);
            }
        }
    }
}
