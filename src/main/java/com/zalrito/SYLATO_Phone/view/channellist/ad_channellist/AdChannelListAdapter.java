/*
 * Binds a list of ChannelModel items to rows of an ad channel list. Each row shows a thumbnail
 * over a round background, a title, an optional subtitle and an end icon whose image reflects
 * BlockManager's blocked state for the item. Colours and icons come from a ChannelListSkin that is
 * rebuilt on every notifyDataSetChanged, so day and night changes reach rows bound afterwards.
 * Clicks on the row or on its end icon are forwarded to the ChannelItemListener set by the owning
 * view.
 */
package com.zalrito.SYLATO_Phone.view.channellist.ad_channellist;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelListModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;
import com.zalrito.SYLATO_Phone.view.channellist.ChannelListSkin;
import com.zalrito.SYLATO_Phone.view.channellist.components.ChannelListRoundBitmapProcessor;
import com.zalrito.SYLATO_Phone.view.channellist.content_lib.ChannelItemClickListener;
import com.zalrito.SYLATO_Phone.view.channellist.content_lib.ChannelItemListener;
import com.zalrito.SYLATO_Phone.view.channellist.find.RoundBackgroundView;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class AdChannelListAdapter extends BaseAdapter {
    private List<ChannelModel> channelModels = null;
    private Context context = null;
    /**
     * Holds the day or night colour and icon resource ids for the current theme;
     * notifyDataSetChanged replaces it.
     */
    private ChannelListSkin resources = null;
    private ChannelItemListener clickListener = null;

    public AdChannelListAdapter(Context context) {
        this.context = context;
        resources = new ChannelListSkin(context);
    }

    public void setChannelItemListener(ChannelItemListener listener) {
        clickListener = listener;
    }

    public void setData(List<ChannelModel> models) {
        channelModels = models;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // The skin is rebuilt after notifying so that rows bound on the next layout pass read the
        // current theme's resources.
        resources = new ChannelListSkin(context);
    }

    @Override
    public int getCount() {
        if (channelModels != null) {
            return channelModels.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (channelModels != null) {
            return channelModels.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Assumes setData has supplied a list; getView is only called for positions below
        // getCount, which is 0 while the list is null.
        ChannelModel model = channelModels.get(position);
        View view = convertView;
        AdChannelListViewHolder holder = null;
        if (convertView == null) {
            holder = new AdChannelListViewHolder();
            // Inflated with a null parent, so the row's own layout params are resolved later by
            // the ListView.
            view = LayoutInflater.from(context).inflate(R.layout.channellist_adlist_item, null);
            holder.thumbnail = (ImageView) view.findViewById(R.id.channellist_adlist_item);
            holder.roundBackground = (RoundBackgroundView) view.findViewById(R.id.channellist_adlist_round_bg);
            holder.endIcon = (ImageView) view.findViewById(R.id.messagelist_endicon);
            holder.endIcon.setScaleType(ImageView.ScaleType.CENTER);
            holder.titleView = (TextView) view.findViewById(R.id.messagelist_title);
            holder.subtitleView = (TextView) view.findViewById(R.id.messagelist_subtitle);
            holder.divider = view.findViewById(R.id.adchannellist_divider);
            holder.rootView = view;
            view.setTag(holder);
        } else {
            holder = (AdChannelListViewHolder) view.getTag();
        }
        holder.divider.setBackgroundResource(resources.dividerColor);
        // Black is the fallback. Night mode always uses a fixed night colour. In day mode the
        // item's block colour is parsed, and any exception from a missing or malformed colour
        // string leaves it black.
        int circleColor = Color.BLACK;
        if (PersonalizeSettings.isNightMode(context)) {
            circleColor = context.getResources().getColor(R.color.channellist_find_circle_color_night);
        } else {
            try {
                circleColor = Color.parseColor(model.getBlock_color());
            } catch (Exception e) {
            }
        }
        holder.roundBackground.setColor(circleColor);
        // The thumbnail is rounded onto the same circle colour as the background view, so the two
        // match.
        ChannelListRoundBitmapProcessor processor = new ChannelListRoundBitmapProcessor(context,
                circleColor);
        // Clearing the bitmap first keeps a recycled row from showing the previous item's image
        // while the new one loads.
        holder.thumbnail.setImageBitmap(null);
        DisplayImageOptions options = ImageOptionsFactory.createDefaultOptionsBuilder().preProcessor(processor).build();
        ImageLoaderHelper.displayImage(model.getPic(), holder.thumbnail, options, context);

        holder.titleView.setText(model.getTitle());
        holder.titleView.setTextColor(context.getResources().getColor(resources.titleColor));
        holder.endIcon.setVisibility(View.VISIBLE);
        // The end icon shows the "added" image when the item's pk is already blocked and the "add"
        // image otherwise.
        if (BlockManager.getInstance().isBlocked(model.getPk())) {
            holder.endIcon.setImageResource(resources.addedIcon);
        } else {
            holder.endIcon.setImageResource(resources.addIcon);
        }
        String subtitle = model.getStitle();
        // A null or whitespace-only subtitle hides the subtitle view; otherwise it is shown and
        // recoloured, which also resets a recycled row that had hidden it.
        if (subtitle == null || subtitle.trim().equals("")) {
            holder.subtitleView.setVisibility(View.GONE);
        } else {
            holder.subtitleView.setText(subtitle);
            holder.subtitleView.setTextColor(context.getResources().getColor(resources.subtitleColor));
            holder.subtitleView.setVisibility(View.VISIBLE);
        }
        holder.rootView.setBackgroundResource(resources.itemSelector);

        // A new listener is created on each bind, so a recycled row always reports the model it
        // currently shows; the row and the end icon share the same listener.
        ChannelListModel channelListModel = new ChannelListModel();
        channelListModel.setChannelModel(model);
        ChannelItemClickListener itemClickListener = new ChannelItemClickListener(clickListener, channelListModel);
        holder.endIcon.setOnClickListener(itemClickListener);
        view.setOnClickListener(itemClickListener);
        return view;
    }

}
