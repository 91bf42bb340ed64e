/*
 * Keeps a process-wide, in-memory set of article pks already shown in the feed, so that
 * recommendations containing them can be filtered with contains. add inserts a pk and trims the
 * set once it reaches 600 entries. loadRecords fills the set from ArticleFileStore only while it
 * is empty. saveRecords and resetRecords write the whole set back, the latter after clearing it.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.utils.theme.ArticleFileStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * 缓存信息流已展现的pk 长度600, 外部可调用add 并且放到已展现的在推荐中过滤掉
 */
public class ShownPkCache {

    /** ArticleFileStore's file type of the shown pks ("shownPk"). */
    private static final int SHOWN_PK_FILE = 3;

    /**
     * A TreeSet keeps pks in string order, so trimming drops the lexicographically smallest pks
     * rather than the earliest added.
     */
    private static Set<String> records = new TreeSet<>();

    public static void add(String pk) {
        if (records == null || TextUtils.isEmpty(pk)) {
            return;
        }
        // Example: with 600 entries, the 100 smallest are dropped and pk is added, leaving 501, or
        // 500 if pk was already present.
        if (records.size() >= 600) {// 超过600去掉前100
            List<String> tmpList = new ArrayList<>();
            tmpList.addAll(records);
            for (int i = 0; i < 100; i++) {
                if (i >= tmpList.size()) {
                    break;
                }
                tmpList.remove(0);
            }
            records.clear();
            records.addAll(tmpList);
            records.add(pk);
        } else {
            records.add(pk);
        }
    }

    public static void saveRecords(@NonNull Context context) {
        // An empty set is not written here, so clearing the file is left to resetRecords.
        if (records == null || records.size() == 0) {
            return;
        }
        persistRecords(context);
    }

    /**
     * 当前没有记录时加载缓存
     */
    public static void loadRecords(@NonNull Context context) {
        // Loading is skipped once anything is in memory, so an add before loadRecords stops the
        // file from being read at all.
        if (records == null || records.size() != 0) {
            return;
        }
        ArticleFileStore articleFileStore = new ArticleFileStore();
        Set<String> asFilePkList = articleFileStore.loadArticles(SHOWN_PK_FILE, context);
        if (asFilePkList != null) {
            // Loaded pks are not trimmed to 600; trimming waits for the next add.
            records.addAll(asFilePkList);
        }
    }

    /**
     * 节省空间把之前的缓存清除 如果想要从以展示的信息流中，重新展示之前记录的文章请调用
     */
    public static void resetRecords(@NonNull Context context) {
        if(records != null) {
            records.clear();
        }
        // The now-empty set is written, replacing the stored pks.
        persistRecords(context);// 将当前的缓存的清空
    }

    private static void persistRecords(@NonNull Context context) {
        // The live static set is passed to the store.
        new ArticleFileStore().saveArticles(records, SHOWN_PK_FILE, context);
    }

    public static boolean contains(String pk) {
        // An empty pk is reported as not shown.
        return !TextUtils.isEmpty(pk) && records != null && records.contains(pk);
    }
}
