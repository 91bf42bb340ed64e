/*
 * Feeds HotDailyCardModel items to HotDailyFocusItemViewHolder rows in a RecyclerView. It keeps
 * its own copy of the card list and inflates one item layout. On bind it passes each card with its
 * position, first and last flags, and the source name.
 */
package com.zalrito.SYLATO_Phone.modules.hotdaily.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.modules.hotdaily.model.HotDailyCardModel;

import java.util.ArrayList;
import java.util.List;

public class HotDailyFocusListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	@NonNull
	private final ArrayList<HotDailyCardModel> items = new ArrayList<>();
	@NonNull
	private Context context;
	private String sourceName = "DailyFocus";

	HotDailyFocusListAdapter(@NonNull Context context) {
		this.context = context;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	/**
	 * Copies the given cards into the adapter's own list; null or empty clears it. No change
	 * notification is sent here, so the shown list updates only once the adapter is notified.
	 */
	public void setCards(@Nullable List<HotDailyCardModel> cards) {
		items.clear();
		if (cards != null && !cards.isEmpty()) {
			items.addAll(cards);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View itemView = inflater.inflate(R.layout.hot_daily_focus_item_view_layout, parent, false);
		return new HotDailyFocusItemViewHolder(context, itemView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		HotDailyCardModel card = items.get(position);
		if (holder instanceof HotDailyFocusItemViewHolder) {
			((HotDailyFocusItemViewHolder) holder).bind(context, card, position, position == 0,
					position == items.size() - 1, sourceName);
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Defers to the default, so every row shares one view type.
		return super.getItemViewType(position);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public HotDailyCardModel getCard(int position) {
		// Returns null outside 0 to size-1, for example for -1 or for size.
		return items.size() > position && position >= 0 ? items.get(position) : null;
	}
}
