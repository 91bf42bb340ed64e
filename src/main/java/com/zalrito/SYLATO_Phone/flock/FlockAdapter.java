/*
 * Adapter for the flock list with two row kinds: plain items in FlockItemHolder and ads in
 * FlockAdItemHolder, chosen by the model's item type. Besides binding, it reorders rows, removes
 * them by pk and marks them read. It also merges locally sent posts into the list: each task
 * report updates a private cache of pending send tasks, then the matching row is replaced or a new
 * one is prepended. Positions in mData are data indexes, so every notify call and view-holder
 * lookup adds the header count.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemUIModel;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.components.mediation.AppViewAdController;

import java.util.ArrayList;
import java.util.Collections;

public class FlockAdapter extends BaseQuickAdapter<FlockItemUIModel, BaseViewHolder> {

    /**
     * Supplies ad controllers by a key built from an item's pk and its row index.
     */
    private FlockAdProvider adControllerProvider;
    private int pendingPosition = -1;
    private boolean showDivider;

    FlockAdapter(@Nullable ArrayList<FlockItemUIModel> data, @NonNull FlockAdProvider adControllerProvider) {
        super(data);
        this.adControllerProvider = adControllerProvider;
    }

    @Override
    protected int getDefItemViewType(int position) {
        FlockItemUIModel flockItemUIModel = getItem(position);
        // Items of type 6 get the ad layout; every other type, and a null item, use the plain item
        // layout.
        if (flockItemUIModel != null && flockItemUIModel.getItemType() == 6) {
            return 6;
        } else {
            return 0;
        }
    }

    /**
     * Only stores the values; each plain item receives them on its next bind, so rows already on
     * screen keep their old divider until rebound.
     */
    void setDividerState(boolean show, int position) {
        this.showDivider = show;
        this.pendingPosition = position;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        if (viewType == 6) {
            //#ad
            return new FlockAdItemHolder(LayoutInflater.from(context).inflate(R.layout.flock_pro_ad_item_layout, parent, false));
        } else {
            return new FlockItemHolder(LayoutInflater.from(context).inflate(R.layout.flock_pro_item_layout, parent, false));
        }
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(ViewGroup parent, int viewType) {
        return super.createBaseViewHolder(parent,viewType);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, FlockItemUIModel flockItemUIModel) {
        bindItem(baseViewHolder, flockItemUIModel);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return super.getRecyclerView();
    }

    protected void bindItem(BaseViewHolder baseViewHolder, FlockItemUIModel flockItemUIModel) {
        if (baseViewHolder == null || flockItemUIModel == null || mContext == null) {
            return;
        }

        if (baseViewHolder instanceof FlockItemHolder) {
            FlockItemHolder itemHolder = (FlockItemHolder) baseViewHolder;

            // The adapter position includes header rows, so the header count is subtracted to get
            // the data index; with one header, the row at adapter position 1 is data index 0 and
            // is marked as the first item.
            int position = itemHolder.getAdapterPosition() - getHeaderLayoutCount();
            //Check if its the first message
            flockItemUIModel.setFirstItem(position == 0);

            //Bind the data
            itemHolder.bind(flockItemUIModel, showDivider, pendingPosition);
            //Handle item read status
            itemHolder.applyReadState(flockItemUIModel);
        }

        if (baseViewHolder instanceof FlockAdItemHolder) {
            FlockAdItemHolder flockAdItemHolder = (FlockAdItemHolder) baseViewHolder;

            // The index is computed first and then appended as text to the pk, so pk "ab" at data
            // index 3 gives the key "ab3".
            AppViewAdController flockController = adControllerProvider.getAdController(flockItemUIModel.getPk() + (baseViewHolder.getAdapterPosition() - getHeaderLayoutCount()));
            if (flockController != null) {
                flockAdItemHolder.bindAd(flockController);
            }
        }
    }

    /**
     * Swaps an item with its neighbour above or below. Nothing happens when either index falls
     * outside mData, so moving index 0 up or the last item down is ignored. For example, position
     * 2 with up true swaps indexes 2 and 1.
     */
    void moveItem(int position, boolean up) {
        int newPosition;
        if (up) {
            newPosition = position - 1;
        } else {
            newPosition = position + 1;
        }

        if (isOutOfRange(position) || isOutOfRange(newPosition)) {
            return;
        }
        //Now swap the data, moved item with the target item
        Collections.swap(mData, position, newPosition);
        // Only a move into index 0 rewrites the first-item flags here; both rows are rebound
        // below, and bindItem recomputes the flag from the adapter position anyway.
        if(newPosition == 0 && mData.size() > 1){
            //Update first item model when a new item moves to position 0
            FlockItemUIModel firstItem = mData.get(0);
            if(firstItem != null){
                firstItem.setFirstItem(true);
            }
            //Update second item model
            FlockItemUIModel secondItem = mData.get(1);
            if(secondItem != null){
                secondItem.setFirstItem(false);
            }
        }

        //Update UI
        notifyItemMoved(position + getHeaderLayoutCount(), newPosition + getHeaderLayoutCount());
        //Refresh both items
        notifyItemChanged(newPosition + getHeaderLayoutCount());
        notifyItemChanged(position + getHeaderLayoutCount());

    }

    private boolean isOutOfRange(int position) {
        return (position < 0 || position >= mData.size());
    }

    /**
     * Linear scan that returns the data index of the first item whose pk equals the given one. It
     * returns -1 for an empty pk or no match, and the scan stops at the first null item.
     */
    public int indexOfPk(String pk) {
        if (!TextUtils.isEmpty(pk)) {
            for (int index = 0; index < mData.size(); index++) {
                FlockItemUIModel item = getItem(index);
                if (item == null) {
                    break;
                }
                if (pk.equals(item.getPk())) {
                    return index;
                }
            }
        }
        return -1;
    }

    void removeByPk(String pk) {
        if (TextUtils.isEmpty(pk)) {
            return;
        }

        int index = indexOfPk(pk);
        if (index == -1) {
            return;
        }
        // Index 0 goes through the base adapter's remove. Other indexes are removed from mData
        // directly and then signalled with both a single removal and a full refresh.
        if (index == 0) {
            remove(0);
        } else {
            mData.remove(index);
            notifyItemRemoved(index + getHeaderLayoutCount());
            notifyDataSetChanged();
        }
    }

    /**
     * Merges a send-task report into the list; a report without a post is ignored. The new row is
     * built from the task's flock item, and if a cached task with the same key exists, its media
     * may be carried over. A successful task leaves the cache; any other state is cached at the
     * front or replaces the old entry in place. The row is marked normal only on success before
     * insertModel places it.
     */
    void updatePostItem(com.zalrito.SYLATO_Phone.view.post.PostSendMenuHelper.PostSendItem postItem) {
        if (postItem.getPost() == null) {
            return;
        }

        String oldKey = postItem.getKey();
        // Stays empty unless a cached task matches, in which case it takes that task's key.
        String mockItemKey = "";
        FlockItemModel webItem = postItem.getFlockItem();
        FlockItemUIModel newItem = FlockUtils.toUIModel(webItem, false, true);

        com.zalrito.SYLATO_Phone.view.post.PostSendMenuHelper.PostSendItem postItemExist = findPost(oldKey);
        if (postItemExist != null) {
            mockItemKey = postItemExist.getKey();
            FlockItemModel existWebItem = postItemExist.getFlockItem();
            //keep the existing medias when a video item has no video info
            if (existWebItem != null && (3 == newItem.getFlockItemType()) && newItem.getVideoInfo() == null) {
                newItem.setMedias(existWebItem.getMedias());
            }
        }

        com.zalrito.SYLATO_Phone.view.post.write.PostUploadTask.TaskState state = postItem.getState();
        if (state == com.zalrito.SYLATO_Phone.view.post.write.PostUploadTask.TaskState.STATE_SUCCESS) {
            removePost(oldKey);
        } else {
            //cache save
            if (postItemExist == null) {
                //new post,save it
                postItems.add(0, postItem);
            } else {
                //replace the existing post task in place
                int index = postItems.indexOf(postItemExist);
                postItems.add(index, postItem);
                postItems.remove(postItemExist);
            }
        }
        newItem.setNormal(state == com.zalrito.SYLATO_Phone.view.post.write.PostUploadTask.TaskState.STATE_SUCCESS);
        insertModel(oldKey,mockItemKey, newItem);
    }

    /**
     * Pending send tasks, newest first; an entry is dropped when its task reports success.
     */
    private ArrayList<com.zalrito.SYLATO_Phone.view.post.PostSendMenuHelper.PostSendItem> postItems = new ArrayList<>();
    private void removePost(String key) {
        com.zalrito.SYLATO_Phone.view.post.PostSendMenuHelper.PostSendItem postItem = findPost(key);
        if (postItem != null) {
            postItems.remove(postItem);
        }
    }

    /**
     * Returns the first cached task whose key equals the given key, skipping null entries, or null
     * if none matches.
     */
    private com.zalrito.SYLATO_Phone.view.post.PostSendMenuHelper.PostSendItem findPost(String key) {
        if(postItems == null || postItems.isEmpty()){
            return null;
        }
            for (com.zalrito.SYLATO_Phone.view.post.PostSendMenuHelper.PostSendItem item : postItems) {
                if (item != null && item.getKey().equals(key)) {
                    return item;
                }
            }
            return null;

    }

    /**
     * Looks up the row to replace by the old key, then by the mock key; an empty key never
     * matches, because rows with an empty pk are skipped. With no match, the new row is prepended
     * and everything is refreshed. Otherwise it takes the old row's index: an old row at index 4
     * is replaced at index 4, and only that row is rebound.
     */
    private void insertModel(String oldKey, String mockKey, FlockItemUIModel newItem) {
        FlockItemUIModel targetItem = findItemByPk(oldKey);
        if(targetItem == null){
            targetItem = findItemByPk(mockKey);
        }

        if (targetItem == null) {
            mData.add(0, newItem);
            notifyDataSetChanged();
        } else {
            //find by key
            int index = mData.indexOf(targetItem);
            //Replace targetItem with newItem at the same position
            mData.add(index, newItem);
            mData.remove(targetItem);
            notifyItemChanged(index + getHeaderLayoutCount());
        }
    }

    /**
     * Returns the first item whose non-empty pk equals pk, or null when mData is null, empty or
     * has no match.
     */
    private FlockItemUIModel findItemByPk(String pk) {
        FlockItemUIModel targetItem = null;
        if (mData == null || mData.isEmpty()) {
            return null;
        }

        for (FlockItemUIModel flockItemUIModel : mData) {
            String itemPk = flockItemUIModel.getPk();
            if (!TextUtils.isEmpty(itemPk) && itemPk.equals(pk)) {
                targetItem = flockItemUIModel;
                break;
            }
        }
        return targetItem;
    }

    /**
     * Drops headers, footers and all data; this method sends no data-change notification for the
     * cleared items.
     */
    public void clearAll() {
        removeAllHeaderView();
        removeAllFooterView();
        mData.clear();
    }

    /**
     * Marks a row read only when it is currently laid out. The view holder for the index is found
     * first, then the model is flagged, the holder is repainted at once and the pk is stored
     * through FlockPreferences. Rows that are not on screen are left unchanged.
     */
    void markItemRead(int index, String pk) {
        if (mContext == null) {
            return;
        }

        FlockItemHolder itemHolder = (FlockItemHolder) getRecyclerView().findViewHolderForAdapterPosition(index + getHeaderLayoutCount());
        if (itemHolder == null || TextUtils.isEmpty(pk)) {
            return;
        }

        FlockItemUIModel flockItemUIModel = findItemByPk(pk);
        if (flockItemUIModel == null) {
            return;
        }
        flockItemUIModel.setRead(true);
        itemHolder.applyReadState(flockItemUIModel);
        FlockPreferences.create(mContext).markRead(pk);
    }

    /**
     * Recolors the load-more footer for day or night mode if its view holder is currently
     * attached; otherwise nothing changes.
     */
    void refreshLoadMoreColors() {

        if (mContext == null || getRecyclerView() == null) {
            return;
        }

        RecyclerView.ViewHolder viewHolder = getRecyclerView().findViewHolderForAdapterPosition(getLoadMoreViewPosition());
        if (viewHolder instanceof BaseViewHolder) {
            boolean nightMode = PersonalizeSettings.isNightMode(mContext);
            BaseViewHolder baseViewHolder = (BaseViewHolder) viewHolder;
            View loadMoreParent = baseViewHolder.getView(R.id.flock_load_more_parent);
            if(loadMoreParent != null) {
                loadMoreParent.setBackgroundColor(nightMode ? ContextCompat.getColor(mContext,R.color.flock_item_divider_night_color) : ContextCompat.getColor(mContext,R.color.flock_item_divider_day_color));
            }
            TextView textView = baseViewHolder.getView(R.id.tv_end);
            if (textView != null) {
                textView.setTextColor(nightMode ? ContextCompat.getColor(mContext, R.color.flock_night_default_text_color) : ContextCompat.getColor(mContext, R.color.flock_item_content_default_color));
            }
        }
    }
}
