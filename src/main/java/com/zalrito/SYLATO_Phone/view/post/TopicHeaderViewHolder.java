/*
 * Holds the header row's message view, more view and title, found by id once when the holder is
 * created so that binding can reuse them.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;

public class TopicHeaderViewHolder extends RecyclerView.ViewHolder{
    public View messageView;
    public View moreView;
    public TextView titleView;
    public TopicHeaderViewHolder(View itemView) {
        super(itemView);
        messageView = itemView.findViewById(R.id.topic_header_messagev);
        moreView = itemView.findViewById(R.id.topic_header_morev);
        titleView = (TextView) itemView.findViewById(R.id.topic_header_title);
    }
}
