/*
 * Footer row of an elder news list. It shows a spinner while loading, otherwise a message chosen
 * by the loading state. A tap on the footer is posted to the list's event bus as
 * ITEM_FOOTER_CLICK, together with the bound data and the holder's adapter position.
 */
package com.zalrito.SYLATO_Phone.elder.viewholder;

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
import com.zalrito.SYLATO_Phone.elder.news.ElderNewsListEvent;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

public class ListFooterViewHolder extends BaseViewHolder {
    private final TextView textView;
    private final SylatoLoading loadingView;

    private ListFooterViewHolder(@NonNull View itemView) {
        super(itemView);

        textView = itemView.findViewById(R.id.footerview_text);
        loadingView = itemView.findViewById(R.id.footerview_loading);
    }

    public static ListFooterViewHolder create(@NonNull ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footerview_contentlist_layout, parent, false);
        return new ListFooterViewHolder(view);
    }

    @Override
    public void bind(Bundle data) {
        // The state arrives as an int code under "i_loading_state_value_key" and is converted by
        // LoadingState.fromCode. The optional message overrides the default text.
        LoadingState code = LoadingState.fromCode(data.getInt("i_loading_state_value_key"));
        String message = data.getString("s_loading_state_msg_key");
        switch (code) {
            case Loading:
                // INVISIBLE rather than GONE keeps the footer's size the same when it switches
                // between spinner and text.
                textView.setVisibility(View.INVISIBLE);
                loadingView.setVisibility(View.VISIBLE);
                break;
            case Success:
            // Success and Error share one branch and fall back to the same loading text when the
            // message is empty.
            case Error:
                loadingView.setVisibility(View.INVISIBLE);
                textView.setVisibility(View.VISIBLE);
                textView.setText(TextUtils.isEmpty(message) ? itemView.getContext().getString(R.string.feature_channel_loading_text) : message);
                break;
            case Empty:
                loadingView.setVisibility(View.INVISIBLE);
                textView.setVisibility(View.VISIBLE);
                textView.setText(TextUtils.isEmpty(message) ? itemView.getContext().getString(R.string.localnews_bottom_no_more_text) : message);
                break;
        }
        // The listener is replaced on each bind so that it captures the data for the current
        // binding.
        itemView.setOnClickListener(v -> postFooterClick(data, v));
    }

    private void postFooterClick(Bundle data, View v) {
        // With no identity in the data the tap is dropped, since there is no bus to post it to.
        String identity = RxEventBus.getIdentity(data);
        if (TextUtils.isEmpty(identity)) {
            return;
        }

        Bundle bundleObj = new Bundle();
        // The position goes in before putAll, so a position key already in data would override it.
        // The position may be RecyclerView.NO_POSITION (-1) if the holder is no longer bound.
        bundleObj.putInt("i_article_item_position", getAdapterPosition());
        bundleObj.putAll(data);
        RxEventBus.forIdentity(identity).post(ElderNewsListEvent.ITEM_FOOTER_CLICK, bundleObj);
    }
}
