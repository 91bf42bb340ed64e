/*
 * Shows a list of channels followed by one footer row at the end of a RecyclerView. The fragment
 * replaces or appends channel data through setChannels and addChannels and sets the footer state,
 * then calls notifyDataSetChanged itself, since none of these methods notify. getItemViewType maps
 * positions below the channel count to channel rows and the single extra position to the footer.
 * onCreateViewHolder and onBindViewHolder pick the holder type from that mapping.
 */
package com.zalrito.SYLATO_Phone.view.discover.channel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;

import java.util.ArrayList;

public class DiscoverChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_CHANNEL = 0;
    private static final int VIEW_TYPE_FOOT_VIEW = 1;

    @NonNull
    private ArrayList<ChannelModel> channels = new ArrayList<>();
    @NonNull
    private Context context;

    /**
     * Footer state handed to the footer holder on each bind; it is 0 until setFooterState changes
     * it, so the footer starts hidden.
     */
    private int footerState = 0;

    DiscoverChannelAdapter(@NonNull Context context) {
        this.context = context;
    }

    /**
     * 设置频道列表数据源，覆盖原来的源
     */
    void setChannels(ArrayList<ChannelModel> channels) {
        // Clearing first and then reusing addChannels means a null list leaves the adapter with no
        // channel rows rather than keeping the old ones.
        this.channels.clear();
        addChannels(channels);
    }

    /**
     * 追加频道到列表
     * @param channels 要追加的频道
     */
    void addChannels(ArrayList<ChannelModel> channels) {
        // Null input is ignored, so appending nothing keeps the current rows.
        if (channels == null) {
            return;
        }
        this.channels.addAll(channels);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case VIEW_TYPE_CHANNEL:
                // 频道
                view = LayoutInflater.from(context).inflate(R.layout.discover_channel_item_layout, parent, false);
                holder = new DiscoverChannelItemViewHolder(context, view);
                break;
            case VIEW_TYPE_FOOT_VIEW:
                // footer loading
                view = LayoutInflater.from(context).inflate(R.layout.footerview_contentlist_layout, parent, false);
                holder = new DiscoverChannelFooterItemViewHolder(context, view);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The divider flag is true only for the last channel: with 5 channels getItemCount is 6,
        // so position 4 equals 6 − 2 and that row hides its divider.
        if (holder instanceof DiscoverChannelItemViewHolder) {
            // bind channel data
            ChannelModel channelModel = channels.get(position);
            ((DiscoverChannelItemViewHolder) holder).bind(channelModel, position == getItemCount() - 2);
        } else if (holder instanceof DiscoverChannelFooterItemViewHolder) {
            // show footer view state
            ((DiscoverChannelFooterItemViewHolder) holder).showState(footerState);
        }
    }

    @Override
    public int getItemCount() {
        // One more than the channel count to make room for the footer, so even an empty list has
        // one row, the footer.
        return channels.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < channels.size()) {
            return VIEW_TYPE_CHANNEL;
        }
        return VIEW_TYPE_FOOT_VIEW;
    }

    /**
     * 设置列表尾部状态
     * @param state 0 hidden, 1 text, 2 loading
     * @see DiscoverChannelFooterItemViewHolder#showState(int)
     */
    public void setFooterState(int state) {
        // Takes effect only when the footer is next bound, which is why callers follow it with
        // notifyDataSetChanged.
        this.footerState = state;
    }
}
