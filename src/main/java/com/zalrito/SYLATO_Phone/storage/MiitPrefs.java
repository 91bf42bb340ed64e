/*
 * Stores the outcome of the anonymous device identifier lookup in one private preferences file:
 * whether the lookup finished, whether the device supports it, and the OAID, VAID and AAID
 * strings. The setters are package-private and are written by OaidHelper's SDK callback; the
 * getters return false or "" until that callback has stored values.
 */
package com.zalrito.SYLATO_Phone.storage;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

/**
 * 工信部匿名设备标识符的 sp 容器。
 */

public final class MiitPrefs {

    @NonNull
    private final SharedPreferences prefs;

    /**
     * @param context Context
     * @return 一个可以直接取用缓存的匿名设备标识符 sp 容器。
     */
    @NonNull
    public static MiitPrefs getInstance(@NonNull Context context) {
        // Each call builds a new wrapper, but SharedPrefsCache gives every one the same cached
        // preferences object, so all instances see the same data.
        return new MiitPrefs(context);
    }

    private MiitPrefs(@NonNull Context context) {
        prefs = SharedPrefsCache.getPreferences(context, "miit_sp_name");
    }

    /**
     * 记录是否已完成查询（是否支持）。
     *
     * @param inited 是否已完成查询（是否支持）。
     */
    void setInited(boolean inited) {
        // apply updates the in-memory value at once and writes to disk asynchronously, so a
        // following getter already sees the new value.
        prefs.edit().putBoolean("miit_inited_sp_key", inited).apply();
    }

    public boolean isInited() {
        return prefs.getBoolean("miit_inited_sp_key", false);
    }

    /**
     * 设备是否支持匿名设备标识符。
     *
     * @param supported 设备是否支持匿名设备标识符。
     */
    void setSupported(boolean supported) {
        prefs.edit().putBoolean("miit_support_sp_key", supported).apply();
    }

    public boolean isSupported() {
        return prefs.getBoolean("miit_support_sp_key", false);
    }

    /**
     * 缓存 OAID。
     *
     * @param oaid OAID
     */
    void setOaid(@NonNull String oaid) {
        prefs.edit().putString("miit_oaid_sp_key", oaid).apply();
    }

    public String getOaid() {
        return prefs.getString("miit_oaid_sp_key", "");
    }

    /**
     * 缓存 VAID。
     *
     * @param vaid VAID
     */
    void setVaid(@NonNull String vaid) {
        prefs.edit().putString("miit_vaid_sp_key", vaid).apply();
    }

    /**
     * 缓存 AAID。
     *
     * @param aaid AAID
     */
    void setAaid(@NonNull String aaid) {
        prefs.edit().putString("miit_aaid_sp_key", aaid).apply();
    }

    public String getAaid() {
        return prefs.getString("miit_aaid_sp_key", "");
    }
}
