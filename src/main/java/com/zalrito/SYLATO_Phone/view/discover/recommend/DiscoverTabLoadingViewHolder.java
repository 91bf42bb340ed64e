/*
 * Drives the footer row at the end of the recommend list. The constructor looks up the spinner and
 * message views once. The three methods switch the footer between an animating spinner with no
 * text, a load-end message, or a hidden spinner, and each method skips a view the layout lacks.
 */
package com.zalrito.SYLATO_Phone.view.discover.recommend;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

public class DiscoverTabLoadingViewHolder extends RecyclerView.ViewHolder {

    private View footerView;
    private SylatoLoading loadingView;
    private SylatoTextView textView;

    DiscoverTabLoadingViewHolder(View itemView) {
        super(itemView);
        footerView = itemView.findViewById(R.id.footerview);
        loadingView = itemView.findViewById(R.id.footerview_loading);
        textView = itemView.findViewById(R.id.footerview_text);
    }

    public void startLoading() {

        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.startAnimation();
        }
        if (textView != null) {
            // Clearing the text keeps a load-end message from staying on screen beside the running
            // spinner.
            textView.setText("");
        }
    }

    public void showLoadEnd() {

        if (loadingView != null) {
            loadingView.stopAnimation();
            loadingView.setVisibility(View.GONE);
        }
        if (textView != null) {
            textView.setText(R.string.flock_load_end_message);
        }
    }

    public void hideLoading() {

        // Unlike showLoadEnd, this leaves the message text as it was.
        if (loadingView != null) {
            loadingView.stopAnimation();
            loadingView.setVisibility(View.GONE);
        }
    }
}
