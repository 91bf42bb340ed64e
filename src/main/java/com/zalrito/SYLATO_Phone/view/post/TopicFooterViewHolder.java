/*
 * Holds the footer row's SelectedTextView, found once by id, and turns its background display off
 * at construction.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;

public class TopicFooterViewHolder extends RecyclerView.ViewHolder {
    public SelectedTextView footerTextView;

    public TopicFooterViewHolder(View itemView) {
        super(itemView);
        footerTextView = itemView.findViewById(R.id.topic_footer);
        footerTextView.setShowBackground(false);
    }

}
