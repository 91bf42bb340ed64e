package com.zalrito.SYLATO_Phone.manager;

import android.content.Context;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;

/**
 * The two lists of the favourites page as channels: the favourites and the read history, with the
 * pk and title of their tab (arrays my_fav_tab_model and my_read_tab_model: pk, title, type).
 */
public class FavoriteHistoryManager {

    public static ChannelModel getFavoriteData(Context context) {
        return toChannel(context.getResources().getStringArray(R.array.my_fav_tab_model));
    }

    public static ChannelModel getReadHistoryData(Context context) {
        return toChannel(context.getResources().getStringArray(R.array.my_read_tab_model));
    }

    private static ChannelModel toChannel(String[] tab) {
        ChannelModel channel = new ChannelModel();
        channel.setPk(tab[0]);
        channel.setTitle(tab[1]);
        return channel;
    }
}
