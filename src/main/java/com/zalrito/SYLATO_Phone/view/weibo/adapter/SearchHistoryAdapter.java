/*
 * Shows history keywords as a list with one plain TextView per row, styled with the channel's
 * search text color and the shared search dimensions. Tapping a row reports its position, not its
 * text, to the SearchActionListener given through setListener, so the listener has to look the
 * keyword up in the same list it passed in.
 */
package com.zalrito.SYLATO_Phone.view.weibo.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.view.weibo.WeiboDimens;
import com.zalrito.SYLATO_Phone.view.weibo.callback.SearchActionListener;
import com.zalrito.SYLATO_Phone.view.weibo.util.ChannelStyle;

import java.util.List;

/**
 * 搜索历史关键字：点一行把该关键字交给 SearchActionListener.fillKeyword。
 */
public class SearchHistoryAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> keywords;
    private final ChannelStyle style;
    /**
     * Not final because it is set after construction; a row tapped while it is null does nothing.
     */
    private SearchActionListener listener;

    public SearchHistoryAdapter(Context context, List<String> keywords, ChannelStyle style) {
        this.context = context;
        this.keywords = keywords;
        this.style = style;
    }

    public void setListener(SearchActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list instead of failing.
        return keywords == null ? 0 : keywords.size();
    }

    @Override
    public Object getItem(int position) {
        return keywords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every recycled row is a TextView built below, so this cast holds as long as this adapter
        // creates all its rows.
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinHeight(WeiboDimens.searchEditLayoutHeight);
            row.setPadding(WeiboDimens.searchInputMargin, 0, WeiboDimens.searchInputMargin, 0);
            // Size, padding and color are set only when a row is first built; recycled rows keep
            // them.
            row.setTextColor(style.searchTextColor);
        }
        row.setText(keywords.get(position));
        // A new click listener is set on every bind because a recycled row shows a different
        // position than before.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.fillKeyword(position);
                }
            }
        });
        return row;
    }
}
