/*
 * Keeps one shared cache of native ads per ad position, along with the descriptions already shown
 * and the ad each slot last received. filterAds runs after a load. It keeps one ad per
 * description, drops ads already shown for the position or past their daily or monthly show limit,
 * attaches an event listener and stores the rest under the position. getAd later hands out the
 * stored ads one at a time, records each handed-out description as shown, and pins the ad to a
 * position-plus-hash key so the same slot gets the same ad again. The three maps are read and
 * written under one lock, and clearPositions and clearAll reset them.
 */
package com.zalrito.SYLATO_Phone.view.components.gdt;

import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.QQGdtAdModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ThirdPartyAdModel;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告缓存管理类（单例模式）。
 *
 */
public final class AdCache {

    /**
     * Keyed by the raw position string, not the normalized one; each filterAds call replaces the
     * whole set for its position.
     */
    private final ConcurrentHashMap<String, Set<NativeUnifiedADData>> nativeAdsByKey = new ConcurrentHashMap<>();
    /**
     * Keyed by normalizePosition, so "article_bottom" and "article_recommend" share one set of
     * shown descriptions, and an ad shown in one is skipped in the other.
     */
    private final ArrayMap<String, Set<String>> shownDescsByKey = new ArrayMap<>();
    /**
     * Keyed by buildKey (position, separator, hashId); an entry makes later getAd calls for that
     * slot return the same ad instead of a new one.
     */
    private final ArrayMap<String, NativeUnifiedADData> lastAdByKey = new ArrayMap<>();

    /**
     * Guards all three maps, since ArrayMap is not thread-safe on its own.
     */
    private final Object lock = new Object();

    /**
     * Returns null when the model has no position id or the list is empty; otherwise returns the
     * filtered set, which may be empty and is the same set getAd later reads for this position.
     */
    @Nullable
    Set<NativeUnifiedADData> filterAds(@NonNull List<NativeUnifiedADData> rawAds,
                                            @NonNull QQGdtAdModel adModel,
                                            @Nullable AdEventListener listener,
                                            String position) {
        if (TextUtils.isEmpty(adModel.getPositionId())) {
            return null;
        }
        if (rawAds.isEmpty()) {
            return null;
        }
        synchronized (lock) {
            Set<NativeUnifiedADData> validAds = new HashSet<>();
            validAds.addAll(rawAds);
            // Deduplicates by description: an ad with a description already in the map overwrites
            // the earlier one, so one ad survives per description, and which one depends on
            // HashSet iteration order.
            Map<String, NativeUnifiedADData> adMap = new HashMap<>();
            for (NativeUnifiedADData ad : validAds) {
                adMap.put(ad.getDesc(), ad);
            }
            validAds.clear();
            validAds.addAll(adMap.values());
            Iterator<NativeUnifiedADData> iterator = validAds.iterator();
            while (iterator.hasNext()) {
                NativeUnifiedADData data = iterator.next();
                if (data == null) {
                    iterator.remove();
                    continue;
                }
                String desc = data.getDesc();
                String key = normalizePosition(position);
                Set<String> shownDesc = shownDescsByKey.get(key);
                if (shownDesc != null && shownDesc.contains(desc)) {
                    iterator.remove();
                    continue;
                }
                // Ads at their show limit are dropped here, so they are never stored and getAd
                // cannot hand them out.
                if (isOverLimit(desc, adModel)) {
                    iterator.remove();
                    continue;
                }
                // 设置事件监听
                data.setNativeAdEventListener(new GdtAdEventListener(data, adModel, listener, position));
            }
            // An empty set is stored too, so unpinned getAd calls return null for this position
            // until the next load.
            nativeAdsByKey.put(position, validAds);
            return validAds;
        }
    }

    /**
     * Double-checked locking: the second null check inside the class lock stops two threads from
     * each creating an instance, and the volatile field publishes the built object to other
     * threads.
     */
    public static AdCache getInstance() {
        if (instance == null) {
            synchronized (AdCache.class) {
                if (instance == null) {
                    instance = new AdCache();
                }
            }
        }
        return instance;
    }

    private static volatile AdCache instance;

    private AdCache() {
    }

