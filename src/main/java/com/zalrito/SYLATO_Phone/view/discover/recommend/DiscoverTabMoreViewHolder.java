/*
 * Holds the views of a category row: a title, three category buttons, a show-more button and a
 * background image. Each view is found once by id in the constructor, so the adapter can set text,
 * visibility, colors and click listeners on the public fields without further lookups.
 */
package com.zalrito.SYLATO_Phone.view.discover.recommend;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;

public class DiscoverTabMoreViewHolder extends RecyclerView.ViewHolder {
    /** more item title view*/
    public TextView titleView;
    /** first button */
    public Button buttonOne;
    /** second button */
    public Button buttonTwo;
    /** third button */
    public Button buttonThree;
    /** show more button */
    public Button buttonMore;
    /**背景*/
    public ImageView backgroundImage;
    /**
     * A view whose id is missing from the inflated layout leaves its field null.
     */
    DiscoverTabMoreViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.more_item_title);
        buttonOne = itemView.findViewById(R.id.more_item_one);
        buttonTwo = itemView.findViewById(R.id.more_item_two);
        buttonThree = itemView.findViewById(R.id.more_item_three);
        buttonMore = itemView.findViewById(R.id.more_item_more);
        backgroundImage = itemView.findViewById(R.id.more_item_bg_mongolia);
    }
}
