/*
 * Holds a fixed list of articles, a channel and a comment url, and serves them to the pager one
 * ContentModel at a time. Every load method is empty, so nothing more is fetched after the setters
 * run.
 */
package com.zalrito.SYLATO_Phone.view.article.content.sns;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBasicResult;
import com.zalrito.SYLATO_Phone.view.article.IZAKERData;
import com.zalrito.SYLATO_Phone.view.article.model.ContentModel;

import java.util.List;

/**
 * 描述：sns稿件内容数据源
 */
public class SnsArticleContentData implements IZAKERData{

    private List<ArticleModel> list = null;
    private ChannelModel channelModel=null;
    private String commUrl;

    public String getCommUrl() {
        return commUrl;
    }

    public void setCommUrl(String commUrl) {
        this.commUrl = commUrl;
    }

    public List<ArticleModel> getList() {
        return list;
    }

    public void setList(List<ArticleModel> list) {
        this.list = list;
    }

    public ChannelModel getChannelModel() {
        return channelModel;
    }

    public void setChannelModel(ChannelModel channelModel) {
        this.channelModel = channelModel;
    }

    @Override
    public void close() {

    }

    @Override
    public int getCount() {
         // A null list counts as empty.
         return list==null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // A new ContentModel is built on each call, sharing the same channel and comment url. The
        // list must not be null and position must be within it.
        ContentModel mContentModel = new ContentModel();
        mContentModel.setmArticleModel(list.get(position));
        mContentModel.setmChannelModel(channelModel);
        mContentModel.setCommURL(commUrl);
        return mContentModel;
    }

    @Override
    public AppGetBasicResult getAppGetBasicResult() {
        // No basic result exists for this source.
        return null;
    }

    @Override
    public void loadFirstData() {

    }

    @Override
    public void loadNextData() {

    }

    @Override
    public void loadNewData() {

    }

    @Override
    public void loadLocalData() {

    }

}
