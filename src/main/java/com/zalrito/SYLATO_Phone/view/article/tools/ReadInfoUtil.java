/*
 * Keeps an in-memory, insertion-ordered set of read item keys, capped near 600, that list views
 * query to show read state. findData fills it from ArticleFileStore while it is empty, and
 * saveData writes it back, so load once before use and save to persist changes.
 */
package com.zalrito.SYLATO_Phone.view.article.tools;

import android.text.TextUtils;
import android.view.View;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.utils.theme.ArticleFileStore;
import com.zalrito.SYLATO_Phone.view.recommend.ReadStatusView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 用于管理读取状态的工具类
 */
public class ReadInfoUtil {
    /**
     * LinkedHashSet keeps insertion order, which makes the trim in setPkList drop the oldest keys
     * first.
     */
    private static Set<String> readPkSet;
    private static final int MAX_READ_SIZE = 600;
    private static final int MAX_REMOVE_SIZE = 100;
    private static final String sTopicPrefix = "topic_";

    /**
     * Topic keys share the set with plain keys, and the prefix keeps them apart, e.g. "42" becomes
     * "topic_42".
     */
    public static String buildTopicReadPk(String topicPk) {
        return String.format("%s%s", sTopicPrefix, topicPk);
    }

    static {
        readPkSet = new LinkedHashSet<String>();
    }

    /**
     * Records the key, then redraws the view if it is a ReadStatusView so its read styling updates
     * at once.
     */
    public static void setPkList(View view, String pk) {
        setPkList(pk);
        changedReadStatus(view);
    }

    public static void setPkList(String pk) {
        if (readPkSet == null || TextUtils.isEmpty(pk)) {
            return;
        }
        // Once 600 keys are held, the first 100 in the set's insertion order are dropped and the new
        // key is added, leaving 501. Below the limit a duplicate key is simply ignored by the set.
        if (readPkSet.size() >= MAX_READ_SIZE) {
            List<String> pkArrayList = new ArrayList<String>();
            pkArrayList.addAll(readPkSet);

            for (int i = 0; i < MAX_REMOVE_SIZE && i < pkArrayList.size(); i++) {
                pkArrayList.remove(0);
            }

            readPkSet.clear();
            readPkSet.addAll(pkArrayList);
            readPkSet.add(pk);
        } else {
            readPkSet.add(pk);
        }
    }

    /**
     * Clears memory only; stored data changes on the next saveData.
     */
    public static void clearInfo() {
        readPkSet.clear();
    }

    public static void saveData() {
        new ArticleFileStore().saveArticles(readPkSet, ReadStateRecoder.READ_INFO_NORMAL, SYLATOApplication.getInstance());
    }

    public static void findData() {
        // Loading happens only while the set is empty, so later calls do not re-read storage over
        // keys added since.
        if (readPkSet != null && readPkSet.size() == 0) {
            Set<String> storedPks = new ArticleFileStore().loadArticles(ReadStateRecoder.READ_INFO_NORMAL, SYLATOApplication.getInstance());
            if (storedPks != null) {
                readPkSet.addAll(storedPks);
            }

        }
    }

    /**
     * An empty key always counts as unread.
     */
    public static boolean isRead(String pk) {
        if (TextUtils.isEmpty(pk)) {
            return false;
        } else if (readPkSet != null) {
            return readPkSet.contains(pk);
        } else {
            return false;
        }
    }

    public static void changedReadStatus(View view) {
        if (view != null && view instanceof ReadStatusView) {
            ReadStatusView newsBaseListItemView = (ReadStatusView) view;
            newsBaseListItemView.refresh();
        }
    }
}
