/*
 * Adapts a list of SkinListItemModel sections to the sectioned base adapter: each model is one
 * section, its skin list gives the items, and no section has a footer. An optional header view is
 * represented by a placeholder model of type -4 at the front of the list, so section 0 sits at
 * position 0, which the base class renders as the header view. clearSkinItems and setItems keep
 * such placeholders while replacing the rest, and both call notifyDataSetChanged so the base class
 * rebuilds its position mapping.
 */
package com.zalrito.SYLATO_Phone.view.skincenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.SkinModel;
import com.zalrito.SYLATO_Phone.view.skincenter.model.SkinListItemModel;

import java.util.ArrayList;
import java.util.List;

public class SkinListAdapter extends SectionedRecyclerViewAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<SkinListItemModel> items;

    public SkinListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected RecyclerView.ViewHolder createSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        return createHeaderHolder(parent, viewType);
    }

    @Override
    public void addHeaderView(@NonNull View headerView) {
        // The placeholder gives the header view its own section slot; without it, position 0 would
        // fall on the first real section's header and be drawn as the header view instead.
        super.addHeaderView(headerView);
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        SkinListItemModel model = new SkinListItemModel();
        model.setType(-4);
        // There is no notify here; the new section appears after the next notifyDataSetChanged.
        items.add(0, model);
    }

    @Override
    protected void bindSectionHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
        bindHeaderHolder((SkinItemHeaderHolder) holder, section);
    }

    @Override
    protected int getSectionHeaderType(int section) {
        // Every branch returns -1, the value isSectionHeaderType recognises.
        if (items != null && !items.isEmpty()) {
            SkinListItemModel model = items.get(section);
            if (model == null) {
                return -1;
            }
            return -1;
        }
        return -1;
    }

    /**
     * 移除 header view 以外的所有分组
     */
    public void clearSkinItems() {
        if (this.items == null || this.items.isEmpty()) {
            return;
        }
        // Walks backwards so that removing index i does not shift the entries still to be visited;
        // null entries are removed too.
        for (int i = this.items.size() - 1; i >= 0; i--) {
            SkinListItemModel model = this.items.get(i);
            if (model == null || model.getType() != -4) {
                this.items.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    public void setItems(@NonNull List<SkinListItemModel> items) {
        if (this.items == null || this.items.isEmpty()) {
            // With no current entries to carry over, the caller's list is adopted as it is.
            this.items = items;
        } else {
            // Each -4 placeholder from the old list is inserted at index 0 of the caller's list,
            // which is changed in place and then adopted; several placeholders would end up in
            // reverse order.
            for (int i = 0; i < this.items.size(); i++) {
                SkinListItemModel model = this.items.get(i);
                if (model == null || model.getType() != -4) {
                    continue;
                }
                items.add(0, model);
            }
            this.items = items;
        }
        notifyDataSetChanged();
    }

    @Override
    protected int getSectionCount() {
        if (items == null || items.isEmpty()) {
            return 0;
        }
        // Placeholder models count as sections, so a header view adds one section with its own
        // section-header row.
        return items.size();
    }

    @Override
    protected int getItemCountInSection(int section) {
        if (items == null || items.isEmpty()) {
            return 0;
        }
        // The section may be the placeholder; its item count is whatever its skin list holds, and
        // 0 when that list is null.
        SkinListItemModel itemModel = items.get(section);
        if (itemModel == null || itemModel.getSkinModelList() == null) {
            return 0;
        }
        return itemModel.getSkinModelList().size();
    }

    @Override
    protected boolean hasSectionFooter(int section) {
        return false;
    }

    protected SkinItemHeaderHolder createHeaderHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.skin_center_list_header_layout, parent, false);
        return new SkinItemHeaderHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        // -4 positions appear only when headerCount is above 0, which addHeaderView sets, so this
        // path runs after a header view exists.
        if (headerView == null) {
            return null;
        }
        // The same View instance is wrapped each time this is called.
        return new SkinOtherHeaderHolder(headerView);
    }

    @Override
    protected RecyclerView.ViewHolder createSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createContentHolder(parent, viewType);
    }

    protected SkinItemContentHolder createContentHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.skin_center_list_item_layout, parent, false);
        return new SkinItemContentHolder(view, context);
    }

    /**
     * The header view is shown as supplied; no data is bound to it.
     */
    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
    }

    protected void bindHeaderHolder(SkinItemHeaderHolder holder, int section) {
        if (items == null || items.isEmpty()) {
            return;
        }
        SkinListItemModel model = items.get(section);
        if (model == null) {
            return;
        }
        holder.bind(model);
    }

    @Override
    protected void bindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int section, int position) {
        bindContentHolder((SkinItemContentHolder) holder, section, position);
    }

    /**
     * section and position come from the base class's arrays, so position indexes directly into
     * that section's skin list.
     */
    protected void bindContentHolder(SkinItemContentHolder holder, int section, int position) {
        if (items == null || items.isEmpty() || context == null) {
            return;
        }
        SkinListItemModel model = items.get(section);
        if (model == null) {
            return;
        }
        List<SkinModel> skinModelList = model.getSkinModelList();
        if (skinModelList == null || skinModelList.isEmpty()) {
            return;
        }
        SkinModel skinModel = skinModelList.get(position);
        if (skinModel == null) {
            return;
        }
        holder.bind(skinModel);
    }


}
