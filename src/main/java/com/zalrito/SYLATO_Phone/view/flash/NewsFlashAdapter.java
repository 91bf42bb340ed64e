/*
 * Keeps a list of item Bundles for a RecyclerView feed and maps each to a view holder through a
 * view type read from the Bundle. Callers fill the list with appendItems or replaceItems, and can
 * force a rebind with refreshAll or setTemplateRect. At bind time, template holders get the shared
 * template rectangle before the Bundle is bound, so a new rectangle reaches every row on its next
 * rebind.
 */
package com.zalrito.SYLATO_Phone.view.flash;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.elder.viewholder.BaseViewHolder;
import com.zalrito.SYLATO_Phone.elder.viewholder.NothingViewHolder;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.view.flash.holder.FlashFullImgViewHolder;
import com.zalrito.SYLATO_Phone.view.flash.holder.FlashKeywordOutlineVerticalViewHolder;
import com.zalrito.SYLATO_Phone.view.flash.holder.FlashKeywordOutlineViewHolder;
import com.zalrito.SYLATO_Phone.view.flash.holder.FlashKeywordTopViewHolder;
import com.zalrito.SYLATO_Phone.view.flash.holder.FlashKeywordVerticalViewHolder;
import com.zalrito.SYLATO_Phone.view.flash.holder.FlashKeywordViewHolder;
import com.zalrito.SYLATO_Phone.view.flash.holder.FlashSacrificeViewHolder;
import com.zalrito.SYLATO_Phone.view.flash.holder.FlashSmallImgViewHolder;
import com.zalrito.SYLATO_Phone.view.flash.holder.FlashTemplateViewHolder;
import com.zalrito.SYLATO_Phone.view.flash.holder.FlashTopImgViewHolder;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public class NewsFlashAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * The adapter owns this list; callers' lists are copied in with addAll, never kept.
     */
    private final List<Bundle> items = new ArrayList<>();
    /**
     * setTemplateRect copies values into this instance, so a caller may reuse its own Rect
     * afterwards.
     */
    private final Rect templateRect = new Rect();

    public void appendItems(@NonNull List<Bundle> data) {
        // The insert starts at the old size: with 5 items, appending 3 notifies the range starting
        // at 5 with length 3.
        int items = this.items.size();
        this.items.addAll(data);
        notifyItemRangeInserted(items, data.size());
    }

    public void refreshAll() {
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * A null list empties the adapter.
     */
    public void replaceItems(@Nullable List<Bundle> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setTemplateRect(Rect rect) {
        templateRect.set(rect);
        // Notifies only when there are rows to rebind.
        if (getItemCount() != 0) {
            notifyItemRangeChanged(0, getItemCount());
        }
    }

    @Override
    public @NonNull BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 9001 to 9010, except 9008, map to holders. Any other value, including the fallback
        // 100, falls to the default branch.
        switch (viewType) {
            case 9001:
                return FlashSacrificeViewHolder.create(parent);
            case 9002:
                return FlashSmallImgViewHolder.create(parent);
            case 9003:
                return FlashKeywordViewHolder.create(parent);
            case 9004:
                return FlashTopImgViewHolder.create(parent);
            case 9005:
                return FlashFullImgViewHolder.create(parent);
            case 9006:
                return FlashKeywordVerticalViewHolder.create(parent);
            case 9007:
                return FlashKeywordOutlineViewHolder.create(parent);
            case 9009:
                return FlashKeywordOutlineVerticalViewHolder.create(parent);
            case 9010:
                return FlashKeywordTopViewHolder.create(parent);
            default:
                NothingViewHolder holder = new NothingViewHolder(parent.getContext());
                // -1 is MATCH_PARENT, so the placeholder fills the parent in both directions.
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(-1, -1));
                return holder;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // The rectangle is applied before bind, so bind sees the current layout bounds.
        if (holder instanceof FlashTemplateViewHolder) {
            ((FlashTemplateViewHolder) holder).getViews().applyRect(templateRect);
        }
        boolean isNothing = holder instanceof NothingViewHolder;
        holder.bind(getItemBundle(position));
    }

    @Override
    public int getItemViewType(int position) {
        Bundle data = getItemBundle(position);
        // An out-of-range position has no Bundle and gets the fallback type 100.
        if (data == null) {
            return 100;
        }
        int type = data.getInt("i_item_view_type", 100);
        // 100 is also the default when the key is absent; the type is then derived from the
        // article parcel.
        if (type == 100) {
            ArticleModel article = data.getParcelable("p_article_obj_key");
            return BundleFlags.getViewType(article);
        } else {
            return type;
        }
    }

    public @Nullable Bundle getItemBundle(int position) {
        // getOrNull returns null instead of throwing for any position outside 0 to size minus 1.
        return CollectionsKt.getOrNull(items, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
