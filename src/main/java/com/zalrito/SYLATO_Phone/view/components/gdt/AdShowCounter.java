/*
 * Counts how often each ad description was shown today and this month, in a SharedPreferences file
 * obtained through PreferencesCache. Each count is stored under a key made of the current
 * formatted date plus the description, so a new day or month reads fresh keys starting at zero
 * without any reset step. recordShow increments both counters, and AdCache reads them through
 * getDailyCount and getMonthlyCount to enforce show limits.
 */
package com.zalrito.SYLATO_Phone.view.components.gdt;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.settings.PreferencesCache;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 广告曝光计数器.
 */
public class AdShowCounter {
    private SharedPreferences prefs;

    private AdShowCounter(@NonNull Context context) {
        prefs = PreferencesCache.getPreferences(context, "app_third_ad_sp_name");
    }

    public static AdShowCounter create(@NonNull Context context) {
        return new AdShowCounter(context);
    }

    /**
     * Reads both counters and writes them back in one editor; apply() updates the in-memory
     * preferences at once and writes to disk in the background.
     */
    void recordShow(@NonNull String desp) {
        String tickerKeyToDay = buildDailyKey(desp);
        String tickerKeyToMonthly = buildMonthlyKey(desp);
        int current = prefs.getInt(tickerKeyToDay, 0);
        int nextCurrent = prefs.getInt(tickerKeyToMonthly, 0);
        prefs.edit()
                .putInt(tickerKeyToDay, current + 1)
                .putInt(tickerKeyToMonthly, nextCurrent + 1)
                .apply();
    }

    int getDailyCount(@NonNull String desp){
        String tickerKeyToDay = buildDailyKey(desp);
        return prefs.getInt(tickerKeyToDay, 0);
    }

    int getMonthlyCount(@NonNull String desp) {
        String tickerKeyToMonthly = buildMonthlyKey(desp);
        return prefs.getInt(tickerKeyToMonthly, 0);
    }

    /**
     * The key is the current date as "yyyy-MM-dd" in the device time zone, then the separator,
     * then the description; Locale.CHINA fixes the date formatting.
     */
    private String buildDailyKey(@NonNull String adDesp) {
        String tickerKeyToDay;
        try {
            Date now = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            tickerKeyToDay = format.format(now) + File.separator + adDesp;
        } catch (Exception ignore) {
            tickerKeyToDay = String.valueOf(Calendar.getInstance().get(Calendar.DATE));
        }
        return tickerKeyToDay;
    }

    /**
     * Uses the same layout with "yyyy-MM", so every day of a month adds to one counter.
     */
    private String buildMonthlyKey(@NonNull String adDesp) {
        String tickerKeyToMonthly;
        try {
            Date now = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
            tickerKeyToMonthly = format.format(now) + File.separator + adDesp;
        } catch (Exception ignore) {
            tickerKeyToMonthly = String.valueOf(Calendar.getInstance().get(Calendar.MONTH));
        }
        return tickerKeyToMonthly;
    }
}
