/*
 * Shows live-room shop items in a RecyclerView, one ShopViewHolder per LiveShopModel. Binding
 * fills in the title, a buy button styled by sold-out state, the living status, order count, price
 * and image. The last row gets a different image bottom margin. Row clicks go through
 * onShopClicked to an optional OnShopClickListener. addShops only appends to the backing list and
 * makes no notify call of its own.
 */
package com.zalrito.SYLATO_Phone.view.live.vertical;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveShopModel;

import java.util.ArrayList;

public class LiveShopListAdapter extends RecyclerView.Adapter<ShopViewHolder>{
    /**
     * May hold null entries; these bind as hidden rows.
     */
    @NonNull
    private final ArrayList<LiveShopModel> shops = new ArrayList<>();
    /**
     * When null, row clicks do nothing.
     */
    @Nullable
    private OnShopClickListener listener = null;

    @Override
    public void onBindViewHolder(@NonNull ShopViewHolder holder, int position) {
        bindShopViewHolder(holder, position);
    }

    @NonNull
    @Override
    public ShopViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createShopViewHolder(parent, viewType);
    }

    @NonNull
    public ShopViewHolder createShopViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_shop_layout,parent,false);
        return new ShopViewHolder(itemView);
    }

    public void bindShopViewHolder(@NonNull ShopViewHolder holder, int position) {
        LiveShopModel shop = shops.get(position);
        if (shop == null){
            // 数据为空时隐藏该项。
            holder.itemView.setVisibility(View.GONE);
            return;
        }else {
            // Restored explicitly because a recycled holder may have been hidden by an earlier
            // null entry.
            holder.itemView.setVisibility(View.VISIBLE);
        }

        holder.titleView.setText(shop.getTitle());
        // Each branch sets both the background and the text color, so a recycled row never keeps
        // the other state's style.
        if (shop.isSellOut()){
            holder.buyButton.setBackgroundResource(R.drawable.bg_v_live_shop_purchase_over);
            int textColor = holder.buyButton.getResources().getColor(R.color.v_live_buy_over_color);
            holder.buyButton.setTextColor(textColor);
        }else {
            int textColor = holder.buyButton.getResources().getColor(R.color.v_live_buy_color);
            holder.buyButton.setTextColor(textColor);
            holder.buyButton.setBackgroundResource(R.drawable.bg_v_live_shop_purchase);
        }
        holder.buyButton.setText(shop.getBuyText());
        // The lambda captures the model bound here, so a click reports this shop; rebinding
        // replaces the listener.
        holder.itemView.setOnClickListener(v -> this.onShopClicked(shop,v));

        // The status view is set both ways so recycled rows do not keep a stale state.
        if (shop.isShopLiving()){
            holder.setStatusVisibility(View.VISIBLE);
        }else{
            holder.setStatusVisibility(View.GONE);
        }
        holder.orderNum.setText(shop.getOrderNum());
        holder.priceView.setText(shop.getPrice());
        // Two dimensions are read: the normal margin for most rows and a second one reserved for
        // the last row.
        int normalBottomMargin = holder.itemImage.getResources().getDimensionPixelSize(R.dimen.v_live_shop_list_bottom_margin);
        int bottomMargin = holder.itemImage.getResources().getDimensionPixelSize(R.dimen.v_live_shop_list_bottom2_margin);
        ViewGroup.LayoutParams params = holder.itemImage.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams){
            // 手动为最后一项设置单独的底部边距。
            if (holder.getAdapterPosition() == getItemCount()-1) {
                // Uses getAdapterPosition rather than the position argument. With 3 shops, the row
                // at position 2 gets the second margin and rows 0 and 1 get the normal one.
                if (((ViewGroup.MarginLayoutParams) params).bottomMargin != bottomMargin) {
                    ((ViewGroup.MarginLayoutParams) params).bottomMargin = bottomMargin;
                    // setLayoutParams is called only after a real change, which avoids requesting
                    // layout on every bind.
                    holder.itemImage.setLayoutParams(params);
                }
            }else if (((ViewGroup.MarginLayoutParams) params).bottomMargin != normalBottomMargin) {
                ((ViewGroup.MarginLayoutParams) params).bottomMargin = normalBottomMargin;
                holder.itemImage.setLayoutParams(params);
            }
        }
        // The image loads after its margins are settled.
        VerticalImageLoader.loadBorderedImage(holder.itemImage,shop.getFirstImageUrl());

    }

    /**
     * The clicked view is not used; the model is passed on only if a listener is set.
     */
    private void onShopClicked(LiveShopModel model, View v) {
        if (this.listener != null) {
            listener.onShopClick(model);
        }
    }

    @Override
    public int getItemCount() {
        return shops.size();
    }

    public void addShops(@NonNull ArrayList<LiveShopModel> shops){
        // Appends in the given order; nulls in the argument become hidden rows.
        this.shops.addAll(shops);
    }

    public void setOnShopClickListener(@Nullable OnShopClickListener listener){
        this.listener = listener;
    }

    /**
     * Package-private callback. For null entries, binding returns before a click listener is set.
     */
    interface OnShopClickListener{
        void onShopClick(@NonNull LiveShopModel model);
    }
}
