package com.zalrito.SYLATO_Phone.view.components.gdt;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.zalrito.SYLATO_Phone.R;

/** The list row of a feed ad: a full-width container (hot_gdt_item) that the ad view is put into. */
public class HotGDTItemView extends FrameLayout {

    public HotGDTItemView(Context context) {
        super(context);
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout container = new FrameLayout(context);
        container.setId(R.id.hot_gdt_item);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
