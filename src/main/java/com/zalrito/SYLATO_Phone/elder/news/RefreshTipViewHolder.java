/*
 * Shows a refresh-tip row whose text depends on the loading state in the bound Bundle: a plain
 * refreshing string while loading, otherwise a two-part rich text from RichTextBuilder. Text and
 * background colors are read from skin resources. A tap posts ITEM_REFRESH_TIP_CLICK, with the
 * row's position and the bound data, to the event-bus channel named by the Bundle's identity.
 */
package com.zalrito.SYLATO_Phone.elder.news;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.elder.LoadingState;
import com.zalrito.SYLATO_Phone.elder.RxEventBus;
import com.zalrito.SYLATO_Phone.elder.viewholder.BaseViewHolder;
import com.zalrito.SYLATO_Phone.view.components.RichTextBuilder;

public class RefreshTipViewHolder extends BaseViewHolder {
    private final TextView tipView;

    private RefreshTipViewHolder(@NonNull View itemView) {
        super(itemView);
        tipView = itemView.findViewById(R.id.refresh_tip_tx);
    }

    public static RefreshTipViewHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_refresh_tip, parent, false);
        return new RefreshTipViewHolder(itemView);
    }

    @Override
    public void bind(Bundle data) {
        // getInt returns 0 when the key is absent, so fromCode then receives 0.
        LoadingState state = LoadingState.fromCode(data.getInt("i_loading_state_value_key"));

        if (state == LoadingState.Loading) {
            tipView.setText(R.string.hot_readed_refreshing_tip_text);
        } else {
            RichTextBuilder.getInstance().setTwoPartText(
                    R.string.hot_readed_refresh_tip_title_text,
                    R.string.hot_readed_refresh_tip_text,
                    R.color.hot_refresh_tip_special_text_color,
                    tipView, itemView.getContext()
            );
        }
        // Colors are applied again on every bind, so a skin change shows once rows are rebound.
        tipView.setTextColor(skin.support.content.res.SkinCompatResources.getColor(tipView.getContext(), R.color.hot_refresh_tip_text_color));

        itemView.setBackgroundColor(skin.support.content.res.SkinCompatResources.getColor(tipView.getContext(), R.color.hot_refresh_tip_bg_color));

        itemView.setOnClickListener(view -> onItemClick(data, view));
    }

    private void onItemClick(Bundle data, View v) {
        String identity = RxEventBus.getIdentity(data);
        // With no identity there is no channel to post to, and the tap is dropped.
        if (TextUtils.isEmpty(identity)) return;

        Bundle bundle = new Bundle();
        bundle.putInt("i_article_item_position", getAdapterPosition());
        // The data keys are copied after the position, so the receiver gets the row's current
        // position as well as everything the row was bound with.
        bundle.putAll(data);
        RxEventBus.forIdentity(identity).post(ElderNewsListEvent.ITEM_REFRESH_TIP_CLICK, bundle);
    }
}