    /**
     * 清除指定广告位已取出的广告和已展示记录
     */
    public void clearPositions(String... positions) {
        synchronized (lock) {
            for (String position : positions) {
                // Prefix match: clearing "article_bottom" also removes "article_bottom/7" and any
                // other key starting with that text. The stored ad sets in nativeAdsByKey are
                // kept.
                Iterator<Map.Entry<String, NativeUnifiedADData>> iterator = lastAdByKey.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, NativeUnifiedADData> next = iterator.next();
                    if (next.getKey().startsWith(position)) {
                        iterator.remove();
                    }
                }
                String key = normalizePosition(position);
                shownDescsByKey.remove(key);
            }
        }
    }

    /**
     * Unlike clearPositions, this also empties the stored ad sets, so getAd returns null
     * everywhere until filterAds runs again.
     */
    public void clearAll() {
        synchronized (lock) {
            lastAdByKey.clear();
            nativeAdsByKey.clear();
            shownDescsByKey.clear();
        }
    }

    /**
     * 从数据源获取一条广告（并标记已展示）
     * @param thirdPartyAdModel 服务端配置模型
     * @param position 标记广告当前位置
     * @param hashId 某些位置广告需要指定对应的hash防重复广告取值
     * @return 广告
     */
    @Nullable
    public NativeUnifiedADData getAd(@Nullable ThirdPartyAdModel thirdPartyAdModel,
                                     String position,
                                     int hashId) {
        if (thirdPartyAdModel == null) {
            return null;
        }
        QQGdtAdModel qqGdtAdModel = thirdPartyAdModel.getQqGdtAdModel();
        if (qqGdtAdModel == null) {
            return null;
        }
        synchronized (lock) {
            // A hashId of Integer.MIN_VALUE yields no key, so nothing is pinned or reused, and the
            // position-list check below passes.
            String key = buildKey(position, hashId);
            if (key != null) {
                NativeUnifiedADData cached = lastAdByKey.get(key);
                // A pinned ad is returned before any other check, even though getAd has already
                // marked its description as shown.
                if (cached != null) {
                    return cached;
                }
            }
            // For example, hashId 4 passes only if the model's position list contains the string
            // "4".
            if (!isInPositionList(qqGdtAdModel, hashId)) {
                return null;
            }
            String adPositionId = qqGdtAdModel.getPositionId();
            if (TextUtils.isEmpty(adPositionId)) {
                return null;
            }
            Set<NativeUnifiedADData> adCache = nativeAdsByKey.get(position);
            if (adCache == null || adCache.isEmpty()) {
                return null;
            }
            // Returns the first stored ad whose description is not yet shown for the normalized
            // position; with a HashSet, "first" follows iteration order, not load order.
            for (NativeUnifiedADData data : adCache) {
                if (data == null) {
                    continue;
                }
                String desp = data.getDesc();
                String positionNorm = normalizePosition(position);
                Set<String> shownDesc = shownDescsByKey.get(positionNorm);
                if (shownDesc != null && shownDesc.contains(desp)) {
                    continue;
                }
                // Marking the ad before returning it makes the next getAd call for this position,
                // or for a position that shares its normalized key, skip this ad. The call
                // re-enters the lock, which Java monitors allow.
                recordShownDesc(position, desp);
                if (key != null) {
                    lastAdByKey.put(key, data);
                }
                return data;
            }
            return null;
        }
    }

    /**
     * Skips ads with an empty description, so such ads are never recorded as shown.
     */
    void markShown(String position, @NonNull NativeUnifiedADData ad) {
        String desp = ad.getDesc();
        if (TextUtils.isEmpty(desp)) {
            return;
        }
        recordShownDesc(position, desp);
    }

    /**
     * 标记已展示
     * @param position 广告位
     * @param desp 广告描述
     */
    void recordShownDesc(String position, @NonNull String desp) {
        synchronized (lock) {
            String key = normalizePosition(position);
            Set<String> shownDesc = shownDescsByKey.get(key);
            // The set is created on first use for a position; putting it back on every call is
            // harmless because it is the same instance.
            if (shownDesc == null) {
                shownDesc = new HashSet<>();
            }
            shownDesc.add(desp);
            shownDescsByKey.put(key, shownDesc);
        }
    }

    /**
     * 判断是否超出限制
     * @param desp 广告描述
     * @param adModel 广告数据
     * @return 是否超出限制
     */
    private boolean isOverLimit(@NonNull String desp, @NonNull QQGdtAdModel adModel) {
        // Any failure, such as a limit string that is not a number, leaves the result false, so
        // the ad is kept. For example, a daily limit of "3" and a daily count of 3 mean the ad is
        // over its limit even when the monthly count is below its own limit.
        boolean overLimit = false;
        try {
            int maxForDay = Integer.parseInt(adModel.getUserShowLimitDaily());
            int maxForMonthly = Integer.parseInt(adModel.getUserShowLimitMonthly());
            AdShowCounter counter = AdShowCounter.create(SYLATOApplication.getInstance());
            int dailyCount = counter.getDailyCount(desp);
            int monthlyCount = counter.getMonthlyCount(desp);
            overLimit = dailyCount >= maxForDay || monthlyCount >= maxForMonthly;
        } catch (Exception unused) {
            //默认返回不超出限制
        }
        return overLimit;
    }

    @Nullable
    private String buildKey(String position, int hashId) {
        // Integer.MIN_VALUE means "no slot". Otherwise, with the Android "/" separator, position
        // "hot_tab_content" and hashId 12 give "hot_tab_content/12".
        if (hashId == Integer.MIN_VALUE) {
            return null;
        }
        return position + File.separator + hashId;
    }

    @NonNull
    private String normalizePosition(String position) {
        String key = position;
        // Switching on a String throws NullPointerException for null, so every caller must pass a
        // non-null position.
        switch (position) {
            case "article_bottom":
            case "article_recommend":
                key = "article_bottom";
                break;
        }
        return key;
    }

    private boolean isInPositionList(@NonNull QQGdtAdModel adModel, int positionId) {
        if (positionId == Integer.MIN_VALUE) {
            return true;
        }
        List<String> positionList = adModel.getAdPositionList();
        return positionList != null && positionList.contains(String.valueOf(positionId));
    }
}
