/*
 * Inflates the favourites search-bar row and, on tap, hands the bound Bundle and the row's current
 * adapter position to NewsUtils.dispatchItemEvent as a FAV_SEARCH_BAR_CLICK event.
 */
package com.zalrito.SYLATO_Phone.elder.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.elder.viewholder.BaseViewHolder;

public class FavSearchBarViewHolder extends BaseViewHolder {
    public FavSearchBarViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public static FavSearchBarViewHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed so the row's layout params are resolved against it.
        View itemView = inflater.inflate(R.layout.elders_news_fav_search_bar_item, parent, false);
        return new FavSearchBarViewHolder(itemView);
    }

    @Override
    public void bind(Bundle data) {
        itemView.setOnClickListener(v -> onItemClick(data, v));
    }

    private void onItemClick(Bundle data, View v) {
        NewsUtils.dispatchItemEvent(
                ElderNewsListEvent.FAV_SEARCH_BAR_CLICK,
                data,
                getAdapterPosition());
    }
}
