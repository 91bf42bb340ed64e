/*
 * Counts ad fetches per slot and persists each counter as JSON in PrefsHelper under the request's
 * slot key. recordFetch restores a stored counter into the in-memory map, increments it, resets it
 * to 1 once its reset time has passed, and writes it back. getFetchCount reads the map first and
 * falls back to preferences. Both skip counting when the slot's noah_enable_upload_req_num config
 * is 0.
 */
package com.elravo.sdk.business.fetchad;

import androidx.annotation.NonNull;

import com.elravo.baseutil.DateUtils;
import com.elravo.baseutil.StringUtils;
import com.elravo.external.fastjson.JSON;
import com.elravo.external.fastjson.annotation.JSONField;
import com.elravo.logger.NHLogger;
import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.util.PrefsHelper;

import java.util.Calendar;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 取广告次数统计。
 */
public class FetchAdCounter {
    private final static class SingletonHolder {
        private static final FetchAdCounter INSTANCE = new FetchAdCounter();
    }

    private final static class FetchCountBean {
        @JSONField(name = "count")
        public int count;

        @JSONField(name = "slot")
        public String slot;
        /**
         * 下次重置计数器的时间
         */
        @JSONField(name = "re_counter_time")
        public long expiredTime;
    }

    private FetchAdCounter() {
    }

    public static final FetchAdCounter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Counters keyed by slot key; only loadCount and increaseCount add entries, and nothing in
     * this class removes them.
     */
    @NonNull
    private final ConcurrentHashMap<String, FetchCountBean> countMap = new ConcurrentHashMap<>();

    /**
     * On a cache miss, this restores the slot's counter from preferences into the map and returns
     * its stored count; it returns 1 when nothing is stored or the JSON parses to null.
     */
    private synchronized int loadCount(AdRequest adRequest) {
        String slotKey = adRequest.getSlotKey();
        FetchCountBean fetchCountBean = countMap.get(slotKey);
        if (fetchCountBean == null) {
            String mapStr = PrefsHelper.getInstance().getString(slotKey);
            if (StringUtils.isNotEmpty(mapStr)) {
                FetchCountBean tmp = JSON.parseObject(mapStr, FetchCountBean.class);
                if (tmp != null) {
                    countMap.put(slotKey, tmp);
                    return tmp.count;
                }
            }
        }

        return 1;
    }

    private void saveCount(@NonNull AdRequest adRequest) {
        String slotKey = adRequest.getSlotKey();
        FetchCountBean fetchCountBean = countMap.get(slotKey);
        if (fetchCountBean != null) {
            String mapStr = JSON.toJSONString(fetchCountBean);
            PrefsHelper.getInstance().putString(slotKey, mapStr);
        }
    }

    /**
     * Bumps the cached count, or starts a new counter at 1, then lets checkExpired override it. A
     * counter at 5 whose reset time has passed goes to 6 and then back to 1, so the fetch that
     * crosses the boundary counts as the first.
     */
    private void increaseCount(@NonNull AdRequest adRequest) {
        String slotKey = adRequest.getSlotKey();
        FetchCountBean fetchCountBean = countMap.get(slotKey);
        if (fetchCountBean != null) {
            fetchCountBean.count++;
        } else {
            fetchCountBean = new FetchCountBean();
            fetchCountBean.slot = slotKey;
            fetchCountBean.count = 1;
            countMap.put(slotKey, fetchCountBean);
        }
        checkExpired(adRequest, fetchCountBean);
    }

    /**
     * Builds tomorrow at the configured hour, exactly on the hour; with hour 0 and a call at 14:30
     * on day D, the result is day D+1 00:00:00.000.
     */
    private long getResetTime(@NonNull AdRequest adRequest) {
        int resetHour = adRequest.getAdContext().getConfig().getInt(adRequest.getSlotKey(), "noah_getadtime_recounttime", 0);
        Calendar instance = Calendar.getInstance();
        instance.add(Calendar.DAY_OF_MONTH, 1);
        instance.set(Calendar.HOUR_OF_DAY, resetHour);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MILLISECOND, 0);
        return instance.getTimeInMillis();
    }

    private void checkExpired(@NonNull AdRequest adRequest, @NonNull FetchCountBean fetchCountBean) {
        long resetTime = fetchCountBean.expiredTime;
        // expiredTime 0 marks a counter that has never had a reset time, such as one just created
        // by increaseCount.
        if (resetTime == 0) {
            resetTime = getResetTime(adRequest);
            fetchCountBean.expiredTime = resetTime;
        }

        Calendar instance = Calendar.getInstance();
        Calendar resetTimeCalendar = Calendar.getInstance();

        resetTimeCalendar.setTimeInMillis(resetTime);

        if (instance.after(resetTimeCalendar)) {
            fetchCountBean.count = 1;
            fetchCountBean.expiredTime = getResetTime(adRequest);
        }
    }

    /**
     * Order matters: loading first makes the increment continue a persisted count instead of
     * restarting at 1. Any failure is reported and swallowed.
     */
    public synchronized void recordFetch(@NonNull AdRequest adRequest) {
        try {
            if (adRequest.getAdContext().getConfig().getInt(adRequest.getSlotKey(), "noah_enable_upload_req_num", 1) == 0) {
                return;
            }

            loadCount(adRequest);

            increaseCount(adRequest);

            saveCount(adRequest);
        } catch (Throwable e) {
            NHLogger.sendException(e);
        }
    }

    /**
     * 该广告位累计的请求次数
     *
     * @param adRequest 广告请求
     * @return 请求次数
     */
    public int getFetchCount(@NonNull AdRequest adRequest) {
        // Returns the count as last recorded without applying the reset check. It returns 1 when
        // counting is disabled or nothing is stored, and 0 on any exception.
        try {
            if (adRequest.getAdContext().getConfig().getInt(adRequest.getSlotKey(), "noah_enable_upload_req_num", 1) == 0) {
                return 1;
            }
            String slotKey = adRequest.getSlotKey();
            FetchCountBean fetchCountBean = countMap.get(slotKey);
            if (fetchCountBean != null) {
                return fetchCountBean.count;
            }
            return loadCount(adRequest);
        } catch (Throwable e) {
            NHLogger.sendException(e);
            return 0;
        }

    }
}
