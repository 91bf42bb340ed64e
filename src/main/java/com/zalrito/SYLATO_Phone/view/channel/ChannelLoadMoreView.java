/*
 * Supplies the layout and the view ids that the adapter library's load-more footer switches
 * between for its loading, failed and end states; the end state stays visible instead of being
 * hidden.
 */
package com.zalrito.SYLATO_Phone.view.channel;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.zalrito.SYLATO_Phone.R;

public final class ChannelLoadMoreView extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.layout_loadmore;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.footer_loadingv;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.tv_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.tv_end;
    }

    @Override
    public boolean isLoadEndGone() {
        //使其显示加载完成的状态
        return false;
    }
}
