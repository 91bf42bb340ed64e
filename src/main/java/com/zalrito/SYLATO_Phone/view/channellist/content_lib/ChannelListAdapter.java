/*
 * List adapter for channel rows. getView hands each row to createOrBindView, which inflates the
 * row layout only when no recycled view is given, keeps its views in a ChannelItemViewHolder, and
 * then rebinds every property so recycled rows keep no stale state. Colors and drawables come from
 * a ChannelListSkin, which is rebuilt on notifyDataSetChanged. Subscription visuals follow
 * BlockManager, and clicks go to a new ChannelItemClickListener that forwards them to the
 * ChannelItemListener set here. createOrBindTitleView renders section titles for the sticky
 * subclass.
 */
package com.zalrito.SYLATO_Phone.view.channellist.content_lib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.zalrito.SYLATO_Phone.GlideProvider;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelListModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.utils.DensityUtils;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.view.channel.ChannelButtonStyler;
import com.zalrito.SYLATO_Phone.view.channellist.ChannelListSkin;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;

import java.util.List;

public class ChannelListAdapter extends BaseAdapter {
	protected List<ChannelListModel> models = null;
	protected Context context = null;
	/**
	 * Despite the name, this is the skin; its fields are used as color and drawable resource ids.
	 */
	protected ChannelListSkin actionHandler = null;
	protected ChannelItemListener listener = null;

	public ChannelListAdapter(Context context) {
		this.context = context;
		actionHandler = new ChannelListSkin(context);
	}

	public void setListener(ChannelItemListener listener) {
		this.listener = listener;
	}

	public void setModels(List<ChannelListModel> models) {
		this.models = models;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView and getItem are not reached for it.
		return models != null ? models.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return models != null ? models.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChannelListModel listModel = models.get(position);
		return this.createOrBindView(listModel, convertView);
	}

	public View createOrBindView(ChannelListModel listModel, View convertView) {
		View retView = convertView;
		ChannelItemViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ChannelItemViewHolder();
			LayoutInflater inflater = LayoutInflater.from(this.context);
			retView = inflater.inflate(R.layout.messagelist, null);
			viewHolder.headerIcon = (ImageView) retView.findViewById(R.id.messagelist_headericon);
			viewHolder.headerIcon.setScaleType(ScaleType.CENTER_INSIDE);
			viewHolder.headerSpace = retView.findViewById(R.id.header_space);
			viewHolder.endIcon = (ImageView) retView.findViewById(R.id.messagelist_endicon);
			viewHolder.endIcon.setScaleType(ScaleType.CENTER);
			viewHolder.title = (TextView) retView.findViewById(R.id.messagelist_title);
			viewHolder.subtitle = (TextView) retView.findViewById(R.id.messagelist_subtitle);
			viewHolder.subscribeButton = (TextView) retView.findViewById(R.id.channel_subscribe);
			viewHolder.divider = retView.findViewById(R.id.list_divider);
			viewHolder.itemView = retView;
			retView.setTag(viewHolder);
		} else {
			// The cast relies on convertView having been inflated by this method, which stored the
			// holder in its tag.
			viewHolder = (ChannelItemViewHolder) retView.getTag();
		}
		// Every call sets the divider color and visibility again, because a recycled view still
		// carries the previous row's state; the last item has no divider.
		viewHolder.divider.setBackgroundResource(this.actionHandler.dividerColor);
		if(listModel.isEndItem()){
			viewHolder.divider.setVisibility(View.GONE);
		}else{
			viewHolder.divider.setVisibility(View.VISIBLE);
		}
		ChannelModel channel = listModel.getChannelModel();
		String headerIconUrl = null;
		if(SystemUtils2.getScreenInfo(this.context)[0] >= 540) {
			headerIconUrl = channel.getLarge_list_icon();
			if(TextUtils.isEmpty(headerIconUrl)){
				headerIconUrl = channel.getList_icon();
			}
		}
		else {
			headerIconUrl = channel.getList_icon();
		}
		String picUrl = channel.getPic();
		// Only the pic field is loaded, through Glide with an 800x800 override; without a pic the
		// icon is hidden and the spacer view is shown in its place.
		if (!TextUtils.isEmpty(picUrl)) {
			final ImageView imageView = viewHolder.headerIcon;
			ImageLoaderHelper.prepare(context, GlideProvider.with(this.context).load(picUrl))
					.override(800, 800).into(imageView);

			viewHolder.headerIcon.setScaleType(ScaleType.CENTER_INSIDE);
			viewHolder.headerIcon.setVisibility(View.VISIBLE);
			viewHolder.headerSpace.setVisibility(View.GONE);
		} else {
			viewHolder.headerIcon.setVisibility(View.GONE);
			viewHolder.headerSpace.setVisibility(View.VISIBLE);
		}
		viewHolder.title.setText(channel.getTitle());
		viewHolder.title.setTextColor(this.context.getResources().getColor(this.actionHandler.titleColor));
		viewHolder.subtitle.setText(channel.getStitle());
		String blockColor = channel.getBlock_color();
		// Only strings starting with '#' are parsed; a malformed one such as "#12" makes
		// parseColor throw IllegalArgumentException, and the oval turns gray instead.
		if(!TextUtils.isEmpty(blockColor) && blockColor.startsWith("#")){
			GradientDrawable drawable = new GradientDrawable();
			drawable.setShape(GradientDrawable.OVAL);
			try{
				drawable.setColor(Color.parseColor(channel.getBlock_color()));
			}catch (IllegalArgumentException e){
				e.printStackTrace();
				drawable.setColor(Color.GRAY);
			}
			ViewCompat.setBackground(viewHolder.headerIcon,drawable);
		} else {
			// The background is cleared so a recycled icon does not keep the previous row's oval.
			ViewCompat.setBackground(viewHolder.headerIcon,null);
		}
		// This runs after the pic branch and overrides the scale type set there.
		this.styleHeaderIcon(channel, viewHolder.headerIcon);
		// The button styles 1 and 2 use the same codes as the toggle result, so the initial state
		// matches what a click would later draw.
		if (BlockManager.getInstance().isBlocked(channel.getPk())) {
			viewHolder.endIcon.setImageResource(this.actionHandler.addedIcon);
			ChannelButtonStyler.setSubscribeButtonStyle(viewHolder.subscribeButton,1);
		} else {
			viewHolder.endIcon.setImageResource(this.actionHandler.addIcon);
			ChannelButtonStyler.setSubscribeButtonStyle(viewHolder.subscribeButton,2);
		}
		// Made visible first and then hidden again for channels with children or custom channels;
		// INVISIBLE keeps the icon's space so rows stay the same width.
		viewHolder.endIcon.setVisibility(View.VISIBLE);
		if(channel.isExitChildChannel()){
			viewHolder.endIcon.setVisibility(View.INVISIBLE);
		}

