/*
 * Shows emoticons in an adapter-backed grid, one image cell per drawable resource id in the given
 * array. getView inflates and styles a cell only when no recycled view is passed in. It keeps that
 * cell's views in a ViewHolder stored as the view's tag. It then sets the image on every call.
 */
package com.zalrito.SYLATO_Phone.view.share.emoticon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.components.UiMetrics;
import com.zalrito.SYLATO_Phone.view.share.ShareThemeStyle;

/**
 * Adapter for Emoticon grid.
 */
public class EmoticonAdapter extends BaseAdapter {

    /**
     * Drawable resource ids in display order. The array must be non-null, because getCount returns
     * its length and getItem and getView index into it directly.
     */
    private int[] emoticonIds = null;
    private LayoutInflater inflater;
    private Context context;

    /**
     * Built once in the constructor, so every newly inflated cell gets the same themed background
     * resource.
     */
    private ShareThemeStyle shareStyle = null;
    public EmoticonAdapter(Context context, int[] emoticonIds) {
        this.emoticonIds = emoticonIds;
        inflater = LayoutInflater.from(context);
        this.context = context;
        shareStyle = new ShareThemeStyle(context);
    }

    @Override
    public int getCount() {
        return emoticonIds.length;
    }

    @Override
    public Object getItem(int position) {
        return emoticonIds[position];
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so the same emoticon appearing at two positions still gets two
        // distinct ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int id = emoticonIds[position];
        ViewHolder holder = null;

        // Only a fresh view gets its background, scale type and size set. A recycled view already
        // carries them from when it was first inflated.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.biaoqing_item, null);
            holder = new ViewHolder();
            holder.layout = (LinearLayout) convertView.findViewById(R.id.biaoqing_item_layout);
            holder.layout.setBackgroundResource(shareStyle.itemBgRes);

            holder.image = (ImageView) convertView.findViewById(R.id.biaoqing_item_image);
            holder.image.setAdjustViewBounds(false);
            holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            // Both sides are written into the image's existing params, so each cell is a
            // UiMetrics.emoticonSize square and FIT_XY stretches the drawable to fill it.
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) holder.image.getLayoutParams();

            param.width = UiMetrics.emoticonSize;
            param.height = UiMetrics.emoticonSize;
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // This runs on both branches, because a recycled view still shows the image of whatever
        // position it last held.
        holder.image.setImageResource(id);
        return convertView;
    }

    private class ViewHolder {
        LinearLayout layout = null;
        ImageView image = null;
    }
}
