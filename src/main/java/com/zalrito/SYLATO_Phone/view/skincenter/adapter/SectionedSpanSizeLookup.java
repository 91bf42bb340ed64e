/*
 * Makes a GridLayoutManager stretch section header and footer rows across all spans while every
 * other row takes one span. It reads the adapter's position flags, and the first query may trigger
 * a section rebuild.
 */
package com.zalrito.SYLATO_Phone.view.skincenter.adapter;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 设置分组下 HeaderView 和 footer 视图占用的 spanSize<p>
 * <p/>
 * 分组下的 Header/footer 独占一行
 */
public class SectionedSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    protected SectionedRecyclerViewAdapter<?, ?, ?> adapter = null;
    protected GridLayoutManager layoutManager = null;

    public SectionedSpanSizeLookup(SectionedRecyclerViewAdapter<?, ?, ?> adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        //header 和 footer 占满一行
        return (adapter.isSectionHeader(position) || adapter.isSectionFooter(position)) ? layoutManager.getSpanCount() : 1;
    }
}
