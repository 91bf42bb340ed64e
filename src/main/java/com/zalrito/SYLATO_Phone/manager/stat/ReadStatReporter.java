/*
 * Tracks reading across a run of pages in static state that every call shares. Each page view
 * appends a parameter map to records and the time since the previous call to readTimes. It then
 * reports the previous page with that time attached as "readlast". finishPage closes the run: it
 * reports the newest page with the remaining time and clears all state. Reports go to
 * EventStatManager when the network is connected and to PvCacheManager otherwise.
 */
package com.zalrito.SYLATO_Phone.manager.stat;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.articlepro.ReadPositionStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadStatReporter {

    /**
     * readTimes and records grow in step. Each recordAndSendPage adds one entry to both lists,
     * endRead adds only a time, and reset clears both.
     */
    private static List<String> readTimes = new ArrayList<>();
    private static List<Map<String,String>> records = new ArrayList<>();
    /**
     * Zero means no timing has started yet; elapsedSinceLast then returns 0 and starts the clock.
     */
    private static long lastTime = 0L;
    public static String pageKey = null;

    private static void recordReadTime(long readTime)
    {
        //convert to seconds
        int sec = Math.round(((float) readTime) * 1f / 1000f);
        if(sec <=0)
            sec = -1;
        //record it
        String rtStr = String.valueOf(sec);

        readTimes.add(rtStr);
    }

    private static void recordPage(Map<String,String> params){
        records.add(params);
    }

    private static void sendLastRecord(Context ctx, boolean finishPage, String url) {
        Map<String, String> lastRecord = null;
        // With finishPage true, the newest record is picked because that page is being closed.
        // Otherwise the second-to-last record is picked, because the newest page has only just
        // started and the elapsed time belongs to the page before it. On the very first page view
        // only one record exists, so nothing is sent.
        if(finishPage){
            if(records != null && records.size()>0){
                lastRecord = records.get(records.size()-1);
            }
        }else {
            if(records != null && records.size()>1){
                lastRecord = records.get(records.size()-2);
            }
        }
        if (lastRecord == null) {
            return;
        }

        String pk = lastRecord.get("pk");
        // read_progress is added only when the record carries a pk, and its value is read from
        // ReadPositionStore at send time.
        if (!TextUtils.isEmpty(pk)) {
            ReadPositionStore readPositionStore = ReadPositionStore.getInstance(ctx);
            lastRecord.put("read_progress", String.valueOf(readPositionStore.getReadProgress(pk)));
        }

        // readTimes is never empty here, since both callers record a time just before calling this
        // method.
        String readTime = readTimes.get(readTimes.size() - 1);
        if (!"-1".equals(readTime)) {
            // The map stored in records is changed in place, so the added fields remain in the
            // list.
            lastRecord.put("readlast", readTime);
            sendStat(ctx, url, lastRecord);
        }
    }

    public static void sendStat(@NonNull Context ctx, String url, Map<String,String> params){
        if (NetworkUtils.isNetworkConnected(ctx) ) {
            EventStatManager.getInstance(ctx).sendLongDelayedWithParams(url, params);
        } else {
            //本地缓存每次的PV数据
            PvCacheManager.cachePv(ctx, url, params);
        }
    }

    private static void reset(){
        lastTime = 0;
        records.clear();
        readTimes.clear();
    }
    public static void setLastTime(long time){
        lastTime = time;
    }
    private static void endRead(@NonNull Context ctx, long readTime, String url){
        recordReadTime(readTime);
        sendLastRecord(ctx, true, url);
    }
    private static void recordAndSendPage(@NonNull Context ctx, Map<String,String> params, long readTime, String url){
        recordPage(params);
        recordReadTime(readTime);
        sendLastRecord(ctx, false, url);
    }
    /**
     * Example: a first call at t=10000 returns 0 and stores 10000; a later call at t=13000 returns
     * 3000 and stores 13000.
     */
    private static long elapsedSinceLast(){
        long readTime = 0;

        if(getLastTime() == 0){
            setLastTime(System.currentTimeMillis());
        }else{
            long curr = System.currentTimeMillis();
            readTime = curr - getLastTime();
            setLastTime(curr);
        }

        return readTime;
    }
    public static void finishPage(@NonNull Context ctx, String url) {
        long readTime = elapsedSinceLast();
        //record remaining read time
        endRead(ctx, readTime, url);
        //reset reader
        reset();
    }

    public static void sendDefault(@NonNull Context ctx){
        finishPage(ctx, "https://stat.news.example/stat.php");
    }

    public static void reportPageView(String appId, String pk, String title,
                                      String url, String appIds, String statUrl,
                                      String pos, @NonNull Context ctx){
        // Passes appId again as posId, so pos_id equals app_id whenever appId is non-empty.
        reportPageViewFull(appId, pk, title, url, appIds, statUrl, pos, appId, ctx);
    }

    public static void reportPageViewFull(String appId, String pk, String title,
                                          String url, String appIds, String statUrl,
                                          String pos, String posId, @NonNull Context ctx){

        // Elapsed time is taken before the new page is recorded, so sendLastRecord attributes it
        // to the previous page.
        long readTime = elapsedSinceLast();

        HashMap<String, String> pageStat = new HashMap<>();
        pageStat.put("app_id", appId);
        pageStat.put("pk", pk);
        pageStat.put("title", title != null ? title : "");
        pageStat.put("url", url);
        if(appIds!=null&&!"".equals(appIds)){
            pageStat.put("app_ids", appIds);
        }
        if (!TextUtils.isEmpty(pos)) {
            pageStat.put("pos", pos);
        }
        if (!TextUtils.isEmpty(posId)) {
            pageStat.put("pos_id", posId);
        }

        //record page
        recordAndSendPage(ctx, pageStat, readTime, statUrl);
    }

    public static long getLastTime(){
        return lastTime;
    }
}
