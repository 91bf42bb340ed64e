/*
 * Holds the views of a normal recommend card, each looked up once by id. Binding can then fill the
 * title, slogan and count text, load the icon and blurred background, and restyle them without
 * searching the view tree again.
 */
package com.zalrito.SYLATO_Phone.view.discover.recommend;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;

public class DiscoverTabNormalViewHolder extends RecyclerView.ViewHolder {
    /** normal item root layout */
    public ConstraintLayout rootLayout;
    /** normal item image view */
    public ImageView bgImage;
    /** normal item icon image view */
    public ImageView iconImage;
    /** normal item title */
    public TextView titleText;
    /** normal info content text */
    public TextView infoText;
    /** normal item count text */
    public TextView countText;
    /**背景*/
    public ImageView mongoliaBgImage;
    DiscoverTabNormalViewHolder(View itemView) {
        super(itemView);
        // The adapter clones and edits this ConstraintLayout's constraints to move the info text's
        // bottom margin, and it also gets the card's click listener.
        rootLayout = itemView.findViewById(R.id.discover_item_normal_bg);
        bgImage = itemView.findViewById(R.id.item_discover_bg);
        iconImage = itemView.findViewById(R.id.item_discover_icon);
        titleText = itemView.findViewById(R.id.item_discover_title);
        infoText = itemView.findViewById(R.id.item_discover_info);
        countText = itemView.findViewById(R.id.item_discover_count);
        mongoliaBgImage = itemView.findViewById(R.id.item_discover_bg_mongolia);
    }
}
