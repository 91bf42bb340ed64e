/*
 * Runs a PreloadTask for one channel on the shared thread pool and, as the task's callback, turns
 * its reports into messages posted to a ReloadHandler. Only one task is tracked at a time: start
 * cancels the previous one by detaching its callback and removing it from the pool.
 * notifyPreloadDone and notifyPreloadComplete pass the finished data or the failure on to the
 * PreloadListener. release drops every reference, so start must not be called afterwards.
 */
package com.zalrito.SYLATO_Phone.manager.preload;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.zalrito.SYLATO_Phone.manager.ChannelCacheManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.view.components.ToastBuilder;

import java.util.List;

public class PreloadController implements PreloadCallback {
    /**
     * Message codes for ReloadHandler; onDataReady also posts the codes 3 and 5.
     */
    private static final int MSG_START_LOAD = 6;// 开始
    private static final int MSG_LOAD_FAILED = 7;// 失败
    private static final int MSG_LOAD_SUCCESS = 8;// 结果
    private PreloadTask preloadTask;
    private Context context = null;
    private ReloadHandler handler;
    private ChannelModel channel = null;
    /**
     * Set by the last onDataReady and handed to the listener by notifyPreloadDone.
     */
    private ChannelArticleData resultData = null;
    private PreloadListener listener = null;
    private View view;

    public PreloadController(Context context, View view, ChannelModel channel) {
        super();
        this.context = context;
        this.view = view;
        this.channel = channel;
        handler = new ReloadHandler(this);
    }

    public void start() {
        if (handler != null) {
            // The start message is queued before the task is submitted, so it is ahead of any
            // result message the task posts.
            handler.sendEmptyMessage(MSG_START_LOAD);
        }
        // Cancelling first clears the previous task's callback, so its later reports are dropped.
        cancelTask();
        preloadTask = new PreloadTask(channel,context);
        preloadTask.setCallback(this);
        ThreadPoolManager.getInstance().execute(preloadTask);
    }

    void notifyFailure(String msg) {
        if (handler != null) {
            Message m = Message.obtain();
            m.what = MSG_LOAD_FAILED;
            m.obj = msg;
            handler.sendMessage(m);
        }
    }

    /**
     * The result travels as the message object and the flag under the Bundle key failFlag.
     */
    void notifySuccess(int flag, AppGetCacheArticlesResult firstResult) {
        if (handler != null) {
            Message m = Message.obtain();
            m.what = MSG_LOAD_SUCCESS;
            m.obj = firstResult;
            Bundle bundle = new Bundle();
            bundle.putInt("failFlag", flag);
            m.setData(bundle);
            handler.sendMessage(m);
        }
    }

    /**
     * With no listener this returns false whether or not a view is set.
     */
    protected boolean shouldPreload() {
        if (listener != null) {
            return listener.onStartPreload();
        } else {
            if (view == null) {
                return false;
            }
            return false;
        }
    }

    protected void showPrompt(String message) {
        // Blank or whitespace-only text shows nothing; other text shows a 2000 ms toast over the
        // view.
        if (message == null || message.trim().equals("")) {
            return;
        }
        ToastBuilder b = new ToastBuilder(context, view, message);
        b.setDuration(2000);
        b.show();
    }


    @Override
    public void onError(String error) {
        // In PreloadTask's error paths onError is followed by onResultReady, so the handler gets a
        // failure message and then a success message.
        clearTask();
        notifyFailure(error);
    }

    @Override
    public void onDataReady(int type, ChannelArticleData data) {
        clearTask();
        resultData = data;
        if (resultData != null && resultData.getChannel() != null) {
            ChannelCacheManager cacheManager = new ChannelCacheManager(context);
            // New data clears the stored offline time for the channel's pk.
            cacheManager.clearOfflineTime(resultData.getChannel().getPk());
        }
        if (handler != null) {
            // Type 2 posts 3 and every other type posts 5; PreloadTask reports only type 3.
            if (type == 2) {
                handler.sendEmptyMessage(3);
            } else {
                handler.sendEmptyMessage(5);
            }
        }
    }

    @Override
    public void onResultReady(int flag, AppGetCacheArticlesResult result) {
        clearTask();
        // Exceptions from building or sending the message are printed and swallowed instead of
        // escaping into the task's thread.
        try {
            notifySuccess(flag, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearTask() {
        preloadTask = null;
    }

    public void notifyPreloadDone() {
        if (listener != null) {
            // The success report passes true, the stored resultData and flag 0.
            listener.onCompletePreload(true,resultData, null, null,0);
        }
    }

    public void notifyPreloadComplete(int failFlag,List<ChannelModel> channels, String msg) {
        if (listener != null) {
            // The failure report passes false and no article data, along with the tab channels,
            // message and fail flag.
            listener.onCompletePreload(false,null, channels, msg, failFlag);
        }
    }

    public void setListener(PreloadListener listener) {
        this.listener = listener;
    }

    private void cancelTask() {
        if (preloadTask != null) {
            // The callback is detached first so a task that is already running stays silent.
            preloadTask.setCallback(null);
            ThreadPoolManager.getInstance().removeTask(preloadTask);
            preloadTask = null;
        }
    }

    /**
     * The handler's cancelAll runs before the reference is dropped; with context set to null, a
     * new task cannot be built.
     */
    public void release() {
        view = null;
        channel = null;
        resultData = null;
        cancelTask();
        if (handler != null) {
            handler.cancelAll();
            handler = null;
        }
        listener = null;
        context = null;
    }
}
