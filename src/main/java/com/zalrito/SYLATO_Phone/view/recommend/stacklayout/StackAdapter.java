/*
 * Feeds a list of recommend items into a RecyclerView, inflating the same child layout for every
 * row and filling it through StackViewHolder.bind with the item, its position, one mask color
 * shared by all rows and a divider flag. getItemCount and onBindViewHolder both treat a null list
 * as empty.
 */
package com.zalrito.SYLATO_Phone.view.recommend.stacklayout;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;

import java.util.ArrayList;

public class StackAdapter extends RecyclerView.Adapter<StackViewHolder>{

	private ArrayList<RecommendItemModel> models;
	private LayoutInflater inflater;
	private String maskColor;

	StackAdapter(@NonNull ArrayList<RecommendItemModel> arrayList, String maskColor) {
		this.models = arrayList;
		this.maskColor = maskColor;
	}


	@Override
	public int getItemCount() {
		return models == null ? 0 : models.size();
	}

	@NonNull
	@Override
	public StackViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
		// The inflater is created from the first parent's context and reused for every later row.
		if (inflater == null) {
			inflater = LayoutInflater.from(viewGroup.getContext());
		}
		return new StackViewHolder(inflater.inflate(R.layout.stack_child_view_layout, viewGroup, false));
	}

	@Override
	public void onBindViewHolder(@NonNull StackViewHolder recommendViewHolder, int position) {
		if (models == null || models.isEmpty()) {
			return;
		}
		// Only the last row gets the divider, and only when there are at least two items; with 3
		// items only position 2 gets it, and a single item gets none.
		boolean isShowDivider = models.size() > 1 && position == models.size() - 1;
		RecommendItemModel recommendItemModel = models.get(position);
		if (recommendItemModel == null) {
			return;
		}
		recommendViewHolder.bind(recommendItemModel, position, maskColor, isShowDivider);
	}
}
