/*
 * Caches the child views of one shop row so the adapter looks them up once per item view. The
 * image, order number, title, price and buy views are open for the adapter to fill. The three
 * status views are changed only together through setStatusVisibility.
 */
package com.zalrito.SYLATO_Phone.view.live.vertical;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;

class ShopViewHolder extends RecyclerView.ViewHolder {

    final ImageView itemImage;
    final TextView orderNum;
    final TextView titleView;
    final TextView priceView;
    final TextView buyButton;

    /**
     * Kept private so that status visibility changes only through setStatusVisibility, which keeps
     * all three views consistent.
     */
    private final View statusView;
    private final View statusTextView;
    private final View statusFlag;

    ShopViewHolder(@NonNull View itemView) {
        super(itemView);
        itemImage = itemView.findViewById(R.id.v_live_shops_item_img);
        orderNum = itemView.findViewById(R.id.v_live_shops_order_num);
        statusView = itemView.findViewById(R.id.v_live_shops_item_status);
        statusTextView = itemView.findViewById(R.id.v_live_shops_item_status_txt);
        statusFlag = itemView.findViewById(R.id.v_live_shops_item_status_flag);
        titleView = itemView.findViewById(R.id.v_live_shops_item_title);
        priceView = itemView.findViewById(R.id.v_live_shops_price);
        buyButton = itemView.findViewById(R.id.v_live_shops_item_buy_btn);
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE and applies it to all three status
     * views.
     */
    void setStatusVisibility(int visibility) {
        statusView.setVisibility(visibility);
        statusFlag.setVisibility(visibility);
        statusTextView.setVisibility(visibility);
    }
}
