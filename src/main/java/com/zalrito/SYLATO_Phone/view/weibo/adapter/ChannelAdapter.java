/*
 * Builds one page view for each channel tab. getView reads the tab's type, creates the matching
 * ParentLayout subclass with the shared style, and gives it its position as view id plus the head
 * callback. A search tab first has its arguments turned into a SearchChannelModel. A tab that
 * isn't a TabInfoModel counts as usual and gets a home page. release clears the tabs, context and
 * callback; after it getCount is 0, and getModel or getView must not be called.
 */
package com.zalrito.SYLATO_Phone.view.weibo.adapter;

import android.content.Context;
import android.view.View;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SearchChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.TabInfoArgModel;
import com.zalrito.SYLATO_Phone.model.apimodel.TabInfoModel;
import com.zalrito.SYLATO_Phone.view.weibo.callback.HeadCallback;
import com.zalrito.SYLATO_Phone.view.weibo.subviews.PageAdapter;
import com.zalrito.SYLATO_Phone.view.weibo.util.ChannelStyle;
import com.zalrito.SYLATO_Phone.view.weibo.weibohome.AdAppRecommendView;
import com.zalrito.SYLATO_Phone.view.weibo.weibohome.ParentLayout;
import com.zalrito.SYLATO_Phone.view.weibo.weibohome.WeiboFansView;
import com.zalrito.SYLATO_Phone.view.weibo.weibohome.WeiboHomeView;
import com.zalrito.SYLATO_Phone.view.weibo.weibohome.WeiboLetterView;
import com.zalrito.SYLATO_Phone.view.weibo.weibohome.WeiboSearchView;

import java.util.List;

/**
 * 微博频道页的页面：每个标签一页，按标签类型建搜索、应用推荐、粉丝、私信或微博列表页；页面的 id 是它的序号。
 */
public class ChannelAdapter implements PageAdapter {
    /**
     * Not final, so release can clear it.
     */
    private Context context;
    private List<ChannelModel> tabs;
    private final ChannelStyle style;
    private HeadCallback headCallback;

    public ChannelAdapter(Context context, List<ChannelModel> tabs, ChannelStyle style, HeadCallback headCallback) {
        this.context = context;
        this.tabs = tabs;
        this.style = style;
        this.headCallback = headCallback;
    }

    @Override
    public int getCount() {
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public ChannelModel getModel(int position) {
        // No bounds check; position must be below getCount().
        return tabs.get(position);
    }

    @Override
    public View getView(int position) {
        ChannelModel tab = tabs.get(position);
        // A plain ChannelModel carries no type, so it takes the isUsual value and the default
        // branch.
        TabInfoModel.TabInfoType type = tab instanceof TabInfoModel ? ((TabInfoModel) tab).getTabInfoType() : TabInfoModel.TabInfoType.isUsual;
        ParentLayout page;
        switch (type) {
            case isSearch:
                page = new WeiboSearchView(context, searchChannel((TabInfoModel) tab), style);
                break;
            case isAppRecommend:
                page = new AdAppRecommendView(context, tab, style);
                break;
            case isFans:
                page = new WeiboFansView(context, tab, style);
                break;
            case isPersonalLetter:
                page = new WeiboLetterView(context, tab, style);
                break;
            default:
                page = new WeiboHomeView(context, tab, style);
                break;
        }
        // Ids run from 0 to count minus 1, matching the tab indexes.
        page.setId(position);
        page.setCallback(headCallback);
        return page;
    }

    /** 搜索标签的两个参数依次是搜微博和搜用户的地址；没有参数时两者都用标签的 api_url。 */
    private static SearchChannelModel searchChannel(TabInfoModel tab) {
        List<TabInfoArgModel> args = tab.getArg();
        // Worked cases: args [a, b] give a for weibo and b for people. Args [a] give a for weibo
        // and api_url for people. Null or empty args give api_url to both.
        String weiboUrl = args != null && args.size() > 0 ? args.get(0).getValue() : tab.getApi_url();
        String peopleUrl = args != null && args.size() > 1 ? args.get(1).getValue() : tab.getApi_url();
        SearchChannelModel channel = new SearchChannelModel(weiboUrl, peopleUrl);
        // Copies pk, title and sns_pk, so the search page carries the same identity as its tab.
        channel.setPk(tab.getPk());
        channel.setTitle(tab.getTitle());
        channel.setSns_pk(tab.getSns_pk());
        return channel;
    }

    public void release() {
        tabs = null;
        context = null;
        headCallback = null;
    }
}
