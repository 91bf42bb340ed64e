/*
 * Loads the channel find list and its promotion data on a pooled background thread and passes the
 * results to the thread that built the loader, through a Handler. load chooses by LoadType between
 * calling ChannelService's fetch methods directly and the cache-first paths, fetchFindList and
 * fetchPromotion. Those paths fall back to a fetch when the cached copy is missing, not normal,
 * past its time limit, or flagged by its refresh tag. Normal results have their message keys
 * recorded and their bubble marked read and shown. A loading flag set under the instance lock
 * drops any load call made while a task is running, and results reach code only through the
 * callback given to setCallback.
 */
package com.zalrito.SYLATO_Phone.view.channellist.find;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalrito.SYLATO_Phone.manager.ChannelService;
import com.zalrito.SYLATO_Phone.model.settings.KeyValuePrefs;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageInfo;
import com.zalrito.SYLATO_Phone.model.appresult.ChannelFindListResult;
import com.zalrito.SYLATO_Phone.model.appresult.ChannelFindPromotionResult;
import com.zalrito.SYLATO_Phone.utils.DateUtils;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.view.bubble.MessageBubbleManager2;
import com.zalrito.SYLATO_Phone.view.bubble.MessageBubbleType;
import com.zalrito.SYLATO_Phone.view.bubble.MessageRecorderManager;
import com.zalrito.SYLATO_Phone.view.bubble.MessageRefreshHelper;

public class ChannelFindLoader {
    /**
     * Every value except find calls the fetch methods directly, without the cache checks.
     * downloadList and refreshList do the same work here, as do downloadPromotion and
     * refreshPromotion. download, refresh and both mixed values all load the promotion first and
     * then the list.
     */
    public enum LoadType {
        downloadList, downloadPromotion,
        refreshList, refreshPromotion,
        download, refresh,
        downloadListRefreshPromotion,
        downloadPromotionRefreshList,
        find,
    }

    private Context context;
    /**
     * 管理读取
     */
    private ChannelService findManager;
    private KeyValuePrefs settings;
    /**
     * Tag for this loader's Handler messages. handleMessage ignores any message whose what
     * differs.
     */
    private static int messageWhat = 1;
    /**
     * Set under the lock in load and cleared on the worker thread. While it is true, further load
     * calls return at once, so a request made during a load is dropped, not queued.
     */
    private volatile boolean loading;
    private ResultCallback callback;
    public ChannelFindLoader(Context applicationContext) {
        findManager= new ChannelService(applicationContext);
        // This preferences store holds the cache-time keys that fetchFindList and fetchPromotion
        // read to judge expiry.
        settings = new KeyValuePrefs(applicationContext,"ROOT_SETTING");
        context=applicationContext;
    }

