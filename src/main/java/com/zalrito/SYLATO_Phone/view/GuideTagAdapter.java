/*
 * Grid adapter over the lists of the shared GuideTagManager. Each cell reads its tag and selected
 * state straight from the singleton, so changes to those lists show only after the grid redraws.
 * Taps go to the context, which must implement View.OnClickListener.
 */
package com.zalrito.SYLATO_Phone.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;

/**
 * 引导页的标签格子：每格的 view tag 是标签本身，点击交给引导页（context 即 GuideActivity）。
 */
public class GuideTagAdapter extends BaseAdapter {
    private final Context context;
    private final GuideTagManager tagManager = GuideTagManager.getInstance();

    public GuideTagAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return tagManager.getTags().size();
    }

    @Override
    public Object getItem(int position) {
        return tagManager.getTags().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is a TextView that already has its click listener, so only a newly
        // inflated cell gets one.
        TextView tagView = (TextView) convertView;
        if (tagView == null) {
            tagView = (TextView) LayoutInflater.from(context).inflate(R.layout.guide_tag_item, parent, false);
            // The cast throws ClassCastException when the context is not a View.OnClickListener.
            tagView.setOnClickListener((View.OnClickListener) context);
        }
        String tag = tagManager.getTags().get(position);
        boolean selected = tagManager.getSelectedTags().contains(tag);
        tagView.setText(tag);
        tagView.setTag(tag);
        tagView.setSelected(selected);
        // Selection state and color are set on every bind because a recycled cell keeps the
        // previous tag's look.
        tagView.setTextColor(context.getResources().getColor(selected ? R.color.guide_tag_text_color_select : R.color.guide_tag_text_color));
        return tagView;
    }
}
