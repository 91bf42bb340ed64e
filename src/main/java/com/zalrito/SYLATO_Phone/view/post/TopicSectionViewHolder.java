/*
 * Holds a section header row: the constructor finds the section_tv text view once and exposes it
 * as a public field for the adapter to fill.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;

public class TopicSectionViewHolder extends RecyclerView.ViewHolder {
   public TextView sectionTextView;

    public TopicSectionViewHolder(View itemView) {
        super(itemView);
        sectionTextView = (TextView) itemView.findViewById(R.id.section_tv);
    }
}
