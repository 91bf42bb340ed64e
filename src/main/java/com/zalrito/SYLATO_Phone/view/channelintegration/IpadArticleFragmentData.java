/*
 * Extends ArticleFragmentData with the ipad configs, top-tab info URL and block info taken from
 * the first cached result in the given list.
 */
package com.zalrito.SYLATO_Phone.view.channelintegration;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.NewsIndexModel;
import com.zalrito.SYLATO_Phone.view.article.data.ArticleFragmentData;

import java.util.List;

public class IpadArticleFragmentData extends ArticleFragmentData {

    /**
     * These fields are set only in the constructor and have no setters.
     */
    private String topTabInfoUrl;
    private List<IpadConfigModel> ipadConfigs;
    private BlockInfoModel blockInfo;
    public IpadArticleFragmentData(Context context,ChannelModel channel, List<AppGetCacheArticlesResult> appCacheArticleResultList, NewsIndexModel indexModel) {
        super(context,channel, appCacheArticleResultList, indexModel);
        // Only element 0 is read; with a null or empty list all three fields stay null, and a null
        // first element would throw here.
        if(appCacheArticleResultList != null && appCacheArticleResultList.size() > 0){
            AppGetCacheArticlesResult cacheArticlesResult = appCacheArticleResultList.get(0);
            ipadConfigs = cacheArticlesResult.getIpadconfigs();
            topTabInfoUrl = cacheArticlesResult.getTop_tab_info_url();
            blockInfo = cacheArticlesResult.getBlockInfo();
        }

    }

    public BlockInfoModel getBlockInfo() {
        return blockInfo;
    }

    /**
     * Returns the inherited channel field, since this class declares no channel of its own.
     */
    public ChannelModel getChannel2() {
        return channel;
    }

    public List<IpadConfigModel> getIpadConfigs() {
        return ipadConfigs;
    }

    public String getTopTabInfoUrl() {
        return topTabInfoUrl;
    }
}
