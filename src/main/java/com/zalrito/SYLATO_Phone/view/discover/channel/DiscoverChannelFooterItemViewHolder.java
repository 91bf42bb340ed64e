/*
 * Holds the list footer row and switches it between hidden, a text message and a loading
 * indicator, according to the state the adapter passes on each bind. The height is fixed from a
 * dimension resource in the constructor.
 */
package com.zalrito.SYLATO_Phone.view.discover.channel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

public class DiscoverChannelFooterItemViewHolder extends RecyclerView.ViewHolder {

    @NonNull
    private final Context context;
    @NonNull
    private final View footerView;
    @NonNull
    private final TextView textView;
    @NonNull
    private final SylatoLoading loadingView;

    DiscoverChannelFooterItemViewHolder(@NonNull Context context,
                                        @NonNull View itemView) {
        super(itemView);
        this.context = context;
        this.footerView = itemView;
        this.textView = (TextView) footerView.findViewById(R.id.footerview_text);
        this.loadingView = (SylatoLoading) footerView.findViewById(R.id.footerview_loading);

        // Changes the inflated row's layout params in place, before the row is attached, so the
        // footer takes the dimension height whatever the layout file sets.
        ViewGroup.LayoutParams lp = footerView.getLayoutParams();
        lp.height = context.getResources().getDimensionPixelSize(R.dimen.hotdaily_footer_height);
    }

    /**
     * State 0 makes the whole row GONE; 1 shows the text and hides the loader with INVISIBLE, so
     * the row keeps its size; 2 does the reverse. Each of these three states also removes any
     * click listener. Any other value changes nothing, so a recycled holder keeps its previous
     * look.
     */
    public void showState(int state) {
        switch (state) {
            case 0:
                // hidden
                footerView.setVisibility(View.GONE);
                footerView.setOnClickListener(null);
                break;
            case 1:
                // text
                footerView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.INVISIBLE);
                textView.setVisibility(View.VISIBLE);
                textView.setText(R.string.hotdaily_bottom_loading_text);
                footerView.setOnClickListener(null);
                break;
            case 2:
                // loading
                footerView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.INVISIBLE);
                loadingView.setVisibility(View.VISIBLE);
                footerView.setOnClickListener(null);
                break;
            default:
                break;
        }
    }
}
