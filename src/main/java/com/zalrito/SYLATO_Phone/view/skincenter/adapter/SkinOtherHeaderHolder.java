/*
 * Wraps the externally supplied header view in a ViewHolder with no binding logic of its own.
 */
package com.zalrito.SYLATO_Phone.view.skincenter.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SkinOtherHeaderHolder extends RecyclerView.ViewHolder {


    SkinOtherHeaderHolder(View headerView) {
        super(headerView);
    }
}
