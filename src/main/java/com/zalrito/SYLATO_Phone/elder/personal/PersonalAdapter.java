/*
 * RecyclerView adapter whose rows are Bundles. Each Bundle's "i_item_view_type" int picks the
 * holder type, and each holder binds straight from its Bundle. All changes go through DataUpdater:
 * either a full replace with a loaded list, or merging new keys into the personal info row alone.
 */
package com.zalrito.SYLATO_Phone.elder.personal;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.elder.viewholder.BaseViewHolder;
import com.zalrito.SYLATO_Phone.elder.viewholder.NothingViewHolder;

import java.util.LinkedList;
import java.util.List;

public class PersonalAdapter extends RecyclerView.Adapter {
    public static final int ITEM_VIEW_TYPE_NOTHING = 100;
    public static final int ITEM_VIEW_TYPE_SETTINGS_NORMAL = 102;
    public static final int ITEM_VIEW_TYPE_SETTINGS_SWITCH = 103;
    public static final int ITEM_VIEW_TYPE_SETTINGS_LOGOUT = 104;
    public static final int ITEM_VIEW_TYPE_PERSONAL_INFO   = 101;

    private final DataUpdater updater = new DataUpdater(this);
    /**
     * The rows shown; only DataUpdater changes this list.
     */
    private final List<Bundle> items = new LinkedList<>();

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Unknown view types, including ITEM_VIEW_TYPE_NOTHING, get a NothingViewHolder.
        return createHolderForType(parent, viewType);
    }

    @NonNull
    public BaseViewHolder createHolderForType(@NonNull ViewGroup container, int viewType) {
        switch (viewType) {
            case ITEM_VIEW_TYPE_PERSONAL_INFO:
                return PersonalInfoViewHolder.create(container);
            case ITEM_VIEW_TYPE_SETTINGS_NORMAL:
                return SettingsNormalViewHolder.create(container);
            case ITEM_VIEW_TYPE_SETTINGS_SWITCH:
                return SettingsSwitchViewHolder.create(container);
            case ITEM_VIEW_TYPE_SETTINGS_LOGOUT:
                return SettingsLogoutViewHolder.create(container);
            default:
                return new NothingViewHolder(container.getContext());
        }
    }

    /**
     * A null entry in the list is skipped without binding.
     */
    public void bindHolder(@NonNull BaseViewHolder holder, int position) {
        Bundle data = items.get(position);
        if (data == null) return;
        holder.bind(data);
    }

    @Override
    public int getItemViewType(int position) {
        // A missing Bundle and a missing key both give ITEM_VIEW_TYPE_NOTHING.
        Bundle data = getItem(position);
        if (data == null) return ITEM_VIEW_TYPE_NOTHING;
        return data.getInt("i_item_view_type", ITEM_VIEW_TYPE_NOTHING);
    }

    @Nullable
    public Bundle getItem(int position) {
        // An out-of-range position returns null instead of throwing.
        try {
            return items.get(position);
        } catch (Exception ex) {
            return null;
        }
    }

    public DataUpdater getUpdater() {
        return updater;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class DataUpdater {
        private final PersonalAdapter adapter;
        public DataUpdater(PersonalAdapter adapter) {
            this.adapter = adapter;
        }

        public void replaceItems(List<Bundle> newItems) {
            // A null newItems leaves the list empty; in both cases every row is redrawn.
            adapter.items.clear();
            if (newItems != null) {
                adapter.items.addAll(newItems);
            }
            adapter.notifyDataSetChanged();
        }

        public void mergeInfoItem(Bundle inputData) {
            // Merges into the first personal info row only; putAll adds the new keys and
            // overwrites equal ones, keeping the rest. For rows [info, normal, logout] the loop
            // stops at 0 and row 0 is redrawn. With no info row, position ends equal to the size
            // and nothing is notified.
            int position = 0;
            List<Bundle> items = adapter.items;
            for (; position < items.size(); position ++) {
                Bundle item = items.get(position);
                if (item.getInt("i_item_view_type", ITEM_VIEW_TYPE_NOTHING)
                        == ITEM_VIEW_TYPE_PERSONAL_INFO) {
                    item.putAll(inputData);
                    break;
                }
            }
            if (position < items.size()) {
                adapter.notifyItemChanged(position);
            }
        }
    }
}
