/*
 * Serves a fixed list of articles to an article view, pairing each with one channel and one shared
 * URL. The load and close methods do nothing and the basic result is null.
 */
package com.zalrito.SYLATO_Phone.view.feature;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBasicResult;
import com.zalrito.SYLATO_Phone.view.article.IZAKERData;
import com.zalrito.SYLATO_Phone.view.article.model.ContentModel;

import java.util.List;

public class FeatureArticleDataSource implements IZAKERData {
    private List<ArticleModel> articles = null;
    private ChannelModel channel = null;
    private String commUrl = null;

    public  FeatureArticleDataSource(List<ArticleModel> earticles,ChannelModel date,String urlString){
        articles = earticles;
        channel = date;
        commUrl = urlString;
    }

    @Override
    public void loadFirstData() {

    }

    @Override
    public void loadLocalData() {

    }

    @Override
    public void loadNewData() {

    }

    @Override
    public void loadNextData() {

    }

    @Override
    public void close() {

    }

    @Override
    public AppGetBasicResult getAppGetBasicResult() {
        return null;
    }

    @Override
    public Object getItem(int location) {
        // Each call builds a new ContentModel through getContentAt; nothing is cached.
        return this.getContentAt(Integer.valueOf(location));
    }

    @Override
    public int getCount() {
        // A null article list counts as zero items.
        if (articles != null) {

            return articles.size();
        }
        return 0;
    }

    /**
     * The index must lie from 0 to size minus 1 with a non-null list, or the list lookup throws.
     */
    public Object getContentAt(Integer index) {
        ContentModel contentModel = new ContentModel();
        contentModel.setmArticleModel(articles.get(index));
        contentModel.setmChannelModel(channel);
        contentModel.setCommURL(commUrl);

        return contentModel;
    }
}
