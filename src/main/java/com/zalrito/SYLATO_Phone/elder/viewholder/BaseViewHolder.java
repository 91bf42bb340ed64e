/*
 * A RecyclerView holder that every elder list row extends, filled through a single bind call that
 * takes a Bundle.
 */
package com.zalrito.SYLATO_Phone.elder.viewholder;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public abstract void bind(Bundle bundle);
}
