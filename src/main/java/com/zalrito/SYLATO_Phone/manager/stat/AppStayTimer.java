/*
 * Measures how long the app stays in use between a start() call and a stop() call. It then posts
 * that duration in whole seconds, with an end timestamp, to the stay URL given by the cached
 * common API result. start() records the begin time only when the timer is stopped, and stop()
 * computes the elapsed time only when it is started. reportStayTime then sends the value on a pool
 * thread.
 */
package com.zalrito.SYLATO_Phone.manager.stat;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppCommonApiResult;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import java.util.HashMap;

/**
 * APP 停留时长统计
 */
public class AppStayTimer {

    final String TAG = "AppStatManager";
    final int STATE_STARTED = 1;
    final int STATE_STOPPED = 0;
    // 1天（毫秒）
    final long maxStayMs = 86400000;

    long startTime;
    int state;
    Context context;

    public AppStayTimer(Context context) {
        this.context = context;
        this.state = STATE_STOPPED;
    }

    /**
     * A second call while started keeps the first begin time, because the state is already
     * started.
     */
    public void start() {
        if (state == STATE_STOPPED) {
            state = STATE_STARTED;
            startTime = System.currentTimeMillis();
        }
    }

    public void stop() {
        if (state == STATE_STARTED) {
            reportStayTime(System.currentTimeMillis() - startTime);
            state = STATE_STOPPED;
        }
    }

    /**
     * Stays shorter than one second are dropped. Longer ones are sent from the shared pool, so the
     * caller's thread never waits on the network.
     */
    protected void reportStayTime(final long stayTime) {
        // 至少在应用内停留 1 秒
        if (stayTime < 1000)
            return;

        ThreadPoolManager.getInstance().postTask(new Runnable() {
            public void run() {
                // 间隔秒数
                int stayInterval = Math.round(stayTime / (float) 1000);
                // 结束时间
                int endTime = (int) Math.round(System.currentTimeMillis() / 1000.0);

                // 提交的数据
                HashMap<String, String> postData = new HashMap<String, String>();
                // Example: 1500 ms rounds to 2 seconds and 1499 ms rounds to 1, because Math.round
                // rounds halves up.
                postData.put("stay_interval", stayInterval + "");
                postData.put("end_time", endTime + "");

                AppCommonApiResult commonApiResult = SnsApiService.getInstance().getCommonApiResult();
                // Without a loaded, normal common result that has info, no URL is known and the
                // report is silently dropped.
                if (commonApiResult == null || !AppBasicProResult.isNormal(commonApiResult) || commonApiResult.getInfo() == null) {
                    return;
                }

                String watchUrl = commonApiResult.getInfo().getStat_stay_url();
                StatSubmitter submitter = new StatSubmitter();
                submitter.submit(watchUrl, postData);
            }
        });
    }
}
