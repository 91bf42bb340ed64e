/*
 * Feeds the notebook spinner from the JSON list cached by EvernoteHelper, which it reads once when
 * it is constructed, so showing a new list needs a new adapter, as the edit activity creates after
 * each fetch. When no cached list is available, it holds one entry named from a string resource
 * with a null guid. Each row shows only the notebook name, and recycled rows reuse a holder kept
 * in the view's tag.
 */
package com.zalrito.SYLATO_Phone.view.share.evernoteapi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;

import java.util.ArrayList;
import java.util.List;

public class EvernoteNoteBookAdapter extends BaseAdapter {
    List<EvernoteNoteBook> notebooks = null;
    Context context;

    @Override
    public Object getItem(int position) {
        return getNotebook(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are not used; every row reports 0.
        return 0;
    }

    public EvernoteNoteBookAdapter(Context context) {
        super();
        this.context = context;
        this.notebooks = EvernoteHelper.getCachedNotebooks(context);

        // Only a missing list gets the default entry; an empty cached list stays empty.
        if (notebooks == null) {
            EvernoteNoteBook n = new EvernoteNoteBook();
            n.setName(context.getString(R.string.evernote_book_default_name));
            n.setGuid(null);
            notebooks = new ArrayList<EvernoteNoteBook>();
            notebooks.add(n);
        }
    }

    @Override
    public int getCount() {
        return notebooks.size();
    }

    public EvernoteNoteBook getNotebook(int position) {
        return notebooks.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View itemView = convertView;

        if (convertView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.evernote_spinner_adapter_item_layout, null);
            holder = new ViewHolder(itemView);
        } else {
            // Recycled rows were inflated by this method, which stored their holder as the view's
            // tag.
            holder = (ViewHolder) itemView.getTag();
        }

        String name = getNotebook(position).getName();
        holder.nameTextView.setText(name);

        return itemView;
    }

    /**
     * After this call, getCount and getNotebook can no longer be used because the list is gone.
     */
    public void release() {
        if (this.notebooks != null) {
            this.notebooks.clear();
            this.notebooks = null;
        }
        this.context = null;
    }

    private class ViewHolder {
        private TextView nameTextView;

        public ViewHolder(View view) {
            nameTextView = (TextView) view.findViewById(R.id.evernote_spinner_adapter_item_tv);
            // Storing the holder on the view lets getView skip the view lookup when the row is
            // recycled.
            view.setTag(this);
        }
    }
}
