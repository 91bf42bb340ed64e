/*
 * Shows PersonalTabViewModel items in a RecyclerView. Each row has an icon, a title and a bottom
 * line that is visible only for a selected item. New lists arrive through ListAdapter's submitList
 * and are diffed with the callback below. Selection and theme changes instead change items in
 * place and ask for rebinds through notifyItemChanged or notifyItemRangeChanged. A click does not
 * call back into the adapter: the holder puts the clicked item in a Bundle and posts
 * TAB_ITEM_CLICK on the RxEventBus channel named by the item's tag.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.elder.RxEventBus;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;

import image.ImageLoader;
import theme.ThemeColorUtils;

import java.util.Objects;

public class PersonalTabsAdapter extends ListAdapter<PersonalTabViewModel, PersonalTabsAdapter.TabViewHolder> {

    protected PersonalTabsAdapter() {
        // Every old and new pair counts as the same item, so diffing matches by position.
        // PersonalTabViewModel declares no equals, so the contents check below is reference
        // identity. A freshly built list rebinds every position, while resubmitting the same
        // instances rebinds none.
        super(new DiffUtil.ItemCallback<PersonalTabViewModel>() {
            @Override
            public boolean areItemsTheSame(@NonNull PersonalTabViewModel oldItem, @NonNull PersonalTabViewModel newItem) {
                return true;
            }

            @Override
            public boolean areContentsTheSame(@NonNull PersonalTabViewModel oldItem, @NonNull PersonalTabViewModel newItem) {
                return Objects.equals(oldItem, newItem);
            }
        });

    }

    /**
     * Marks only the first item whose key matches and rebinds just that row. Other items keep
     * whatever selected flag they had, and no match changes nothing. key must not be null, because
     * equals is called on it.
     */
    public void selectByKey(String key, boolean animated) {
        for (int i = 0; i < getItemCount(); i++) {
            PersonalTabViewModel item = getItem(i);
            if (key.equals(item.getKey())) {
                item.setSelected(true);
                notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull TabViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    @Override
    public @NonNull
    TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return TabViewHolder.create(parent);
    }


    /**
     * Rebinds every row, as updateTheme needs, so that bind reads night mode again for the icon
     * and the text colour. An empty list returns early.
     */
    public void refreshItems() {
        int itemCount = getItemCount();
        if (itemCount == 0) {
            return;
        }
        notifyItemRangeChanged(0, itemCount);
    }

    /**
     * Holds the three views looked up from p_tab_view_model_item_layout once per inflated row.
     */
    static class TabViewHolder extends RecyclerView.ViewHolder {

        private final ImageView icon;
        private final TextView title;
        private final View selectedIndicator;

        private TabViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.my_view_title_ico);
            title = itemView.findViewById(R.id.sub_name);
            selectedIndicator = itemView.findViewById(R.id.bottom_line);
        }

        public static TabViewHolder create(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.p_tab_view_model_item_layout, parent, false);
            return new TabViewHolder(view);
        }

        /**
         * The icon URL switches to the night variant whenever night mode is on at bind time. The
         * click listener is replaced on each bind, so it always carries the item now bound to this
         * row.
         */
        void bind(PersonalTabViewModel tabViewModel) {
            Context context = itemView.getContext();
            title.setText(tabViewModel.getName());
            String iconUrl = tabViewModel.getIcon();
            if (ThemeManager.NightModeHelper.isNightMode()){
                iconUrl = tabViewModel.getIconNight();
            }
            title.setTextColor(ThemeColorUtils.getColor(context, R.color.color_ACACAC));
            ImageLoader.with(context).load(iconUrl).into(icon);
            selectedIndicator.setVisibility(tabViewModel.isSelected() ? View.VISIBLE : View.INVISIBLE);
            itemView.setOnClickListener(v -> onItemClick(tabViewModel, v));

        }

        /**
         * The subscriber on the bus named by the tag must read the item under the key
         * "p_tab_view_model_obj_key".
         */
        private static void onItemClick(PersonalTabViewModel tabViewModel, View v) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("p_tab_view_model_obj_key", tabViewModel);
            RxEventBus.get(tabViewModel.getTag()).post(TabEvents.TAB_ITEM_CLICK, bundle);
        }
    }
}
