/*
 * Binds list rows that each show a collection as a big title above a horizontal strip of its child
 * items. Each row holds a nested RecyclerView. Its ChannelCollectionAdapter is built once per row
 * view, then cleared and refilled with the bound CollectionModel's sons on every bind, so recycled
 * rows reuse their inner adapter and listeners.
 */
package com.zalrito.SYLATO_Phone.view.channel;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.model.apimodel.CollectionModel;
import com.zalrito.SYLATO_Phone.view.recommend.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ChannelCollectionListAdapter extends BaseMultiItemQuickAdapter {
    ChannelCollectionListAdapter(List list) {
        super(list);
        // View type 2 maps to the recommend layout, and bindCollection is the only binder, so
        // every row is drawn with this layout.
        addItemType(2, R.layout.item_choice_recommend);
    }

    protected void bindCollection(BaseViewHolder helper, CollectionModel item) {
        // With a null item, context or holder the row is left as it was.
        if (item != null && this.mContext != null && helper != null) {
            RecyclerView collectionRecyclerView = (RecyclerView) helper.getView(R.id.recyclerview);
            // A null adapter marks a freshly inflated row, so setup runs only then and rebinding a
            // recycled row does not stack extra decorations or touch and scroll listeners.
            // Orientation 0 makes the strip horizontal.
            if (collectionRecyclerView.getAdapter() == null) {
                collectionRecyclerView.addItemDecoration(new DividerItemDecoration());
                ChannelCollectionAdapter channelCollectionAdapter = new ChannelCollectionAdapter(new ArrayList());
                collectionRecyclerView.setLayoutManager(new LinearLayoutManager(this.mContext, 0, false));
                channelCollectionAdapter.isFirstOnly(true);
                collectionRecyclerView.setAdapter(channelCollectionAdapter);
                collectionRecyclerView.addOnItemTouchListener(new NewBlockItemChildClickListener(this.mContext));
                collectionRecyclerView.addOnScrollListener(new RecyclerViewStatHandler(this.mContext));
                WebBlockCommandReceiver.getInstance().addAdapter(channelCollectionAdapter);
            }
            // A recycled row keeps the last collection's scroll offset, so the strip is rewound
            // before new data goes in.
            collectionRecyclerView.scrollToPosition(0);
            ChannelCollectionAdapter sonsAdapter = (ChannelCollectionAdapter) collectionRecyclerView.getAdapter();
            // Clearing before adding replaces the old sons instead of appending to them.
            sonsAdapter.getData().clear();
            sonsAdapter.addData(item.getSons());
            sonsAdapter.notifyDataSetChanged();
            // The read stat is sent on every bind, including rebinding after the row scrolls back
            // into view.
            EventStatManager.getInstance(this.mContext).sendDelayed(item.getStatReadUrl());
            helper.setVisible(R.id.enter_collection, false);
            helper.setVisible(R.id.next_patch, false);
            helper.setVisible(R.id.collection_title, false);
            helper.setVisible(R.id.collection_big_title, true);
            helper.setText(R.id.collection_big_title, item.getTitle());
            helper.addOnClickListener(R.id.layout_recommend);
            return;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items must be CollectionModel instances, or this cast fails.
        bindCollection(helper, (CollectionModel) item);
    }
}
