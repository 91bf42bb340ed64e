/*
 * Binds one category cell: it shows the name and marks the cell as the current category when its
 * id matches. On click it notifies the callback and records analytics. The click work is posted to
 * the item view's message queue, so it runs after the title's init call and the current click
 * dispatch have finished.
 */
package com.zalrito.SYLATO_Phone.view.discover.more;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.view.discover.event.DiscoverEventTracker;
import com.zalrito.SYLATO_Phone.view.discover.model.DiscoverCategoryModel;

import java.util.HashMap;

class DiscoverCategoryMoreItemHolder extends RecyclerView.ViewHolder {
    @NonNull
    private final Context context;
    private DiscoverCategoryMoreItemTextView titleView;
    @NonNull
    private View itemView;


    /**
     * onSearchClick is invoked by DiscoverCategoryMoreView's search bar, not by this holder; cells
     * only call onItemClick.
     */
    interface CategoryItemCallback {
        void onItemClick(@NonNull DiscoverCategoryModel model);
        void onSearchClick();
    }

    public DiscoverCategoryMoreItemHolder(@NonNull Context context, @NonNull View itemView) {
        super(itemView);
        this.context = context;
        this.itemView = itemView;
        bindViews(this.itemView);
    }

    private void bindViews(@NonNull View itemView) {
        titleView = itemView.findViewById(R.id.discover_category_more_item_title);
    }

    /**
     * The click listener is replaced on every bind, so a recycled view reports the model it now
     * shows.
     */
    public void bind(@NonNull DiscoverCategoryModel model, String currentCategoryId, @Nullable CategoryItemCallback callback) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleView.init();
                itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        onItemClicked(model, callback);
                    }
                });
            }
        });

        // An empty or null current id selects no cell; TextUtils.isEmpty also keeps equals from
        // being called on null.
        boolean isSelected = (!TextUtils.isEmpty(currentCategoryId) && currentCategoryId.equals(model.getCategoryId()));
        titleView.setIsSelectingTextView(isSelected);
        titleView.setSelectedAppearance(isSelected);
        titleView.setText(model.getCategoryName());
    }


    /**
     * The callback runs before tracking. The stat URL is sent with the default params only when it
     * is non-empty.
     */
    private void onItemClicked(@NonNull DiscoverCategoryModel model, @Nullable CategoryItemCallback callback) {
        if (callback != null) {
            callback.onItemClick(model);
        }

        DiscoverEventTracker.trackEvent(context, "DiscoveryInCategoryClick");
        String statClickUrl = model.getStatClickUrl();
        if (!TextUtils.isEmpty(statClickUrl)) {
            HashMap<String, String> defaultParams = ApiParamsUtils.getDefaultParams(context);
            EventStatManager.getInstance(context).sendLongDelayedWithParams(statClickUrl, defaultParams);
        }
    }


}
