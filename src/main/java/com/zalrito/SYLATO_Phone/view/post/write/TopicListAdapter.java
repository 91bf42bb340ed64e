/*
 * Feeds a sticky-header list of topics, where each PostLabelListItemModel gives the TopicModel for
 * its row, a header title and a header id. Rows are reused the same way as in the user list: an
 * inflated view keeps a TopicViewHolder in its tag, and its TopicItemView is rebound on each
 * getView. addItems appends without notifying the list, so the caller calls notifyDataSetChanged.
 */
package com.zalrito.SYLATO_Phone.view.post.write;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.PostLabelListItemModel;
import com.zalrito.SYLATO_Phone.view.components.stickylistheaders.StickyHeaderAdapter;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;

import java.util.ArrayList;
import java.util.List;

public class TopicListAdapter extends BaseAdapter implements StickyHeaderAdapter{
	private List<PostLabelListItemModel> items=new ArrayList<PostLabelListItemModel>();
	private Context context;
	private LayoutInflater inflater;
	public TopicListAdapter(Context context){
		this.context=context;
		this.inflater=LayoutInflater.from(this.context);
	}
	
	
	
	public void addItems(List<PostLabelListItemModel> items){
		this.items.addAll(items);
	}
	
	@Override
	public int getCount() {
		return this.items != null ? this.items.size() : 0;
	}
	
	public PostLabelListItemModel getTopicItem(int positon){
		// Out-of-range positions, such as -1 or getCount(), give null.
		if(positon > -1 && this.getCount() > positon){
			return items.get(positon);
		}
		return null;
	}

	@Override
	public Object getItem(int position) {
		return this.getTopicItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopicModel topic=getTopicItem(position).getModel();
		TopicViewHolder viewHolder;
		if (convertView == null) {
			// Uses the same row layout as the user list, inflated with no parent, so the root's
			// XML layout parameters are dropped.
			convertView = inflater.inflate(R.layout.write_post_list_item_view_layout, null);
			viewHolder = new TopicViewHolder();
			viewHolder.item = new TopicItemView(this.context, convertView,position);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (TopicViewHolder) convertView.getTag();
		}
		viewHolder.item.setTopic(topic);
		return convertView;
	}

	@Override
	public View getHeaderView(int position,View convertView, ViewGroup parent) {
		this.inflater=LayoutInflater.from(this.context);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.add_friend_list_title_item_layout, parent, false);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.header_alpha_tv);
		textView.setText(this.getTopicItem(position).getTitle());
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Consecutive rows sharing a header id sit under one sticky header, titled from getTitle
		// of the row asked for.
		PostLabelListItemModel item = this.getTopicItem(position);
		return item.getHeaderId();
	}
	
	class TopicViewHolder {
		TopicItemView item;
	}
}
