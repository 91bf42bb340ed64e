/*
 * Holds a list footer's loading indicator and text view, each looked up once by id when the holder
 * is created and exposed as a public final field.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

public class TopicMoreFooterViewHolder extends RecyclerView.ViewHolder {
    public final SylatoLoading loadingView;
    public final TextView footerText;


    public TopicMoreFooterViewHolder(View itemView) {
        super(itemView);
        loadingView = itemView.findViewById(R.id.footer_loadingv);
        footerText = itemView.findViewById(R.id.footer_tv);
    }
}
