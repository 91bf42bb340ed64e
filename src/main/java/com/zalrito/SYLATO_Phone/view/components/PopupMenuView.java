/*
 * Each showMenu closes any menu still open and builds a fresh list, adapter and window from the
 * current items, so titles passed to setItems show at the next showMenu. The list and the window
 * take the style's background colour, and each row takes its text colour and the given minimum
 * height. A tapped row closes the menu before the listener gets its position, which is the title's
 * index in the list passed to setItems.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.view.weibo.util.ChannelStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * A pop-up list of titles (the Weibo detail page's share targets) shown beside the view that
 * opened it; picking a title hands its position to the item listener and closes the menu.
 */
public class PopupMenuView {

    private final Context context;
    private final int itemHeight;
    private final ChannelStyle style;
    private final List<String> items = new ArrayList<>();
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Null when no menu is open.
     */
    private PopupWindow popup;

    public PopupMenuView(Context context, int itemHeight, ChannelStyle style) {
        this.context = context;
        this.itemHeight = itemHeight;
        this.style = style;
    }

    /**
     * Copies the titles; null leaves the menu empty.
     */
    public void setItems(List<String> titles) {
        items.clear();
        if (titles != null) {
            items.addAll(titles);
        }
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public boolean isMenuShowing() {
        return popup != null && popup.isShowing();
    }

    /** Shows the menu at (x, y) from the anchor's top left corner on the screen. */
    public void showMenu(View anchor, int x, int y) {
        dismiss();
        ListView list = new ListView(context);
        list.setBackgroundColor(style.backgroundColor);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView item = (TextView) super.getView(position, convertView, parent);
                item.setTextColor(style.textColor);
                // Minimum height only, so a row with a long title can grow taller.
                item.setMinHeight(itemHeight);
                return item;
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Dismissing before the callback means a menu that the listener opens with showMenu is
            // not closed by this dismiss.
            dismiss();
            if (itemClickListener != null) {
                itemClickListener.onItemClick(parent, view, position, id);
            }
        });
        popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(style.backgroundColor));
        popup.setOutsideTouchable(true);
        // The anchor's screen position plus the offsets: an anchor at (100, 300) with x 0 and y 48
        // puts the menu's corner at (100, 348).
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + x, location[1] + y);
    }

    public void dismiss() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        // Reset even when the window had already closed, so isMenuShowing reports false
        // afterwards.
        popup = null;
    }
}
