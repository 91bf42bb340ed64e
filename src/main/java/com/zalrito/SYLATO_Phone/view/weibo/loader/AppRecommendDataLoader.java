/*
 * Weibo loader for the app recommendation page whose paging can be turned off. With autoLoad
 * false, loadNextData does nothing at all, not even the no-more-data message. autoLoad starts as
 * true.
 */
package com.zalrito.SYLATO_Phone.view.weibo.loader;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;

/**
 * 应用推荐页：应用列表、广告和推荐频道一起到达（onDataLoaded）。autoLoad 关闭时不翻页。
 */
public class AppRecommendDataLoader extends WeiboDataLoader {
    private boolean autoLoad = true;

    public AppRecommendDataLoader(ChannelModel channel, Context context) {
        super(channel, context);
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    @Override
    public void loadNextData() {
        if (autoLoad) {
            super.loadNextData();
        }
    }
}
