/*
 * Feeds a sticky-header list of users, where each AddFriendListItemModel gives the SnsUserModel
 * for its row, a header title and a header id. Items are appended with addItems and removed with
 * clearItems. Neither method calls notifyDataSetChanged, so the caller must notify the list. Each
 * inflated row keeps a holder in its tag with one SnsUserItemView, which is rebound on every
 * getView.
 */
package com.zalrito.SYLATO_Phone.view.post.write;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.AddFriendListItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.view.components.stickylistheaders.StickyHeaderAdapter;

import java.util.ArrayList;
import java.util.List;

public class SnsUserListAdapter extends BaseAdapter implements StickyHeaderAdapter{
	private List<AddFriendListItemModel> items=new ArrayList<AddFriendListItemModel>();
	private Context context;
	private LayoutInflater inflater;
	public SnsUserListAdapter(Context context){
		this.context=context;
		this.inflater=LayoutInflater.from(this.context);
	}
	
	
	
	public void addItems(List<AddFriendListItemModel> items){
		this.items.addAll(items);
	}
	
	public void clearItems(){
		this.items.clear();
	}
	@Override
	public int getCount() {
		return this.items != null ? this.items.size() : 0;
	}
	
	public AddFriendListItemModel getUserItem(int positon){
		// Returns null for any position outside 0..count-1, for example -1 or count itself.
		if(positon > -1 && this.getCount() > positon){
			return items.get(positon);
		}
		return null;
	}

	@Override
	public Object getItem(int position) {
		return this.getUserItem(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when clearItems empties the list and new
		// items are added.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SnsUserModel user = getUserItem(position).getModel();
		SnsUserViewHolder viewHolder;
		if (convertView == null) {
			// Inflated with no parent, so the root's layout parameters from the XML are dropped.
			convertView = inflater.inflate(R.layout.write_post_list_item_view_layout, null);
			viewHolder = new SnsUserViewHolder();
			viewHolder.item = new SnsUserItemView(this.context, convertView,
					position);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SnsUserViewHolder) convertView.getTag();
		}
		viewHolder.item.setUser(user);
		return convertView;
	}

	@Override
	public View getHeaderView(int position,View convertView, ViewGroup parent) {
		this.inflater=LayoutInflater.from(this.context);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.add_friend_list_title_item_layout, parent, false);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.header_alpha_tv);
		textView.setText(this.getUserItem(position).getTitle());
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		AddFriendListItemModel item = this.getUserItem(position);
		return item.getHeaderId();
	}
	
	class SnsUserViewHolder {
		SnsUserItemView item;
	}
}
