/*
 * Adapts the tab list to web pages, one OlympicWebView per tab. Each page's id is its position,
 * and it reports header actions to headerData. Every page built is kept, so theme changes and
 * release reach all of them.
 */
package com.zalrito.SYLATO_Phone.view.olympic.presenter;

import android.view.View;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.olympic.OlympicWebView;
import com.zalrito.SYLATO_Phone.view.olympic.listener.OlympicHeaderData;
import com.zalrito.SYLATO_Phone.view.weibo.subviews.PageAdapter;
import com.zalrito.SYLATO_Phone.view.weibo.util.ChannelStyle;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 赛事频道页的页面：每个底部标签一个网页页面，页面的 id 是它的序号，头部的操作交给页面所在的 activity。
 */
public class OlympicPresenter implements PageAdapter {
    private Context context;
    private List<ChannelModel> tabs;
    private ChannelStyle style;
    private OlympicHeaderData headerData;
    private final List<OlympicWebView> pages = new ArrayList<>();

    public OlympicPresenter(Context context, List<ChannelModel> tabs, ChannelStyle style, OlympicHeaderData headerData) {
        this.context = context;
        this.tabs = tabs;
        this.style = style;
        this.headerData = headerData;
    }

    @Override
    public int getCount() {
        // After release, tabs is null and the count is 0.
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public ChannelModel getModel(int position) {
        return tabs.get(position);
    }

    @Override
    public View getView(int position) {
        // A new page is built and recorded on each call, so calling this twice for one position
        // records two pages.
        OlympicWebView page = new OlympicWebView(context, tabs.get(position), style);
        // The id is the tab's position, which is how the page's header callbacks and the title map
        // identify it.
        page.setId(position);
        page.setListener(headerData);
        pages.add(page);
        return page;
    }

    /** 日夜间切换后，已建好的页面换上新主题。 */
    public void applyTheme(ChannelStyle style) {
        // The style is kept for pages built later. Pages built earlier are only told that the
        // theme changed.
        this.style = style;
        for (OlympicWebView page : pages) {
            page.onThemeChanged();
        }
    }

    public void release() {
        for (OlympicWebView page : pages) {
            // Each WebView is destroyed before the references are dropped, so no page keeps
            // loading after release.
            page.destroyWebView();
        }
        pages.clear();
        tabs = null;
        context = null;
        headerData = null;
    }
}
