package com.zalrito.SYLATO_Phone.view.local;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The rows of the location-change dialog: one line of text per choice, in the order given.
 */
public class AppStyleHelperAdapter extends ArrayAdapter<String> {

    public AppStyleHelperAdapter(Context context, String[] choices) {
        super(context, android.R.layout.simple_list_item_1, choices);
    }
}
