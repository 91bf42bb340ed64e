/*
 * A RecyclerView adapter for one news channel in which every row is a Bundle tagged with an
 * "i_item_view_type" code. onCreateViewHolder maps that code to a holder, and onBindViewHolder
 * passes the row's Bundle to holder.bind. The row list is handed live to LoadingStateController
 * and is changed by the nested ListManager, which also keeps edit mode and checked state as Bundle
 * flags. Each ListManager method that changes the row list follows up with a matching notify call,
 * so RecyclerView stays in step.
 */
package com.zalrito.SYLATO_Phone.elder.news;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.elder.LoadingState;
import com.zalrito.SYLATO_Phone.elder.LoadingStateController;
import com.zalrito.SYLATO_Phone.elder.RxEventBus;
import com.zalrito.SYLATO_Phone.elder.viewholder.BaseViewHolder;
import com.zalrito.SYLATO_Phone.elder.viewholder.ListFooterViewHolder;
import com.zalrito.SYLATO_Phone.elder.viewholder.NothingViewHolder;
import com.zalrito.SYLATO_Phone.view.recommend.HotListItemView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class EldersNewsAdapter extends RecyclerView.Adapter {

    private final List<Bundle> items = new ArrayList<>();
    private final LoadingStateController pagingLoader;
    private final ListManager listManager;
    private final boolean editable;

    public EldersNewsAdapter(@NonNull String channelId, boolean editable) {
        // The method reference gives the controller the live list itself, so it sees every later
        // change without a copy.
        pagingLoader = new LoadingStateController(channelId, this, this::getItems);
        listManager = new ListManager(channelId, this);
        this.editable = editable;
    }

    private List getItems() {
        return items;
    }

    @Override
    @NonNull
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Codes 103 and 106 share one holder type. 106 marks the rows that removeOneImgGroup
        // treats as a replaceable block. Only types 103 to 106 get the checkable wrapper when the
        // adapter is editable. Any unknown code falls back to a HotListItemView-based holder.
        switch (viewType) {
            case 100:
                return new NothingViewHolder(parent.getContext());
            case 101:
                return ListFooterViewHolder.create(parent);
            case 102:
                return RefreshTipViewHolder.create(parent);
            case 103:
            case 106:
                return OneImgNewsItemViewHolder.create(parent, editable);
            case 104:
                return BigImgNewsItemViewHolder.create(parent, editable);
            case 105:
                return ThreeImgNewsItemViewHolder.create(parent, editable);
            case 107:
                return HotDailySearchBarViewHolder.create(parent);
            case 108:
                return FavSearchBarViewHolder.create(parent);
            default:
                return new EldersNewsItemViewHolder(new HotListItemView(parent.getContext()));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder returned by onCreateViewHolder is a BaseViewHolder, so this cast holds for
        // holders this adapter created.
        onBindViewHolder((BaseViewHolder) holder, position);
    }

    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        Bundle item = items.get(position);
        if (item == null) return;
        holder.bind(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public ListManager getListManager() {
        return listManager;
    }

    public LoadingStateController getPagingLoader() {
        return pagingLoader;
    }

    @Override
    public int getItemViewType(int position) {
        // getItemAt returns null instead of throwing for a bad index. A null row, or one without a
        // type key, maps to 100, the NothingViewHolder.
        Bundle item = getItemAt(position);
        if (item == null) {
            return 100;
        }
        return item.getInt("i_item_view_type", 100);
    }

    @Nullable
    public Bundle getItemAt(int index) {
        try {
            return items.get(index);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Changes made through this iterator bypass ListManager, so no notify call follows them.
     */
    public ListIterator<Bundle> listIteratorAt(int index) {
        return items.listIterator(index);
    }

    public static class ListManager {
        private final EldersNewsAdapter adapter;
        private final String channelId;
        private boolean editOn;

        public ListManager(String channelId, EldersNewsAdapter adapter) {
            this.adapter = adapter;
            this.channelId = channelId;
        }

        /**
         * Type 102 rows are rendered by RefreshTipViewHolder. The row carries the LoadingState
         * code and the channel identity from RxEventBus.
         */
        private Bundle createLoadingItem(LoadingState loadingState) {
            Bundle loadingItem = new Bundle();
            RxEventBus.putIdentity(loadingItem, channelId);
            loadingItem.putInt("i_loading_state_value_key", loadingState.code);
            loadingItem.putInt("i_item_view_type", 102);
            return loadingItem;
        }

        /**
         * All existing rows are discarded. Server rows come first, then favourite rows. Each new
         * row is stamped with the current edit flag so it matches the mode already on screen.
         */
        public void refreshItems(@Nullable List<Bundle> favList, @Nullable List<Bundle> serverList) {
            adapter.items.clear();
            if (serverList != null) {
                applyEditState(serverList);
                adapter.items.addAll(serverList);
            }
            if (favList != null) {
                applyEditState(favList);
                adapter.items.addAll(favList);
            }
            adapter.notifyDataSetChanged();
        }

        /**
         * The first run of type-106 rows is replaced by the new rows at the same position. If
         * there is no such run, the new rows go to the top. For example, [A,106,106,B] becomes
         * [A,new...,B]. Two notifications result: the range removal, then the range insertion.
         */
        public void insertItems(List<Bundle> favList, @Nullable List<Bundle> serverList) {
            int pos = removeOneImgGroup();
            if (pos == -1) {
                pos = 0;
            }
            List<Bundle> news = NewsUtils.concatLists(serverList, favList);
            applyEditState(news);
            adapter.items.addAll(pos, news);
            adapter.notifyItemRangeInserted(pos, news.size());
        }

        public void removeLoadingItem() {
            List<Bundle> items = adapter.items;
            int position = -1;
            for (int pos = 0; pos < items.size(); pos++) {
                Bundle item = items.get(pos);
                // getInt without a default returns 0 when the key is missing, so rows without a
                // type never match 102. Only the first tip row is removed.
                int viewType = item.getInt("i_item_view_type");
                if (viewType == 102) {
                    position = pos;
                    break;
                }
            }
            if (position != -1) {
                items.remove(position);
                adapter.notifyItemRemoved(position);
            }
        }

        /**
         * insertPos is applied after the old tip row has been removed. For example, if the tip was
         * at 0 and insertPos is 5, the new row lands at index 5 of the shortened list. Any
         * exception, such as an out-of-range position, is swallowed, and the list keeps whatever
         * changes were made before it.
         */
        public void insertSuccessItem(int insertPos) {
            try {
                removeLoadingItem();
                Bundle loadingItem = createLoadingItem(LoadingState.Success);
                adapter.items.add(insertPos, loadingItem);
                adapter.notifyItemInserted(insertPos);
            } catch (Exception e) {
            }
        }

        /**
         * The first tip row's state code is changed in place and only that position is rebound. If
         * there is no tip row, nothing happens.
         */
        public void updateLoadingState(boolean isLoading) {
            List<Bundle> items = adapter.items;
            Bundle loadingItem = null;
            int position = -1;
            for (int pos = 0; pos < items.size(); pos++) {
                Bundle item = items.get(pos);
                int viewType = item.getInt("i_item_view_type");
                if (viewType == 102) {
                    loadingItem = item;
                    position = pos;
                    break;
                }
            }
            if (position != -1) {
                LoadingState loadingState;
                if (isLoading) {
                    loadingState = LoadingState.Loading;
                } else {
                    loadingState = LoadingState.Success;
                }
                loadingItem.putInt("i_loading_state_value_key", loadingState.code);
                adapter.notifyItemChanged(position);
            }
        }

        public int getDataCount() {
            return adapter.items.size();
        }

        /**
         * Removes the given rows (after a confirmed delete in edit mode).
         */
        public void deleteItems(List<Bundle> targets) {
            // Bundle does not override equals, so removeAll matches by identity. targets must be
            // the same instances held in the list, such as those from getCheckedItems.
            if (targets == null || targets.isEmpty()) return;
            adapter.items.removeAll(targets);
            adapter.notifyDataSetChanged();
        }

        public void setItems(@Nullable List<Bundle> favList, @Nullable List<Bundle> serverList) {
            refreshItems(favList, serverList);
        }

        /**
         * Rows go to the end. For example, 20 existing rows plus 10 new ones notify positions 20
         * to 29.
         */
        public void appendItems(List<Bundle> serverList) {
            if (serverList == null || serverList.isEmpty()) return;
            int oldSize = adapter.items.size();
            applyEditState(serverList);
            adapter.items.addAll(serverList);
            adapter.notifyItemRangeInserted(oldSize, serverList.size());
        }

        /**
         * Only the first contiguous block of 106 rows is found; the scan stops at the first other
         * row after it. For [103,106,106,104,106], rows 1 and 2 are removed, the 106 row at index
         * 4 is kept, and 1 is returned. If no such row exists, the method returns -1.
         */
        private int removeOneImgGroup() {
            List<Bundle> items = adapter.items;
            int start = -1;
            int end = -1;
            for (int pos = 0, size = items.size(); pos < size; pos++) {
                Bundle item = items.get(pos);
                int viewType = item.getInt("i_item_view_type", 100);
                if (viewType == 106) {
                    if (start == -1) {
                        start = pos;
                    }
                    end = pos;
                } else if (end != -1) {
                    //该组已经结束
                    break;
                }
            }
            if (end >= 0) {
                // Clearing the subList removes the rows from the backing list in place.
                items.subList(start, end + 1).clear();
                adapter.notifyItemRangeRemoved(start, end + 1 - start);
            }
            return start;
        }

        public void markItemRead(int index) {
            Bundle item = adapter.getItemAt(index);
            // An out-of-range index or a row already marked read returns early, so no redundant
            // rebind happens.
            if (item == null || item.getBoolean("b_item_is_read")) {
                return;
            }
            item.putBoolean("b_item_is_read", true);
            adapter.notifyItemChanged(index);
        }

        public boolean isEditOn() {
            return editOn;
        }

        public void setEditMode(boolean isEditMode) {
            // A non-editable adapter has no checkable wrappers, so the request is ignored and
            // editOn stays false. Both entering and leaving edit mode clear every checked flag.
            if (!adapter.editable) return;
            this.editOn = isEditMode;
            Iterator<Bundle> iterator = adapter.items.iterator();
            while (iterator.hasNext()) {
                Bundle item = iterator.next();
                item.putBoolean("b_item_is_edit_on", isEditMode);
                item.putBoolean("b_item_is_checked", false);
            }
            adapter.notifyDataSetChanged();
        }

        public void setItemChecked(boolean checked, int position) {
            Bundle item = adapter.getItemAt(position);
            if (item == null) return;
            item.putBoolean("b_item_is_checked", checked);
            adapter.notifyItemChanged(position);
        }

        /**
         * Rows are collected in list order, and the result holds the same Bundle instances. This
         * is what lets deleteItems and removeItems match them by identity.
         */
        public List<Bundle> getCheckedItems() {
            List<Bundle> checkedList = new ArrayList<>();
            Iterator<Bundle> iterator = adapter.items.iterator();
            while (iterator.hasNext()) {
                Bundle item = iterator.next();
                if (item.getBoolean("b_item_is_checked")) {
                    checkedList.add(item);
                }
            }
            return checkedList;
        }

        public void removeItems(@NonNull List<Bundle> removed) {
            adapter.items.removeAll(removed);
            adapter.notifyDataSetChanged();
        }

        /**
         * Only the edit flag is set. A row's checked flag is left as it was.
         */
        private void applyEditState(@NonNull List<Bundle> news) {
            Iterator<Bundle> iterator = news.iterator();
            while (iterator.hasNext()) {
                Bundle item = iterator.next();
                item.putBoolean("b_item_is_edit_on", editOn);
            }
        }

        public int getAdapterItemCount() {
            return adapter.getItemCount();
        }

    }

}
