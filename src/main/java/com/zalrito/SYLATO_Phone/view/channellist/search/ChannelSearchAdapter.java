/*
 * Turns a list of channel search results into list rows, reusing each inflated row through a
 * ChannelItemViewHolder kept in the row's tag. Each bound row shows the channel title, hides the
 * header icon and subtitle, and shows an end icon whose image depends on whether BlockManager
 * reports the channel's pk as blocked. Taps on the row or on its end icon go to a
 * ChannelItemClickListener that wraps the registered ChannelItemListener and that row's model.
 * Colours and drawables come from a ChannelListSkin, which reloadStyle rebuilds.
 */
package com.zalrito.SYLATO_Phone.view.channellist.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelListModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;
import com.zalrito.SYLATO_Phone.view.channellist.ChannelListSkin;
import com.zalrito.SYLATO_Phone.view.channellist.content_lib.ChannelItemClickListener;
import com.zalrito.SYLATO_Phone.view.channellist.content_lib.ChannelItemListener;
import com.zalrito.SYLATO_Phone.view.channellist.content_lib.ChannelItemViewHolder;

import java.util.List;

public class ChannelSearchAdapter extends BaseAdapter {

    private Context context = null;
    private ChannelListSkin styleHelper = null;
    /**
     * Holds the caller's list reference, and getCount and getItem read it on every call, so after
     * changing it the caller has to call notifyDataSetChanged for rows to update.
     */
    private List<ChannelListModel> channelList = null;
    private final String logTag = this.getClass().getSimpleName();
    /**
     * May be null; each bind passes the current value into a new click listener, so a listener set
     * later only reaches rows bound after that.
     */
    private ChannelItemListener itemClickListener = null;

    public ChannelSearchAdapter(Context contextV) {
        this.context = contextV;
        this.styleHelper = new ChannelListSkin(this.context);
    }

    /**
     * Rows already on screen keep the old skin until getView runs for them again, for example
     * after notifyDataSetChanged.
     */
    public void reloadStyle() {
        this.styleHelper = new ChannelListSkin(this.context);
    }

    public void setItemClickListener(ChannelItemListener itemClickListenerV) {
        this.itemClickListener = itemClickListenerV;
    }

    public void setChannelList(List<ChannelListModel> channelListV) {
        this.channelList = channelListV;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows.
        if (this.channelList != null && this.channelList.size() > 0) {
            return this.channelList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int location) {
        // An out-of-range position gives null instead of throwing; for example, with 3 items,
        // location 3 returns null, and getView then returns the row without binding it.
        if (this.channelList != null && this.channelList.size() > location) {
            return this.channelList.get(location);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int location) {
        // The id is just the position, so ids shift whenever the list changes.
        return location;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ChannelItemViewHolder vh = null;
        // Only a fresh row needs inflating and view lookups; a recycled row gets its holder back
        // from the tag.
        if (v == null) {
            vh = new ChannelItemViewHolder();
            v = LayoutInflater.from(this.context).inflate(R.layout.channellist_search_item, null);
            vh.headerIcon = (ImageView) v.findViewById(R.id.messagelist_headericon);
            vh.headerIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            vh.headerSpace = v.findViewById(R.id.header_space);
            vh.endIcon = (ImageView)v.findViewById(R.id.messagelist_endicon);
            vh.endIcon.setScaleType(ImageView.ScaleType.CENTER);
            vh.title = (TextView) v.findViewById(R.id.messagelist_title);
            vh.subtitle =(TextView) v.findViewById(R.id.messagelist_subtitle);
            vh.divider = v.findViewById(R.id.list_divider);
            vh.itemView = v;
            v.setTag(vh);
        } else {
            vh = (ChannelItemViewHolder) v.getTag();
        }


        ChannelListModel channellistModel = (ChannelListModel) this.getItem(position);
        // A missing model or channel returns the row as it is, without binding anything new.
        if (channellistModel == null) {
            return v;
        }
        ChannelModel channelModel = channellistModel.getChannelModel();
        if (channelModel == null) {
            return v;
        }

        // Every field is set again on each bind because a recycled row still carries the previous
        // row's state.
        vh.divider.setBackgroundResource(styleHelper.dividerColor);
        vh.headerIcon.setVisibility(View.GONE);
        vh.headerSpace.setVisibility(View.VISIBLE);

        String titleStr = channelModel.getTitle();
        vh.title.setText(titleStr);
        vh.title.setTextColor(this.context.getResources().getColor(styleHelper.titleColor));

        //End Icon
        vh.position = position;
        vh.endIcon.setVisibility(View.VISIBLE);
        // Chosen on each bind: a blocked pk shows addedIcon and any other shows addIcon, so the
        // icon changes only when the row is bound again.
        boolean isBlocked = BlockManager.getInstance().isBlocked(channelModel.getPk());
        if (isBlocked) {
            vh.endIcon.setImageResource(this.styleHelper.addedIcon);
        } else {
            vh.endIcon.setImageResource(this.styleHelper.addIcon);
        }

        //subtitle
        vh.subtitle.setVisibility(View.GONE);

        vh.itemView.setBackgroundResource(styleHelper.itemSelector);

        // One listener is shared by the row and its end icon, and it is created on each bind so it
        // always refers to this row's current model.
        ChannelItemClickListener itemClickListener = new ChannelItemClickListener(this.itemClickListener, channellistModel);
        vh.endIcon.setOnClickListener(itemClickListener);
        v.setOnClickListener(itemClickListener);
        return v;
    }


}
