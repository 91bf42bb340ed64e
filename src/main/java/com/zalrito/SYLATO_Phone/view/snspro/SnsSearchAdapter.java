/*
 * Flattens sectioned search results into one list of SearchItem, each user tagged with its
 * section's key and title. addSection turns one section model into items and appends them. getView
 * shows a section header above the first row, and above any row whose section key differs from the
 * previous row's. Each row embeds a SnsUserViewHolder for the user part. release clears both the
 * items and the listener.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsFriendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;

import java.util.ArrayList;

public class SnsSearchAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<SearchItem> items;
    private SnsFriendAdapter.FriendItemListener listener;

    public SnsSearchAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<SearchItem>();
    }

    public void setItemListener(SnsFriendAdapter.FriendItemListener listener) {
        this.listener = listener;
    }

    public void clearItems() {
        this.items.clear();
    }

    public void release() {
        // Dropping the listener stops row taps from reaching the caller after release.
        this.items.clear();
        this.listener = null;
    }

    public void addItems(ArrayList<SnsSearchAdapter.SearchItem> items) {
        // A null or empty list adds nothing.
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
    }

    public void addSection(SnsFriendItemModel model) {
        if (model != null) {
            ArrayList<SnsSearchAdapter.SearchItem> list = new ArrayList<>();
            // getSons must return an ArrayList or null, since its result is cast to ArrayList.
            ArrayList<SnsUserModel> sons = (ArrayList) model.getSons();
            if (sons != null && sons.size() > 0) {
                for (SnsUserModel one : sons) {
                    SnsSearchAdapter.SearchItem item = new SnsSearchAdapter.SearchItem();
                    // Every item repeats its section's pk and title, which getView compares
                    // between neighbouring rows to place headers.
                    item.sectionKey = model.getPk();
                    item.sectionTitle = model.getTitle();
                    item.user = one;
                    list.add(item);
                }
            }
            this.addItems(list);
        }
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < this.items.size() ? this.items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    public SnsUserModel findByUid(String uid) {
        // Items with no user are skipped; the first item whose user's uid matches is returned.
        if (!TextUtils.isEmpty(uid) && this.items != null && this.items.size() > 0) {
            for (int i = 0; i < this.items.size(); i++) {
                SnsSearchAdapter.SearchItem item = this.items.get(i);
                if (item.user != null && uid.equals(item.user.getUid())) {
                    return item.user;
                }
            }
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with the parent but without attaching applies the list's layout params to
            // the row.
            convertView = this.inflater.inflate(R.layout.sns_friend_search_list_item_layout, parent, false);
        }
        SnsSearchAdapter.SearchViewHolder holder = (SnsSearchAdapter.SearchViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new SnsSearchAdapter.SearchViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.title_tv);
            holder.divider = convertView.findViewById(R.id.divider);
            // The user holder is bound to the inner item layout, so its row-tap listener covers
            // that layout rather than the header.
            holder.userHolder = new SnsUserViewHolder(this.context, convertView.findViewById(R.id.item_layout_v));
            convertView.setTag(holder);
        }
        SearchItem item = this.items.get(position);
        // Header and divider are hidden first because recycled rows may still show them from an
        // earlier position.
        holder.titleView.setVisibility(View.GONE);
        holder.divider.setVisibility(View.GONE);
        if (position == 0) {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
            holder.titleView.setText(item.sectionTitle);
        } else {
            // Keys A, A, B give a header on row 0, none on row 1 and one on row 2; if the previous
            // key is empty, no header is shown even when the key changes.
            SearchItem last = this.items.get(position - 1);
            if (!TextUtils.isEmpty(last.sectionKey) && !last.sectionKey.equals(item.sectionKey)) {
                holder.titleView.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);
                holder.titleView.setText(item.sectionTitle);
            }
        }
        holder.userHolder.setListener(this.listener);
        holder.userHolder.bind(item.user, position);
        // No fragment manager is set on this holder, so its unblock tap does nothing here.
        holder.userHolder.refreshState();
        return convertView;
    }


    class SearchViewHolder {
        public TextView titleView;
        public View divider;
        public SnsUserViewHolder userHolder;
    }

    /**
     * As a non-static inner class, a SearchItem can only be created from an adapter instance;
     * callers outside use adapter.new SearchItem().
     */
    public class SearchItem {
        public String sectionKey;
        public String sectionTitle;
        public SnsUserModel user;
    }
}