		if(channel.isCustom()){
			viewHolder.endIcon.setVisibility(View.INVISIBLE);
		}
		String slogan = channel.getSlogan();
		// A non-blank slogan replaces the subtitle text set above; a null or whitespace-only
		// slogan hides the subtitle view.
		if (slogan!=null && !slogan.trim().equals("")) {
			viewHolder.subtitle.setText(slogan);
			viewHolder.subtitle.setTextColor(this.context.getResources().getColor(
					this.actionHandler.subtitleColor));
			viewHolder.subtitle.setVisibility(View.VISIBLE);
		} else {
			viewHolder.subtitle.setVisibility(View.GONE);
		}
		viewHolder.itemView.setBackgroundResource(this.actionHandler.itemSelector);
		// A new listener on each bind ties the row's views to the model now shown, not to the
		// model of the row the view was recycled from.
		ChannelItemClickListener clickListener = new ChannelItemClickListener(this.listener, listModel);
		viewHolder.endIcon.setOnClickListener(clickListener);
		viewHolder.subscribeButton.setOnClickListener(clickListener);
		retView.setOnClickListener(clickListener);
		return retView;

	}

	/**
	 * Flock channels get a full-bleed crop with no padding and an oval shape on RoundedImageView;
	 * others fit inside with 8dp top padding and a non-oval shape.
	 */
	private void styleHeaderIcon(ChannelModel channel,ImageView imageView) {
		if(this.context==null){
			return;
		}
		if (channel.isFlock()) {
			imageView.setScaleType(ScaleType.CENTER_CROP);
			imageView.setPadding(0, 0, 0, 0);
			if (imageView instanceof RoundedImageView) {
				((RoundedImageView) imageView).setOval(true);
			}
		} else {
			imageView.setScaleType(ScaleType.CENTER_INSIDE);
			imageView.setPadding(0, DensityUtils.dpToPx(this.context, 8), 0, 0);
			if (imageView instanceof RoundedImageView) {
				((RoundedImageView) imageView).setOval(false);
			}
		}
	}

	/**
	 * 创建或绑定标题view
	 * */
	public View createOrBindTitleView(ChannelListModel channelListModel,View convertView) {
		// Uses the parent model's title, so each title row needs a non-null parent; recycled views
		// are assumed to hold a TitleViewHolder tag.
		View retView = convertView;
		TitleViewHolder titleViewHolder;
		if (retView == null) {
			titleViewHolder = new TitleViewHolder();
			LayoutInflater inflater = LayoutInflater.from(this.context);
			retView = inflater.inflate(R.layout.channellist_titleitem, null);
			titleViewHolder.title = (TextView) retView.findViewById(R.id.item_title);
			retView.setTag(titleViewHolder);
		} else {
			titleViewHolder = (TitleViewHolder) retView.getTag();
		}
		ChannelModel parentModel = channelListModel.getParentModel();
		titleViewHolder.title.setText(parentModel.getTitle());
		titleViewHolder.title.setTextColor(this.context.getResources().getColor(this.actionHandler.sectionTextColor));
		retView.setBackgroundResource(this.actionHandler.sectionBgColor);
		return retView;
	}

	/***
	 * 重新配置
	 */
	@Override
	public void notifyDataSetChanged() {
		// A fresh ChannelListSkin is built after each notify, so rows bound afterwards use its
		// current colors and drawables.
		super.notifyDataSetChanged();
		// 重新分配资源
		this.actionHandler = new ChannelListSkin(this.context);
	}
}
