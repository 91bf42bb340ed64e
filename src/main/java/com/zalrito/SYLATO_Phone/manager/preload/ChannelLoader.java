/*
 * Loads one channel's articles in the background and reports back through a Handler bound to the
 * thread that built the loader. load tells both listeners that loading has started and queues a
 * PreloadTask on the ThreadPoolManager, with this loader as the task's callback. A success arrives
 * through onDataReady, and a result through onResultReady is treated as a failure. Each is posted
 * as message 0 or -1 to LoadHandler, which calls the end callbacks and then success or fail on
 * whichever listeners are set. release detaches the task, drops queued messages and nulls all
 * state, so later callbacks find no handler and deliver nothing.
 */
package com.zalrito.SYLATO_Phone.manager.preload;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;

import java.lang.ref.WeakReference;

public class ChannelLoader implements PreloadCallback {

    private ChannelModel channel;

    private PreloadTask preloadTask;
    /**
     * Nulled by release. Every method that posts checks it first, so a task that finishes after
     * release posts nothing.
     */
    private LoadHandler handler;
    private Context context;
    private ChannelArticleData articleData;
    private ReloadListener reloadListener;
    private RestoreListener listener;

    private static class LoadHandler extends Handler {

        private ChannelLoader loader;

        public LoadHandler(ChannelLoader loader) {
            this.loader = new WeakReference<ChannelLoader>(loader).get();
        }

        @Override
        public void dispatchMessage(Message msg) {
            // After release the loader's handler field is null, so a message that was already
            // dispatched stops here.
            if (loader == null || loader.handler == null) {
                return;
            }
            // End callbacks run before success or fail, so listeners always see end first.
            loader.notifyEnd();
            String message;
            switch (msg.what) {
                case 0:
                    if (loader.listener != null) {
                        // Both listeners receive the same articleData object, the one stored by
                        // onDataReady.
                        loader.listener.OnSuccessRestore(loader.articleData);
                    }
                    if (loader.reloadListener != null) {
                        loader.reloadListener.OnSuccessReload(loader.articleData);
                    }
                    break;
                case -1:
                    // obj holds the text that notifyFail attached to the message.
                    message = (String) msg.obj;
                    if (loader.listener != null) {
                        loader.listener.OnFailRestore(message);
                    }
                    if (loader.reloadListener != null) {
                        loader.reloadListener.OnFailReload(message);
                    }
                    break;
            }
        }
    }

    private void notifyFail(String message) {
        // Copies the field into a local so that the null check and the use see the same handler.
        LoadHandler h = handler;
        if (h == null) {
            return;
        }
        Message msg = h.obtainMessage();
        msg.obj = message;
        msg.what = -1;
        h.sendMessage(msg);
    }

    public void setListener(RestoreListener listener) {
        this.listener = listener;
    }

    public void setReloadListener(ReloadListener reloadListener) {
        this.reloadListener = reloadListener;
    }

    public ChannelLoader(Context context) {
        this.context = context;
        this.handler = new LoadHandler(this);
    }

    /**
     * isUserOperation becomes the task's force-refresh flag. The start callbacks fire on the
     * calling thread before the task is queued.
     */
    public void load(ChannelModel channel, boolean isUserOperation) {
        this.channel = channel;
        if (listener != null) {
            listener.OnStartRestore();
        }
        if (reloadListener != null) {
            reloadListener.OnStartReload();
        }
        preloadTask = new PreloadTask(channel, context);
        preloadTask.setCallback(this);
        preloadTask.setForceRefresh(isUserOperation);
        ThreadPoolManager.getInstance().execute(preloadTask);
    }

    private void notifyEnd() {
        if (listener != null) {
            listener.OnEndRestore();
        }
        if (reloadListener != null) {
            reloadListener.OnEndReload();
        }
    }

    @Override
    public void onDataReady(int pk, ChannelArticleData articleData) {
        // Stored before the message is posted so that the handler reads this data when it
        // dispatches message 0.
        this.articleData = articleData;
        LoadHandler h = handler;
        if (h != null) {
            h.sendEmptyMessage(0);
        }
    }

    @Override
    public void onError(String errorTip) {
    }

    @Override
    public void onResultReady(int pk, AppGetCacheArticlesResult result) {
        // A null result sends no fail message, so listeners get neither an end nor a fail call.
        if (handler != null && result != null) {
            notifyFail(result.getMsg());
        }
    }

    /**
     * The task's callback is cleared first so that the task cannot reach this loader. Both message
     * codes are then removed so that results already queued are dropped. If load is called after
     * this, it still fires the start callbacks and queues a task, but with no handler its results
     * are never delivered.
     */
    public void release() {
        if (preloadTask != null) {
            preloadTask.setCallback(null);
            ThreadPoolManager.getInstance().removeTask(preloadTask);
        }

        if (handler != null) {
            handler.removeMessages(-1);
            handler.removeMessages(0);
        }
        reloadListener = null;
        listener = null;
        handler = null;
        channel = null;
        preloadTask = null;
        articleData = null;
        context = null;
    }

    /**
     * Both listener interfaces receive the same sequence: start, then end, then either success or
     * fail. The success call receives the ChannelArticleData as an Object.
     */
    public interface RestoreListener {

        void OnStartRestore();

        void OnEndRestore();

        void OnFailRestore(String errorMsg);

        void OnSuccessRestore(Object data);
    }

    public interface ReloadListener {

        void OnStartReload();

        void OnEndReload();

        void OnFailReload(String errorMsg);

        void OnSuccessReload(Object data);

    }
}
