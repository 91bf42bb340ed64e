/*
 * Shows a section title in the skin list and hides the title view when there is nothing to show.
 */
package com.zalrito.SYLATO_Phone.view.skincenter.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.skincenter.model.SkinListItemModel;

/**
 * 皮肤列表中分组的头部分类
 */
public class SkinItemHeaderHolder extends RecyclerView.ViewHolder {

    private TextView titleView;

    SkinItemHeaderHolder(View itemView) {
        super(itemView);
        bindViews();
    }

    private void bindViews() {
        if (itemView == null) {
            return;
        }
        // Looked up once; bind checks it for null, so a layout without this view is tolerated.
        titleView = (TextView) itemView.findViewById(R.id.skin_list_header_title);
    }

    public void bind(@NonNull SkinListItemModel model) {
        if (titleView == null) {
            return;
        }
        // An empty section hides its title. A non-empty section with an empty title also hides
        // its title.
        if (model.getSkinModelList() == null || model.getSkinModelList().isEmpty()) {
            titleView.setText("");
            titleView.setVisibility(View.GONE);
            return;
        }
        String title = model.getTitle();
        if (!TextUtils.isEmpty(title)) {
            // Visibility is set back explicitly because an earlier bind may have hidden this
            // recycled holder.
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setText("");
            titleView.setVisibility(View.GONE);
        }
    }
}
