/*
 * Starts loading as soon as it is built, from the topic address in the common API result. Each
 * batch of channels it receives is appended to the channels list and to the adapter's titles in
 * the same order, so a row's position is also its index in channels. A tap hands that channel to
 * the listener and closes the popup, and closing also cancels the loader.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;
import com.zalrito.SYLATO_Phone.view.weibo.listener.WeiboActivityListener;
import com.zalrito.SYLATO_Phone.view.weibo.loader.WeiboDataLoader;
import com.zalrito.SYLATO_Phone.view.weibo.util.ChannelStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * 赛事频道的分类弹层：列出赛事专题地址（worldcup_topic）给出的分类，当前分类（pk）标为选中，选中的分类交给 listener。
 */
public class ChannelPopup extends PopupWindow implements WeiboActivityListener {
    private final View anchor;
    private final ActivityCallback listener;
    private final String pk;
    /**
     * Runs parallel to the adapter's rows: row i shows titleOf(channels.get(i)).
     */
    private final List<ChannelModel> channels = new ArrayList<>();
    private final ArrayAdapter<String> titles;
    private final WeiboDataLoader loader;

    public ChannelPopup(Context context, View anchor, ActivityCallback listener, String pk, ChannelStyle style) {
        // A focusable window, full width until show() sets the width, and as tall as its rows.
        super(new ListView(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.anchor = anchor;
        this.listener = listener;
        this.pk = pk;
        ListView list = (ListView) getContentView();
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        titles = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, new ArrayList<>());
        list.setAdapter(titles);
        list.setOnItemClickListener((adapterView, view, position, id) -> {
            this.listener.bindChannel(channels.get(position));
            dismiss();
        });
        // A background drawable together with outside-touchable lets a touch outside the list
        // close the popup.
        setBackgroundDrawable(new ColorDrawable(style.backgroundColor));
        setOutsideTouchable(true);

        ChannelModel topic = new ChannelModel();
        topic.setTabinfo_url(SnsApiService.getInstance().getCommonApiResult().getInfo().getWorldcup_topic());
        loader = new WeiboDataLoader(topic, context);
        loader.setCallback((WeiboActivityListener) this);
        loader.load();
    }

    /** 宽 width，从窗口的 y 处弹出。 */
    public void show(int width, int y) {
        setWidth(width);
        showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, 0, y);
    }

    @Override
    public void dismiss() {
        // Cancels the load before closing, including when the list has not arrived yet.
        loader.cancel();
        super.dismiss();
    }

    @Override
    public void onChannelsLoaded(List<ChannelModel> loaded) {
        ListView list = (ListView) getContentView();
        for (ChannelModel channel : loaded) {
            // The index is taken before the add, so it is this channel's own row: with 2 channels
            // already listed, a match checks row 2. A channel without a pk is never checked.
            if (channel.getPk() != null && channel.getPk().equals(pk)) {
                list.setItemChecked(channels.size(), true);
            }
            channels.add(channel);
            titles.add(TabController.titleOf(channel));
        }
    }

    @Override
    public void onLoadError(String message) {
    }
}
