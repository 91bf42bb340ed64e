/*
 * Fetches an ad channel list off the calling thread and reports the outcome through
 * AdChannelListCallback. load stores the url and posts a task to the shared thread pool. The task
 * calls ChannelService, keeps the result and posts 1 for a normal result or -1 otherwise to a
 * Handler. That Handler calls onDataLoaded or onDataFailed, after which the callback reads
 * getResult.
 */
package com.zalrito.SYLATO_Phone.view.channellist.ad_channellist;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalrito.SYLATO_Phone.manager.ChannelService;
import com.zalrito.SYLATO_Phone.model.appresult.AppAdChannelListResult;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;

public class AdChannelListDataLoader {
    private String requestUrl = null;
    private AdChannelListCallback callback = null;
    private AppAdChannelListResult result = null;
    private Context context = null;

    public AdChannelListDataLoader(Context context, AdChannelListCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * The no-argument Handler is bound to the looper of the thread that builds this loader, so
     * callbacks run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    if (callback != null) {
                        callback.onDataLoaded();
                    }
                    break;
                }
                case -1: {
                    if (callback != null) {
                        callback.onDataFailed();
                    }
                    break;
                }
            }
        }
    };

    public AppAdChannelListResult getResult() {
        return result;
    }

    /**
     * Once the callback is cleared, a message that is still pending reaches the handler and is
     * silently dropped.
     */
    public void reset() {
        result = null;
        callback = null;
        requestUrl = null;
    }

    public void load(String url) {
        requestUrl = url;
        ThreadPoolManager.getInstance().postTask(new AdChannelListFetchTask());
    }

    class AdChannelListFetchTask implements Runnable {
        @Override
        public void run() {
            ChannelService service = new ChannelService(context);
            // The result is written on the pool thread and read via getResult only after the
            // handler message is delivered.
            result = service.fetchAdChannelList(requestUrl);

            if (result.isNormal()) {
                handler.sendEmptyMessage(1);
            } else {
                handler.sendEmptyMessage(-1);
            }
        }
    }
}