    public void load( final  LoadType loadType){
        // The check and the set happen together under the lock, so two callers cannot both pass
        // the test and start two tasks.
        synchronized (this) {
            if(loading) return;
            loading=true;
        }
        ThreadPoolManager.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                loading=true;
                ChannelFindListResult channelFindListResult = null;
                ChannelFindPromotionResult channelFindPromotionResult = null;
                switch (loadType){
                    case downloadList:
                        channelFindListResult = loadFindList();
                        break;
                    case downloadPromotion:
                        channelFindPromotionResult = loadPromotion();
                        break;
                    case refreshList:
                        channelFindListResult = loadFindList();
                        break;
                    case refreshPromotion:
                        channelFindPromotionResult = loadPromotion();
                        break;
                    case download:
                        channelFindPromotionResult = loadPromotion();
                        channelFindListResult = loadFindList();
                        break;
                    case refresh:
                        channelFindPromotionResult = loadPromotion();
                        channelFindListResult = loadFindList();
                        break;

                    case find:
                        channelFindPromotionResult = fetchPromotion();
                        channelFindListResult = fetchFindList();
                        break;

                    case downloadListRefreshPromotion:
                        channelFindPromotionResult = loadPromotion();
                        channelFindListResult = loadFindList();
                        break;

                    case downloadPromotionRefreshList:
                        channelFindPromotionResult = loadPromotion();
                        channelFindListResult = loadFindList();
                        break;
                }

                // Only a non-null, normal result updates the bubble records. A null or abnormal
                // result is still passed on to the callback unchanged.
                if(channelFindListResult!=null&&channelFindListResult.isNormal()){
                    handleListResult(channelFindListResult);
                }
                if(channelFindPromotionResult!=null&&channelFindPromotionResult.isNormal()){
                    handlePromotionResult(channelFindPromotionResult);
                }
                Message message = handler.obtainMessage();
                // Callbacks read this array by position. Index 0 is the LoadType, 1 the list
                // result, 2 the promotion result (either may be null), and 3 is always null.
                message.obj=new Object[]{loadType,channelFindListResult,channelFindPromotionResult,null};
                message.what=messageWhat;
                handler.sendMessage(message);
                // The flag is cleared only after the message is queued. A load() call made from
                // the callback can therefore still find it set and be ignored.
                loading=false;
            }
        });
    }

    private ChannelFindListResult loadFindList() {
        return findManager.fetchChannelFindList();
    }

    private ChannelFindPromotionResult loadPromotion(){
        return findManager.fetchChannelFindPromotion();
    }

    /**
     * 读取find列表
     */
    private ChannelFindListResult fetchFindList(){
        // The cached list is used only if it exists, is normal, has a stored time, is within the
        // 24.0 limit of DateUtils.isExpired, and has a refresh tag other than 0 or 1. For example,
        // tag 1 forces a fetch even for a fresh cache. Tag 2 with an unexpired normal cache
        // returns the cache. A missing time key always forces a fetch.
        ChannelFindListResult channelFindListResult= findManager.getCachedChannelFindList();
        String cacheTime = settings.getString("channellist_find_list_time_key",null);
        boolean expired = cacheTime==null||  DateUtils.isExpired(""+cacheTime,24.0);
        int state = MessageRefreshHelper.getRefreshTag2(MessageBubbleType.SC_FIND, context);
        boolean refresh = state==0||state==1;
        if(channelFindListResult==null||!channelFindListResult.isNormal()||expired||refresh){
            return findManager.fetchChannelFindList();
        }
        return channelFindListResult;
    }

    /**
     * 获取推广信息
     */
    private ChannelFindPromotionResult fetchPromotion(){
        // The same cache rules as fetchFindList, but with the promotion time key and the
        // SC_PROMOTION refresh tag.
        ChannelFindPromotionResult channelFindPromotionResult = findManager.getCachedChannelFindPromotion();
        String cacheTime = settings.getString("channellist_find_promotion_time_key",null);
        boolean expired = cacheTime==null ||  DateUtils.isExpired(""+cacheTime,24.0);
        int state = MessageRefreshHelper.getRefreshTag2(MessageBubbleType.SC_PROMOTION, context);
        boolean refresh = state==0||state==1;
        if(channelFindPromotionResult==null||!channelFindPromotionResult.isNormal()||expired||refresh){
            return findManager.fetchChannelFindPromotion();
        }
        return channelFindPromotionResult;
    }

    public void setCallback(ResultCallback callback) {
        this.callback=callback;
    }

    /**
     * Receives the four-element array built in load, on the Handler's thread.
     */
    public interface ResultCallback {
        void onResult(Object[] objects);
    }

    private void handleListResult(ChannelFindListResult channelFindListResult){
        MessageInfo messageInfo = channelFindListResult.getmMessageInfo();
        // The refresh and show keys from the result's message info are recorded under SC_FIND. The
        // SC_FIND bubble is then marked read and shown.
        MessageRecorderManager.getInstance().recordMessage(MessageBubbleType.SC_FIND, messageInfo.getRefresh_key(), messageInfo.getShow_key(), context.getApplicationContext());
        MessageBubbleManager2.getInstance(context).markReadAndShown(MessageBubbleType.SC_FIND);
    }
    private void handlePromotionResult(ChannelFindPromotionResult channelFindPromotionResult){
        MessageInfo messageInfo = channelFindPromotionResult.getmMessageInfo();
        // The same bookkeeping as handleListResult, under SC_PROMOTION.
        MessageRecorderManager.getInstance().recordMessage(MessageBubbleType.SC_PROMOTION, messageInfo.getRefresh_key(), messageInfo.getShow_key(), context.getApplicationContext());
        MessageBubbleManager2.getInstance(context).markReadAndShown(MessageBubbleType.SC_PROMOTION);
    }
    /**
     * A Handler built without a Looper argument binds to the looper of the constructing thread.
     * The loader must therefore be created on a thread with a Looper, and the callback runs on
     * that thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==messageWhat){
                Object[] objects= (Object[]) msg.obj;
                if (callback!=null){
                    callback.onResult(objects);
                }
            }
        }
    };

}
