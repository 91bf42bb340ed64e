/*
 * The popup's content is a ListView whose ArrayAdapter starts with the channel's title row. The
 * constructor starts a WeiboDataLoader for a ChannelModel that carries only actionUrl and snsPk.
 * onChannelsLoaded appends each group to both groups and the adapter, and a row click maps back
 * through that shared order to the listener. dismiss cancels the loader, and a load error leaves
 * only the channel row.
 */
package com.zalrito.SYLATO_Phone.view.components.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.weibo.listener.WeiboActivityListener;
import com.zalrito.SYLATO_Phone.view.weibo.listener.WeiboPostListener;
import com.zalrito.SYLATO_Phone.view.weibo.loader.WeiboDataLoader;
import com.zalrito.SYLATO_Phone.view.weibo.subviews.ScrollLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The Weibo channel's group menu, opened from the title: it lists the groups that actionUrl gives
 * for the account (snsPk), under the channel's own title, and switches the page to the one picked.
 */
public class PopupMenuWindow extends PopupWindow implements WeiboActivityListener {

    private final WeiboPostListener listener;
    private final ChannelModel channel;
    /**
     * Loaded groups in row order, one row behind titles: row p > 0 is groups.get(p - 1). With two
     * groups loaded, titles is [title, g1, g2] and a click on row 2 passes g2.
     */
    private final List<ChannelModel> groups = new ArrayList<>();
    private final ArrayAdapter<String> titles;
    private final WeiboDataLoader loader;

    public PopupMenuWindow(Context context, ScrollLayout parent, String actionUrl, String title, WeiboPostListener listener,
                           int width, int padding, int itemWidth, String snsPk, ChannelModel channel) {
        // Height is WRAP_CONTENT, so the window can grow as group rows are appended; the last
        // argument makes it focusable.
        super(new ListView(context), width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.listener = listener;
        this.channel = channel;
        ListView list = (ListView) getContentView();
        list.setPadding(padding, 0, padding, 0);
        list.setMinimumWidth(itemWidth);
        // Backed by a fresh ArrayList, so each add appends a row and notifies the ListView.
        titles = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>());
        titles.add(title);
        list.setAdapter(titles);
        list.setOnItemClickListener((adapterView, view, position, id) -> {
            // The first row is the channel itself.
            this.listener.onChannelChanged(position == 0 ? this.channel : groups.get(position - 1));
        });
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setOutsideTouchable(true);

        // This ChannelModel only carries the menu's url and account to the loader.
        ChannelModel menu = new ChannelModel();
        menu.setTabinfo_url(actionUrl);
        menu.setSns_pk(snsPk);
        loader = new WeiboDataLoader(menu, context);
        // Passed as its WeiboActivityListener, so the loaded groups arrive in onChannelsLoaded and
        // failures in onLoadError.
        loader.setCallback((WeiboActivityListener) this);
        loader.load();
    }

    public void show(View anchor, int xOffset) {
        showAsDropDown(anchor, xOffset, 0);
    }

    @Override
    public void dismiss() {
        // Stops the group load when the menu closes, before the window itself goes.
        loader.cancel();
        super.dismiss();
    }

    @Override
    public void onChannelsLoaded(List<ChannelModel> channels) {
        // Rows are only appended, in the order given, so titles and groups stay aligned for the
        // click mapping.
        for (ChannelModel group : channels) {
            groups.add(group);
            titles.add(group.getTitle());
        }
    }

    @Override
    public void onLoadError(String message) {
    }
}
