/*
 * Holds one channel's preloaded result: the article list, its index model, a list position and an
 * optional DSP result. The first entry of the article list also serves as a header. It decides
 * whether the channel shows a top tab and it carries the flock intro. The channel and the position
 * are fixed at construction, while the articles, the index and the DSP result can be replaced
 * afterwards.
 */
package com.zalrito.SYLATO_Phone.manager.preload;

import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppDSPArticleResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.model.appresult.FlockIntroInfoModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.NewsIndexModel;

import java.util.List;

/**
 * 预加载数据
 */
public class ChannelArticleData {

    /**
     * Has no setter, so it stays the channel given to the constructor.
     */
    private ChannelModel channel;

    private List<AppGetCacheArticlesResult> articles;

    private NewsIndexModel index;

    /**
     * Set to 0 when the three-argument constructor is used.
     */
    private int position;

    private AppDSPArticleResult dspResult;

    public ChannelArticleData(ChannelModel channel, List<AppGetCacheArticlesResult> articles, NewsIndexModel index) {
        this(channel, articles, index, 0);
    }

    public ChannelArticleData(ChannelModel channel, List<AppGetCacheArticlesResult> articles, NewsIndexModel index, int position) {
        this.channel = channel;
        this.articles = articles;
        this.index = index;
        this.position = position;
    }

    public final ChannelModel getChannel() {
        return channel;
    }

    public final List<AppGetCacheArticlesResult> getArticles() {
        return articles;
    }

    public final void setArticles(List<AppGetCacheArticlesResult> articles) {
        this.articles = articles;
    }

    public final NewsIndexModel getIndex() {
        return index;
    }

    public final void setIndex(NewsIndexModel index) {
        this.index = index;
    }

    public final int getPosition() {
        return position;
    }

    public AppDSPArticleResult getDspResult() {
        return dspResult;
    }

    public void setDspResult(AppDSPArticleResult dspResult) {
        this.dspResult = dspResult;
    }

    /**
     * Looks only at the first article. A null or empty list, or a null first entry, counts as
     * having no top tab.
     */
    public boolean hasTopTab() {
        if (articles == null || articles.isEmpty()) {
            return false;
        }
        AppGetCacheArticlesResult result = articles.get(0);
        if (result == null) {
            return false;
        }
        return isTopTab(result);
    }

    /**
     * Reads the intro from the same first entry that hasTopTab inspects, so both describe one
     * header item. Returns null when that entry is missing.
     */
    public FlockIntroInfoModel getFlockIntro() {
        if (articles == null || articles.isEmpty()) {
            return null;
        }
        AppGetCacheArticlesResult result = articles.get(0);
        if (result == null) {
            return null;
        }
        return result.getFlockIntroInfoModel();
    }

    public boolean isTopTab(AppGetCacheArticlesResult result) {
        if (result == null) {
            return false;
        }
        // Both conditions must hold. A show type of "top_tab" with a null or empty URL still
        // returns false, because TextUtils.isEmpty treats null as empty.
        return "top_tab".equals(result.getShow_type()) && !TextUtils.isEmpty(result.getTop_tab_info_url());
    }
}
