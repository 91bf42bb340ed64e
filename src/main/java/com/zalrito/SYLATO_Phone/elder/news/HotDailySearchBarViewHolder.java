/*
 * Inflates the daily-hot search-bar row and, on tap, reports HOT_DAILY_SEARCH_BAR_CLICK through
 * NewsUtils.dispatchItemEvent with the bound Bundle and the row's adapter position at click time.
 */
package com.zalrito.SYLATO_Phone.elder.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.elder.viewholder.BaseViewHolder;

public class HotDailySearchBarViewHolder extends BaseViewHolder {
    public HotDailySearchBarViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public static HotDailySearchBarViewHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.elders_news_hotdaily_search_bar_item, parent, false);
        return new HotDailySearchBarViewHolder(itemView);
    }

    @Override
    public void bind(Bundle data) {
        // The listener is reset on each bind, so it always carries the Bundle of the item now
        // shown rather than one from before the row was recycled.
        itemView.setOnClickListener(v -> onItemClick(data, v));
    }

    private void onItemClick(Bundle data, View v) {
        NewsUtils.dispatchItemEvent(
                ElderNewsListEvent.HOT_DAILY_SEARCH_BAR_CLICK,
                data,
                getAdapterPosition());
    }
}
