package com.zalrito.SYLATO_Phone.flock;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.storage.SharedPrefsCache;

/**
 * SharedPreferences 数据管理
 */
public class FlockPreferences {
    @NonNull
    private final SharedPreferences prefs;

    /**
     * 创建实例
     * @param context 上下文
     * @return FlockPreferences实例
     */
    @NonNull
    public static FlockPreferences create(Context context) {
        return new FlockPreferences(context);
    }

    private FlockPreferences(Context context) {
        // All flock values share "flock_sp_name", so clearAll also drops read marks and the post
        // link.
        prefs = SharedPrefsCache.getPreferences(context, "flock_sp_name");
    }

    /**
     * 保存int数据
     * @param key 键
     * @param value 值
     */
    public void saveInt(String key, int value) {
        // apply() writes to disk asynchronously, but reads in this process see the value at once.
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * 获取int数据
     * @param key 键
     * @return 值
     */
    public int getInt(String key) {
        // A missing key reads as 0, the same as a saved 0.
        return prefs.getInt(key, 0);
    }

    /**
     * 保存发帖链接
     * @param linkUrl 链接地址
     */
    public void savePostLink(String linkUrl) {
        prefs.edit().putString("post_link_key", linkUrl).apply();
    }

    /**
     * 获取发帖链接
     */
    public String getPostLink() {
        return prefs.getString("post_link_key", "");
    }

    /**
     * 清空数据
     */
    public void clearAll() {
        prefs.edit().clear().apply();
    }


    /**
     * 当item状态更新为已读时，需要在本地保存对应的数据； 这里使用直接存储到sp中
     * key： read_{flockId}
     * @param flockId 发起圈id
     */
    public void markRead(@NonNull String flockId) {
        // Example: flockId "12" is stored under "read_12".
        String key = "read_" + flockId;
        prefs.edit().putBoolean(key, true).apply();
    }

    /**
     * 判断指定的发起圈是否已读
     * @param flockId 发起圈id
     * @return true 已读，false 未读
     */
    public boolean isRead(@NonNull String flockId) {
        String key = "read_" + flockId;
        return prefs.getBoolean(key, false);
    }
}
