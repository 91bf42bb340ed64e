/*
 * Decides whether to start a SubscriptionSyncTask. A full sync runs only when the saved submit
 * time is stale, the network is connected, and either the init flag or should_sync is set. In that
 * case the submit time is saved before the task starts. When the time is not stale but the last
 * sync left pendingRefresh set, a task runs with skipSync on and the flag is cleared.
 */
package com.zalrito.SYLATO_Phone.manager.subscription;

import android.content.Context;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.utils.DateUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class SubscriptionSyncManager {
    // set when the last sync found no subscribed app ids
    public static final AtomicBoolean pendingRefresh = new AtomicBoolean(false);

    public void refresh(Context context) {
        refresh(context, false);
    }

    public void refresh(Context context, boolean should_sync) {
        AppSettings subscriptionStore = AppSettings.getInstance(context.getApplicationContext());
        Context applContext = context.getApplicationContext();
        boolean isFirstSyncSub = subscriptionStore.getFlag(applContext.getString(R.string.is_init_local_subscrition_data_key));

        long lastAutoSync = subscriptionStore.getUsbSubmitTime();
        boolean shouldSubmitUsubParams = isStale(lastAutoSync);
        if(shouldSubmitUsubParams) {
            if(NetworkUtils.isNetworkConnected(context) && (isFirstSyncSub || should_sync)) {
                //记录提交usub数据的时间
                subscriptionStore.saveUsbSubmitTime();
                //sync subs
                SubscriptionSyncTask subscriptionSyncTask = new SubscriptionSyncTask(context.getApplicationContext());
                subscriptionSyncTask.execute();
            }
        }else{
            if(pendingRefresh.get()){
                //刷新更新订阅内容
                SubscriptionSyncTask subscriptionSyncTask = new SubscriptionSyncTask(context.getApplicationContext());
                // pendingRefresh is true at this point, so this task always skips the install,
                // social and common API steps. Clearing the flag before execute lets the task set
                // it again from its own result.
                subscriptionSyncTask.setSkipSync(pendingRefresh.get());
                pendingRefresh.set(false);
                subscriptionSyncTask.execute();
            }
        }
    }

    /**
     * Stale when more than an hour has passed, when the saved time lies in the future, or when it
     * falls on a different day of year. For example, a sync saved at 23:30 is stale at 00:10 the
     * next day even though only 40 minutes passed.
     */
    static boolean isStale(long lastAutoSync) {
        final long currTime = System.currentTimeMillis();
        // more than 1 hour since last sync
        if (lastAutoSync + 60 * 60 * 1000 < currTime) {
            return true;
        }
        if (currTime < lastAutoSync) {
            return true;
        }
        // 记录时间不同天
        if (DateUtils.getDayOfYear(currTime) != DateUtils.getDayOfYear(lastAutoSync)) {
            return true;
        }
        return false;
    }
}
