/*
 * Batches image URLs with a per-day sequence number and reports them once ten have built up.
 * addUrl appends one entry per call to an in-memory list, while the running count and the start of
 * the current day window live in SharedPreferences; upload sends the list as JSON to the
 * image-check URL from the common API config, then clears it and its stored copy. The list is
 * loaded from preferences when the singleton is built and written back only by save.
 */
package com.zalrito.SYLATO_Phone.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文章图片加载缓存统计
 */
public class ImageStatistics {
    @NonNull
    private final SharedPreferences prefs;
    @NonNull
    private volatile List<Map<String, String>> urls = new ArrayList<>();
    private static volatile ImageStatistics instance;

    private Context context;

    private ImageStatistics(Context context) {
        prefs = SharedPrefsCache.getPreferences(context, "image_statistics_sp_name");
        urls.addAll(loadUrls());
        this.context = context;
    }

    @NonNull
    public static ImageStatistics getInstance(@NonNull Context context) {
        ImageStatistics result = instance;
        if (result == null) {
            synchronized (ImageStatistics.class) {
                result = instance;
                if (result == null) {
                    // Only the context from the first getInstance call is kept; later arguments
                    // are ignored.
                    result = instance = new ImageStatistics(context);
                }
            }
        }
        return result;
    }

    public void save() {
        String json = new GsonBuilder().create().toJson(urls);
        prefs.edit().putString("urls_key", json).apply();
    }

    @NonNull
    private List<Map<String, String>> loadUrls() {
        String json = prefs.getString("urls_key", null);
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        return new GsonBuilder().create().fromJson(json, new TypeToken<List<Map<String, String>>>() {
        }.getType());
    }

    private void clearUrls() {
        urls.clear();
        prefs.edit().remove("urls_key").apply();
    }

    public void setCount(int count) {
        prefs.edit().putInt("count_key", count).apply();
    }

    public int getCount() {
        return prefs.getInt("count_key", 1);
    }

    public void setDate(long date) {
        prefs.edit().putLong("date_key", date).apply();
    }

    public long getDate() {
        return prefs.getLong("date_key", 0L);
    }

    private boolean isDayExpired() {
        // With no stored date getDate returns 0, so the first addUrl always counts as expired,
        // starts a window at the current time and numbers from 1.
        return (System.currentTimeMillis() - getDate()) > DateUtils.DAY_IN_MILLIS;
    }

    @WorkerThread
    public synchronized void addUrl(String url, String httpDnsResolver) {
        Map<String, String> map = new HashMap<>();
        int count = getCount();
        if (isDayExpired()) {
            setDate(System.currentTimeMillis());
            count = 1;
        }
        map.put("img_url", url);
        if (!TextUtils.isEmpty(httpDnsResolver)) {
            map.put("httpdns", httpDnsResolver);
        }
        // Post-increment: the entry gets the current number and the next is saved, e.g. stored 3
        // gives "count"="3" and stores 4.
        map.put("count", count++ + "");
        urls.add(map);
        setCount(count);
        //若当前缓存URL总数已经等于或大于10时，必须立即上传
        if (urls.size() >= 10) {
            upload();
        }
    }

    @WorkerThread
    private void upload() {
        if (context == null) {
            return;
        }
        String json = new GsonBuilder().create().toJson(urls);
        HashMap<String, String> params = ApiParamsUtils.getBaseParams(context, true);
        params.put("imgs", json);
        AppCommonApiModel commonApiModel = SnsApiService.getInstance().getCommonApiResult().getInfo();
        // Without the common API config the upload is abandoned and the list kept, so each later
        // addUrl tries again.
        if (commonApiModel == null) {
            return;
        }
        ApiClient apiClient = ApiClient.getInstance();
        params.put("whether_open_patch_client_key", "ip_patch_close_client_value");
        apiClient.fetchWithParams(commonApiModel.getImg_check_url(), params);
        // After the request is handed to ApiClient, the list and its stored copy are dropped and
        // the day window restarts.
        clearUrls();
        setDate(System.currentTimeMillis());
    }
}
