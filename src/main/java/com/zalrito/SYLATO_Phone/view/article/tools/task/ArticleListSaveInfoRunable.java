/*
 * Writes four in-memory user stores to storage in turn: collected pks, read states, read
 * recommendations and shown pks.
 */
package com.zalrito.SYLATO_Phone.view.article.tools.task;

import android.content.Context;

import com.zalrito.SYLATO_Phone.view.article.tools.CollectionPkUtil;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.article.tools.RecommendReadInfoUtil;
import com.zalrito.SYLATO_Phone.view.recommend.ShownPkCache;

/**
 * 用于异步保存用户数据
 */
public class ArticleListSaveInfoRunable implements Runnable{
    private Context mContext;

    public ArticleListSaveInfoRunable(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void run() {
        // With no context, nothing is saved.
        if(mContext == null){
            return;
        }
        CollectionPkUtil.saveData(mContext);
        ReadStateRecoder.saveAllData(mContext);
        RecommendReadInfoUtil.saveData(mContext);
        ShownPkCache.saveRecords(mContext);
    }
}
