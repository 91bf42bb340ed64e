/*
 * Keeps a static, sorted set of recommended-item pks that count as read, which RecommendUtil
 * checks through isRead to filter recommendations. findData restores the set from
 * ArticleFileStore, setPkList adds to it and caps its size, and saveData writes it back. Every
 * caller shares this one set.
 */
package com.zalrito.SYLATO_Phone.view.article.tools;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.utils.theme.ArticleFileStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class RecommendReadInfoUtil {
    private static final Set<String> readPkSet  = new TreeSet<>();

    /**
     * Returns the live set, not a copy, so a caller's changes alter the shared state.
     */
    public static Set<String> getReadPkList(){
        return  readPkSet;
    }

    /**
     * 恢复list的状态
     * @param recoverSet
     */
    public static void setReadPkList(Set<String> recoverSet) {
        readPkSet.addAll(recoverSet);
    }

    public static void setPkList(String pk){
        if(readPkSet== null) return;
        readPkSet.add(pk);
        // TreeSet drops duplicate pks. Past 2000 entries, the first element in sorted order (the
        // smallest pk by string comparison, not the oldest read) is removed, so the set stays at
        // 2000.
        if (readPkSet.size() > 2000) {
            List set = new ArrayList<>();
            set.addAll(readPkSet);
            //删除第一个
            set.remove(0);
            readPkSet.removeAll(readPkSet);
            readPkSet.addAll(set);
        }
    }

    public static void clearInfo(){
        readPkSet.clear();
    }

    /**
     * 保存在采集阅读到的列表
     * @param mContext
     */
    public static void saveData(@NonNull Context mContext){
        ArticleFileStore articleFileStore = new ArticleFileStore();
        articleFileStore.saveReadRecommend(readPkSet, mContext);
    }


    public static void findData(@NonNull Context mContext){
        // The set loads only while it is empty, so a pk marked earlier in this session stops the
        // stored set from being restored.
        if(readPkSet!=null && readPkSet.size()==0) {
            ArticleFileStore articleFileStore = new ArticleFileStore();
            Set<String> readstore = articleFileStore.loadReadRecommend(mContext);
            if(readstore!=null){
                readPkSet.addAll(readstore);
            }
        }
    }


    public static boolean isRead(String pk){

        if(!TextUtils.isEmpty(pk) && readPkSet.contains(pk)){
            return true;
        }
        return false;
    }

}
