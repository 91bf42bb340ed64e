/*
 * Keeps the recent cover show-sort values as one comma-separated string in CoverPreferences,
 * capped at four entries. Adding reads the stored string, splits it into a list, drops the oldest
 * entry when full, appends the new one, rejoins it and writes it back. Clearing stores an empty
 * string.
 */
package com.zalrito.SYLATO_Phone.view.cover.resources;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.view.cover.CoverPreferences;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 用来记录最近资源的显示序列 记录范围在4个之内
 */
public final class ClientAdPlayHistory {

    /**
     * 获取本地最近的播放资源序列
     */
    public static String getClientAdPlayHistory(@NonNull Context context) {
        return CoverPreferences.create(context).getShowSorts();
    }

    static void addClientAdPlayHistory(@NonNull String showSort, @NonNull Context context) {

        ArrayList<String> list = parseHistory(getClientAdPlayHistory(context));
        //限制history 只保留最近的四条资源
        final int MAX_HOSTORY_NUM = 4;
        // With "a,b,c,d" stored, adding "e" removes "a" and gives "b,c,d,e".
        if (list.size() >= MAX_HOSTORY_NUM) {
            list.remove(0);
        }
        list.add(showSort);
        String nowHistory = toHistoryString(list);
        // The write is skipped when the joined string is empty, e.g. a lone blank entry, which
        // leaves the old value stored.
        if (!TextUtils.isEmpty(nowHistory)) {
            CoverPreferences.create(context).setShowSorts(nowHistory);
        }
        CoverResourceLoader.log("addClientAdPlayHistory nowHistory: " + nowHistory);
    }

    static void clearClientAdPlayHistory(@NonNull Context context) {
        //清空所有记录的历史播放
        CoverPreferences.create(context).setShowSorts("");
    }

    @Nullable
    private static String toHistoryString(@NonNull ArrayList<String> list) {
        if (list.isEmpty()) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            String item = list.get(i);
            // Entries are trimmed, and blank entries are dropped before joining.
            if (!TextUtils.isEmpty(item) && !TextUtils.isEmpty(item.trim())) {
                sb.append(item.trim());
                if (i != list.size() - 1) {
                    sb.append(",");
                }
            }
        }
        return sb.toString();
    }

    @NonNull
    private static ArrayList<String> parseHistory(@Nullable String history) {
        // A null or empty stored value starts a new mutable list.
        if (TextUtils.isEmpty(history)) {
            return new ArrayList<>();
        }

        String[] historyList = history.split(",");
        if (historyList.length > 0) {
            // Copied into an ArrayList because Arrays.asList is fixed-size, and the later remove
            // and add would fail on it.
            return new ArrayList<>(Arrays.asList(historyList));
        } else {
            return new ArrayList<>();
        }
    }
}
