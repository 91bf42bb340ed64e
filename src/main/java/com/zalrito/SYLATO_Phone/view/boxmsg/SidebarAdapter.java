/*
 * Adapts a shared list of side-menu models to rows and to sticky section headers. getView fills
 * one recycled row layout for either a message or a hotspot model and sends taps to the listener
 * given to setListener. getHeaderId groups consecutive rows by the model's menu type, and
 * getHeaderView labels each group. setUid decides whether the end of the message section offers
 * the more link.
 */
package com.zalrito.SYLATO_Phone.view.boxmsg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsMessageModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.BoxSidebarBaseModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.BoxSidebarHotspotModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.BoxSidebarMenuType;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.BoxSidebarSnsModel;
import com.zalrito.SYLATO_Phone.view.components.stickylistheaders.StickyHeaderAdapter;

import java.util.ArrayList;

/**
 * The side menu's rows, in sections by their type (friend messages, hotspots), each under its
 * header. A message row shows who, when and what; the last one of its section, while a reader is
 * signed in, offers all messages. A hotspot row shows its item.
 */
public class SidebarAdapter extends BaseAdapter implements StickyHeaderAdapter {
	private final Context context;
	/**
	 * Held by reference, not copied: the owner changes this list and then calls
	 * notifyDataSetChanged.
	 */
	private final ArrayList<BoxSidebarBaseModel> items;
	/**
	 * Non-null means a reader is signed in; this adapter uses it only to decide whether the more
	 * link shows.
	 */
	private String uid;
	private SnsActionListener snsListener;
	private PromoteListener promoteListener;

	public SidebarAdapter(Context context, ArrayList<BoxSidebarBaseModel> items) {
		this.context = context;
		this.items = items;
	}

	public final void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * T must extend both interfaces, so a single object serves as both the message listener and
	 * the promotion listener.
	 */
	public final <T extends SnsActionListener & PromoteListener> void setListener(T listener) {
		this.snsListener = listener;
		this.promoteListener = listener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.box_sidebar_more_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.item_name);
		TextView time = (TextView) convertView.findViewById(R.id.item_time);
		TextView content = (TextView) convertView.findViewById(R.id.item_content);
		TextView more = (TextView) convertView.findViewById(R.id.item_more);
		View board = convertView.findViewById(R.id.box_sidebar_more_board);
		// The more link is hidden at the start of every bind, because a recycled row may still
		// show it from an earlier section end.
		more.setVisibility(View.GONE);
		BoxSidebarBaseModel model = items.get(position);
		if (model instanceof BoxSidebarSnsModel) {
			final SnsMessageModel message = ((BoxSidebarSnsModel) model).getSnsMessageModel();
			SnsUserModel user = message.getMessageUser();
			name.setText(user != null ? user.getName() : "");
			time.setText(message.getTimeDescribe());
			content.setText(message.getSnsMsgContentDescribe(context));
			// A new listener is made on each bind and captures this row's message, so a recycled
			// view does not fire for its old item.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is checked for null at tap time, so setListener may be called
					// after the rows are already shown.
					if (snsListener != null) {
						snsListener.onMessageClick(message);
					}
				}
			});
			// isTheTypeEnd marks the last message of its section; SidebarLoadTask sets it on the
			// final unread message.
			if (model.isTheTypeEnd() && uid != null) {
				more.setText(R.string.box_sidebar_scan_more);
				more.setVisibility(View.VISIBLE);
				more.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (snsListener != null) {
							snsListener.onMoreClick();
						}
					}
				});
			}
		} else if (model instanceof BoxSidebarHotspotModel) {
			final RecommendItemModel item = ((BoxSidebarHotspotModel) model).getRecommendItemModel();
			name.setText(item.getSub_title());
			time.setText(item.getDescribeIssueTime());
			content.setText(item.getTitle());
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (promoteListener != null) {
						promoteListener.onPromoteItemClick(item);
					}
				}
			});
		}
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		// The old header is reused only when it is a TextView; otherwise a plain TextView is
		// built.
		TextView header = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		BoxSidebarMenuType type = items.get(position).getmBoxSlideMenuType();
		// Any type other than isContentMsg gets the hotspot label.
		header.setText(type == BoxSidebarMenuType.isContentMsg ? R.string.box_slide_friendmsg_discribe : R.string.box_slide_hotspot_discribe);
		return header;
	}

	@Override
	public long getHeaderId(int position) {
		// The enum ordinal is the section id, so consecutive rows share one header for as long as
		// their type stays the same.
		return items.get(position).getmBoxSlideMenuType().ordinal();
	}
}
