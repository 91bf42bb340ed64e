/*
 * Binds an article card to a HotListItemView and, on tap, posts an item-click event to the
 * event-bus channel named by the bound Bundle. bind reads the article and block info from the
 * Bundle and does nothing more when the article is missing. Otherwise it fills and refreshes the
 * view and installs a click listener that reuses the same Bundle later.
 */
package com.zalrito.SYLATO_Phone.elder.news;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.elder.RxEventBus;
import com.zalrito.SYLATO_Phone.elder.viewholder.BaseViewHolder;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.view.recommend.HotListItemView;

/**
 * 老年模式内容卡片
 */
public class EldersNewsItemViewHolder extends BaseViewHolder {
    private HotListItemView newsView;

    public EldersNewsItemViewHolder(@NonNull HotListItemView itemView) {
        super(itemView);
        newsView = itemView;
    }

    @Override
    public void bind(Bundle data) {
        // Used only for bindData; the click handler calls getAdapterPosition again, so the posted
        // position is the item's place at the time of the tap.
        int position = getAdapterPosition();

        ArticleModel model = data.getParcelable("p_article_obj_key");
        BlockInfoModel blockInfo = data.getParcelable("p_block_info_obj_key");
        if (model == null) {
            return;
        }

        newsView.bindData(position, model, blockInfo);
        newsView.refreshAppearance();
        newsView.updateCardVisibility();
        // The lambda captures this bind's Bundle, so each rebind replaces the listener together
        // with its data.
        newsView.setOnClickListener(view -> onItemClick(data, view));
    }

    private void onItemClick(Bundle data, View v) {
        String identity = RxEventBus.getIdentity(data);
        // Without an identity there is no channel to post to, so the tap is ignored.
        if (TextUtils.isEmpty(identity)) return;

        Bundle bundle = new Bundle();
        bundle.putInt("i_article_item_position", getAdapterPosition());
        bundle.putAll(data);
        RxEventBus.forIdentity(identity).post(ElderNewsListEvent.ITEM_CLICK, bundle);
        newsView.resume();
    }
}
