package com.zalrito.SYLATO_Phone.view.components.dynamicgrid;

import android.widget.BaseAdapter;

/** The adapter of a DynamicGridView: the cells that can be dragged to a new place. */
public abstract class DynamicGridAdapter extends BaseAdapter {
}
