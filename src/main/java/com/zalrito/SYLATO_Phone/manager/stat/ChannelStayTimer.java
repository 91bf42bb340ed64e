/*
 * Times how long each content block stays in view and posts each block's stay, with its key, to
 * the block stay URL from the cached common API result. Records sit in one list and share an
 * overall active or inactive state. start() and stop() resume and pause all records at once, while
 * startRecord, endRecord and endLastRecord open or close a single record. Pausing reports the
 * active records but keeps them, so a later start() restarts their clocks from the new time.
 */
package com.zalrito.SYLATO_Phone.manager.stat;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppCommonApiResult;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *  文章模块停留时间统计
 *  可以追加的计时器
 */
public class ChannelStayTimer {

    final String TAG = "ChannelStatManager";
    final int STATE_ACTIVE = 1;
    final int STATE_INACTIVE = 0;

    Context context;
    int state;

    /**
     * One timed block. Its state copies the timer's state at creation, so a record added while the
     * timer is inactive is not reported until start() activates it.
     */
    class StayRecord {
        String blockPk;
        long startTime;
        int state;
        String style;
    }

    /**
     * Kept in insertion order; endLastRecord takes from the end and endRecord removes the first
     * match. Every entry has a non-null blockPk, because startRecord rejects null.
     */
    ArrayList<StayRecord> records = new ArrayList<StayRecord>();

    // init
    public ChannelStayTimer(Context context) {
        this.context = context;
        this.state = STATE_INACTIVE;
    }

    // start
    public void start() {
        // All records, including those added while inactive, get the same new start time, so time
        // before this call is never counted.
        if (state == STATE_INACTIVE) {
            state = STATE_ACTIVE;

            long startTime = System.currentTimeMillis();
            for (StayRecord record: records) {
                record.startTime = startTime;
                record.state = STATE_ACTIVE;
            }
        }
    }

    // stop
    public void stop() {
        if (state == STATE_ACTIVE) {
            long stopTime = System.currentTimeMillis();
            for (StayRecord record : records) {
                long stayTime = stopTime - record.startTime;
                // Example: a record started at 10,000 ms and stopped at 13,600 ms reports 3,600
                // ms, which rounds to 4 seconds. It is marked inactive but stays in the list for
                // the next start().
                if (record.state == STATE_ACTIVE) {
                    reportStayTime(stayTime, record.blockPk);
                    record.state = STATE_INACTIVE;
                }
            }
            state = STATE_INACTIVE;
        }
    }

    // new
    public void startRecord(String blockPk, String style) {
        if (blockPk != null) {
            StayRecord newRecord = new StayRecord();
            newRecord.blockPk = blockPk;
            newRecord.startTime = System.currentTimeMillis();
            newRecord.style = style;
            // Inherits the timer's current state, so a record begun while paused waits for start()
            // before it counts.
            newRecord.state = state;
            records.add(newRecord);
        }
    }

    // new
    public void startRecordIfAbsent(String blockPk, String style) {
        boolean hasRecord = false;
        for (StayRecord record: records) {
            // A null blockPk never matches here, and startRecord then ignores it, so nothing is
            // added.
            if (record.blockPk.equals(blockPk)) {
                hasRecord = true;
                break;
            }
        }
        if (hasRecord == false) {
            startRecord(blockPk, style);
        }
    }

    // end last
    public void endLastRecord() {
        int index = records.size();
        if (index > 0) {
            // The last record is removed even when it is inactive; in that case it is discarded
            // without a report.
            StayRecord record = records.remove(index - 1);
            long stayTime = System.currentTimeMillis() - record.startTime;
            if (record.state == STATE_ACTIVE) {
                reportStayTime(stayTime, record.blockPk);
                record.state = STATE_INACTIVE;
            }
        }
    }

    // end by blockPk
    public void endRecord(String blockPk) {
        StayRecord lastRecord = null;

        // Only the first record with this key is closed. Duplicates created by startRecord stay in
        // the list.
        for (int index = 0; index < records.size(); ++index) {
            StayRecord record = records.get(index);
            if (record.blockPk.equals(blockPk)) {
                lastRecord = records.remove(index);
                break;
            }
        }

        if (lastRecord != null) {
            long stayTime = System.currentTimeMillis() - lastRecord.startTime;
            if (lastRecord.state == STATE_ACTIVE) {
                reportStayTime(stayTime, lastRecord.blockPk);
                lastRecord.state = STATE_INACTIVE;
            }
        }
    }
    
    /**
     * Stays under one second are dropped. Longer ones are rounded to seconds and sent off the
     * caller's thread through the shared pool, together with the block key.
     */
    protected void reportStayTime(final long stayTime, final String blockPk) {
        // 至少停留 1 秒
        if (stayTime < 1000)
            return;

        ThreadPoolManager.getInstance().postTask(new Runnable() {
            public void run() {
                // 间隔秒数
                int stayInterval = Math.round(stayTime / (float) 1000);
                // 结束时间
                int endTime = (int) Math.round(System.currentTimeMillis() / (double) 1000);

                // 提交的数据
                HashMap<String, String> postData = new HashMap<String, String>();
                postData.put("block_pk", blockPk);
                postData.put("stay_interval", stayInterval + "");
                postData.put("end_time", endTime + "");

                AppCommonApiResult commonApiResult = SnsApiService.getInstance().getCommonApiResult();
                // If the common result is missing, not normal or has no info, the report is
                // dropped without notice.
                if (commonApiResult == null || !AppBasicProResult.isNormal(commonApiResult) || commonApiResult.getInfo() == null) {
                    return;
                }

                String watchUrl = commonApiResult.getInfo().getStat_block_stay_url();
                StatSubmitter submitter = new StatSubmitter();
                submitter.submit(watchUrl, postData);
            }
        });
    }
}
