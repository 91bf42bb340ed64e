/*
 * Feeds a list widget with one row per tab name from a plain string array, inflating the
 * changed-tab dialog row layout and reusing rows through a ViewHolder kept in each view's tag.
 */
package com.zalrito.SYLATO_Phone.view.local;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;

public class LocalTabAdapter extends BaseAdapter {
    private String[] tabNames;
    private Context context;

    public LocalTabAdapter(Context context, String[] list) {
        this.context = context;
        this.tabNames = list;
    }

    @Override
    public int getCount() {
        // A null array is shown as an empty list.
        return tabNames != null ? tabNames.length : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions outside the array return null instead of throwing.
        return position > -1 && position < getCount() ? tabNames[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dialog_localtab_changed_layout, null, false);
            holder = new ViewHolder(convertView);
        } else {
            // Recycled rows always carry a holder, because the ViewHolder constructor tags the
            // view with itself.
            holder = (ViewHolder) convertView.getTag();
        }
        holder.titleView.setText((String) getItem(position));
        return convertView;
    }

    public class ViewHolder {
        public final TextView titleView;

        public ViewHolder(View itemView) {
            this.titleView = (TextView) itemView.findViewById(R.id.localtab_chenged_item_title);
            // Tagging here is what lets getView recover the holder from convertView.
            itemView.setTag(this);
        }
    }
}
