/*
 * Supplies the load-more footer layout and the IDs of its loading, failure and end views;
 * returning false from isLoadEndGone keeps the end footer shown rather than hiding it.
 */
package com.zalrito.SYLATO_Phone.flock;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.zalrito.SYLATO_Phone.R;

public final class FlockLoadMoreView extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.flock_layout_loadmore;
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
        return false;
    }
}
