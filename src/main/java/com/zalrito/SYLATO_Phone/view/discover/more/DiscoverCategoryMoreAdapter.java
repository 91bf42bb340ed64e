/*
 * A RecyclerView adapter that shows the category list in the "more" panel. The owner hands in the
 * categories, the id of the currently selected category and a click callback. Each row inflates
 * one item layout, and its holder binds a category together with that selected id and callback, so
 * the holder does the per-row selected styling and click forwarding.
 */
package com.zalrito.SYLATO_Phone.view.discover.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.discover.model.DiscoverCategoryModel;

import java.util.ArrayList;

public class DiscoverCategoryMoreAdapter extends RecyclerView.Adapter {

    /**
     * Can be null until setItemClickCallback is called. The value is passed as is to every bind.
     */
    private DiscoverCategoryMoreItemHolder.CategoryItemCallback itemClickCallback;
    @NonNull
    private Context context;
    @NonNull
    private ArrayList<DiscoverCategoryModel> categories = new ArrayList<>();

    /**
     * The same id goes to every row, so each holder can compare it with its own category.
     */
    private String selectingCategoryId;

    DiscoverCategoryMoreAdapter(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Clears first, so passing null leaves the panel empty. No change notification is sent here,
     * so the caller refreshes the view when rows are already shown.
     */
    void setCategories(ArrayList<DiscoverCategoryModel> categoryModels) {
        categories.clear();
        if (categoryModels == null) {
            return;
        }
        categories.addAll(categoryModels);
    }

    public void setSelectingCategoryId(String selectingCategoryId) {
        this.selectingCategoryId = selectingCategoryId;
    }

    public void setItemClickCallback(DiscoverCategoryMoreItemHolder.CategoryItemCallback itemClickCallback) {
        this.itemClickCallback = itemClickCallback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.discover_category_more_item_layout, viewGroup, false);
        return new DiscoverCategoryMoreItemHolder(context, itemView);
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates DiscoverCategoryMoreItemHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((DiscoverCategoryMoreItemHolder) holder).bind(categories.get(position), selectingCategoryId, this.itemClickCallback);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default type 0 for every position, so all rows share one holder type and one
        // layout.
        return super.getItemViewType(position);
    }
}
